/*
 * Verifies the user's six-digit pay password before sending them on to a follow-up screen. Typing
 * the sixth character starts an encrypted check through SDKMain and shows a loading dialog.
 * PayPwdCheckCallback then closes that dialog and does one of three things. On success it opens
 * the next screen, chosen by the MODIFY_KEY extra, and passes the plain password along. On a
 * failed response it shows a tip dialog whose button behaviour depends on the return code. On a
 * request error it hands off to ErrorWrapper.
 */
package com.fentenix.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.interfaces.network.protocol.response.PaypwdCheckResp;
import com.fentenix.sdk.main.SDKMain;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.view.TitleBarManageUI;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.PasswordEditText;
import com.fentenix.utils.MemoryUtils;
import com.fentenix.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCheckPasswordActivity extends BaseActivity implements View.OnClickListener{
    private final String logTag = AccountCheckPasswordActivity.class.getSimpleName();
    /**
     * Name of the launching intent's extra that picks the destination. MODIFY_VALUES routes to
     * AccountSmallAmountValueActivty. Any other value, or no extra at all, routes to
     * AccountModifyPasswordActivity.
     */
    public static final String MODIFY_KEY = "MODIFY_KEY";
    public static final String MODIFY_PASSWORD = "MODIFY_PASSWORD";
    public static final String MODIFY_VALUES = "MODIFY_VALUES";
    private TitleBarManageUI titleBar;
    private RelativeLayout titleBackLayout;
    private TextView tipView;
    private Button submitButton;
    private PasswordEditText passwordInput;

    /**
     * Codes compared against the response header's RetCode in showTipDialog. RetCode_2020 and
     * RetCode_2010 end the payment flow. RetCode_351 and RetCode_other reopen the keyboard. Other
     * codes only close the dialog.
     */
    public final int RetCode_351 = 6411;
    public final int RetCode_352 = 6400;
    public final int RetCode_2020 = 2020;
    public final int RetCode_2010 = 2010;
    public final int RetCode_other = 99999;//other error
    public final int RetCode_0 = 0;
    /**
     * Extra key under which the verified password is handed to the next screen.
     */
    public static final String OLD_PAY_PWD = "OLD_PAY_PWD";
    /**
     * Captured just before the request is sent, so the success branch forwards exactly the text
     * that was checked.
     */
    private String oldPayPassword;
    /**
     * A new dialog is created for each check and set back to null once dismissed.
     */
    private com.fentenix.ui.widget.IPayLoadingDialog loadingDialog2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = ResourceUtils.getLayoutId(this, "ipay_ui_modify_password_layout");
        setContentView(id);

        // initTitleBar looks up passwordInput, so it must run before initListeners attaches the
        // text watcher to that field.
        initTitleBar();
        initListeners();

        // The watcher is already attached here, but an empty text has length 0, so no check
        // starts.
        passwordInput.setText("");
        tipView.setText("请输入支付密码以验证身份");
        // There is no submit step: reaching six characters sends the check automatically.
        submitButton.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back layout registers this listener.
        if(v.getId() == ResourceUtils.getId(this, "title_bar_layout_back")){
            // The keyboard is closed before finish so it does not stay on screen after the
            // activity goes.
            closedSoftKeyBoard();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initTitleBar() {
        final View view = findViewById(ResourceUtils.getId(this, "fentenix_ui_title_bar"));
        titleBar = new TitleBarManageUI(this,view);
        titleBar.setMasterTitle("密码安全校验");
        titleBar.setSubTitle("云帆收银台");
        titleBar.setRightImageView(-1, View.GONE);
        titleBackLayout = (RelativeLayout) view.findViewById(ResourceUtils.getId(this, "title_bar_layout_back"));
        titleBackLayout.setOnClickListener(this);

        tipView = (TextView) findViewById(ResourceUtils.getId(this, "tv_tip"));
        passwordInput = (PasswordEditText) findViewById(ResourceUtils.getId(this, "passwordEditText"));
        final TextView temp = (TextView) findViewById(ResourceUtils.getId(this, "tv_left_title_master"));
        temp.setText("验证支付密码");
        passwordInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showSoftKeyBoard(passwordInput);
            }
        });
        // When MemoryUtils reports keyboard type 0, the field cannot take focus itself. The tap
        // listener above then becomes the way to open the keyboard.
        if (MemoryUtils.getKeyboardType(this) == 0) {
            passwordInput.setFocusable(false);
        }
    }

    /**
     * show loading dialog
     */
    private void showLoadingDialog() {
        loadingDialog2 = new com.fentenix.ui.widget.IPayLoadingDialog(this);
        loadingDialog2.setMessage("正在校验支付密码...");
        loadingDialog2.show();
    }

    /**
     * dismiss loading dialog
     */
    private void dismissLoadingDialog() {
        // The guard makes repeat calls harmless. onPostExeute and dismissPD can both reach this
        // for the same request.
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            loadingDialog2.dismiss();
            loadingDialog2.cancel();
            loadingDialog2 = null;
        }
    }

    private void initListeners() {
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check fires only when the length is exactly 6. Typing the sixth digit
                // triggers it, and so does a paste that jumps from 0 to 6 characters. Deleting
                // from 6 down to 5 does not.
                if(s.length()==6){
                    showLoadingDialog();
                    oldPayPassword = s.toString();
                    // Only the output of AesKeyCryptor.encodePwd is sent. The plain text stays in
                    // oldPayPassword.
                    SDKMain.getInstance().paypwdCheck(AesKeyCryptor.encodePwd(oldPayPassword), new PayPwdCheckCallback());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton = (Button) findViewById(ResourceUtils.getId(this,"btn_submit"));
    }
    class PayPwdCheckCallback implements RequestCallback {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExeute(JSONObject json) {
            dismissLoadingDialog();
            // ResCode stays -1 when the JSON cannot be decoded. Code -1 matches none of the cases
            // in showTipDialog, so its button only dismisses the dialog.
            int ResCode = -1;
            Logger.debug(logTag, json.toString());
            PaypwdCheckResp response = (PaypwdCheckResp) PaypwdCheckResp.decodeJson(PaypwdCheckResp.class, json);
            // Failure means either no decoded response or a header RetCode other than 0.
            if (response == null || response.getmHeader().RetCode != 0) {
                if (response != null) {
                    ResCode = response.getmHeader().RetCode;
                }
                String msg = "";
                // A string resource is used as the message when the response is missing or carries
                // an empty ErrMsg.
                if (response == null || TextUtils.isEmpty(response.getmHeader().ErrMsg)) {
                    msg = ResourceUtils.getString(AccountCheckPasswordActivity.this,"ipay_network_unconnent");
                } else {
                    msg = response.getmHeader().ErrMsg;
                }
                Logger.error(logTag, msg);
                // Every branch shows the same dialog. What differs by code is only what the
                // dialog's button does.
                if (ResCode == RetCode_352) {
                    showTipDialog("提  示", msg, ResCode);
                }else if(ResCode == RetCode_351){
                    showTipDialog("提  示", msg, ResCode);
                }else{
                    showTipDialog("提  示",msg, ResCode);
                }

                Map<String,String> map = new HashMap<String,String>();
                map.put("msg",ResCode+"");
            }else{
                Intent intent;
                // The destination depends on the extra this activity was started with, not on
                // anything in the response.
                if (MODIFY_VALUES.equals(getIntent().getStringExtra(MODIFY_KEY))) {
                    intent = new Intent(AccountCheckPasswordActivity.this,AccountSmallAmountValueActivty.class);
                }else {
                    intent = new Intent(AccountCheckPasswordActivity.this, AccountModifyPasswordActivity.class);
                }
                // The plain password, not the encrypted one, is passed to the next screen.
                intent.putExtra(OLD_PAY_PWD,oldPayPassword);
                startActivity(intent);
                // finish removes this screen, so pressing back from the next screen skips it.
                finish();
            }
        }

        @Override
        public void onError(JSONObject json) {
            dismissLoadingDialog();
            String errorMessage = "";
            int RetCode = -1;
            // ErrMsg is read first. If it is missing, the JSONException also skips reading
            // RetCode, which stays -1. For example, a JSON body holding only a return code yields
            // the resource message with code -1.
            try {
               errorMessage = json.getString("ErrMsg");
               RetCode = json.getInt(ABSHeader.Ret_Code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = ResourceUtils.getString(AccountCheckPasswordActivity.this,"ipay_network_unconnent");

            }

            Map<String,String> map = new HashMap<String,String>();
            map.put("msg",RetCode+"");

            // Both the code and the message, after the fallback has been applied, go to
            // ErrorWrapper.
            ErrorWrapper.init(AccountCheckPasswordActivity.this).onWrapper(RetCode,errorMessage);
        }

        @Override
        public void dismissPD() {
            dismissLoadingDialog();
        }
    }

    /*
     * 弹出提示密码输入错误的对话框
     */
    private void showTipDialog(String titleStr,final String msgStr,final int code) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(titleStr);
        // The input is cleared so the user can type again. Going to length 0 does not retrigger
        // the check.
        passwordInput.setText("");
        View view = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "ipay_ui_common_tip_layout"), null);
        TextView msg = (TextView) view.findViewById(ResourceUtils.getId(this, "tv_tip"));
        ImageView image = (ImageView) view.findViewById(ResourceUtils.getId(this, "image_tip"));
        image.setVisibility(View.GONE);
        msg.setText(msgStr);
        builder.setContentView(view);
        builder.setPositiveButton("确  定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For 2020 or 2010, the payment flow is closed and SDKMain is told the
                        // result with status 3 and this message. Codes 6411 and 99999 reopen the
                        // keyboard. Any other code, such as 6400 or -1, only closes the dialog.
                        if(code == RetCode_2020 || code == RetCode_2010){
                            finishFullPyaHub();
                            SDKMain.getInstance().onPayResult(3,"",msgStr);
                        }else if(code == RetCode_351){
                            showSoftKeyBoard(passwordInput);
                        }else if(code == RetCode_other){
                            showSoftKeyBoard(passwordInput);
                        }
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

}
