package com.fentenix.fastpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenix.AppContextProvider;
import com.fentenix.core.PayFlow;
import com.fentenix.fastpay.callback.PayCallback2;
import com.fentenix.fastpay.ui.CommonWebActivity;
import com.fentenix.fastpay.ui.DateDialog;
import com.fentenix.fastpay.ui.InputBankCarMoreInfoActivity;
import com.fentenix.fastpay.ui.InputBankCarNoActivity;
import com.fentenix.fastpay.ui.VerificationCodeActivity;
import com.fentenix.fastpay.ui.wheelview.WheelView;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.ralsavel.stub.GatewayPaths;
import com.ralsavel.stub.StubKeys;
import com.ralsavel.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** One-click bank card pay from PayFlow.startPay: card number, card details, SMS code, result. */
@RunWith(RobolectricTestRunner.class)
public class FastPayTest {

    private StubServer server;
    private GatewayPaths gateway;
    private Activity game;
    private final List<String> results = new ArrayList<>();
    private final PayCallback2 callback = new PayCallback2() {
        @Override public void onSuccess() { results.add("success"); }
        @Override public void onCancel() { results.add("cancel"); }
        @Override public void onError(int code, String message) { results.add("error " + code + " " + message); }
    };

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        gateway = GatewayPaths.of(server);
        System.setProperty("fentenix.gateway.host", server.url());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextProvider.getInstance().setContext(game.getApplicationContext());
        StubKeys.store(game);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("fentenix.gateway.host");
    }

    @Test
    public void cardNumberOpensTheDetailsTheGatewayAsksFor() throws Exception {
        InputBankCarNoActivity cardNo = start("T1", null, InputBankCarNoActivity.class);
        EditText number = view(cardNo, "cardNumberEditText");
        Button next = view(cardNo, "nextStepButton");

        number.setText("6222021234567");
        assertEquals("6222 0212 3456 7", number.getText().toString());
        assertFalse("13 digits are refused", next.isEnabled());

        number.setText("6222021234567890");
        assertTrue(next.isEnabled());
        next.performClick();
        InputBankCarMoreInfoActivity info = waitForNext(cardNo, InputBankCarMoreInfoActivity.class);

        assertEquals("6222021234567890", gateway.flow("T1").cardNum);
        assertEquals("[银行卡号, 6222 **** **** 7890, 银行卡类型, 储蓄卡]", texts(view(info, "show_layout")).toString());
        assertEquals("[姓名, 身份证]", titles(view(info, "collect_layout")).toString());
        assertEquals("[手机号]", titles(view(info, "phone_layout")).toString());
    }

    @Test
    public void cardDetailsAreCheckedOnTheScreenThenTheSmsPageOpens() throws Exception {
        InputBankCarNoActivity cardNo = start("T2", null, InputBankCarNoActivity.class);
        ((EditText) view(cardNo, "cardNumberEditText")).setText("4111111111111111");
        ((Button) view(cardNo, "nextStepButton")).performClick();
        InputBankCarMoreInfoActivity info = waitForNext(cardNo, InputBankCarMoreInfoActivity.class);
        ViewGroup rows = view(info, "collect_layout");
        assertEquals("[姓名, 身份证, 安全码, 有效期]", titles(rows).toString());
        Button submit = view(info, "nextStepButton");
        EditText phone = input(view(info, "phone_layout"), 0);

        input(rows, 0).setText("Li");
        input(rows, 1).setText("11010519491231002X");
        input(rows, 2).setText("123");
        phone.setText("13800138000");
        assertFalse("name must be 2+ CJK chars", submit.isEnabled());
        input(rows, 0).setText("张三");
        input(rows, 1).setText("1101051949");
        assertFalse("ID must be 15 or 18 chars", submit.isEnabled());
        input(rows, 1).setText("11010519491231002X");
        input(rows, 2).setText("12");
        assertFalse("CVN2 must be 3 digits", submit.isEnabled());
        input(rows, 2).setText("123");
        assertFalse("expiry missing", submit.isEnabled());

        input(rows, 3).performClick();
        DateDialog date = (DateDialog) ShadowDialog.getLatestDialog();
        ((WheelView) date.findViewById(id("v_year"))).setCurrentItem(13);
        ((WheelView) date.findViewById(id("v_month"))).setCurrentItem(4);
        date.findViewById(id("btn_submit")).performClick();
        assertEquals("05/27", input(rows, 3).getText().toString());
        assertTrue(submit.isEnabled());

        phone.setText("23800138000");
        submit.performClick();
        assertEquals("请输入合法的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals("only the card number reached the gateway", 1, server.callsTo("/abs").size());

        phone.setText("13800138000");
        submit.performClick();
        VerificationCodeActivity sms = waitForNext(info, VerificationCodeActivity.class);
        assertEquals("验证码已发送至手机 138****8000", ((TextView) view(sms, "tv_tips")).getText().toString());
        assertEquals("{CDTNum=11010519491231002X, CVN2=123, PhoneNum=13800138000, TimeAvailable=2705, UserName=张三}",
                new TreeMap<>(gateway.flow("T2").details).toString());
    }

    @Test
    public void smsCodeCountsDownResendsAndEndsPaidAfterPending() throws Exception {
        gateway.smsSeconds = 2;
        VerificationCodeActivity sms = start("T3", "13800138000", VerificationCodeActivity.class);
        Button resend = view(sms, "btn_verification_code");
        waitFor(() -> !resend.isEnabled() && resend.getText().toString().startsWith("重新获取("));
        waitFor(resend::isEnabled);
        assertEquals("重新获取", resend.getText().toString());

        resend.performClick();
        waitFor(() -> gateway.flow("T3").smsSent == 2 && "短信验证码已经下发".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(resend.isEnabled());

        ((EditText) view(sms, "edit_verification_code")).setText(gateway.smsCode("T3"));
        ((Button) view(sms, "nextStepButton")).performClick();
        waitFor(() -> gateway.flow("T3").verified && server.callsTo("/abs").size() == 3);
        assertTrue(results.isEmpty());

        gateway.markPaid("T3");
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // the next poll comes
            return !results.isEmpty();
        });
        assertEquals("[success]", results.toString());
        assertTrue(sms.isFinishing());
    }

    @Test
    public void unpaidPollEndsInCancelAndAWrongCodeIsRefused() throws Exception {
        VerificationCodeActivity sms = start("T4", "13800138000", VerificationCodeActivity.class);
        EditText code = view(sms, "edit_verification_code");
        code.setText("000000".equals(gateway.smsCode("T4")) ? "111111" : "000000");
        ((Button) view(sms, "nextStepButton")).performClick();
        waitFor(() -> dialogText("tv_message").equals("验证码错误"));
        ShadowDialog.getLatestDialog().findViewById(id("b_neutral_button")).performClick();

        code.setText(gateway.smsCode("T4"));
        ((Button) view(sms, "nextStepButton")).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return dialogText("tv_message").startsWith("您的交易正在进行中");
        });
        assertEquals(1 + 1 + 13, server.callsTo("/abs").size());
        ShadowDialog.getLatestDialog().findViewById(id("b_neutral_button")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());

        ((View) view(sms, "title_bar_layout_back")).performClick();
        assertEquals("[cancel]", results.toString());
    }

    @Test
    public void unsupportedCardOffersTheBankListAndBackGivesUpOnce() throws Exception {
        PayConfigHelper.getInstance().put(PayConfigHelper.KEY_BANK_URL, server.url() + "/banks");
        InputBankCarNoActivity cardNo = start("T5", null, InputBankCarNoActivity.class);
        ((EditText) view(cardNo, "cardNumberEditText")).setText("9999888877776666");
        ((Button) view(cardNo, "nextStepButton")).performClick();
        waitFor(() -> dialogText("tv_message").equals("暂不支持该银行卡"));

        Button banks = ShadowDialog.getLatestDialog().findViewById(id("b_neutral_button"));
        assertEquals("查看银行卡列表", banks.getText().toString());
        banks.performClick();
        CommonWebActivity web = waitForNext(cardNo, CommonWebActivity.class);
        assertEquals("查看银行卡列表", ((TextView) view(web, "tv_left_title_master")).getText().toString());
        assertEquals(server.url() + "/banks", shadowOf((WebView) view(web, "common_web")).getLastLoadedUrl());
        assertTrue(results.isEmpty());

        web.finish();
        cardNo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("back gives up once", "[cancel]", results.toString());
        assertTrue(cardNo.isFinishing());
    }

    // --- helpers ---

    private <T extends Activity> T start(String token, String boundPhone, Class<T> first) throws Exception {
        PayFlow.startPay(game, token, gateway.payParam(token, boundPhone), callback);
        return waitForNext(game, first);
    }

    private <T extends Activity> T waitForNext(Activity from, Class<T> cls) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(Activity a, String name) {
        return (V) a.findViewById(id(name));
    }

    private EditText input(ViewGroup rows, int i) {
        return rows.getChildAt(i).findViewById(id("cardNumberEditText"));
    }

    private List<String> titles(ViewGroup rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(id("tv_master_title"))).getText().toString());
        }
        return out;
    }

    private List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private String dialogText(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d == null || !d.isShowing() ? null : d.findViewById(id(name));
        return v == null ? "" : ((TextView) v).getText().toString();
    }
}
