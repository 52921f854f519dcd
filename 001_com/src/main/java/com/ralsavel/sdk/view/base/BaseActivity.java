package com.ralsavel.sdk.view.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.evtarix.lthttp.HttpError;

import com.ralsavel.sdk.floatwindow.FloatWindowManager;
import com.ralsavel.sdk.util.Logger;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.util.ToastUtils;
import com.ralsavel.sdk.view.TitleBar;
import com.ralsavel.sdk.view.widget.Loading;

/**
 * 所有activity的基类
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Base activity that registers itself in ActivityStack, so finish and finishAll both go
     * through that stack.
     */
    protected TitleBar mTitleBar;
    public BaseActivity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 本地维护一个activity栈
        ActivityStack.getInstance().pushActivity(this);
        context = this;
    }

    /**
     * 在setcontentview方法执行后去findviewbyid
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The status bar setup runs here because it needs the content view that
        // super.setContentView has just created.
        initStatusBar();
        mTitleBar = (TitleBar) findViewById(ResourceUtils.getId(this, "sdk_title"));
        if (mTitleBar != null) {
            // Any layout with a view whose id is sdk_title gets these two buttons: one closes
            // every SDK activity and the other closes only this one.
            mTitleBar.getmGoBackGameBt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityStack.getInstance().finishAll();
                }
            });

            mTitleBar.getmGoBackIb().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

    /**
     * Pads the content root by the system status bar height.
     */
    private void smoothSwitchScreen() {
        // 给内容视图留出状态栏的高度
        ViewGroup rootView = (ViewGroup) this.findViewById(android.R.id.content);
        //get status bar height
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // apply to rootview
        rootView.setPadding(0, getResources().getDimensionPixelSize(resourceId), 0, 0);
    }

    /**
     * 设置状态栏的背景颜色
     */
    public void initStatusBar() {
        // From API 19 the status bar is made translucent, and a black view of the same height is
        // added to the decor view behind it.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            View statusView = new View(this);
            statusView.setLayoutParams(params);
            //先设置成黑色的
            statusView.setBackgroundColor(Color.BLACK);
            ((ViewGroup) getWindow().getDecorView()).addView(statusView);
            ViewGroup contentView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            // fitsSystemWindows keeps the first child of the content view below the translucent
            // status bar instead of under it.
            contentView.setFitsSystemWindows(true);
            contentView.setClipToPadding(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * finish is routed through ActivityStack, which drops this activity from the stack and then
     * calls superFinish.
     */
    @Override
    public void finish() {
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * 供ActivityStack调用，真正结束activity
     */
    public void superFinish() {
        super.finish();
    }

    /**
     * 处理网络解析层返回的错误信息
     */
    public void disposeDataError(HttpError error) {

        Loading.dismiss();
        Logger.log("BaseActivity==>disposeDataError", "状态码：" + error.code + "，message: " + error.message);
        ToastUtils.show(error.message + "");
    }

    /**
     * 关闭所有sdk的界面
     */
    public void exitSDKActivity() {
        ActivityStack.getInstance().finishAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An activity the system destroys without finish (a rotation, say) leaves the stack here too.
        ActivityStack.getInstance().removeActivity(this);
        // The float window's show is called again only after the last SDK activity has left the
        // stack and while it reports itself as showing.
        if (ActivityStack.getInstance().getTopActivity() == null && FloatWindowManager.getInstance().isShowing()) {
            FloatWindowManager.getInstance().show();
        }

    }
}
