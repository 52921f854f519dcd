/*
 * Drives the in-app cashier flow as one shared singleton that also acts as the identity and
 * pay-channel front for the rest of the SDK. onPreCallPayHub stores the activity and result
 * callback, then starts a session whose response fills the Cashier and view caches and opens a hub
 * screen. The hub builds an OrderBean with bulidPayInfo, bulidBindCardInfo or buildChargeInfo,
 * then calls startPay or startCharge. These may show a fee confirmation and then hand the order to
 * a channel loaded by name. Channel callbacks run a result query and report outcomes as Handler
 * messages, so setHandler must be called first. The ignoreLast, charging, orderBean and
 * progress-dialog fields are shared mutable state, read and written across these asynchronous
 * callbacks.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.fentenix.AppContextProvider;
import com.fentenix.account.channel.ipay.response.AccountDetailResponse;
import com.fentenix.account.channel.ipay.response.AccountInfoResponse;
import com.fentenix.account.channel.ipay.ui.WebActivity;
import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.IDSDKInterface;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.ADCache;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.callback.IAuthCallback;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.callback.QueryPayResultCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.request.AccountBindListReq;
import com.fentenix.interfaces.network.protocol.request.BegSessionRequest;
import com.fentenix.interfaces.network.protocol.request.BindingAccountReq;
import com.fentenix.interfaces.network.protocol.request.PaypwdCheckReq;
import com.fentenix.interfaces.network.protocol.request.SetAccountInfoReq;
import com.fentenix.interfaces.network.protocol.request.UnBindingAccountReq;
import com.fentenix.interfaces.network.protocol.response.BegSessionRspponse;
import com.fentenix.interfaces.network.protocol.response.PaySchemaBean;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.interfaces.network.protocol.response.SetAccountInfoResp;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.ID_Shenma;
import com.fentenix.interfaces.network.protocol.schemas.Notify_Schema;
import com.fentenix.interfaces.network.protocol.schemas.OpenInfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Resource_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.interfaces.task.QueryPayResult;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.StatisticsReporter;
import com.fentenix.utils.Logger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKMain implements IDSDKInterface, PayChannelInterface {
	/**
	 * Lazily created single instance; every caller shares the fields below.
	 */
	private static SDKMain instance;
	private HubFactory hubFactory;
	/**
	 * Receives every outcome message built here; messages are sent without a null check, so it
	 * must be set before any flow that can report.
	 */
	private Handler handler;
	private IDSDKInterface idSDK;
	private PayChannelInterface payChannel;
	/**
	 * Activity from the latest onPreCallPayHub; used for hub launch, queries, toasts and the web
	 * page opened after a charge.
	 */
	private Activity activity;
	/**
	 * Assigned only in onPreCallPayHub, so most methods here need that call to have happened
	 * first.
	 */
	public Cashier cashier;
	/**
	 * Last order built or started; the cancel, query and on512Call paths read its pay channel.
	 */
	private OrderBean orderBean;
	/**
	 * Passed into each started order; failures set it to 1, and codes -1010 and -1 reset it to 0.
	 */
	private int ignoreLast;
	/**
	 * True for startCharge and false for startPay; it picks ChargeOrderQuery over OrderQuery and
	 * stops most ignoreLast updates.
	 */
	private boolean charging;
	/**
	 * Transaction ID saved by onQueryPrev, used by the continue-query button in on512Call.
	 */
	private String orderId = "";
	private String appRespSign;
	/**
	 * Pay type saved by onQueryPrev; on512Call reads its PayType, so that button needs onQueryPrev
	 * to have run.
	 */
	private Paytype_Schema lastPayType;
	private PayCallback payCallback;
	private ProgressDialog progressDialog;
	private final String logTag = SDKMain.class.getSimpleName();
	/**
	 * Host result callback; notifyPayResult and the begSession failure path clear it after one
	 * call so the host hears only once.
	 */
	private IPayResultCallback payResultCallback;
	public static final String STATE_Q = "Q";
	public static final String STATE_R = "R";
	public static final String STATE_T = "T";

	/**
	 * Synchronized so two threads making the first call still get one instance.
	 */
	public static synchronized SDKMain getInstance() {
		if (instance == null) {
			instance = new SDKMain();
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private SDKMain() {
		hubFactory = HubFactory.getInstance();

	}

	public void onPreCallPayHub(Activity activity, String cpOrder, IPayResultCallback paycallback) {
		onPreCallPayHub(activity, cpOrder, null, paycallback);
	}

	/**
	 * Entry point: the activity and callback are stored before the session request, because the
	 * asynchronous session listener reads both.
	 */
	public void onPreCallPayHub(Activity activity, String cpOrder, AccountBean account, IPayResultCallback paycallback) {
		AppContextProvider.getInstance().setActivity(activity);
		this.cashier = Cashier.instance();
		this.activity = activity;
		payResultCallback = paycallback;

		// Loads cached accounts before the session starts; the session listener later adds or
		// updates the returned user in the same cache.
		AccountCacheHelper.getInstance().getAcccountList(activity);
		begSession(cpOrder, account);
	}

	/**
	 * Maps the lead flag to a hub screen: 1 opens the FenteNix hub with PAY_TYPE_MARK 5, 2 opens
	 * the mini hub with mark 6, and any other value opens the normal hub with mark 0. The classes
	 * are loaded by name, so if one is absent the resulting exception is only printed and no
	 * screen opens.
	 */
	public void onCallPayHub(int payway) {
		try {
			Class<?> cls = null;
			int payWay = 0;
			String className;
			switch (payway) {
			case 1:
				className = "com.fentenix.ui.activity.fentenix.FenteNixHubActivity";
				cls = Class.forName(className);
				payWay = 5;
				break;

			case 2:
				className = "com.fentenix.ui.activity.minipay.MiniPayHubActivity";
				cls = Class.forName(className);
				payWay = 6;
				break;

			default:
				className = "com.fentenix.ui.activity.normalpay.PayHubActivity";
				cls = Class.forName(className);
				break;
			}

			Intent intent = new Intent(activity, cls);
			intent.putExtra("PAY_TYPE_MARK", payWay);
			// ORs an extra flag into any flags the intent already has instead of replacing them.
			intent.setFlags(intent.getFlags() | 0x40000);

			activity.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void userRegister(Activity activty, LoginEntity entity, IAuthCallback callback) {
		// The identity SDK is created anew on every call from the name and entry the enum gives,
		// and stored for clearUserDC.
		idSDK = hubFactory.creatIDInterface(ID_Shenma.FENTENIX.getidSDKName(),
				ID_Shenma.FENTENIX.getidSDKEntry());

		// With no caller callback, UserRegistListener turns the result into handler messages.
		if (callback == null) {
			callback = new UserRegistListener();
		}
		if (idSDK != null) {
			idSDK.userRegister(activty, entity, callback);
		} else {
			// No identity SDK could be created: posts what 10099 with arg1 1000 and makes no SDK
			// call.
			Message msg = new Message();
			msg.what = 10099;
			msg.arg1 = 1000;
			handler.sendMessage(msg);
		}

	}

	public void userRegister(Activity activty, LoginEntity entity) {

		userRegister(activty, entity, null);
	}

	/**
	 * Same flow as userRegister but calls userAuth on the created SDK, with the same fallback
	 * message 10099.
	 */
	@Override
	public void userAuth(Activity activty, LoginEntity entity, IAuthCallback callback) {
		idSDK = hubFactory.creatIDInterface(ID_Shenma.FENTENIX.getidSDKName(),
				ID_Shenma.FENTENIX.getidSDKEntry());
		if (callback == null) {
			callback = new UserRegistListener();
		}
		if (idSDK != null) {
			idSDK.userAuth(activty, entity, callback);
		} else {
			Message msg = new Message();
			msg.what = 10099;
			msg.arg1 = 1000;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Uses the idSDK stored by the last userRegister or userAuth call, so one of them must have
	 * run first.
	 */
	@Override
	public void clearUserDC(Activity activty) {
		idSDK.clearUserDC(activty);
	}

	public void userAuth(Activity activty, LoginEntity entity) {
		userAuth(activty, entity, null);
	}

	/**
	 * Default auth callback that turns result codes into handler messages and refreshes the
	 * cashier on success.
	 */
	class UserRegistListener implements IAuthCallback {

		@Override
		public void onCallBack(int resultCode, Response response) {
			Logger.info("", "---this is user Regist---");
			// Code 1 sends 10097 with the header's ErrMsg and RetCode, 0 refreshes state and sends
			// 10096, 2 sends 10098, and any other code is ignored.
			switch (resultCode) {
			case 1:
				Message msg = MessageCreater.creatMessage(10097,
						response.getmHeader().ErrMsg, response.getmHeader().RetCode, -1, "");
				handler.sendMessage(msg);
				break;

			case 0:
				if (response instanceof AccountInfoResponse) {
					AccountInfoResponse aResponse = (AccountInfoResponse) response;
					// The account update depends on the class-level accountInfoKey, not on this
					// response's account data being present.
					if (AccountInfoResponse.accountInfoKey != null)
						cashier.notifyAccountChanged(aResponse.getAccountInfo());
					if (null != aResponse.orderInfo)
						cashier.notifyPayTypeInfo(aResponse.getOrderInfo());
					if (null != aResponse.viewInfo)
						ViewInfoCache.getInstance().notifyInitOrUpdate(aResponse.viewInfo);
					if (null != aResponse.payTypes) {
						cashier.nofityChargeTypeInfo(aResponse.payTypes);
					}
					// Runs even when the open info is null, which replaces any earlier open schema
					// with null.
					updateOpenSchema(aResponse.getOpenInfo());

				} else if (response instanceof AccountDetailResponse) {
					AccountDetailResponse aResponse = (AccountDetailResponse) response;
					if (AccountDetailResponse.accountInfoKey != null)
						cashier.notifyAccountChanged(aResponse.getAccountInfo());
					if (null != aResponse.payTypes) {
						cashier.nofityChargeTypeInfo(aResponse.payTypes);
					}
					if (null != aResponse.orderInfo)
						cashier.notifyPayTypeInfo(aResponse.getOrderInfo());
					if (null != aResponse.viewInfo)
						ViewInfoCache.getInstance().notifyInitOrUpdate(aResponse.viewInfo);
					updateOpenSchema(aResponse.getOpenInfo());
				}

				// Sent after either branch, and also when the response matches neither type.
				handler.sendEmptyMessage(10096);

				break;
			case 2:
				handler.sendEmptyMessage(10098);
				break;
			default:

				break;
			}
		}

		@Override
		public void onDismiss() {

		}
	}

	/**
	 * Shows a loading dialog that BegSessionListener dismisses when the request completes, whether
	 * it succeeds or fails.
	 */
	public void begSession(String cpOrder, AccountBean account) {
		showPrograssBar(activity, "", "示例收银台加载中...");
		// 求支付配置文件的版本号 cfg_version
		String version = PayConfigHelper.getInstance().getCfgVersion();
		Logger.debug(logTag, "CpOrder :" + cpOrder);
		// 添加cp_order
		BegSessionRequest beg = new BegSessionRequest(cpOrder, version, account);
		Logger.debug(logTag, "begSession request :" + beg.toString());
		// 开始会话
		HttpReqTask.getInstance().begSession(beg, new BegSessionListener());
	}

	/**
	 * 无密支付设置
	 * 
	 * @param noPwdLimit
	 *            无密额度
	 * @param paypwd
	 *            支付密码
	 * @param callback
	 */
	public void setNoPwdLimit(int noPwdLimit, String paypwd, final RequestCallback callback) {
		Logger.debug(logTag, "额度：noPwdLimit :" + noPwdLimit);
		// The password is encoded with AesKeyCryptor before it goes into the request; the limit is
		// sent as given.
		SetAccountInfoReq msg = new SetAccountInfoReq(noPwdLimit,
				AesKeyCryptor.encodePwd(paypwd));
		// Wraps the caller's callback: each event is forwarded as is, and on a successful decode
		// the cashier account is also refreshed first.
		HttpReqTask.getInstance().setAccountInfo(msg, new RequestCallback() {

			@Override
			public void onPreExecute() {
				callback.onPreExecute();

			}

			@Override
			public void onPostExeute(JSONObject json) {
				SetAccountInfoResp resp = (SetAccountInfoResp) SetAccountInfoResp.decodeJson(
						SetAccountInfoResp.class, json);

				// A null decode or a non-zero RetCode skips the cashier update, but the caller
				// still gets onPostExeute with the raw JSON.
				if (resp != null && resp.getmHeader().RetCode == 0) {
					cashier.notifyAccountChanged(resp.AccountInfo);
				}

				callback.onPostExeute(json);

			}

			@Override
			public void onError(JSONObject json) {
				callback.onError(json);
			}

			@Override
			public void dismissPD() {
				callback.dismissPD();
			}
		});
	}

	/**
	 * 设置新支付密码
	 * 
	 * @param newPwd
	 *            支付密码
	 * @param rst
	 *            重置标志
	 * @param callback
	 */
	public void setNewPassword(String newPwd, int rst, final RequestCallback callback) {
		// The new password is encoded and the session token from AppContextProvider is attached;
		// rst is passed through unchanged.
		SetAccountInfoReq msg = new SetAccountInfoReq(AesKeyCryptor.encodePwd(newPwd),
				rst);
		msg.setToken(AppContextProvider.getInstance().getToken());
		HttpReqTask.getInstance().setAccountInfo(msg, new RequestCallback() {

			@Override
			public void onPreExecute() {
				callback.onPreExecute();

			}

			@Override
			public void onPostExeute(JSONObject json) {
				SetAccountInfoResp resp = (SetAccountInfoResp) SetAccountInfoResp.decodeJson(
						SetAccountInfoResp.class, json);
				// 更新账户信息
				if (resp != null && resp.getmHeader().RetCode == 0) {
					cashier.notifyAccountChanged(resp.AccountInfo);
				}
				callback.onPostExeute(json);
			}

			@Override
			public void onError(JSONObject json) {
				callback.onError(json);
			}

			@Override
			public void dismissPD() {
				callback.dismissPD();

			}
		});
	}

	/**
	 * 修改支付密码
	 * 
	 * @param oldPwd
	 * @param newPwd
	 * @param rst
	 * @param callback
	 */
	public void setNewPasswordByModify(String oldPwd, String newPwd, int rst,
			final RequestCallback callback) {

		// Both old and new passwords are encoded; the wrapper below is the same as in
		// setNewPassword.
		SetAccountInfoReq msg = new SetAccountInfoReq(AesKeyCryptor.encodePwd(newPwd),
				AesKeyCryptor.encodePwd(oldPwd), rst);
		msg.setToken(AppContextProvider.getInstance().getToken());
		HttpReqTask.getInstance().setAccountInfo(msg, new RequestCallback() {

			@Override
			public void onPreExecute() {
				callback.onPreExecute();

			}

			@Override
			public void onPostExeute(JSONObject json) {
				SetAccountInfoResp resp = (SetAccountInfoResp) SetAccountInfoResp.decodeJson(
						SetAccountInfoResp.class, json);

				if (resp != null && resp.getmHeader().RetCode == 0) {
					cashier.notifyAccountChanged(resp.AccountInfo);
				}

				callback.onPostExeute(json);
			}

			@Override
			public void onError(JSONObject json) {
				callback.onError(json);
			}

			@Override
			public void dismissPD() {
				callback.dismissPD();
			}
		});
	}

	/**
	 * 校验密码是否正确
	 * 
	 * @param payPwd
	 * @param callback
	 */
	public void paypwdCheck(String payPwd, RequestCallback callback) {
		// The caller's callback goes straight to the request, so no cashier state changes here.
		PaypwdCheckReq paypwdCheckReq = new PaypwdCheckReq(payPwd);
		HttpReqTask.getInstance().paypwdCheck(paypwdCheckReq, callback);
	}

	/**
	 * Builds a payment order, caches it in orderBean and returns it. The selection is pushed to
	 * the cashier first, and every later field is read back from the cashier's current pay type
	 * and fee info, not from the payType argument.
	 */
	public OrderBean bulidPayInfo(Paytype_Schema payType) {
		cashier.notifyPayTypeSelChanged(payType);
		OrderBean orderBean = new OrderBean();
		orderBean.setPayChannel(payType);
		// Original and final price both come from getFinalPay, so they match for a payment order.
		orderBean.setOriginalPrice(getFinalPay());
		orderBean.setFeeID(getmCurrFeeInfo().FeeID);
		orderBean.setMinPayFee(getmCurrPayType().Minpayfee);
		orderBean.setMaxPayFee(getmCurrPayType().MaxPayFee);
		orderBean.setDiscount(getmCurrPayType().Discount);
		orderBean.setIfSplit(getmCurrPayType().IfSplit);
		orderBean.setFinalPayPrice(getFinalPay());
		orderBean.setBalance(getBalance());
		orderBean.setFeeInfo(getCurFeeInfo());
		orderBean.setTransID(Cashier.instance().getTransID());
		orderBean.setRechrRate(getmCurrPayType().RechrRate);

		orderBean.setCharge(false);
		// A bound-card path needs pay type 6, a fastPayIndex other than -1 and a bind record at
		// that index.
		if (getmCurrPayType().PayType == 6
				&& getmCurrPayType().fastPayIndex != -1
				&& Cashier.instance().getCurCardBind(getmCurrPayType().fastPayIndex) != null) {
			JSONObject obj = new JSONObject();
			try {
				String bindId = getCurCardBind(getmCurrPayType().fastPayIndex).bindid;
				obj.put("bindid", bindId);
				// The bindid JSON is always set as pay info, but pay-by-bind is set to 1 only for
				// a non-empty ID.
				if (!TextUtils.isEmpty(bindId)) {
					orderBean.setPayByBind(1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			orderBean.setPayInfo(obj.toString());
		} else if (getmCurrPayType().PayType == 2) {
			orderBean.setConfigInfo(cashier.getGameCardConfig());
		} else if (getmCurrPayType().PayType == 1) {
			orderBean.setConfigInfo(cashier.getMobileCardConfig());
		}
		this.orderBean = orderBean;
		return orderBean;
	}

	/**
	 * Like bulidPayInfo, but also fills the charge limits. A bound-card type gets pay-by-bind 0
	 * and an empty JSON object as pay info, so the order goes to binding a card instead of paying
	 * with one.
	 */
	public OrderBean bulidBindCardInfo(Paytype_Schema payType) {
		cashier.notifyPayTypeSelChanged(payType);
		OrderBean orderBean = new OrderBean();
		orderBean.setPayChannel(payType);
		orderBean.setOriginalPrice(getFinalPay());
		orderBean.setFeeID(getmCurrFeeInfo().FeeID);
		orderBean.setMinPayFee(getmCurrPayType().Minpayfee);
		orderBean.setMinChargeFee(getmCurrPayType().Minpayfee);
		orderBean.setMaxChargeFee(getmCurrPayType().MaxPayFee);
		orderBean.setMaxPayFee(getmCurrPayType().MaxPayFee);
		orderBean.setDiscount(getmCurrPayType().Discount);
		orderBean.setIfSplit(getmCurrPayType().IfSplit);
		orderBean.setFinalPayPrice(getFinalPay());
		orderBean.setBalance(getBalance());
		orderBean.setFeeInfo(getCurFeeInfo());
		orderBean.setTransID(Cashier.instance().getTransID());
		orderBean.setRechrRate(getmCurrPayType().RechrRate);

		orderBean.setCharge(false);
		if (getmCurrPayType().PayType == 6
				&& getmCurrPayType().fastPayIndex != -1
				&& Cashier.instance().getCurCardBind(getmCurrPayType().fastPayIndex) != null) {
			JSONObject obj = new JSONObject();
			orderBean.setPayByBind(0);
			orderBean.setPayInfo(obj.toString());
		}
		this.orderBean = orderBean;
		return orderBean;
	}

	/**
	 * Builds a charge order. price is multiplied by 100 for the original price but kept raw as the
	 * final price, so price 10 gives original 1000 and final 10.
	 */
	public OrderBean buildChargeInfo(Paytype_Schema payType, int price) {
		cashier.notifyPayTypeSelChanged(payType);
		OrderBean orderBean = new OrderBean();
		// BigDecimal then intValue; products past the int range wrap around instead of failing.
		orderBean.setOriginalPrice(new BigDecimal(price).multiply(new BigDecimal(100))
				.intValue());
		orderBean.setPayChannel(getmCurrPayType());
		orderBean.setMinChargeFee(getmCurrPayType().Minpayfee);
		orderBean.setMaxChargeFee(getmCurrPayType().MaxPayFee);
		orderBean.setRechrRate(getmCurrPayType().RechrRate);
		orderBean.setFinalPayPrice(price);
		orderBean.setCharge(true);
		orderBean.setBalance(getBalance());
		orderBean.setFeeInfo(getCurFeeInfo());
		// Unlike bulidPayInfo there is no fastPayIndex != -1 test; the bind lookup alone decides
		// this branch.
		if (payType.PayType == 6 && getCurCardBind(payType.fastPayIndex) != null) {
			JSONObject obj = new JSONObject();
			try {
				String bindId = getCurCardBind(getmCurrPayType().fastPayIndex).bindid;
				obj.put("bindid", bindId);
				if (!TextUtils.isEmpty(bindId)) {
					orderBean.setPayByBind(1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			orderBean.setPayInfo(obj.toString());
		} else if (getmCurrPayType().PayType == 2) {
			orderBean.setConfigInfo(cashier.getGameCardConfig());
		} else if (getmCurrPayType().PayType == 1) {
			orderBean.setConfigInfo(cashier.getMobileCardConfig());
		}
		this.orderBean = orderBean;
		return orderBean;
	}

	/**
	 * One-shot flag: reStartPay can clear it to skip the fee dialog, and the direct-start branch
	 * in startPay sets it back to true.
	 */
	private boolean showConfirm = true;
	/**
	 * Shared across instances; prograssBarDismiss and a failed channel creation set it back to
	 * true.
	 */
	public static boolean isClick = true;

	/**
	 * Reuses the ignoreLast value left by the last attempt or failure callback.
	 */
	public void startPay(OrderBean orderBean, Activity activity) {
		startPay(orderBean, activity, ignoreLast);

	}

	/**
	 * Restarts the cached order with pay-by-bind cleared; it does nothing before an order exists
	 * or before onPreCallPayHub sets the activity.
	 */
	public void restartPay() {
		if (orderBean != null && activity != null) {
			orderBean.setPayByBind(0);
			startPay(orderBean, activity);
		}
	}

	public void reStartPay(OrderBean orderBean, Activity activity, boolean showConfirm) {
		this.showConfirm = showConfirm;
		startPay(orderBean, activity, ignoreLast);

	}

	public void startCharge(OrderBean orderBean, Activity activity) {
		startCharge(orderBean, activity, ignoreLast);

	}

	/**
	 * startPay and startCharge differ only in the charging flag; both write ignoreLast into the
	 * order before going to the common path.
	 */
	public void startPay(OrderBean orderBean, Activity activity, int ignoreLast) {
		charging = false;
		this.ignoreLast = ignoreLast;
		orderBean.setIgnoreLast(this.ignoreLast);
		startPay(orderBean, null, activity);
	}

	public void startCharge(OrderBean orderBean, Activity activity, int ignoreLast) {
		charging = true;
		this.ignoreLast = ignoreLast;
		orderBean.setIgnoreLast(this.ignoreLast);
		startPay(orderBean, null, activity);
	}

	/**
	 * Common start path: caches the order, shows a loading dialog and picks the callback. It then
	 * either asks the user to confirm a fee or goes straight to the channel.
	 */
	@Override
	public void startPay(final OrderBean orderBean, PayCallback callback, final Activity activity) {
		Logger.info("", "---this is start pay---");
		this.orderBean = orderBean;
		showPrograssBar(activity, "",
				String.format(ResourceUtils.getString(activity, "ipay_common_loading"),
						orderBean.getPayChannel().PayTypeDesc));
		// With no callback given, OrderPayCallback is used so results feed the query and message
		// flow in this class.
		if (callback == null) {
			this.payCallback = new OrderPayCallback();
		} else {
			this.payCallback = callback;
		}

		// Types 6 and 5 never show the dialog, and neither does a cleared showConfirm; every other
		// type may.
		if (orderBean.getPayChannel().PayType != 6
				&& orderBean.getPayChannel().PayType != 5
				&& showConfirm) {
			// Prices are in hundredths, so original price 1050 reads as 10.5.
			String message = "本次需支付"
					+ (float) orderBean.getOriginalPrice() / 100 + "元";
			if (!orderBean.isCharge()) {
				DecimalFormat df = new DecimalFormat("0.00");
				// Charge orders and discounts of 100 or below 1 skip the fee check and start at
				// once.
				if (orderBean.getDiscount() != 100 && orderBean.getDiscount() > 0) {
					// Rebuilds the pre-discount price, e.g. final 1050 with discount 105 gives
					// 1050/105 = 10.00, times 100 = 1000.
					int originPrice = new BigDecimal(orderBean.getFinalPayPrice()).divide(
							new BigDecimal(orderBean.getDiscount()), 2,
							BigDecimal.ROUND_DOWN)
							.multiply(new BigDecimal(100)).intValue();
					// Fee is the amount times (discount - 100)/100, e.g. 1000 * 0.05 = 50; a
					// discount under 100 gives a negative fee and no dialog.
					int SDFee = new BigDecimal(originPrice).multiply(
							new BigDecimal(orderBean.getDiscount() - 100).divide(
									new BigDecimal(100))).intValue();
					if (SDFee > 0) {
						message += "，其中手续费";
						String tem = df.format((float) SDFee / 100) + "";
						// Trims one trailing zero, so 50 formats as 0.50 and shows 0.5, and 100
						// shows 1.0.
						if (tem.substring(tem.length() - 1, tem.length()).equals("0")) {
							message += tem.substring(0, tem.length() - 1);
						} else {
							message += tem;
						}
						message += "元";

						new CommonDialog.Builder(activity)
								.setTitle(orderBean.getPayChannel().PayTypeDesc + "支付")
								.setCancelable(false)
								.setMessage(message)
								.setPositiveButton("支  付",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.dismiss();
												dialog.cancel();
												startPayChannel(orderBean, payCallback,
														activity);
											}
										})
								.setNegativeButton("取  消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.dismiss();
												dialog.cancel();
												// Cancelling only closes the loading dialog; no
												// channel is created and no result message is sent.
												prograssBarDismiss();
											}
										}).show();
					} else {
						startPayChannel(orderBean, payCallback, activity);
					}
				} else {
					startPayChannel(orderBean, payCallback, activity);
				}
			} else {
				startPayChannel(orderBean, payCallback, activity);
			}
		} else {
			// This branch is the only place showConfirm is set back, so one call with it cleared
			// skips exactly one confirmation.
			startPayChannel(orderBean, payCallback, activity);
			showConfirm = true;
		}

	}

	/**
	 * The channel is created from the order's channel name and entry. If that fails, message 10091
	 * with code 20001 is posted and isClick is reset, because the loading dialog is left open.
	 */
	private void startPayChannel(OrderBean orderBean, PayCallback callback, Activity activity) {
		payChannel = hubFactory.creatPayChannel(orderBean.getPayChannelName(),
				orderBean.getPayChannelEntry());
		if (payChannel != null) {
			payChannel.startPay(orderBean, callback, activity);
		} else {
			Message msg = MessageCreater.creatMessage(10091,
					"", 20001, -1, "");
			handler.sendMessage(msg);
			isClick = true;
		}
	}

	/**
	 * A new QueryPayResult is made for each query, with the activity stored at session start.
	 */
	public void query(boolean isCharge, String orderID, int payType,
			QueryPayResultCallback callback) {

		new QueryPayResult(activity).queryPayResult(isCharge, orderID, payType, callback);

	}

	/**
	 * Handles the session reply: on success it fills the caches and opens the hub; on failure it
	 * reports to the host callback.
	 */
	class BegSessionListener implements RequestCallback {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExeute(JSONObject content) {
			Logger.info("", "---this is BegSession finish---");
			// Dismissed first so the dialog closes on both the success and failure paths.
			prograssBarDismiss();
			BegSessionRspponse response = (BegSessionRspponse) BegSessionRspponse.decodeJson(
					BegSessionRspponse.class, content);
			// 更新
			if (response != null && response.getmHeader().RetCode == 0) {
				HashMap<String, String> mapStrings = new HashMap<String, String>(1);
				mapStrings.put("msg", response.getOrderInfo() != null ? response
						.getOrderInfo().TransID : "");

				// The cashier is reset before any of this response's data is pushed into it.
				cashier.init();
				AppContextProvider.getInstance().setPayResultCallback(payResultCallback);
				// 小代码数组不为空，进行解析
				if (response.ParamList != null && response.ParamList.length != 0) {
					PayConfigHelper.getInstance().put(response.ParamList);
				}

				if (response.clientCfg != null) {
					PayConfigHelper.getInstance().updateClientCfg(response.clientCfg);
				}

				if (response.getOrderInfo() != null) {
					cashier.notifyFeeInfo(response.getOrderInfo());
					cashier.notifyPayTypeInfo(response.getOrderInfo());
				}

				// The returned user is cached and its token becomes the session token for later
				// password requests.
				if (response.userInfo != null) {
					AccountCacheHelper.getInstance().addOrUpdateAccount(activity,
							response.userInfo);
					AppContextProvider.getInstance().setToken(response.userInfo.token);
				}

				if (response.viewInfo != null) {
					ViewInfoCache.getInstance().notifyInitOrUpdate(response.viewInfo);
				}
				if (response.adInfo != null) {
					ADCache.getInstance().notifyInitOrUpdate(response.adInfo);
				}

				if (response.RechrTypeList != null) {
					cashier.nofityChargeTypeInfo(response.RechrTypeList);
				}

				updateOpenSchema(response.Open);
				cashier.notifyActivityInfo(response);

				if (response.AccountInfo != null) {
					cashier.notifyAccountChanged(response.AccountInfo);
				}
				// Opens the hub last, once the caches above have been updated from this response.
				onCallPayHub(ViewInfoCache.getInstance().getPayHubLeadFlag());
				Logger.info(logTag, "BegSession成功");
				// The event map holds only the IDs present in this response; absent parts add no
				// key.
				HashMap<String, String> firstDatas = new HashMap<String, String>();
				if (response.getOrderInfo() != null) {
					firstDatas.put("transID", "" + response.getOrderInfo().TransID);
				}
				if (response.Open != null) {
					firstDatas.put("openUserID", "" + response.Open.ID);
				}
				if (response.userInfo != null) {
					firstDatas.put("userID", response.userInfo.userID);
				}

				StatisticsReporter.onEvent("cashier_show", firstDatas);
			} else {
				// A null decode reports -1 with the network string; a decoded error reports the
				// header's code and message.
				prograssBarDismiss();
				String msg = "";
				int errCode = -1;
				if (response != null) {
					msg = response.getmHeader().ErrMsg;
					errCode = response.getmHeader().RetCode;
				} else {
					msg = ResourceUtils.getString(AppContextProvider.getInstance().getContext(),
							"ipay_network_unconnent");
				}
				// Called directly and then cleared, so later notifications through notifyPayResult
				// do nothing.
				payResultCallback.onPayResult(errCode, "", msg);
				payResultCallback = null;
				Logger.info(logTag, "BegSession失败" + content.toString());
				StatisticsReporter.onEvent("cashier_failed", null);
			}
		}

		/**
		 * Transport error: ErrMsg and RetCode are read from the error JSON, with defaults "" and
		 * -1 kept when a key is missing.
		 */
		@Override
		public void onError(JSONObject content) {
			prograssBarDismiss();
			String msg = "";
			int retcode = -1;

			try {
				msg = content.getString("ErrMsg");
				retcode = content.getInt("RetCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// An empty or missing message is replaced by the network-unavailable string.
			if (TextUtils.isEmpty(msg)) {
				msg = ResourceUtils.getString(AppContextProvider.getInstance().getContext(), "ipay_network_unconnent");
			}

			Logger.info(logTag, "BegSession失败" + content.toString());
			// Goes through notifyPayResult, which reports only if the callback has not been used
			// already.
			notifyPayResult(retcode, msg);
		}

		@Override
		public void dismissPD() {
			prograssBarDismiss();
		}

	}

	/**
	 * Result handler for payment queries: success refreshes the cashier and sends 10094, and
	 * failures set ignoreLast and send 10095.
	 */
	class OrderQuery implements QueryPayResultCallback {

		@Override
		public void onQueryPayResultSuccess(QueryRsp response) {
			Logger.info("", "---this is pay query succ---");
			// 检查支付返回协议中的一些数据，对cashier状态进行更新
			cashier.notifyAccountChanged(response.getResrcList());
			prograssBarDismiss();
			ViewInfoCache.getInstance().notifyInitOrUpdate(response.getViewSchema());
			if (response.getOrderInfo() != null) {
				cashier.notifyFeeInfo(response.getOrderInfo());
				cashier.notifyPayTypeInfo(response.getOrderInfo());
			}
			if (response.RechrTypeList != null) {
				cashier.nofityChargeTypeInfo(response.RechrTypeList);
			}
			// Kept for getAppRespSign; only this payment path stores it.
			appRespSign = response.getAppRespSign();
			Notify_Schema[] notify_Schemas = response.getNotifyUrl();
			String url = "";
			// Only the first notify entry is used; a null or empty array leaves the URL empty, so
			// the message carries no bundle.
			if (notify_Schemas != null && notify_Schemas.length > 0) {
				url = notify_Schemas[0].notifyUrl;
			}
			// Carries the registration info as obj, retcode 0 and the lead flag as arg2.
			Message msg = MessageCreater.creatMessage(10094,
					ViewInfoCache.getInstance().getRegInfo(), 0, ViewInfoCache.getInstance()
							.getRegLeadFlag(), url);

			// 支付成功
			handler.sendMessage(msg);
			// The last pay type saved is the cached order's channel.
			cashier.updateLastPayType(activity, orderBean.getPayChannel());
			Logger.info(logTag,
					"支付成功" + " RetCode " + response.getmHeader().RetCode + " errMsg "
							+ response.getmHeader().ErrMsg);
		}

		@Override
		public void onQueryPayResultFail(int errCode, String errMsg, Object... objects) {
			Logger.info("", "onQueryPayResultFail(retCode:[" + errCode + "],errMsg:["
					+ errMsg + "])");
			prograssBarDismiss();
			// 6904 only shows a toast and sends no message; ignoreLast is set only for non-charge
			// flows.
			if (errCode == 6904) {
				if (!isCharge())
					ignoreLast = 1;
				showToast(activity, errMsg);
			} else if (errCode == 6903) { // 订单问题
				// objects[0] must be a QueryRsp; if it is missing, the refresh and last-pay-type
				// update are skipped but the message is still sent.
				if (objects != null && objects.length > 0 && objects[0] != null) {
					QueryRsp response = (QueryRsp) objects[0];
					updateFromQuery(response);
					cashier.updateLastPayType(activity, orderBean.getPayChannel());
				}
				ignoreLast = 1;
				Message msg = MessageCreater.creatMessage(10095, errMsg,
						errCode, -1, "");
				handler.sendMessage(msg);
				showToast(activity, errMsg);
			} else if (errCode == 6420
					|| errCode == 6421) {
				// For 6420 and 6421 the varargs array itself is cast to String[] as bind IDs.
				cashier.notifyAccountChangedCardBind((String[]) objects);
				ignoreLast = 1;
				Message msg = MessageCreater.creatMessage(10095, errMsg,
						errCode, -1, "");
				handler.sendMessage(msg);
				showToast(activity, errMsg);
			} else {
				Message msg = MessageCreater.creatMessage(10095, errMsg,
						errCode, -1, "");
				handler.sendMessage(msg);
				if (errCode == 6900 && orderBean.getPayChannel().PayType == 2
						&& orderBean.getPayChannel().PayType == 1) {
					ignoreLast = 0;
				} else {
					ignoreLast = 1;
				}
				// For the remaining codes this decides ignoreLast: -1010 and -1 give 0, and any
				// other code gives 1.
				if (errCode == -1010) {
					ignoreLast = 0;
				} else if (errCode == -1) {
					ignoreLast = 0;
				} else {
					ignoreLast = 1;
				}
				Logger.info(logTag, "支付失败" + " RetCode " + errCode + " errMsg " + errMsg);
			}

		}

	}

	/**
	 * Result handler for charge queries; it never changes ignoreLast except on 6904, where the
	 * non-charge test leaves it unchanged during a charge.
	 */
	class ChargeOrderQuery implements QueryPayResultCallback {

		@Override
		public void onQueryPayResultSuccess(QueryRsp response) {
			Logger.info("", "---this is charge query succ---");
			cashier.notifyAccountChanged(response.getResrcList());
			ViewInfoCache.getInstance().notifyInitOrUpdate(response.getViewSchema());

			if (response.getOrderInfo() != null) {
				cashier.notifyFeeInfo(response.getOrderInfo());
				cashier.notifyPayTypeInfo(response.getOrderInfo());
			}

			if (response.RechrTypeList != null) {
				cashier.nofityChargeTypeInfo(response.RechrTypeList);
			}

			Notify_Schema[] notify_Schemas = response.getNotifyUrl();
			String url = "";
			if (notify_Schemas != null && notify_Schemas.length > 0) {
				url = notify_Schemas[0].notifyUrl;
			}

			// A non-empty notify URL opens the in-app web page before the success message is sent.
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(activity, WebActivity.class);
				intent.putExtra("PARAM_REQUIRED_STRING_URL", url);
				activity.startActivity(intent);
			}

			prograssBarDismiss();

			// Success message 10103 carries the response's sign as obj, not the stored
			// appRespSign.
			Message msg = MessageCreater.creatMessage(10103,
					response.getAppRespSign(), response.getmHeader().RetCode,
					ViewInfoCache.getInstance().getRegLeadFlag(), "");
			// 充值成功
			handler.sendMessage(msg);
			cashier.updateLastPayType(activity, orderBean.getPayChannel());
			Logger.info(logTag,
					"充值成功" + " RetCode " + response.getmHeader().RetCode + " errMsg "
							+ response.getmHeader().ErrMsg);
		}

		@Override
		public void onQueryPayResultFail(int errCode, String errMsg, Object... objects) {
			Logger.info("", "onQueryPayResultFail(retCode:[" + errCode + "],errMsg:["
					+ errMsg + "])");
			prograssBarDismiss();

			if (errCode == 6904) {
				if (!isCharge())
					ignoreLast = 1;
				showToast(activity, errMsg);
			} else if (errCode == 6903) { // 订单问题
				// Here the varargs array is cast to Resource_Schema[] to refresh the account,
				// followed by message 12000.
				cashier.notifyAccountChanged((Resource_Schema[]) objects);
				handler.sendEmptyMessage(12000);
			} else if (errCode == 6420
					|| errCode == 6421) {
				cashier.notifyAccountChangedCardBind((String[]) objects);
				handler.sendEmptyMessage(12000);
			} else {
				// -1010 is only logged; other failures send 10104 with the code and message.
				if (errCode != -1010) {
					Message msg = MessageCreater.creatMessage(10104, errMsg,
							errCode, -1, "");
					handler.sendMessage(msg);
				}
				Logger.info(logTag,
						"充值失败" + " RetCode " + errCode + " errMsg " + errMsg);
			}

		}

	}

	/**
	 * Default channel callback: it turns channel events into result queries, messages and
	 * ignoreLast updates.
	 */
	class OrderPayCallback implements PayCallback {

		@Override
		public void onPaying(String transID, View_Schema viewSchema) {
			// Pay types 30, 31 and 32 skip the query and send 20094; the log calls this special
			// handling.
			if (getmCurrPayType().PayType != 30
					&& getmCurrPayType().PayType != 31
					&& getmCurrPayType().PayType != 32) {
				final String orderID = transID;
				if (charging) {
					query(charging, orderID, getmCurrPayType().PayType, new ChargeOrderQuery());
				} else {
					query(charging, orderID, getmCurrPayType().PayType, new OrderQuery());
				}
			} else {
				Message msg = null;
				msg = MessageCreater.creatMessage(20094, "", 0,
						ViewInfoCache.getInstance().getRegLeadFlag(), "");
				handler.sendMessage(msg);
				Logger.info(logTag, "特殊处理 短信支付 ");
			}

		}

		@Override
		public void onPaySuccess(String transID, View_Schema viewSchema) {
			Logger.info("", "---this is pay succ---");
			prograssBarDismiss();
			// Success from the channel still goes through a server query; the handler chosen by
			// charging produces the final message.
			if (charging) {
				query(charging, transID, getmCurrPayType().PayType, new ChargeOrderQuery());
			} else {
				query(charging, transID, getmCurrPayType().PayType, new OrderQuery());
			}

			Logger.info(logTag, "支付完成：成功 订单号:" + transID);
		}

		@Override
		public void onPayFail(String transID, int errCode, String errMsg, View_Schema viewSchema) {
			Logger.info("", "---this is pay fail---");
			prograssBarDismiss();
			// A failed payment sets ignoreLast only when not charging; the toast appears only for
			// a non-empty message.
			if (!charging) {
				ignoreLast = 1;
			}

			if (!TextUtils.isEmpty(errMsg)) {
				showToast(activity, errMsg);
			}

		}

		@Override
		public void onPayCancel(int state) {
			Logger.info("", "---this is pay cancel---");
			// Types 2 and 1 only log the cancel; no message is sent and ignoreLast is unchanged.
			prograssBarDismiss();
			// 游戏卡和话费点卡的取消支付要求特别处理：
			if (orderBean.getPayChannel().PayType == 2
					|| orderBean.getPayChannel().PayType == 1) {
				Logger.info(logTag, "游戏卡、话费充值卡 、点击返回");

			} else {
				// 其余支付渠道：
				if (state == -1010 || charging) {// 此时ignoreLast不设置为1
				} else {
					// Reached only for a state other than -1010 on a non-charge flow.
					ignoreLast = 1;
				}
				// State -105 cancels quietly; any other state sends 10092.
				if (state != -105) {
					handler.sendEmptyMessage(10092);
				}

				Logger.info(logTag, "支付取消");
			}
		}

		/**
		 * Stores the transaction and previous pay type for on512Call, then acts on the code: 6110
		 * queries the order and 6111 sends 10093 with that pay type as arg1, both only when not
		 * charging.
		 */
		@Override
		public void onQueryPrev(String transID, Paytype_Schema lastPayType, int errCode,
				String errMsg) {
			Logger.info("", "---this is pay queryPrev---");
			prograssBarDismiss();
			orderId = transID;
			SDKMain.this.lastPayType = lastPayType;
			switch (errCode) {
			case 6110:
				if (!charging) {
					query(charging, transID, getmCurrPayType().PayType, new OrderQuery());
				}
				break;
			case 6111:
				if (!charging) {
					Message msg = MessageCreater.creatMessage(10093, errMsg,
							lastPayType.PayType, -1, "");
					handler.sendMessage(msg);
				}
				break;
			}
			Logger.info(logTag, "下单失败：errCode " + errCode);

		}

		/**
		 * Lets the channel set the value the next start will use.
		 */
		@Override
		public void update(int ignoreLast) {
			SDKMain.this.ignoreLast = ignoreLast;
		}

		/**
		 * Order creation failed: objects[1] may carry a view schema with the lead flag, and
		 * objects[0] may carry JSON with a bindid.
		 */
		@Override
		public void onOrderFail(String transID, int errCode, String errMsg, Object... objects) {
			Logger.info("", "---this is orderFail---");
			prograssBarDismiss();
			// Stays 0 unless objects[1] is a view schema; the value goes out as arg2 of message
			// 10101.
			int leadRegFlag = 0;
			if (null != objects) {
				if (objects.length > 1 && objects[1] != null) {
					View_Schema viewSchema = (View_Schema) objects[1];
					leadRegFlag = viewSchema.getLeadRegFlag();
				}
				if(errCode == 6420 || errCode == 6421){
					if(getmCurrPayType().PayType == 6){
						try {
							// For pay type 6, objects[0] must be a JSON string; only a bindid key
							// updates the cashier's bound cards, and bad JSON is only logged.
							JSONObject jsonObject = new JSONObject((String)objects[0]);
							if(jsonObject.has("bindid")){
								String bindIds = "";
								bindIds = (String)jsonObject.get("bindid");
								Cashier.instance().notifyAccountChangedCardBind(new String[]{bindIds});
							}
						} catch (JSONException e) {
							Logger.error(logTag, "320 errorcode, parse bindid's json error. json = "+ (String)objects[0]);
						}
					}
					
				}

				// These codes set ignoreLast only when objects is non-null; if objects is null,
				// the else branch below sets it anyway.
				if (errCode == 6420
						|| errCode == 6421) {
					if (!charging) {
						ignoreLast = 1;
					}

					Logger.info(logTag, "下单失败：订单号 " + transID + " errCode " + errCode
							+ " errMsg " + errMsg);
				}
			}

			// 6903 means the order may already exist, so it is queried instead of reported.
			if (errCode == 6903) {
				if (charging) {
					query(charging, transID, getmCurrPayType().PayType,
							new ChargeOrderQuery());
				} else {
					query(charging, transID, getmCurrPayType().PayType, new OrderQuery());
				}
			} else {
				Message msg = MessageCreater.creatMessage(10101, errMsg,
						errCode, leadRegFlag, "");
				handler.sendMessage(msg);
				// Same rule as OrderQuery: -1010 and -1 give 0, other codes give 1, and charge
				// flows are left unchanged.
				if (!charging) {
					if (errCode == -1010) {
						ignoreLast = 0;
					} else if (errCode == -1) {
						ignoreLast = 0;
					} else {
						ignoreLast = 1;
					}
				}

			}

		}

		@Override
		public void updateOrderID(String orderID) {
		}

		@Override
		public void OnorderSuccess() {
			prograssBarDismiss();
		}
	}

	/**
	 * Builds a Message with obj = message text, arg1 = code and arg2 = lead flag; a url bundle is
	 * added only when url is non-empty.
	 */
	private static class MessageCreater {
		public static Message creatMessage(int what, String errMsg, int retcode, int leadRegFlag,
				String url) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = errMsg;
			msg.arg1 = retcode;
			msg.arg2 = leadRegFlag;
			if (!TextUtils.isEmpty(url)) {
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				msg.setData(bundle);
			}

			return msg;
		}
	}

	public PaySchemaBean getCurCardBind(int filterIndex) {
		return cashier.getCurCardBind(filterIndex);
	}

	/**
	 * Returns null for both a null and an empty cashier list, so callers need only a null check.
	 */
	public List getCardBindBeans() {
		List list = cashier.getCardBindBeans();
		if (list == null || list.isEmpty()) {
			return null;
		} else {
			return list;
		}
	}

	public Feeinfo_Schema getCurFeeInfo() {
		return cashier.getmCurrFeeinfoSchema();
	}

	public List getEventInfo() {
		return cashier.getActivityList();
	}

	public List getChargeType() {
		return cashier.getmChargetypeSchema();
	}

	public List getmFilterPayType() {
		return cashier.getmFilterPaytypeSchema();
	}

	public List getChargeValueListWith(Paytype_Schema paytypeSchema) {
		return cashier.getChargeValueWith(paytypeSchema);
	}

	public boolean isCharge() {
		return charging;
	}

	/**
	 * Reads the first pay-type entry, so an empty list throws.
	 */
	public int getmPayTypeMin() {
		return ((Paytype_Schema) cashier.getmPaytypeSchema().get(0)).Minpayfee;
	}

	public boolean isBankCardBind() {
		return cashier.isBankCardBind();
	}

	public Feeinfo_Schema getmCurrFeeInfo() {
		return cashier.getmCurrFeeinfoSchema();
	}

	public Paytype_Schema getmCurrPayType() {
		return cashier.getmCurrPaytypeSchema();
	}

	public String getWaresName() {
		return cashier.getWaresName();
	}

	public String getUserName() {
		return cashier.getLoginName();
	}

	public long getBalance() {
		return cashier.getBalance();
	}

	public String getUserStatus() {
		return cashier.getUserType();
	}

	public int getFinalPay() {
		return cashier.getFinalPay();
	}

	public String getAppRespSign() {
		return appRespSign;
	}

	public int getFinalPay(Paytype_Schema payType) {
		return cashier.getFinalPay(payType);
	}

	/**
	 * Null-guarded refresh from a query response: each part present is pushed into the cashier or
	 * view cache, and missing parts are skipped.
	 */
	private void updateFromQuery(QueryRsp response) {
		Account_Schema accountInfo = response.getAccountInfo();
		Order_Schema orderInfo = response.getOrderInfo();
		View_Schema viewSchema = response.getViewSchema();
		if (accountInfo != null) {
			cashier.notifyAccountChanged(accountInfo);
		}
		if (orderInfo != null) {
			cashier.notifyFeeInfo(orderInfo);
			cashier.notifyPayTypeInfo(orderInfo);
		}
		if (viewSchema != null) {
			ViewInfoCache.getInstance().notifyInitOrUpdate(viewSchema);
		}

	}

	/**
	 * One-shot report: the callback is cleared after use, so repeat calls do nothing.
	 */
	private void notifyPayResult(int retcode, String msg) {

		if (null != payResultCallback) {
			payResultCallback.onPayResult(retcode, "", msg);
			payResultCallback = null;
		}

	}

	/**
	 * Each call makes a new dialog and overwrites progressDialog, and prograssBarDismiss only
	 * closes the newest one.
	 */
	public void showPrograssBar(Activity activity, String title, String msg) {
		Logger.info("", "---this is show prograss---");
		progressDialog = new IPayLoadingDialog(activity);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	/**
	 * The reference is cleared only for a dialog still showing; isClick is reset in every case.
	 */
	public void prograssBarDismiss() {
		Logger.info("", "---this is dismiss prograss---");
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		isClick = true;
		Logger.debug("", "---show:" + isClick);
	}

	/**
	 * Offers two choices: pay again with ignoreLast 1 and no fee dialog, or query the order saved
	 * by onQueryPrev again.
	 */
	public void on512Call(final Activity activity, String msg) {
		new CommonDialog.Builder(activity).setTitle("提示").setCancelable(false).setMessage(msg)
				.setPositiveButton("重新支付", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// During a charge the pay-again button only closes the dialog.
						if (!isCharge()) {
							ignoreLast = 1;
							orderBean.setIgnoreLast(ignoreLast);
							reStartPay(orderBean, activity, false);
						}

						dialog.dismiss();
						dialog.cancel();

					}
				}).setNegativeButton("继续查询 ", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses orderId and lastPayType from onQueryPrev, always with OrderQuery,
						// whatever the charging flag is.
						query(charging, orderId, lastPayType.PayType, new OrderQuery());
						dialog.dismiss();
						dialog.cancel();
					}
				}).show();

	}

	/**
	 * Short toast at the center of the screen.
	 */
	private void showToast(Context context, String msg) {
		Toast toast = android.widget.Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	/**
	 * Open-account data kept for later readers; updateOpenSchema replaces the schema, and
	 * updateAccountBindList also sets the info array.
	 */
	Open_Schema openSchema;
	OpenInfo_Schema[] openInfoSchemas;

	public void getAccountBindList(RequestCallback callback) {
		AccountBindListReq req = new AccountBindListReq();
		HttpReqTask.getInstance().getAccountBindListReq(req, callback);
	}

	public void bindingAccount(RequestCallback callback) {
		BindingAccountReq req = new BindingAccountReq();
		HttpReqTask.getInstance().bindingAccountReq(req, callback);
	}

	public void unBindingAccount(int bindType, RequestCallback callback) {
		UnBindingAccountReq req = new UnBindingAccountReq(bindType);
		HttpReqTask.getInstance().unbindingAccountReq(req, callback);
	}

	public void updateAccountBindList(Open_Schema open_schema,
			OpenInfo_Schema[] openinfo_schema) {
		this.openSchema = open_schema;
		this.openInfoSchemas = openinfo_schema;
	}

	public void updateOpenSchema(Open_Schema open_schema) {
		this.openSchema = open_schema;
	}

	public Open_Schema getOpenSchema() {
		return openSchema;
	}

	public OpenInfo_Schema[] getOpenInfoSchema() {
		return openInfoSchemas;
	}

	/**
	 * Unlike notifyPayResult this keeps the callback, so it can report more than once.
	 */
	public void onPayResult(int retcode, String transID, String retMsg) {
		if (payResultCallback != null) {
			payResultCallback.onPayResult(retcode, transID, retMsg);
		}
	}

}
