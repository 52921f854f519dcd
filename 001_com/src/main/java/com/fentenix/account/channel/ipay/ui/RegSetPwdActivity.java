/*
 * Runs a two-step six-digit password entry for a new account. The first entry is kept, and the
 * second must match it before submit is enabled. All UI changes go through messageHandler, keyed
 * by the step values and the msg codes, and the step field decides how each text change is read.
 * Submit copies the phone number, password, SMS code and bind choice into the AccountManager
 * singleton before calling register. The result is posted to SessionHolder's handler, and this
 * screen closes on success.
 */
package com.fentenix.account.channel.ipay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.account.channel.ipay.IpayAccountApi;
import com.fentenix.account.channel.ipay.SessionHolder;
import com.fentenix.account.channel.ipay.manager.AccountManager;
import com.fentenix.account.channel.ipay.view.PasswordEditText;
import com.fentenix.account.channel.ipay.view.TitleBarManageOpenID;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.network.framwork.Response;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;
import com.fentenix.utils.MemoryUtils;
import com.fentenix.utils.StatisticsReporter;

import java.util.HashMap;

public class RegSetPwdActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = RegSetPwdActivity.class.getSimpleName();
    private RelativeLayout backLayout;
    private TitleBarManageOpenID titleBar;
    private TextView tipText;
    private PasswordEditText passwordInput;
    private Button submitButton;

    /**
     * The step values also act as handler message codes, so they must stay different from the msg
     * codes below.
     */
    public final int stepSet = 1;
    public final int stepConfirm = 2;
    public final int primaryCode = 6411;
    public final int secondaryCode = 352;
    public final int maxValueCode = 99999;
    public final int zeroCode = 0;

    /**
     * These codes share the handler's what space with stepSet and stepConfirm. A duplicate value
     * would make one case unreachable.
     */
    private final int msgDisableSubmit = 1000;
    private final int msgEnableSubmit = 2000;
    private final int msgSaveSuccess = 3000;
    private final int msgClearInput = 100;

    /**
     * step stays 0 until the first stepSet message is handled. Text changes before that match
     * neither branch of the watcher.
     */
    public int step = 0;

    /**
     * 第一次输入的密码。
     */
    private String firstPassword;

    /**
     * 第二次输入的密码。
     */
    private String confirmPassword;

    /**
     * This holds the phone number. The masked tip reads characters 0-3 and 7-11, so it needs at
     * least 11 characters; for example 12345678901 shows as 123****8901.
     */
    private String username;
    private String smsCode;
    private boolean isPhoneOccupied;
    private boolean isPaySuccess;
    private LinearLayout rootLayout;
    LoginEntity loginEntity;

    CheckedTextView bindAccountCheckBox;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so every case here can safely touch views.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case stepSet:
                    step = stepSet;
                    // Clearing the field fires onTextChanged again, and with length 0 no branch
                    // acts.
                    passwordInput.setText("");
                    titleBar.setMasterTitle("设置密码");
                    // The generic tip is shown when the username is empty or null, or the phone is
                    // already occupied. Otherwise the tip shows the masked number.
                    if ("".equals(username) || isPhoneOccupied || username == null) {
                        tipText.setText("设置登录支付密码，保证账号安全");
                    } else {
                        tipText.setText("你已支付成功！我们将为您创建账号"
                                + username.substring(0, 3) + "****" + username.subSequence(7, 11)
                                + "，为保障您的银行卡安全，请设置支付密码");
                    }
                    // In the set step, submit, the back arrow and the bind box are hidden, so
                    // submission is only possible after the confirm step.
                    submitButton.setVisibility(View.GONE);
                    findViewById(ResourceUtils.getId(RegSetPwdActivity.this, "iv_left_button_back")).setVisibility(View.GONE);
                    bindAccountCheckBox.setVisibility(View.GONE);
                    break;
                case stepConfirm:
                    step = stepConfirm;
                    passwordInput.setText("");
                    titleBar.setMasterTitle("确认密码");
                    tipText.setText("请再次填写支付密码以确认");
                    findViewById(ResourceUtils.getId(RegSetPwdActivity.this, "iv_left_button_back")).setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                    // The bind checkbox appears only when the received LoginEntity has an OpenID,
                    // so isBind can only become true in that case.
                    if (loginEntity != null && loginEntity.isHasOpenID()) {
                        bindAccountCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        bindAccountCheckBox.setVisibility(View.GONE);
                    }
                    break;
                case msgDisableSubmit:
                    submitButton.setEnabled(false);
                    break;
                case msgEnableSubmit:
                    submitButton.setEnabled(true);
                    break;
                case msgClearInput:
                    passwordInput.setText("");
                    break;
                // Shows a toast, hides the keyboard and closes the screen.
                case msgSaveSuccess:
                    showToastAtCenter("保存成功");
                    hideSoftKeyboard();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is inflated without a parent, and initViews then inserts the title bar at
        // index 0 of this root.
        rootLayout = (LinearLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayout(this, "ipay_account_regist_modify_password"), null);
        setContentView(rootLayout);
        initViews();
        initListeners();
        // The message is queued, not handled yet. It runs after onCreate returns, so the username
        // and flags read below are already set when the handler builds the tip text.
        sendStepMessage(stepSet);
        // The intent must carry extras; otherwise getExtras() is null and these lines throw.
        username = this.getIntent().getExtras().getString("REQUEST_STRING_USERNAME");
        smsCode = this.getIntent().getExtras().getString("REQUEST_STRING_SMSCODE");
        isPhoneOccupied = this.getIntent().getExtras().getBoolean("REQUEST_STRING_ISPHONE_OCCUPID", false);
        isPaySuccess = this.getIntent().getExtras().getBoolean("REQUEST_STRING_ISPAYSUCCESS", false);
        Logger.debug(tag, "username:" + username);
        // Only whether an SMS code exists is logged, never the code itself.
        Logger.debug(tag, "smscode:" + (TextUtils.isEmpty(smsCode) ? "" : "******"));
        loginEntity = (LoginEntity) this.getIntent().getSerializableExtra(IpayAccountApi.TAG);

    }

    @Override
    public void onClick(View v) {
        // The title bar back button only moves from confirm back to set. In the set step it does
        // nothing.
        if (v.getId() == ResourceUtils.getId(this, "title_bar_layout_back")) {
            // 返回键点击后逻辑
            if (step == stepConfirm) {
                sendStepMessage(stepSet);
            }
        }
    }

    /**
     * 初始化视图。
     */
    private void initViews() {
        View titleBarView = LayoutInflater.from(this).inflate(
                ResourceUtils.getLayout(this, "ipay_account_ui_title_bar_activity"), rootLayout, false);
        rootLayout.addView(titleBarView, 0);
        titleBar = new TitleBarManageOpenID(this, titleBarView);
        titleBar.setMasterTitle("设置密码");
        titleBar.setSubTitle("示例收银台");
        titleBar.setRightImageView(-1, View.GONE);

        backLayout = (RelativeLayout) titleBarView.findViewById(ResourceUtils.getId(this, "title_bar_layout_back"));
        backLayout.setOnClickListener(this);
        tipText = (TextView) this.findViewById(ResourceUtils.getId(this, "tv_tip"));
        passwordInput = (PasswordEditText) this.findViewById(ResourceUtils
                .getId(this, "passwordEditText"));
        passwordInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSoftKeyBoard(passwordInput);

            }
        });

        bindAccountCheckBox = (CheckedTextView) this.findViewById(ResourceUtils.getId(this, "chechbox_bind_account"));
        bindAccountCheckBox.setVisibility(View.GONE);
        bindAccountCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bindAccountCheckBox.toggle();
            }
        });
        // In screen mode 0 the field cannot take focus, so the keyboard opens only through the
        // click listener that calls showSoftKeyBoard.
        int screenMode = MemoryUtils.getScreenMode(this);
        if (screenMode == 0) {
            passwordInput.setFocusable(false);
        }

    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs on every change, including the handler's own setText(""). In the confirm
                // step that clear has length 0, which sends msgDisableSubmit.
                if (step == stepSet) {
                    // The sixth character saves the first password and queues the confirm step.
                    // The handler then clears the field for the second entry.
                    if (s.length() == 6) {
                        firstPassword = s.toString();
                        sendStepMessage(stepConfirm);
                        int screenMode = MemoryUtils.getScreenMode(RegSetPwdActivity.this);
                        if (screenMode == 0) {
                            closedSoftKeyBoard();
                        }
                    }
                } else if (step == stepConfirm) {
                    // Deleting any character after a match disables submit again, because length
                    // falls below 6.
                    if (s.length() < 6) {
                        sendStepMessage(msgDisableSubmit);
                    } else if (s.length() == 6) {
                        confirmPassword = s.toString();
                        // A mismatch shows a toast and returns to the set step, and the next six
                        // characters overwrite firstPassword.
                        if (passwordsMatch(firstPassword, confirmPassword)) {
                            int screenMode = MemoryUtils.getScreenMode(RegSetPwdActivity.this);
                            if (screenMode == 0) {
                                closedSoftKeyBoard();
                            }
                            sendStepMessage(msgEnableSubmit);
                        } else {
                            showToastAtCenter("两次密码输入不一致，请重新输入");
                            sendStepMessage(stepSet);
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        submitButton = (Button) this.findViewById(ResourceUtils.getId(this, "btn_submit"));
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsReporter.onEvent("cashier_submit_register", null);
                // When submit is enabled, confirmPassword equals firstPassword, so either could be
                // sent.
                register(username, confirmPassword, smsCode);
                Logger.debug(tag, "username:" + username);

            }
        });
    }

    /**
     * The message is handled on a later pass of the main looper, not inside this call.
     */
    private void sendStepMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        messageHandler.sendMessage(msg);
    }

    /**
     * 隐藏软键盘。
     */
    @SuppressLint("NewApi")
    public void hideSoftKeyboard() {
        // The decor view can be null before the window is set up, and then nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // With an occupied phone and no finished payment, back may lead to the exit dialog.
        // Otherwise back only steps from confirm to set, and in the set step it is ignored because
        // super is never called.
        if (isPhoneOccupied) {
            if (!isPaySuccess) {
                confirmExit();
            } else {
                if (step == stepConfirm) {
                    sendStepMessage(stepSet);
                }
            }
        } else {
            if (step == stepConfirm) {
                sendStepMessage(stepSet);
            }
        }

    }

    /**
     * 判断密码是否相同。
     */
    private boolean passwordsMatch(String password1, String password2) {
        // Both passwords must be non-empty and equal. Here both are six-character strings taken
        // from the field.
        if (!"".equals(password1) && !"".equals(password2)
                && password1.equals(password2)) {
            return true;
        }
        return false;
    }

    /**
     * 确认是否退出
     */
    public void confirmExit() {
        // In the set step the exit dialog is shown after the keyboard is hidden. In the confirm
        // step this only goes back to the set step.
        if (step == stepSet) {
            hideSoftKeyboard();
            showAlertDialog("提  示", "您确定要放弃设置密码?", 0);
        } else if (step == stepConfirm) {
            sendStepMessage(stepSet);
        }
    }

    /**
     * 弹框
     *
     * @param title   标题，为空时使用默认标题
     * @param message 内容，为空时使用默认内容
     */
    public void showAlertDialog(String title, String message, int code) {
        // A null or empty title or message falls back to a default text.
        if (null == title || "".equals(title)) {
            title = "提  示";
        }
        if (null == message || "".equals(message)) {
            message = "您确定要退出？";
        }
        CommonDialog.Builder dialog = new CommonDialog.Builder(RegSetPwdActivity.this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setMessageCenter(true);
        dialog.setNegativeButton("取  消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Confirming dismisses the dialog and closes the screen. Cancel only dismisses it.
        dialog.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    /**
     * 在屏幕中间显示Toast。
     *
     * @param msg 提示内容
     */
    @Override
    public void showToastAtCenter(String msg) {
        Toast toast = null;
        // The toast is built on the application context, shown for the long duration and centred
        // on screen.
        toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 注册账号。
     *
     * @param telnum 手机号
     */
    private void register(String telnum, String pwd, String identify) {

        // The register call gets its input through these singleton fields, so they have to be set
        // before it runs.
        AccountManager.getInstance().userName = telnum;
        AccountManager.getInstance().password = pwd;
        // A null SMS code leaves the singleton's earlier smsCode in place.
        if (identify != null)
            AccountManager.getInstance().smsCode = identify;
        // isBind follows the checkbox. The box can only be ticked while it is visible, which needs
        // an OpenID.
        if (bindAccountCheckBox.isChecked()) {
            AccountManager.getInstance().isBind = true;
        } else {
            AccountManager.getInstance().isBind = false;
        }
        AccountManager.getInstance().register(this,new AccountManager.DefaultResultCallback(this){
            @Override
            public void onResult(final int cde, final String phoneNum, final String openid, final String token, final Response response) {
                // The default callback handling runs first, then this screen's result logic.
                super.onResult(cde, phoneNum, openid, token, response);
                Logger.info(tag, "注册完成:" + cde);
                // Success needs both code 0 and a non-empty openid. It closes the login and
                // register screens through their static references, and notifyResult with 0 closes
                // this one.
                if (cde == 0) {
                    if (!TextUtils.isEmpty(openid)) {
                        Toast.makeText(RegSetPwdActivity.this, phoneNum + "注册成功！",
                                Toast.LENGTH_SHORT).show();
                        notifyResult(msgEnableSubmit, 0, response);
                        if (LoginActivity.instance != null)
                            LoginActivity.instance.finish();
                        if (RegistActivity.current != null)
                            RegistActivity.current.finish();

                    } else {
                        Logger.info(tag, phoneNum + "注册失败！");
                        notifyResult(msgEnableSubmit, 1, response);
                    }

                } else if (cde == 3112) {
                    // OpenID绑定失败
                    if (!TextUtils.isEmpty(openid)) {
                        // Code 3112 with an openid still counts as success (result 0), with a
                        // toast that says the openid part failed.
                        Toast.makeText(RegSetPwdActivity.this, phoneNum + "注册成功，openid绑定失败！",
                                Toast.LENGTH_SHORT).show();
                        notifyResult(msgEnableSubmit, 0, response);
                        if (LoginActivity.instance != null)
                            LoginActivity.instance.finish();
                        if (RegistActivity.current != null)
                            RegistActivity.current.finish();
                    } else {
                        Logger.info(tag, phoneNum + "注册失败！");
                        notifyResult(msgEnableSubmit, 1, response);
                    }
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("retcode", cde + "");
                    // Any other code reports result 1, and the screen stays open.
                    notifyResult(msgEnableSubmit, 1, response);
                }
            }
        });
    }

    /**
     * The message leaves what at 0, puts the outgoing code in arg1 and 0 for success or 1 for
     * failure in arg2, and carries the response in obj. SessionHolder's handler must exist here.
     * On success, this screen also sets RESULT_OK and finishes.
     */
    private void notifyResult(int outMsg, int res, Response response) {
        Message msg = new Message();
        msg.arg1 = outMsg;
        msg.arg2 = res;
        msg.obj = response;
        SessionHolder.getInstance().getHandler().sendMessage(msg);
        if (res == 0) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
