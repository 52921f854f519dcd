/*
 * Holds the views of a title bar, looked up by resource name with ResourceUtils.getId inside a
 * given content view, and exposes setters for the titles and the two side icons. The constructor
 * expects the content view to contain all five named views. Later calls only change text,
 * visibility and backgrounds.
 */
package com.fentenix.pay.channel.gamepay;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;

public class TitleBarManage_subGmagePay {

    private TextView masterTitleView;
    private TextView subTitleView;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private RelativeLayout titleBarLayout;


    public TitleBarManage_subGmagePay(Context mContext, View contentView) {
        masterTitleView = (TextView) contentView.findViewById(ResourceUtils.getId(mContext, "tv_left_title_master"));
        subTitleView = (TextView) contentView.findViewById(ResourceUtils.getId(mContext, "tv_left_title_sub"));
        leftImageView = (ImageView) contentView.findViewById(ResourceUtils.getId(mContext, "iv_left_button_back"));
        rightImageView = (ImageView) contentView.findViewById(ResourceUtils.getId(mContext, "iv_right_button_aipay"));
        titleBarLayout = (RelativeLayout) contentView.findViewById(ResourceUtils.getId(mContext, "title_bar_layout_back"));
        // Setting a listener makes the layout clickable, so taps on the bar are consumed there
        // even though nothing happens.
        titleBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the title bar are intentionally ignored.
            }
        });
    }

    /**
     * The int overload takes a string resource ID, and the String overload shows the text as
     * given.
     */
    public void setMasterTitle(int strID) {
        masterTitleView.setText(strID);
    }


    public void setMasterTitle(String title) {
        masterTitleView.setText(title);
    }

    public void setSubTitle(int strID) {
        subTitleView.setText(strID);
    }

    public void setSubTitle(String title) {
        subTitleView.setText(title);


    }

    /**
     * visi takes a View visibility constant. The background changes only when it is View.VISIBLE,
     * so setLeftImageView(0, View.GONE) hides the icon and leaves its background as it was.
     */
    public void setLeftImageView(int bgID, int visi) {
        leftImageView.setVisibility(visi);
        if (visi == View.VISIBLE) {
            leftImageView.setBackgroundResource(bgID);
        }
    }

    /**
     * Follows the same rule as the left icon: hiding it keeps the previous background.
     */
    public void setRightImageView(int bgID, int visi) {
        rightImageView.setVisibility(visi);
        if (visi == View.VISIBLE) {
            rightImageView.setBackgroundResource(bgID);
        }

    }
}
