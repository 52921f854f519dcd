/*
 * Builds the register and login dialogs as AlertDialogs whose layouts and views are looked up by
 * name through ResourceUtils, and wires their buttons to PhoneValidator checks and SdkManager
 * calls that receive the caller's LTCallback. Both dialogs follow the same order: create, attach
 * the back-key listener, show, then set the window content, size the window and find the child
 * views. The window is 90% of the screen width in portrait and 90% of the screen height in
 * landscape. Two static fields are shared by every dialog: the back-key flag read by both key
 * listeners, and the time of the last code request, which SendCodeClickListener writes and
 * startSendCodeCountdown reads to keep the resend button disabled for 60 seconds, even across
 * reopened register dialogs.
 */
package com.ralsavel.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.model.UserBaseInfo;
import com.ralsavel.sdk.model.UserInfo;
import com.ralsavel.sdk.util.DensityUtils;
import com.ralsavel.sdk.util.DensityUtils2;
import com.ralsavel.sdk.util.DecimalKeyListener;
import com.ralsavel.sdk.util.PasswordFieldUtils;
import com.ralsavel.sdk.util.PhoneValidator;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.util.UserInfoManager;
import com.ralsavel.sdk.view.activitys.RetrievePwdActivity;
import com.ralsavel.sdk.view.activitys.TermsActivity;
import com.ralsavel.sdk.view.widget.Loading;

import java.util.List;

public class SdkDialogs {

    // Time the last verification code was requested; drives the resend countdown
    static long lastCodeSentMillis = 0L;


    // Returned from the back key handler: true keeps the dialogs open on back
    public static boolean blockBackKey = false;

    /**
     * Shows the register dialog and returns it already on screen; none of the handlers set up here
     * dismiss it.
     */
    public static AlertDialog showRegisterDialog(Activity context, LTCallback callback) {
        //弹出对话框
        AlertDialog dialog = new AlertDialog.Builder(context).create();

        View view = context.getLayoutInflater().inflate(ResourceUtils.getLayoutId(context, "sdk_dialog_register"), null);
        dialog.setView(view);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // A back press returns blockBackKey, so true consumes the key and the dialog
                // stays, while false lets the dialog's default cancel run; every other key passes
                // through untouched.
                if(i == KeyEvent.KEYCODE_BACK){
                    return blockBackKey;
                }

                return false;
            }
        });

        dialog.show();
        final Window window = dialog.getWindow();
        // Content is set on the window after show(), so the views found below come from this
        // call's layout and exist by the time listeners are attached.
        window.setContentView(ResourceUtils.getLayoutId(context, "sdk_dialog_register"));
        WindowManager.LayoutParams params = window.getAttributes();


        // In landscape the screen height is used instead of the width, so the dialog keeps about
        // the same size in both orientations; for example, a 1080 px short side gives a 972 px
        // wide dialog either way.
        if(Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation){
            params.width = (int) (DensityUtils2.getScreenWidth(context) * 0.9);
        } else {
            // 横屏
            params.width = (int) (DensityUtils2.getScreenHeight(context) * 0.9);
        }
        window.setAttributes(params);
        final RelativeLayout layout = (RelativeLayout) window.findViewById(ResourceUtils.getId(context, "sdk_rl_dialog_register"));
        final ImageView bg = (ImageView) window.findViewById(ResourceUtils.getId(context, "sdk_img_user_bg"));

        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first so it runs once, after the first
                        // layout pass; otherwise setting the image's layout params would trigger
                        // another layout and call it again.
                        layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int height = layout.getHeight();
                        int width = layout.getWidth();
                        int min = Math.min(height, width);
                        // Sizes the background image as a centered square of the layout's shorter
                        // side; a 900 by 600 layout gives a 600 by 600 image.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(min, min);
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        bg.setLayoutParams(lp);
                    }
                });

        TextView title = (TextView) window.findViewById(ResourceUtils.getId(context, "sdk_action_bar_tittle"));
        title.setText("注册示例平台");
        //分段设置颜色
        String str = "注册即同意《服务条款》";
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // The span runs from index 6 to index 10, which colors the four characters between the
        // brackets but neither bracket; EXCLUSIVE_INCLUSIVE means text appended at the end would
        // also take the color.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceUtils.getColorId(context, "sdk_green_light"))), "注册即同意《".length(), "注册即同意《服务条款".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        TextView userAgreement = (TextView) window.findViewById(ResourceUtils.getId(context, "sdk_user_Agreement"));
        userAgreement.setText(style);
        userAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TermsActivity.class);
                context.startActivity(intent);
            }
        });

        TextView backLogin = (TextView) window.findViewById(ResourceUtils.getId(context, "sdk_back_login"));
        TextView register = (TextView) window.findViewById(ResourceUtils.getId(context, "sdk_register"));
        final Button sendCode = (Button) window.findViewById(ResourceUtils.getId(context, "sdk_send_verification_code"));
        final EditText userNameField = (EditText) window.findViewById(ResourceUtils.getId(context, "sdk_et_userName"));
        final EditText passWordField = (EditText) window.findViewById(ResourceUtils.getId(context, "sdk_passWord"));
        final EditText verificationCode = (EditText) window.findViewById(ResourceUtils.getId(context, "sdk_verification_code"));
        // Both fields get the same character list as their key listener, and the password field is
        // then passed to PasswordFieldUtils as well.
        userNameField.setKeyListener(DecimalKeyListener.fromString("!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~"));
        passWordField.setKeyListener(DecimalKeyListener.fromString("!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~"));
        PasswordFieldUtils.setup(passWordField);

        // Runs on every open, so a countdown begun in an earlier dialog resumes here; while
        // lastCodeSentMillis is still 0 the elapsed time is far over 60 seconds and the button
        // starts enabled.
        startSendCodeCountdown(sendCode);

        //返回登录
        backLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getInstance().login(context, callback);
            }
        });
        //注册
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = userNameField.getText().toString();
                String pwd = passWordField.getText().toString();
                String code = verificationCode.getText().toString();

                // If validation fails the handler returns before showing the loading indicator or
                // sending anything.
                if(!PhoneValidator.checkRegister(context, userName, pwd,code)){
                    return;
                }
                // The loading indicator is not dismissed in this method.
                Loading.show(context, "注册中...");
                SdkManager.getInstance().registerWithCode(userName, pwd,code, callback);
            }
        });
        //获取验证码
        sendCode.setOnClickListener(new SendCodeClickListener(userNameField,context,sendCode));
        return dialog;
    }

    /**
     * Posts a runnable that re-posts itself every second while under 60 seconds have passed since
     * lastCodeSentMillis, showing the remaining seconds on the disabled button, then restores the
     * label and enables it. Example: 15.5 s after a request, 15500 / 1000 is 15, so the button
     * reads 45 seconds.
     */
    static void startSendCodeCountdown(final Button button) {
        button.post(new Runnable() {
            @Override
            public void run() {
                final long nowMillis = System.currentTimeMillis();
                // Each tick reads the static timestamp again, so a reset to 0 elsewhere ends a
                // running countdown at its next tick.
                if (nowMillis - lastCodeSentMillis < 60 * 1000) {
                    button.setEnabled(false);
                    long seconds = 60 - (nowMillis - lastCodeSentMillis) / 1000;
                    button.setText(seconds + "s后重试");
                    button.postDelayed(this, 1000);
                } else {
                    // Clears any copy of this runnable still queued on the button, so the loop
                    // stops here.
                    button.removeCallbacks(this);
                    button.setText("获取验证码");
                    button.setEnabled(true);
                }
            }
        });
    }

    /**
     * Shows the login dialog and returns it on screen, with the user name field prefilled from the
     * stored user info and a history dropdown when more than one past account exists.
     */
    public static AlertDialog showLoginDialog(final Activity context, final LTCallback callback){
        //弹出对话框
        AlertDialog dialog = new AlertDialog.Builder(context).create();

        View view = context.getLayoutInflater().inflate(ResourceUtils.getLayoutId(context, "sdk_dialog_login"), null);
        dialog.setView(view);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if(i == KeyEvent.KEYCODE_BACK){
                    // Same back-key rule as the register dialog, read from the shared static flag.
                    return blockBackKey;
                }

                return false;
            }
        });

        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(ResourceUtils.getLayoutId(context, "sdk_dialog_login"));
        WindowManager.LayoutParams params = window.getAttributes();

        if(Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation){
            params.width = (int) (DensityUtils2.getScreenWidth(context) * 0.9);
        } else {
            // 横屏
            params.width = (int) (DensityUtils2.getScreenHeight(context) * 0.9);
        }
        window.setAttributes(params);
        final RelativeLayout layout = (RelativeLayout) window.findViewById(ResourceUtils.getId(context, "sdk_rl_dialog_login"));
        final ImageView bg = (ImageView) layout.findViewById(ResourceUtils.getId(context, "sdk_img_user_bg"));
        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int height = layout.getHeight();
                        int width = layout.getWidth();
                        int min = Math.min(height, width);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(min, min);
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        bg.setLayoutParams(lp);
                    }
                });

        TextView tittle = (TextView) window.findViewById(ResourceUtils.getId(context, "sdk_action_bar_tittle"));
        tittle.setText("示例平台账号登录");
        final EditText userNameField = (EditText) window.findViewById(ResourceUtils.getId(context, "sdk_et_userName"));
        final EditText passWordField = (EditText) window.findViewById(ResourceUtils.getId(context, "sdk_et_passWord"));
        userNameField.setKeyListener(DecimalKeyListener.fromString("!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~"));
        passWordField.setKeyListener(DecimalKeyListener.fromString("!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~"));
        PasswordFieldUtils.setup(passWordField);

        final View tbArrow = window.findViewById(ResourceUtils.getId(context, "sdk_tb_arrow"));
        final List<UserBaseInfo> userNameList = UserInfoManager.getInstance().getUserHistory();
        // With zero or one history entry the dropdown arrow is hidden and no popup is built, so
        // the arrow's listener is only set when the popup exists.
        if (userNameList != null && userNameList.size() > 1) {
            final AutoCompletePopup popup = new AutoCompletePopup(context,
                    userNameList);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int i, long l) {
                    // Choosing a past account puts its name in the field with the cursor at the
                    // end and clears the password, so a password typed for another account is not
                    // sent with it.
                    UserBaseInfo info = (UserBaseInfo) adapterView.getAdapter().getItem(i);
                    userNameField.setText(info.getUserName());
                    userNameField.setSelection(info.getUserName().length());
                    passWordField.setText("");
                    popup.dismiss();
                }
            });
            final View userNameLayout = window.findViewById(ResourceUtils.getId(context, "sdk_ll_userName"));
            tbArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!popup.isShowing()) {
                        // The popup width is read at click time, after layout, so it matches the
                        // user name row; the negative 1 dp offset pulls the popup up by one dp so
                        // it overlaps that row's bottom edge.
                        popup.setWidth(userNameLayout.getWidth());
                        popup.showAsDropDown(userNameLayout, 0, -DensityUtils.dp2px(1.0F));
                    } else {
                        popup.dismiss();
                    }
                }
            });
            tbArrow.setVisibility(View.VISIBLE);
        } else {
            tbArrow.setVisibility(View.GONE);
        }
        window.findViewById(ResourceUtils.getId(context, "sdk_forget_password")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, RetrievePwdActivity.class));
            }
        });
        final UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // The stored email is preferred, and the mobile number is used only when the email is
        // empty; if both are empty the field is left as it is.
        String lastLoginName = TextUtils.isEmpty(userInfo.email)?userInfo.mobile:userInfo.email;
        if(!TextUtils.isEmpty(lastLoginName)){
            userNameField.setText(lastLoginName);
            userNameField.setSelection(lastLoginName.length());
        }
        TextView fastRegist = (TextView) window.findViewById(ResourceUtils.getId(context, "sdk_fast_register"));
        fastRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the same callback to SdkManager so the result of the second dialog reaches
                // the original caller.
                SdkManager.getInstance().showSecondDialog(context,callback);
            }
        });
        window.findViewById(ResourceUtils.getId(context,"sdk_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = userNameField.getText().toString();
                String pwd = passWordField.getText().toString();
                // Validation failure returns early; unlike registration, no loading indicator is
                // shown before the request.
                if(!PhoneValidator.checkLogin(context, userName, pwd)){
                    return;
                }
                SdkManager.getInstance().loginWithPassword(userName, pwd, callback);
            }
        });
        return dialog;
    }
}
