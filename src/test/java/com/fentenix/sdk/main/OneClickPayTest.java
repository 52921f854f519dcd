package com.fentenix.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fentenix.fastpay.ui.InputBankCarMoreInfoActivity;
import com.fentenix.fastpay.ui.InputBankCarNoActivity;
import com.fentenix.fastpay.ui.VerificationCodeActivity;
import com.fentenix.ui.activity.minipay.BankCardActivity;
import com.fentenix.ui.activity.minipay.MiniPayHubActivity;
import com.ralsavel.stub.GatewayPaths;
import com.ralsavel.stub.PayPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A new bank card from the mini hub pays the one-click way (PayType 6, OnekeyPayHandler, PayFlow). */
@RunWith(RobolectricTestRunner.class)
public class OneClickPayTest extends PayEngineTestBase {

    @Test
    public void newBankCardFromTheMiniHubPaysTheOneClickWay() throws Exception {
        System.setProperty("fentenix.gateway.host", server.url());
        GatewayPaths gateway = GatewayPaths.of(server);
        pay.payView = 2;
        MiniPayHubActivity hub = openHub("transid=t9&appid=3000123", MiniPayHubActivity.class);
        click(hub.getWindow().getDecorView(), "button_submit");               // 银行卡支付
        BankCardActivity cards = next(hub, BankCardActivity.class);
        click(cards.getWindow().getDecorView(), "btn_add_bankCard");          // + 使用新银行卡支付
        waitFor(() -> shadowOf(cards).peekNextStartedActivity() != null);
        InputBankCarNoActivity cardNo = next(cards, InputBankCarNoActivity.class);
        PayPaths.Order order = pay.lastOrder();
        assertEquals(6, order.payType);
        assertEquals(0, order.body.getInt("PayByBind"));

        ((EditText) byName(cardNo, "cardNumberEditText")).setText("6222021234567890");
        click(cardNo.getWindow().getDecorView(), "nextStepButton");
        waitFor(() -> shadowOf(cardNo).peekNextStartedActivity() != null);
        InputBankCarMoreInfoActivity info = next(cardNo, InputBankCarMoreInfoActivity.class);
        ViewGroup rows = (ViewGroup) byName(info, "collect_layout");
        input(rows, 0).setText("张三");
        input(rows, 1).setText("11010519491231002X");
        input((ViewGroup) byName(info, "phone_layout"), 0).setText("13800138000");
        click(info.getWindow().getDecorView(), "nextStepButton");
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        VerificationCodeActivity sms = next(info, VerificationCodeActivity.class);

        ((EditText) byName(sms, "edit_verification_code")).setText(gateway.smsCode(order.orderId));
        click(sms.getWindow().getDecorView(), "nextStepButton");
        waitFor(() -> server.callsTo("/abs").size() == 4);                   // card, details, code, first poll
        assertTrue(results.isEmpty());

        gateway.markPaid(order.orderId);
        pay.markPaid(order.orderId);
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        System.out.println("game callback: " + results);
        assertTrue(results.toString(), results.get(0).startsWith("0|"));
        assertTrue(sms.isFinishing());
    }

    private static EditText input(ViewGroup rows, int i) {
        return (EditText) rows.getChildAt(i).findViewById(rows.getResources()
                .getIdentifier("cardNumberEditText", "id", rows.getContext().getPackageName()));
    }
}
