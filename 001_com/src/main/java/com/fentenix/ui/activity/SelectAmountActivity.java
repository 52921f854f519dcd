/*
 * Shows a recharge screen for one payment method: a grid of preset yuan amounts, narrowed to that
 * method's fee limits, plus a digits-only box for a typed amount, with a live preview of the
 * currency credited after the recharge fee. The payment method arrives as a serialized Intent
 * extra keyed by TAG and must be present before initData runs, since nearly every handler reads
 * payInfo. Tapping a grid cell clears the typed text, and typing deselects the grid by setting
 * position -1. submitPay then takes whichever source is active and converts it to cents in amount,
 * and startPay2 either confirms the fee in a dialog or goes straight on. PayType 6 opens
 * MiniPayHubActivity, while every other type starts a charge through SDKMain.
 */
package com.fentenix.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.fentenix.FenteNixHubActivity;
import com.fentenix.ui.activity.minipay.MiniPayHubActivity;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.view.TitleBarManageUI;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.StatisticsReporter;
import com.fentenix.utils.NumberFormatter;
import com.fentenix.utils.Logger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择充值金额界面
 */
public class SelectAmountActivity extends PayBaseActivity implements View.OnClickListener
{
    /**
     * Also serves as the Intent extra key under which initData reads the Paytype_Schema.
     */
    public static final String TAG = SelectAmountActivity.class.getSimpleName();

    private Button submitButton;

    private TitleBarManageUI titleBar;

    private TextView virtualCurrencyText;// 虚拟货币数量

    private TextView virtualCurrencyUnitText;

    private RelativeLayout rootLayout;

    private LinearLayout gridContainer;

    private LinearLayout amountLayout;

    private ScrollView scrollView;

    /**
     * Preset amounts in whole yuan as Integer objects, already narrowed by filterCharges to the
     * method's fee range.
     */
    private ArrayList chargeList;// 默认充值列表

    private EditText amountInput;// 输入金额

    /**
     * Whole yuan; submitPay compares it as minChargeAmount * 100 against cents, and the input hint
     * only appears when it is above 0.
     */
    private int minChargeAmount = 0;// 最低充值金额

    /**
     * Payment amount in cents, set by validateInput for typed input or by submitPay from the grid,
     * then read by startPay2 and needsPwd.
     */
    private int amount = 0;// 充值金额

    private int lastAmount = 0;

    private SelectAmountGridView amountGridView;

    private RelativeLayout backLayout;

    private Paytype_Schema payInfo;

    /**
     * True while the input box holds text; the TextWatcher and setInputDeno keep it current, and
     * submitPay checks it first.
     */
    private boolean inputDeno = false;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Views are looked up in initViews before initData runs, because initData writes titles
        // and the preview into them.
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "ipay_ui_select_amount_layout"));
        initViews();
        initData();
    }

    private void initViews()
    {
        View titleBarView = findViewById(ResourceUtils.getId(this, "title_bar"));
        titleBar = new TitleBarManageUI(this, titleBarView);
        titleBar.setSubTitle("悦付收银台");
        backLayout = (RelativeLayout) titleBarView.findViewById(ResourceUtils.getId(this, "title_bar_layout_back"));
        // Reports a back-to-list event for the five known pay types and nothing for the others,
        // then closes the screen; onKeyDown repeats the same mapping for the hardware back key.
        backLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (payInfo.PayType)
                {
                case 401:// 支付宝
                    StatisticsReporter.reportEvent("recharge_alipay_backtolist", null);
                    break;
                case 403: // 微信支付
                    StatisticsReporter.reportEvent("recharge_wechatpay_backtolist", null);
                    break;
                case 402: // 财付通支付
                    StatisticsReporter.reportEvent("recharge_tenpay_backtolist", null);
                    break;
                case 4://银联支付
                    StatisticsReporter.reportEvent("recharge_cup_backtolist", null);
                    break;
                case 6://快捷支付
                    StatisticsReporter.reportEvent("recharge_ifastpay_backtolist", null);
                    break;

                default:
                    break;
                }
                finish();
            }
        });

        virtualCurrencyText = (TextView) findViewById(ResourceUtils.getId(this, "tv_VirtualCurrency"));
        virtualCurrencyUnitText = (TextView) findViewById(ResourceUtils.getId(this, "tv_VirtualCurrency_unit"));
        virtualCurrencyUnitText.setText("悦付币");
        submitButton = (Button) findViewById(ResourceUtils.getId(this, "btn_submit_pay"));
        // The pay-click event is reported before any validation, so it is sent even when submitPay
        // rejects the amount.
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                switch (payInfo.PayType)
                {
                case 401:// 支付宝
                    StatisticsReporter.reportEvent("recharge_pay_alipay", null);
                    break;
                case 403: // 微信支付
                    StatisticsReporter.reportEvent("recharge_pay_wechatpay", null);
                    break;
                case 402: // 财付通支付
                    StatisticsReporter.reportEvent("recharge_pay_tenpay", null);
                    break;
                case 4://银联支付
                    StatisticsReporter.reportEvent("recharge_pay_cup", null);
                    break;
                case 6://快捷支付
                    StatisticsReporter.reportEvent("recharge_pay_ifastpay", null);
                    break;

                default:
                    break;
                }
                submitPay();
            }
        });

        rootLayout = (RelativeLayout) findViewById(ResourceUtils.getId(this, "rl_select_amount"));
        gridContainer = (LinearLayout) findViewById(ResourceUtils.getId(this, "ll_gridview"));
        scrollView = (ScrollView) findViewById(ResourceUtils.getId(this, "sv_select_amount"));
        amountLayout = (LinearLayout) findViewById(ResourceUtils.getId(this, "ll_select_amount"));
        rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        gridContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        scrollView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        amountLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    protected void initData()
    {
        // The extra is stored under TAG; payInfo must be non-null for the rest of this method and
        // for every click handler.
        payInfo = (Paytype_Schema) getIntent().getSerializableExtra(TAG);
        chargeList = (ArrayList) PayConfigHelper.getInstance().getChargeList(payInfo);
        chargeList = filterCharges(chargeList);

        titleBar.setMasterTitle(payInfo.PayTypeDesc + "充值");
        // On the first call the grid is built and added to gridContainer; on later calls only its
        // data list is swapped, so the grid view is added once.
        if (amountGridView == null)
        {
            amountGridView = new SelectAmountGridView(this, chargeList, new onCallBackGridView()
            {
                @Override
                public void oncallBack(int pos)
                {
                    // Previews the tapped yuan value, then empties the box; the empty text fires
                    // afterTextChanged, which resets inputDeno to false, and the cursor stays
                    // hidden until the box regains focus.
                    refreshAmount(amountGridView.getSelectedAmount());
                    amountInput.setText("");
                    amountInput.clearFocus();
                    amountInput.setCursorVisible(false);
                    closedSoftKeyBoard();
                }
            });
            // Five columns in landscape, three otherwise.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            {
                gridContainer.addView(amountGridView.initLayout(5));
            }
            else
            {
                gridContainer.addView(amountGridView.initLayout(3));
            }
        }
        else
        {
            amountGridView.setDataList(chargeList);
        }

        /** 处理输入金额 **/
        amountInput = (EditText) findViewById(ResourceUtils.getId(this, "et_input_amount"));
        if (null != chargeList && chargeList.size() > 0)
        {
            // The first preview uses the default selection, position 0, so it shows the first
            // preset amount after the fee.
            virtualCurrencyText.setText(NumberFormatter.format(calcAccountAmount(amountGridView.getSelectedAmount()) * 100, ""));
            if (minChargeAmount > 0)
            {
                amountInput.setHint("最低充值金额" + minChargeAmount + "元");
            }
            amountInput.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Keys are digits only and the length is capped, so parseInt sees whole yuan;
                    // typing 30 deselects the grid and previews 30 yuan after the fee.
                    if (s.length() > 0)
                    {
                        inputDeno = true;
                        amountGridView.setSelectPos(-1);
                        refreshAmount(Integer.parseInt(amountInput.getText().toString().trim()));
                    }
                    else
                    {
                        inputDeno = false; // 输入为空时，inputDeno置为false
                    }
                }
            });
            amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    // Shows the cursor again after a grid tap has hidden it.
                    amountInput.setCursorVisible(true);
                }

            });
            // The digit cap comes from MaxPayFee in cents, divided down to yuan: a MaxPayFee of
            // 500000 gives "5000", so at most 4 digits can be typed.
            String str = payInfo.MaxPayFee / 100 + "";
            Logger.debug(TAG, "最大充值金额：~~~~~" + payInfo.MaxPayFee);
            Logger.debug(TAG, "金额位数：~~~~~" + str);
            amountInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(str.length()) });
            restrictToDigits(amountInput);
        }
        else
        {
            Logger.debug(TAG, "充值金额列表为空~~~~~");
            // No amount is selected, so submitPay takes the typed one.
            amountGridView.setSelectPos(-1);
        }
    }

    /**
     * Keeps, in order, the presets whose cents value lies within Minpayfee and MaxPayFee, both
     * ends included; a null list gives an empty one. With limits 100 and 50000, the presets 1, 50
     * and 1000 become 100, 5000 and 100000 cents, so 1000 is dropped.
     */
    private ArrayList filterCharges(List chargeList2)
    {
        ArrayList list = new ArrayList();
        if (chargeList2 == null)
            return list;
        for (Iterator iterator = chargeList2.iterator(); iterator.hasNext();)
        {
            Integer chargeValue = (Integer) iterator.next();
            int amount = new BigDecimal(chargeValue.intValue()).multiply(new BigDecimal(100)).intValue();
            if ((amount >= payInfo.Minpayfee && amount <= payInfo.MaxPayFee))
            {
                list.add(chargeValue);
            }
        }
        return list;
    }

    private void restrictToDigits(EditText edittext)
    {
        // Accepts only the ten ASCII digits on a single line, so no sign, decimal point or space
        // can be typed; this keeps the parseInt in afterTextChanged on plain numbers.
        edittext.setSingleLine(true);
        edittext.setKeyListener(new NumberKeyListener()
        {
            @Override
            public int getInputType()
            {
                return InputType.TYPE_CLASS_NUMBER;
            }

            @Override
            protected char[] getAcceptedChars()
            {
                return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
            }
        });
    }

    private void submitPay()
    {
        // 输入面额的情况下，支付金额不能为空
        if (inputDeno && TextUtils.isEmpty(amountInput.getText()))
        {
            showToastAtCenter("输入的金额不能为空,请重新输入!");
            return;
        }

        // 从GridView中选中面额支付或者从输入框获取的金额合法性检查
        if (amountGridView.getSelectPos() == -1 && validateInput(amountInput))
        {
            // This is the typed path: validateInput has already stored cents in amount, so the
            // minimum is scaled from yuan to cents before comparing.
            if (minChargeAmount > 0 && amount < minChargeAmount * 100)
            {
                amountInput.setText("");
                showToastAtCenter("银联充值最低需要" + minChargeAmount + "元，请重新输入金额");
            }
            else
            {
                startPay2();
            }
        }
        else if (amountGridView.getSelectPos() != -1)
        {
            // This is the grid path: the selected yuan becomes cents, so 50 becomes 5000. When the
            // box is empty and no cell is selected, validateInput has already shown its message
            // and nothing happens.
            amount = amountGridView.getSelectedAmount() * 100;
            startPay2();
        }
    }

    // 充值金额减去充值费用
    private void startPay2()
    {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");// 格式化到分
        // Fee in cents is amount * RechrRate / 100, cut toward zero by intValue. At rate 2, an
        // amount of 5000 gives 100; an amount of 40 gives 0.8, which becomes 0 and skips the
        // dialog.
        int chargingFee = new BigDecimal(amount).multiply(new BigDecimal(payInfo.RechrRate).divide(new BigDecimal(100))).intValue();
        if (chargingFee > 0)
        {
            // Credited yuan with two decimals: (5000 - 100) / 100 gives "49.00", which is scaled
            // back to 4900 cents for the tip text.
            String amountIntoAccount = decimalFormat.format(new BigDecimal(amount - chargingFee).divide(new BigDecimal(100)));
            Logger.debug(TAG, "实际到账:" + amountIntoAccount);
            // The tip template is filled with the amount, the fee and the credited value, each
            // formatted from cents.
            String chargeTips = this.getString(ResourceUtils.getStringId(this, "ipay_sub_game_chargefeee_tips"), new Object[] { NumberFormatter.format(amount, ""),
                    NumberFormatter.format(chargingFee, ""), NumberFormatter.format(Float.valueOf(amountIntoAccount) * 100, "") });
            // The dialog is not cancelable, so the user must either continue or pick another
            // method.
            new CommonDialog.Builder(this).setTitle(ResourceUtils.getString(this, "ipay_common_dialog_title"))
                    .setMessage(chargeTips)
                    .setCancelable(false)
                    .setNeutralButton("继续支付", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            /**
                             * 快捷支付的话去收银台的充值/购买中心
                             */
                            if (payInfo.PayType == 6)
                            {
                                // Quick pay asks for the pay password when needsPwd holds, then
                                // hands over to the hub activity instead of SDKMain.
                                if (needsPwd(amount))
                                {
                                    payInfo.reqPayPwd = 1;
                                }
                                openHubActivity(payInfo, amount);
                            }
                            else
                            {
                                // Every other pay type starts the charge directly, built from
                                // payInfo and the amount in cents, with this activity passed
                                // along.
                                SDKMain.getInstance().startCharge(SDKMain.getInstance().buildChargeInfo(payInfo, amount), SelectAmountActivity.this);
                            }

                        }
                    })
                    .setNegativeButton("其他支付方式", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.dismiss();
                            // Leaving with 其他支付方式 finishes this screen and abandons the charge.
                            SelectAmountActivity.this.finish();
                        }
                    })
                    .show();
        }
        else
        {
            /**
             * 快捷支付的话去收银台的充值/购买中心
             */
            if (payInfo.PayType == 6)
            {
                if (needsPwd(amount))
                {
                    payInfo.reqPayPwd = 1;
                }
                openHubActivity(payInfo, amount);
            }
            else
            {
                SDKMain.getInstance().startCharge(SDKMain.getInstance().buildChargeInfo(payInfo, amount), this);
            }
        }
    }

    /**
     * Returns true only when the cents amount exceeds Cashier's no-password limit and the user
     * type equals "T".
     */
    private boolean needsPwd(int amount)
    {
        boolean needsPwd = false;
        if (amount > Cashier.instance().getNoPwdLimit() && Cashier.instance().getUserType().equals("T"))
        {
            needsPwd = true; // 充值大于免密额度时需要输入支付密码
        }
        return needsPwd;
    }

    @Override
    protected void onBankBindAction(String bindObject)
    {
    }

    @Override
    protected void onBankUnbindAction(String unbindObjcet)
    {
    }

    /**
     * Sends the amount in cents under PAY_TYPE_VALUE_MARK together with the pay type; this
     * activity stays on the back stack.
     */
    private void openHubActivity(Paytype_Schema paymode, int amount)
    {
        Intent intent = new Intent();
        if (6 == paymode.PayType)
        {
            intent.setClass(SelectAmountActivity.this, MiniPayHubActivity.class);
        }
        else if (5 == paymode.PayType)
        {
            intent.setClass(SelectAmountActivity.this, FenteNixHubActivity.class);
        }
        intent.putExtra("COME_TYPE", 1);
        intent.putExtra("PAY_TYPE_MARK", paymode.PayType);
        intent.putExtra("PAY_TYPE_ISCHAEGE_MARK", true);
        intent.putExtra("PAY_TYPE_VALUE_MARK", amount);

        startActivity(intent);
    }

    /**
     * 检查输入合法性
     * 
     * @param input
     *            输入框控件
     * @return 输入是否合法
     */
    private boolean validateInput(EditText input)
    {
        // Checks run in order: empty, below 1 fen, above MaxPayFee, then below Minpayfee. The
        // first failure clears the box and shows its message. On success amount holds cents, so
        // "30" gives 3000, and "0" fails the 1-fen check.
        String inputValueString = input.getText().toString();
        String errorMessage = "";
        try
        {
            float f = 0.0F;
            if (TextUtils.isEmpty(inputValueString))
            {
                errorMessage = "输入的金额不能为空,请重新输入!";
                showToastAtCenter(errorMessage);
                return false;
            }
            // A parse failure lands in the catch below, which clears the box and shows a generic
            // message.
            f = Float.parseFloat(inputValueString);
            if (TextUtils.isEmpty(inputValueString))
            {
                errorMessage = "您输入的金额不正确,请重新输入!";
            }
            else if (((int) (f * 100)) < 1)
            {
                errorMessage = "输入的最小金额为1元,请重新输入!";
            }
            else if (f * 100 > payInfo.MaxPayFee)
            {
                // Limits are in cents and shown in whole yuan by integer division, so a MaxPayFee
                // of 50050 is shown as 500.
                errorMessage = "您最多可支付" + payInfo.MaxPayFee / 100 + "元";
            }
            else if (f * 100 < payInfo.Minpayfee)
            {
                errorMessage = "您最少需支付" + payInfo.Minpayfee / 100 + "元";
            }
            // 到此为止说明用户输入合法
            else
            {
                amount = (int) (100 * Float.parseFloat(inputValueString));
                return true;
            }
        }
        catch (Exception e)
        {
            errorMessage = "您输入的金额不合法,请重新输入!";
            input.setText("");
            showToastAtCenter(errorMessage);
            return false;
        }

        Logger.debug(TAG, "最大充值金额：" + payInfo.MaxPayFee);
        input.setText("");
        showToastAtCenter(errorMessage);

        return false;
    }

    /**
     * Takes yuan, subtracts amount * RechrRate / 100 without truncation and multiplies by 10. For
     * 50 at rate 2 this gives (50 - 1) * 10 = 490.0, which callers scale by 100 before formatting.
     */
    private double calcAccountAmount(int amount)
    {
        BigDecimal amountBigDecimal = new BigDecimal(amount);
        BigDecimal chargingFeeBigDecimal = amountBigDecimal.multiply(new BigDecimal(payInfo.RechrRate).divide(new BigDecimal(100)));
        BigDecimal tenBigDecimal = new BigDecimal(10);
        return amountBigDecimal.subtract(chargingFeeBigDecimal).multiply(tenBigDecimal).doubleValue();
    }

    private void refreshAmount(int amount)
    {
        // The adapter exists only after the grid's initLayout, so it is fetched on first use.
        if (null == gridAdapter)
        {
            gridAdapter = amountGridView.getImageAdapter();
        }
        // Redrawing makes the highlight follow selectPos, with no cell highlighted at -1, and
        // getView syncs the grid's stored amount before the preview is recomputed for the given
        // yuan.
        gridAdapter.notifyDataSetChanged();
        virtualCurrencyText.setText(NumberFormatter.format(calcAccountAmount(amount) * 100, ""));
    }

    /**
     * Fired by SelectAmountGridView.onItemClick after it has stored the tapped position and value.
     */
    public interface onCallBackGridView
    {
        public void oncallBack(int pos);
    }

    public boolean isInputDeno()
    {
        return inputDeno;
    }

    public void setInputDeno(boolean inputDeno)
    {
        this.inputDeno = inputDeno;
        // Turning it off empties the box, which also runs the TextWatcher's empty branch; before
        // initData the box is still null and is left alone.
        if (!inputDeno)
        {
            if (amountInput != null)
            {
                amountInput.setText("");
            }
        }
    }

    /**
     * Cached by refreshAmount on first use.
     */
    private SelectAmountGridView.ImageAdapter gridAdapter;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Sends the same per-type event as the title-bar back button, then finishes; the key
            // event still goes to super afterwards.
            switch (payInfo.PayType)
            {
            case 401:// 支付宝
                StatisticsReporter.reportEvent("recharge_alipay_backtolist", null);
                break;
            case 403: // 微信支付
                StatisticsReporter.reportEvent("recharge_wechatpay_backtolist", null);
                break;
            case 402: // 财付通支付
                StatisticsReporter.reportEvent("recharge_tenpay_backtolist", null);
                break;
            case 4://银联支付
                StatisticsReporter.reportEvent("recharge_cup_backtolist", null);
                break;
            case 6://快捷支付
                StatisticsReporter.reportEvent("recharge_ifastpay_backtolist", null);
                break;

            default:
                break;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
