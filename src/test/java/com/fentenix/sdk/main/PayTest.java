package com.fentenix.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fentenix.ui.activity.SelectAmountActivity;
import com.fentenix.ui.activity.fentenix.FenteNixHubActivity;
import com.fentenix.ui.activity.minipay.BankCardActivity;
import com.fentenix.ui.activity.minipay.MiniPayHubActivity;
import com.fentenix.ui.activity.normalpay.ChargeActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.ralsavel.stub.PayPaths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** Pay with the virtual coin and learn the result; mini hub and bank cards; recharge. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends PayEngineTestBase {

    static final String ORDER = "transid=t1&appid=3000123";

    /** Lets the 5-second re-poll of QueryPayResult come due and waits for its reply. */
    void nextPoll() throws InterruptedException {
        int before = PayPaths.requests("/c/o/qr").size();
        for (int i = 0; i < 200 && PayPaths.requests("/c/o/qr").size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }

    }

    void typePassword(View root, String digits) {
        EditText box = (EditText) root.findViewById(root.getResources().getIdentifier("myEditText", "id",
                root.getContext().getPackageName()));
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(box.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        box.setText(digits);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void virtualCoinPaymentWithPasswordEndsInCode0AndTheSignOnceMarkedPaid() throws Exception {
        pay.payView = 1;
        pay.reqPayPwd = 1;
        FenteNixHubActivity hub = openHub(ORDER, FenteNixHubActivity.class);
        View root = hub.getWindow().getDecorView();
        System.out.println("virtual-coin hub shows: " + shown(root));
        assertEquals("6.00元", text(root, "tv_wares_price_aipay"));

        typePassword(root, "13579");            // five digits: refused, nothing is ordered
        Thread.sleep(300);
        assertEquals(0, server.callsTo("/c/o/pay").size());
        typePassword(root, "246801");           // not the account's pay password: refused, the box cleared
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(root, "myEditText"));
        assertNull(pay.lastOrder());
        typePassword(root, "135790");
        waitFor(() -> PayPaths.requests("/c/o/qr").size() > 0);

        PayPaths.Order order = pay.lastOrder();
        assertEquals(5, order.payType);
        assertEquals(600, order.amount);
        assertEquals("135790", order.payPwd);
        assertEquals(order.orderId, PayPaths.requests("/c/o/qr").get(0).getJSONObject("Body").getString("OrderID"));

        pay.markPaid(order.orderId);
        nextPoll();
        waitFor(() -> !results.isEmpty());
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("0|&signdata="));
        assertTrue(hub.isFinishing());
        assertEquals(9400, pay.balance);
    }

    @Test
    public void unpaidOrderAsksAfterItsPollsAndCancelEndsTheQueryWithMinus1010() throws Exception {
        pay.payView = 1;
        FenteNixHubActivity hub = openHub(ORDER, FenteNixHubActivity.class);
        click(hub.getWindow().getDecorView(), "button_submit");   // no password asked: 确认支付
        waitFor(() -> PayPaths.requests("/c/o/qr").size() > 0);
        for (int i = 0; i < 3; i++) {
            nextPoll();
        }
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shown(decor(ShadowDialog.getLatestDialog())).contains("取消查询"));
        assertEquals(4, server.callsTo("/c/o/qr").size());
        Dialog ask = ShadowDialog.getLatestDialog();
        System.out.println("query dialog: " + shown(decor(ask)));
        assertTrue(shown(decor(ask)).toString().contains("未查到支付结果"));
        assertTrue(shown(decor(ask)).containsAll(Arrays.asList("继续查询", "取消查询")));

        click(decor(ask), "b_negative_button");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(4, server.callsTo("/c/o/qr").size());
        assertTrue(results.isEmpty());
        assertFalse(hub.isFinishing());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("onQueryPayResultFail(retCode:[-1010]")));
    }

    @Test
    public void miniHubShowsTheBoundCardAndTheCardChosenOnTheBankCardScreen() throws Exception {
        pay.payView = 2;
        pay.cards.addAll(Arrays.asList("b1,招商银行,储蓄卡,6225880012341234", "b2,建设银行,信用卡,6227000011115678"));
        MiniPayHubActivity hub = openHub(ORDER, MiniPayHubActivity.class);
        View root = hub.getWindow().getDecorView();
        System.out.println("mini hub shows: " + shown(root));
        assertEquals("招商银行 储蓄卡", text(root, "tv_bank_name"));

        click(root, "ll_bank_card");
        BankCardActivity cards = next(hub, BankCardActivity.class);
        View list = cards.getWindow().getDecorView();
        System.out.println("bank cards: " + shown(list));
        assertTrue(shown(list).containsAll(Arrays.asList("招商银行 储蓄卡", "建设银行 信用卡")));
        View second = ((android.view.ViewGroup) ((android.view.ViewGroup) list.findViewById(cards.getResources()
                .getIdentifier("ll_listView_bankCard", "id", cards.getPackageName()))).getChildAt(0)).getChildAt(1);
        second.performClick();
        assertTrue(cards.isFinishing());
        resume(hub);
        assertEquals("建设银行 信用卡", text(root, "tv_bank_name"));
    }

    @Test
    public void miniHubWithoutCardOpensTheBankCardScreen() throws Exception {
        pay.payView = 2;
        MiniPayHubActivity hub = openHub(ORDER, MiniPayHubActivity.class);
        View root = hub.getWindow().getDecorView();
        assertEquals("银行卡支付", text(root, "button_submit"));
        click(root, "button_submit");
        BankCardActivity cards = next(hub, BankCardActivity.class);
        assertTrue(shown(cards.getWindow().getDecorView()).contains("+ 使用新银行卡支付"));
    }

    @Test
    public void rechargeListsTypesOrdersTheChosenAmountAndRefusesOneOutOfLimits() throws Exception {
        PayHubActivity hub = openHub(ORDER, PayHubActivity.class);
        click(hub.getWindow().getDecorView(), "btn_charge");     // the coin row's 充值
        ChargeActivity charge = next(hub, ChargeActivity.class);
        View root = charge.getWindow().getDecorView();
        System.out.println("charge shows: " + shown(root));
        assertTrue(shown(root).containsAll(Arrays.asList("支付宝", "银联支付")));

        android.widget.ListView types = first(root, android.widget.ListView.class);
        types.performItemClick(types.getChildAt(0), 0, 0);       // 支付宝
        SelectAmountActivity amounts = next(charge, SelectAmountActivity.class);
        View a = amounts.getWindow().getDecorView();
        System.out.println("amount screen shows: " + shown(a));
        assertTrue(shown(a).containsAll(Arrays.asList("10元", "50元", "100元")));
        android.widget.GridView grid = first(a, android.widget.GridView.class);
        View cell = grid.getChildAt(1);
        assertEquals("50元", text(cell, "tv_select_amount"));
        assertTrue(cell.findViewById(cell.getResources().getIdentifier("tv_select_amount", "id",
                amounts.getPackageName())).isShown());
        grid.performItemClick(cell, 1, 0);                        // picked: the order is for 50 yuan
        click(a, "btn_submit_pay");
        waitFor(() -> PayPaths.requests("/c/o/pay").size() > 0);
        assertEquals(5000, PayPaths.requests("/c/o/pay").get(0).getJSONObject("Body").getInt("Amount"));

        EditText custom = (EditText) a.findViewById(amounts.getResources().getIdentifier("et_input_amount", "id",
                amounts.getPackageName()));
        custom.setText("5");                                      // below Minpayfee 1000 fen
        click(a, "btn_submit_pay");
        assertEquals("您最少需支付10元", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.callsTo("/c/o/pay").size());

        custom.setText("20");
        click(a, "btn_submit_pay");
        waitFor(() -> PayPaths.requests("/c/o/pay").size() > 1);
        JSONObject body = PayPaths.requests("/c/o/pay").get(1).getJSONObject("Body");
        assertEquals(401, body.getInt("PayType"));
        assertEquals(2000, body.getInt("Amount"));
    }

    @Test
    public void rechargeWithNoPresetInTheLimitsTakesATypedAmount() throws Exception {
        pay.rechrTypes.getJSONObject(0).put("Minpayfee", 100).put("Maxpayfee", 900); // 支付宝 takes 1 to 9 yuan: 10/50/100 all drop
        PayHubActivity hub = openHub(ORDER, PayHubActivity.class);
        click(hub.getWindow().getDecorView(), "btn_charge");
        ChargeActivity charge = next(hub, ChargeActivity.class);
        android.widget.ListView types = first(charge.getWindow().getDecorView(), android.widget.ListView.class);
        types.performItemClick(types.getChildAt(0), 0, 0);
        SelectAmountActivity amounts = next(charge, SelectAmountActivity.class);
        View a = amounts.getWindow().getDecorView();
        assertEquals(0, first(a, android.widget.GridView.class).getChildCount());
        click(a, "btn_submit_pay");
        assertEquals("输入的金额不能为空,请重新输入!", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(amounts.getResources().getIdentifier("et_input_amount", "id",
                amounts.getPackageName()))).setText("5");
        click(a, "btn_submit_pay");
        waitFor(() -> PayPaths.requests("/c/o/pay").size() > 0);
        assertEquals(500, PayPaths.requests("/c/o/pay").get(0).getJSONObject("Body").getInt("Amount"));
    }

    @Test
    public void aPriceBelowMinpayfeeEndsInCode3() throws Exception {
        pay.payView = 2;
        pay.cards.add("b1,招商银行,储蓄卡,6225880012341234");
        pay.payTypes.getJSONObject(0).put("Minpayfee", 1000);    // the first type (coin) asks 10 yuan at least
        pay.payTypes.getJSONObject(4).put("IfCheckPwd", 1);      // the card pays with a password
        MiniPayHubActivity hub = openHub(ORDER, MiniPayHubActivity.class);
        typePassword(hub.getWindow().getDecorView(), "135790");
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("below-min dialog: " + shown(decor(d)) + " results " + results);
        assertTrue(shown(decor(d)).toString().contains("支付金额小于银行卡最低支付限额"));
        click(decor(d), "b_positive_button");
        assertEquals(Collections.singletonList("3||"), results);
        assertEquals(0, server.callsTo("/c/o/pay").size());
    }

    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T l = first(((android.view.ViewGroup) v).getChildAt(i), type);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
