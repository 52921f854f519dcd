package com.fentenix.pay.channel.gamepay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.bean.MobileCardConfig;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The card form of GamepayActivity (mobile card PayType 1, game card PayType 2). The card types
 * come from the order's MobileCardConfig: for a payment those whose amounts cover the price, for
 * a charge all of them. The card number and password must have one of the lengths configured for
 * the type. A valid card goes into the order's PayInfo and is ordered through OnOrder; the reply
 * goes to the handler as an OrderMsgResponse and the form closes.
 */
public class Nocard_pay extends LinearLayout implements View.OnClickListener
{
	private static final String logTag = Nocard_pay.class.getSimpleName();

	private final Activity activity;
	private final OrderBean orderBean;
	private final Handler handler;
	private final MobileCardConfig config;

	private RadioGroup cardTypeGroup;
	private RadioGroup amountGroup;
	private EditText cardNoEdit;
	private EditText cardPwdEdit;
	private TextView tipText;
	private Button submitButton;

	private final List<String> cardIds = new ArrayList<String>();
	private final List<Integer> amounts = new ArrayList<Integer>();

	public Nocard_pay(Activity activity, OrderBean orderBean, Handler handler)
	{
		super(activity);
		this.activity = activity;
		this.orderBean = orderBean;
		this.handler = handler;
		this.config = orderBean.getConfigInfo();
		setOrientation(VERTICAL);
		LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "ipay_ui_nocard_pay_layout"), this, true);

		TitleBarManage_subGmagePay titleBar = new TitleBarManage_subGmagePay(activity, this);
		titleBar.setMasterTitle(orderBean.getPayChannel().PayTypeDesc);
		titleBar.setSubTitle(orderBean.isCharge() ? "充值" : "支付 " + yuan(orderBean.getFinalPayPrice()));
		findViewById(ResourceUtils.getId(activity, "iv_left_button_back")).setOnClickListener(this);

		cardTypeGroup = (RadioGroup) findViewById(ResourceUtils.getId(activity, "rg_card_type"));
		amountGroup = (RadioGroup) findViewById(ResourceUtils.getId(activity, "rg_card_amount"));
		cardNoEdit = (EditText) findViewById(ResourceUtils.getId(activity, "et_card_no"));
		cardPwdEdit = (EditText) findViewById(ResourceUtils.getId(activity, "et_card_pwd"));
		tipText = (TextView) findViewById(ResourceUtils.getId(activity, "tv_card_tip"));
		submitButton = (Button) findViewById(ResourceUtils.getId(activity, "btn_card_submit"));
		submitButton.setOnClickListener(this);

		fillCardTypes();
	}

	private static String yuan(int fen)
	{
		return new DecimalFormat("0.00").format(fen / 100.0) + "元";
	}

	@SuppressWarnings("unchecked")
	private void fillCardTypes()
	{
		cardIds.clear();
		cardTypeGroup.removeAllViews();
		if (config != null)
		{
			if (orderBean.isCharge())
			{
				for (Object o : config.getAllCardList())
				{
					MobileCardConfig.SszConfig c = (MobileCardConfig.SszConfig) o;
					addCardType(c.id, c.name);
				}
			}
			else
			{
				Map<String, String> valid = config.filterCardList(orderBean.getFinalPayPrice());
				for (Map.Entry<String, String> e : valid.entrySet())
				{
					addCardType(e.getKey(), e.getValue());
				}
			}
		}
		cardTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				fillAmounts();
			}
		});
		if (cardIds.isEmpty())
		{
			tipText.setText("没有适用于该金额的卡，请选择其他支付方式");
			submitButton.setEnabled(false);
			return;
		}
		((RadioButton) cardTypeGroup.getChildAt(0)).setChecked(true);
	}

	private void addCardType(String id, String name)
	{
		RadioButton button = new RadioButton(activity);
		button.setId(View.generateViewId());
		button.setText(name);
		cardIds.add(id);
		cardTypeGroup.addView(button);
	}

	private String selectedCardId()
	{
		int index = cardTypeGroup.indexOfChild(cardTypeGroup.findViewById(cardTypeGroup.getCheckedRadioButtonId()));
		return index < 0 ? null : cardIds.get(index);
	}

	/**
	 * The amounts of the chosen card type; for a payment only those that cover the price.
	 */
	private void fillAmounts()
	{
		amounts.clear();
		amountGroup.removeAllViews();
		List denos = config.getCardList(selectedCardId());
		if (denos != null)
		{
			for (Object o : denos)
			{
				int deno = ((Integer) o).intValue();
				if (orderBean.isCharge() || deno >= orderBean.getFinalPayPrice())
				{
					RadioButton button = new RadioButton(activity);
					button.setId(View.generateViewId());
					button.setText(yuan(deno));
					amounts.add(deno);
					amountGroup.addView(button);
				}
			}
		}
		if (amountGroup.getChildCount() > 0)
		{
			((RadioButton) amountGroup.getChildAt(0)).setChecked(true);
		}
	}

	private static String lengthTip(String what, List list)
	{
		if (list == null || list.isEmpty())
		{
			return "请输入" + what;
		}
		StringBuilder sb = new StringBuilder();
		for (Object o : list)
		{
			if (sb.length() > 0)
			{
				sb.append("或");
			}
			sb.append(o);
		}
		sb.insert(0, what + "应为");
		return sb.append("位").toString();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == ResourceUtils.getId(activity, "iv_left_button_back"))
		{
			activity.onBackPressed();
			return;
		}
		if (v == submitButton)
		{
			submit();
		}
	}

	private void submit()
	{
		String cardId = selectedCardId();
		int amountIndex = amountGroup.indexOfChild(amountGroup.findViewById(amountGroup.getCheckedRadioButtonId()));
		if (cardId == null || amountIndex < 0)
		{
			tipText.setText("请选择卡类型和面额");
			return;
		}
		String cardNo = cardNoEdit.getText().toString().trim();
		String cardPwd = cardPwdEdit.getText().toString().trim();
		List noLengths = config.getCardNoLengthList(cardId);
		List pwdLengths = config.getCardPswLengthList(cardId);
		if (TextUtils.isEmpty(cardNo) || (noLengths != null && !noLengths.isEmpty() && !noLengths.contains(cardNo.length())))
		{
			tipText.setText(lengthTip("卡号", noLengths));
			return;
		}
		if (TextUtils.isEmpty(cardPwd) || (pwdLengths != null && !pwdLengths.isEmpty() && !pwdLengths.contains(cardPwd.length())))
		{
			tipText.setText(lengthTip("卡密码", pwdLengths));
			return;
		}
		JSONObject payInfo = new JSONObject();
		try
		{
			payInfo.put("CardType", cardId);
			payInfo.put("CardNo", cardNo);
			payInfo.put("CardPwd", cardPwd);
			payInfo.put("CardAmount", amounts.get(amountIndex));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		orderBean.setPayInfo(payInfo.toString());
		tipText.setText("");
		submitButton.setEnabled(false);
		Logger.info(logTag, "card order, type " + cardId + " amount " + amounts.get(amountIndex));
		new OnOrder().onOrder(activity, orderBean, new AbstractAsyncTask.Callback()
		{
			@Override
			public void onCallback(Object object)
			{
				Message m = new Message();
				m.obj = (OrderMsgResponse) object;
				handler.sendMessage(m);
				activity.finish();
			}
		});
	}
}
