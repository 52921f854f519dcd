/*
 * Fills the terms screen with one inflated item per title in the sdk_terms_title array, pairing
 * each title with the sdk_terms_detail entry at the same index.
 */
package com.ralsavel.sdk.view.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.view.base.BaseActivity;

/**
 * 用户服务条款
 */

public class TermsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "sdk_view_terms"));
        mTitleBar.setTitle("用户服务条款");

        LinearLayout container = (LinearLayout) findViewById(ResourceUtils.getViewId(this, "sdk_ll_container"));

        String[] terms_title = getResources().getStringArray(ResourceUtils.getArrayId(this, "sdk_terms_title"));
        String[] terms_detail = getResources().getStringArray(ResourceUtils.getArrayId(this, "sdk_terms_detail"));

        LayoutInflater inflater = LayoutInflater.from(this);
        // The loop runs over the title array, so the detail array needs at least as many entries
        // or indexing it throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < terms_title.length; i++) {
            // The item is inflated against the container so its layout params resolve, but it is
            // not attached; addView below attaches each item once, in array order.
            View itemView = inflater.inflate(ResourceUtils.getLayoutId(this, "sdk_view_terms_item"), container, false);
            TextView title = (TextView) itemView.findViewById(ResourceUtils.getViewId(this, "sdk_terms_title"));
            TextView detail = (TextView) itemView.findViewById(ResourceUtils.getViewId(this, "sdk_terms_detail"));
            title.setText(terms_title[i]);
            detail.setText(terms_detail[i]);
            container.addView(itemView);
        }
    }
}
