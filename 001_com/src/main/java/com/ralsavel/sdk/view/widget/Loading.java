package com.ralsavel.sdk.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.util.ToastUtils;

/**
 * 加载进度dialog
 *
 */
public class Loading {

   /**
    * dialog and tv_msg are set together by the MyDialog constructor and cleared together in
    * dismiss.
    */
   private static MyDialog dialog;/*对话框*/

    private static TextView tv_msg;/*对话框提示文字*/
    /** 加载进度dialog的超时时间 */
    private static int overtime = 30 * 1000;
    /** 加载进度dialog默认超时时间 */
    private static final int DEFAULT_OVERTIME = 30 * 1000;
    /** 加载进度dialog的超时提示 */
    private static String overtimeTip;
    /** 加载进度dialog不能返回的提示 */
    private static String loadingCanNotBackTip;
    /** 加载进度dialog超时监听 */
    private static OnLoadingOvertimeListener onLoadingOvertimeListener;
    /** 加载对话框默认显示，且可按后退取消 */
    private static final boolean IS_SHOW_DEFAULT = true;
    /** 动态加载信息 */
    private static Runnable runnable;
    /** 超时处理 */
    private static Runnable overtimeRunnable;
    /** 超时计时的Handler */
    private static Handler overtimeHandler;
    /** 动画的状态变化 */
    private static int count;
    /** 标识是否已经设置过对话框的宽度 */
    private static boolean isSetTvWidth = false;

    public static void show(Context context) {
        show(context, context.getString(ResourceUtils.getStringId(context,"sdk_later")), IS_SHOW_DEFAULT);
    }

    public static void show(Context context, int resid) {
        show(context, context.getString(resid), IS_SHOW_DEFAULT);
    }

    public static void show(Context context, String msg) {
        show(context, msg, IS_SHOW_DEFAULT);
    }

    public static void show(Context context, boolean isOperate) {
        show(context, context.getString(ResourceUtils.getStringId(context,"sdk_later")), isOperate);
    }

    public static void show(Context context, int resid, boolean isOperate) {
        show(context, context.getString(resid), isOperate);
    }

    public static void show(Context context, String msg, boolean isOperate) {

        try {
            if (dialog == null) {
                // Creating the dialog is also what assigns tv_msg, which is why setText can follow
                // without a null check.
                dialog = new MyDialog(context);
            }
            tv_msg.setText(msg);
            dialog.show();
            // Each show restarts the timeout and the dots animation; any exception is swallowed.
            startTimer(context);
            startLoadingAnim();
            setLoadingIsOperate(isOperate);
            // A dismiss from any source, including a touch outside or the back key, goes through
            // Loading.dismiss so the static state is reset.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialog == Loading.dialog) {
                        Loading.dismiss();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public static void setOvertimeTip(String msg) {
        Loading.overtimeTip = msg;
    }

    public static void setLoadingCanNotBackTip(String msg) {
        Loading.loadingCanNotBackTip = msg;
    }

    private static void startLoadingAnim() {
        /**
         * 动态显示消息。
         */
        if (runnable != null) {
            stopLoadingAnim();
        }
        if (tv_msg != null && tv_msg.getText().toString().endsWith("...")) {
            final String prefix = tv_msg.getText().toString()
                    .substring(0, tv_msg.getText().toString().indexOf("..."));
            runnable = new Runnable() {
                public void run() {
                    if (tv_msg == null) {
                        return;
                    }
                    // 总状态切换的时间是1.5s
                    if (!isSetTvWidth && tv_msg.getWidth() > 0) {
                        tv_msg.getLayoutParams().width = tv_msg.getWidth();
                        isSetTvWidth = true;
                    }
                    count++;
                    switch (count) {
                        case 1:
                            tv_msg.setText(prefix + ".");
                            break;
                        case 2:
                            tv_msg.setText(prefix + "..");
                            break;
                        case 3:
                            tv_msg.setText(prefix + "...");
                            count = 0;
                            break;
                    }
                    tv_msg.postDelayed(runnable, 500);
                }
            };
            tv_msg.postDelayed(runnable, 500);
        }
    }

    private static void stopLoadingAnim() {
        if (tv_msg != null && runnable != null) {
            tv_msg.removeCallbacks(runnable);
            tv_msg.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        count = 0;
        runnable = null;
        isSetTvWidth = false;
    }

    /*注意Runnable中用到局部变量（即方法中的变量）时，局部变量必须要定义为final的*/
    private static void startTimer(final Context context) {
        if (overtimeHandler != null) {
            stopTimer();
        }
        overtimeHandler = new Handler();
        overtimeRunnable = new Runnable() {

            public void run() {
                if (onLoadingOvertimeListener != null) {
                    onLoadingOvertimeListener.onOvertime();

                }
                final String tip = overtimeTip;
                Loading.dismiss();
                // A tip set with setOvertimeTip takes the place of the default timeout text; a
                // Toast is shown after dismiss has reset the state.
                ToastUtils.show(TextUtils.isEmpty(tip) ? context
                        .getString(ResourceUtils.getStringId(context,"sdk_overtime")) : tip);
            }
        };
        overtimeHandler.postDelayed(overtimeRunnable, overtime);
    }

    private static void stopTimer() {
        if (overtimeHandler != null) {
            overtimeHandler.removeCallbacks(overtimeRunnable);
        }
        overtime = DEFAULT_OVERTIME;
        overtimeHandler = null;
        overtimeRunnable = null;
    }

    public static void setMessage(String msg) {
        if (tv_msg != null) {
            tv_msg.setText(msg);
        }
    }

    public static void dismiss() {

        stopTimer();
        stopLoadingAnim();
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
        tv_msg = null;
        dialog = null;
        // The tips and the listener last for only one show; callers set them again before each
        // show.
        overtimeTip = null;
        loadingCanNotBackTip = null;
        onLoadingOvertimeListener = null;
    }

    public static void setLoadingIsOperate(boolean isOperate) {
        // The back key setting applies only while the dialog is showing, so it is called after
        // dialog.show.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        dialog.setBackKeyDownIsDismiss(isOperate);
    }

    public static void setOnLoadingOvertimeListener(OnLoadingOvertimeListener listener) {
        Loading.onLoadingOvertimeListener = listener;
    }

    /**
     * Applies to the next startTimer only, and resets to 30 s after every stopTimer.
     */
    public static void setOvertime(int overtime) {
        Loading.overtime = overtime;
    }

    /**
     * 对返回事件是否有效的过滤类
     */
    private static class MyDialog extends Dialog {

        private Context context;
        /**
         * When false, the back key and touches outside do not close the dialog; instead a Toast is
         * shown.
         */
        private boolean isDismiss = true;
        private WindowManager.LayoutParams lp;
        private View view;
        /*布局装进View*/
        private LayoutInflater inflater;

        public MyDialog(Context context) {
            super(context, ResourceUtils.getStyleId(context, "sdk_update_nick_dialog"));
            this.context = context;
            inflater = LayoutInflater.from(context);
            view = inflater
                    .inflate(ResourceUtils.getLayoutId(context, "sdk_loading_dialog"), null);
            tv_msg = (TextView) view.findViewById(ResourceUtils.getId(context, "loading_tv_msg"));

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(view);
            /**True if the dialog is canceled when touched outside the window.*/
            setCanceledOnTouchOutside(isDismiss);
            lp = getWindow().getAttributes();
	/*window在自身内部的坐标位置,自定义窗口大小与位置*/
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.2f;/*dialog周围变暗的程度*/
            lp.alpha = 1.0f;
            getWindow().setAttributes(lp);
        }

        public MyDialog setBackKeyDownIsDismiss(boolean isDismiss) {
            this.isDismiss = isDismiss;
            /*
             * 点击外面是否可以取消
             */
            setCanceledOnTouchOutside(isDismiss);
            return this;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!isDismiss) {
                    if (!TextUtils.isEmpty(loadingCanNotBackTip)) {
                        ToastUtils.show(loadingCanNotBackTip);
                    } else {
                        String msg = tv_msg.getText().toString();
                        // For "Loading..." the Toast text is "Loading," followed by the
                        // sdk_patient string; a message starting with "." is kept whole.
                        msg = msg.indexOf(".") > 0 ? msg.substring(0, msg.indexOf(".")) : msg;
                        ToastUtils.show(msg + ','
                                + context.getResources().getString(ResourceUtils.getStringId(context, "sdk_patient")));
                    }
                    return true;
                }
            }
            return super.dispatchKeyEvent(event);
        }
    }

    public interface OnLoadingOvertimeListener {
        void onOvertime();
    }
}
