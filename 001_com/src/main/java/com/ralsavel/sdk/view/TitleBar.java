/*
 * A reusable title bar that inflates its layout into itself and exposes a title text and two back
 * buttons. Both constructors run the same initView. Each back button that exists gets this view as
 * its click listener, but onClick has an empty body. A caller that wants a click action therefore
 * sets its own listener on a button from the getters, which replaces this one.
 */
package com.ralsavel.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;

public class TitleBar extends FrameLayout implements View.OnClickListener {

    private TextView titleView;
    private Button goBackGameBt;
    private ImageButton goBackIb;


    private Context context;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TitleBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    /**
     * The buttons are looked up only after the layout is inflated into this FrameLayout.
     */
    void initView() {
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "sdk_title_bar"), this);
        titleView = (TextView) findViewById(ResourceUtils.getId(context, "sdk_tv_title"));
        goBackGameBt = (Button) findViewById(ResourceUtils.getId(context, "sdk_bt_go_back_game"));
        goBackIb = (ImageButton) findViewById(ResourceUtils.getId(context, "sdk_ib_go_back"));
        // Null checks let a layout leave out either button; the matching getter then returns null.
        if (goBackGameBt != null) {
            goBackGameBt.setOnClickListener(this);
        }
        if (goBackIb != null) {
            goBackIb.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
    }


    /**
     * A null or empty title is ignored, so the text already in the view stays.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleView.setText(title);
    }

    public Button getmGoBackGameBt() {
        return goBackGameBt;
    }

    public ImageButton getmGoBackIb() {
        return goBackIb;
    }
}
