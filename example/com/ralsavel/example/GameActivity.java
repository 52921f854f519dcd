package com.ralsavel.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralsavel.sdk.JNISDKManager;
import com.ralsavel.sdk.SDKManager;
import com.ralsavel.sdk.SDKState;
import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.model.GameUserInfo;
import com.ralsavel.sdk.model.PayInfo;

/**
 * What a game does with the SDK, and no more: init, then login on init's success; buttons for pay, zone info,
 * logout and the float window. With the system property example=jni it starts the SDK as a native
 * (cocos2dx) game does, through JNISDKManager; its results then go to the JNICallBack natives.
 */
public class GameActivity extends Activity {

    /** Prints each SDK callback; the runner reads it. */
    public static final LTCallback PRINT = (code, data) -> System.out.println("[callback] " + code + " " + data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        addButton(buttons, "pay 6.00", () -> SDKManager.startPay(this,
                new PayInfo("order-" + System.currentTimeMillis(), "一区", "勇者", 6.0, "60 钻石", "", "private"), PRINT));
        addButton(buttons, "zone info", () -> {
            GameUserInfo info = new GameUserInfo();
            info.setZoneName("一区");
            info.setRoleName("勇者");
            SDKManager.submitZoneInfo(info, PRINT);
        });
        addButton(buttons, "logout", () -> SDKManager.logout(PRINT));
        addButton(buttons, "float window", SDKManager::toggleFloatWindow);
        setContentView(buttons);

        if ("jni".equals(System.getProperty("example"))) {
            JNISDKManager.setmActivity(this);
            JNISDKManager.iniSDK(true);
            JNISDKManager.userLogin();
            return;
        }
        SDKManager.iniSDK(this, true, (code, data) -> {
            PRINT.callback(code, data);
            if (code == SDKState.RESULT_CODE_INITIALIZED) {
                SDKManager.userLogin(this, PRINT);
            }
        });
    }

    private void addButton(LinearLayout parent, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        parent.addView(button);
    }
}
