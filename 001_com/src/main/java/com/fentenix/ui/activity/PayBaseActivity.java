/*
 * Base activity for payment screens that turns messages posted by SDKMain into dialogs, user
 * registration, data reloads or delivery of the final payment result. Each instance registers its
 * own PayHandler with SDKMain in onCreate and again in onResume. A message carries a case in what,
 * an error code in arg1, a subtype in arg2, text in obj and an optional url in its data bundle,
 * and these choose between the subclass hooks initData, onBankBindAction and onBankUnbindAction,
 * error dialogs, and finishFullPyaHubAndCallBack. The per-instance payFinished flag makes later
 * refresh messages close the flow, and the static needInitData flag makes the next resumed
 * instance reload. Final delivery goes through finishAndCallBack, which finishes all tracked
 * activities and clears cached state before reporting.
 */
package com.fentenix.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fentenix.AppContextProvider;
import com.fentenix.account.channel.ipay.ui.WebActivity;
import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.activity.ActivityManager;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.interfaces.network.protocol.response.BindingAccountRsp;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.minipay.BankCardActivity;
import com.fentenix.ui.activity.normalpay.ChargeActivity;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;
import com.fentenix.utils.MemoryUtils;
import com.fentenix.utils.StatisticsReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayBaseActivity extends BaseActivity {
	private final String tag = PayBaseActivity.class.getSimpleName();
	/**
	 * Last non-empty "url" taken from a handler message bundle; it is opened in a web view when
	 * message 10094 with subtype 0 or message 10096 ends the payment.
	 */
	private String currentUrl = "";
	/**
	 * Created in onCreate only after the memory check passes; stores the per-login "do not show
	 * again" choice for the account-bind prompt.
	 */
	PreferencesHelper preferencesHelper2;

	/**
	 * Bound to the looper of the thread that constructs the activity, which for an Android
	 * activity is the main thread, so handleMessage can touch views and start activities.
	 */
	protected PayHandler handler = new PayHandler(Looper.myLooper());

	/**
	 * Set only by message 10094; once true, messages 10081, 10082, 10096 and 10098, and a return
	 * from request 100, can close the flow instead of just reloading.
	 */
	private boolean payFinished = false;
	/**
	 * Static, so it is shared by every PayBaseActivity: set by messages 10081 and 10096 and
	 * consumed by whichever instance resumes next.
	 */
	private static boolean needInitData = false;

	/**
	 * 512指令回调
	 */
	private void handle512Call(String errmsg) {
		// Passes this activity to SDKMain so the 512 handling there has a context to work with.
		SDKMain.getInstance().on512Call(this, errmsg);
	}

	/**
	 * 错误处理
	 * 
	 * @param errno
	 * @param type
	 * @param errmsg
	 */
	private void handleSpecialCode2(final int errno, final int type, final String errmsg) {
		// Codes in the first group show the bind dialog with a fixed expired-binding text; the
		// second group shows the server's own message; 339 shows a fixed changed-phone text; the
		// 340 and 625x group asks for confirmation; 350/6410 and 351/6411 go to the subclass bind
		// and unbind hooks. Any code not listed, such as -1010 or 6900 forwarded by the handler,
		// reaches default and does nothing.
		Logger.log(tag, "handleSpecialCode()   code:" + errno);
		Logger.log(tag, "handleSpecialCode() errMsg:" + errmsg);

		switch (errno) {
		case 101:
		case 320:
		case 321:
		case 1001:
		case 6420:
		case 6421:
			showBindCardDialog(errno, "你的银行卡绑定时间已过期，请重新绑定或选择其他银行卡");
			break;
		case 123:
		case 330:
		case 331:
		case 332:
		case 333:
		case 334:
		case 335:
		case 336:
		case 337:
		case 338:
		case 6200:
		case 6999:
			showBindCardDialog(errno, errmsg);
			break;
		case 339:
			showBindCardDialog(errno, "你在银行预留的手机号已更改，请重新绑定或选择其他银行卡");
			break;
		case 340:
		case 341:
		case 342:
		case 343:
		case 344:
		case 6250:
		case 6251:
		case 6252:
		case 6253:
		case 6254:
		case 6255:
			// On confirm, user status "T" delivers errno as the final result; otherwise type is
			// rerun as a RetCode in handleCheckResult with an empty user name, so type 2 becomes 1
			// and leads to registerUser("", smsCode, true, false).
			new CommonDialog.Builder(this).setTitle("提示").setMessage(errmsg).setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (SDKMain.getInstance().getUserStatus().equals("T")) {
						finishFullPyaHubAndCallBack(errno, "", errmsg);
					} else {
						handleCheckResult(type, "", ViewInfoCache.getInstance().getSmsCode(), false, true);
					}
					dialog.dismiss();
					dialog.cancel();
				}
			}).show();
			break;
		case 350:
		case 6410:
			this.onBankBindAction(errmsg);
			break;
		case 351:
		case 6411:
			this.onBankUnbindAction(errmsg);
			break;
		case 6903:
			// 6903 only asks the subclass to reload its data; no dialog is shown.
			initData();
			break;
		case 9876:
			// Opens ChargeActivity on top without finishing this screen.
			Intent it = new Intent();
			it.setClass(PayBaseActivity.this, ChargeActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}

	}

	/**
	 * 显示绑卡提示
	 * 
	 * @param errorcode
	 * @param message
	 */
	private void showBindCardDialog(final int errorcode, String message) {
		// 提示框
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		// Not cancellable, so the user must pick a button. Confirm goes to BankCardActivity when
		// SDKMain holds bound cards; with a null or empty list it starts a charge through pay type
		// 6 with fee 0.
		builder.setTitle("提  示").setMessage(message).setCancelable(false).setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dialog.cancel();

				List payInstrumentSchemas = SDKMain.getInstance().getCardBindBeans();
				if (payInstrumentSchemas != null && payInstrumentSchemas.size() > 0) {
					Intent it = new Intent(PayBaseActivity.this, BankCardActivity.class);
					startActivity(it);
				} else {
					startPayWithType6(true, 0);
				}
			}
		});
		builder.setNeutralButton("取  消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * 支付方式为6，开始支付
	 * 
	 * @param isCharge
	 */
	@SuppressWarnings({ "rawtypes" })
	protected void startPayWithType6(boolean isCharge, int fee) {
		// Reads the charge list when isCharge is true, or the filtered pay list otherwise. It then
		// uses only the first entry whose PayType is 6, copied into a new schema with an empty
		// description. If no entry has PayType 6, nothing is started.
		ArrayList paylist;
		if (isCharge) {
			paylist = (ArrayList) SDKMain.getInstance().getChargeType();
		} else {
			paylist = (ArrayList) SDKMain.getInstance().getmFilterPayType();
		}
		for (Iterator iterator = paylist.iterator(); iterator.hasNext();) {
			Paytype_Schema payschema = (Paytype_Schema) iterator.next();
			if (payschema.PayType == 6) {
				Paytype_Schema paytype_Schema = new Paytype_Schema();
				paytype_Schema.Discount = payschema.Discount;
				paytype_Schema.IfSplit = payschema.IfSplit;
				paytype_Schema.Minpayfee = payschema.Minpayfee;
				paytype_Schema.PayType = payschema.PayType;
				paytype_Schema.PayTypeDesc = "";
				if (isCharge) {
					// Charge orders carry the fee argument, while bind-card orders built below
					// have no fee. Both are marked setPayByBind(0) before being started with this
					// activity.
					OrderBean obean = SDKMain.getInstance().buildChargeInfo(paytype_Schema, fee);
					obean.setPayByBind(0);
					SDKMain.getInstance().startCharge(obean, this);
				} else {
					OrderBean obean = SDKMain.getInstance().bulidBindCardInfo(paytype_Schema);
					obean.setPayByBind(0);
					SDKMain.getInstance().startPay(obean, this);
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On abnormal memory it returns right after super.onCreate, leaving preferencesHelper2
		// unset and skipping this registration; onResume still registers the handler.
		if (MemoryUtils.isMemoryAbnormal(this)) {
			Logger.log("", tag + "=======内存异常==========");
			return;
		}
		preferencesHelper2 = new PreferencesHelper(this);
		SDKMain.getInstance().setHandler(handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers again on every resume, because any other PayBaseActivity that was in front
		// also called setHandler with its own handler.
		SDKMain.getInstance().setHandler(handler);
		// The flag is cleared after the reload; because it is static, only the first instance to
		// resume after it was set reloads.
		if (needInitData) {
			initData();
			needInitData = false;
		}
	}

	/**
	 * 根据检查结果调用处理逻辑
	 * 
	 * @param RetCode
	 * @param userName
	 * @param smsCode
	 * @param isPaySuccess
	 *            判断是否支付成功最后进行弹框
	 * @param from612
	 */
	private void handleCheckResult(int RetCode, String userName, String smsCode, boolean isPaySuccess, boolean from612) {
		// A RetCode of 2 with an empty name is downgraded to 1, so registration runs with an empty
		// name; 0 finishes only once payFinished is set, and values outside 0 to 3 do nothing.
		if (RetCode == 2 && TextUtils.isEmpty(userName)) {
			RetCode = 1;
		}
		switch (RetCode) {
		case 0:
			if (payFinished) {
				finishFullPyaHubAndCallBack(0, SDKMain.getInstance().getAppRespSign(), "");
			}
			break;
		case 1:
			registerUser("", smsCode, from612, isPaySuccess);
			break;
		case 2:
			registerUser(userName, smsCode, from612, isPaySuccess);
			break;
		case 3:
			startSmallAmountPasswordActivity(3, userName, isPaySuccess, from612);
			break;
		}
	}

	/**
	 * 非付或免密流程注册
	 * 
	 * @param userName
	 * @param smsCode
	 */
	private void registerUser(String userName, String smsCode, boolean from612, boolean isPaySuccess) {
		LoginEntity entity = new LoginEntity();
		entity.setLogin(false);
		// The current pay type from Cashier decides the middle branch; from612 takes priority over
		// it.
		int payType = Cashier.instance().getmCurrPaytypeSchema().PayType;
		if (from612) {
			entity.setRegType(4);
			entity.setPhoneOccupied(true);
			entity.setPaySuccess(isPaySuccess);
		} else if (payType == 6 && !"".equals(userName)) {
			entity.setPhoneOccupied(false);
			entity.setUserName(userName);
			entity.setSmsCode(smsCode);
			entity.setPaySuccess(isPaySuccess);
		} else {
			entity.setRegType(1);
			entity.setPhoneOccupied(true);
			entity.setPaySuccess(isPaySuccess);
		}

		Open_Schema openSchema = SDKMain.getInstance().getOpenSchema();
		// The entity has an open ID only when an open schema exists and its Bind is not -1; acount
		// applies the same rule.
		if (openSchema == null || openSchema.Bind == -1) {
			entity.setHasOpenID(false);
		} else {
			entity.setHasOpenID(true);
		}
		SDKMain.getInstance().userRegister(this, entity);
	}

	/**
	 * 开启免密密码页
	 * 
	 * @param leadRegFlag
	 */
	private void startSmallAmountPasswordActivity(int leadRegFlag, String userName, boolean isPaySuccess, boolean from612) {
		Intent it = new Intent();
		it.setClass(PayBaseActivity.this, com.fentenix.ui.activity.AccountSmallAmountPasswordActivity.class);
		it.putExtra("leadRegFlag", leadRegFlag);
		it.putExtra("isPaySuccess", isPaySuccess);
		it.putExtra("isWindControl", from612);
		// Request code 100 is what onActivityResult checks to decide between finishing and
		// reloading.
		startActivityForResult(it, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.log(tag, "requestCode:" + requestCode);
		// After request 100 the flow ends when the reg lead flag is 3, or when it is 0 and payment
		// finished; any other flag, and every other request code, only reloads data.
		if (requestCode == 100) {
			if (payFinished && ViewInfoCache.getInstance().getRegLeadFlag() == 0) {
				finishFullPyaHubAndCallBack(0, SDKMain.getInstance().getAppRespSign(), "");
			} else if (ViewInfoCache.getInstance().getRegLeadFlag() == 3) {
				finishFullPyaHubAndCallBack(0, SDKMain.getInstance().getAppRespSign(), "");
			} else {
				initData();
			}
		} else if (requestCode == 110) {
			initData();
		} else {
			initData();
		}
	}

	@SuppressWarnings("rawtypes")
	protected abstract void initData();

	/**
	 * 绑定处理
	 * 
	 * @param msg
	 */
	@SuppressWarnings("rawtypes")
	protected abstract void onBankBindAction(String msg);

	/**
	 * 解绑定
	 * 
	 * @param msg
	 */
	@SuppressWarnings("rawtypes")
	protected abstract void onBankUnbindAction(String msg);

	/**
	 * 设置密码
	 */
	public void setPassword() {
		// Setting a password goes straight to the modify screen, while modifying a password or
		// profile goes through AccountCheckPasswordActivity first.
		Intent it = new Intent(this, AccountModifyPasswordActivity.class);
		it.putExtra("MODIFY_KEY", "SET_PASSWORD");
		startActivity(it);
	}

	/**
	 * 修改密码
	 */
	public void modifyPassword() {
		Intent it = new Intent(this, AccountCheckPasswordActivity.class);
		it.putExtra("MODIFY_KEY", "MODIFY_PASSWORD");
		it.putExtra("MODIFY_KEY", "MODIFY_PASSWORD");
		startActivity(it);
	}

	/**
	 * 修改资料
	 */
	public void modifyValues() {
		Intent it = new Intent(this, AccountCheckPasswordActivity.class);
		it.putExtra("MODIFY_KEY", "MODIFY_VALUES");
		startActivity(it);
	}

	public void acount(boolean isSwitch, boolean isCanBack) {
		// isCanBack only sets ShowReg; CanBack is always true, and reg type 3 with login true
		// marks this as a login or account switch rather than a registration.
		LoginEntity entity = new LoginEntity();
		entity.setRegType(3);
		entity.setIsAccountSw(isSwitch);
		entity.setShowReg(isCanBack);
		entity.setLogin(true);
		entity.setPhoneOccupied(true);
		entity.setCanBack(true);
		Open_Schema openSchema = SDKMain.getInstance().getOpenSchema();
		if (openSchema == null || openSchema.Bind == -1) {
			entity.setHasOpenID(false);
		} else {
			entity.setHasOpenID(true);
		}
		SDKMain.getInstance().userAuth(this, entity);

	}

	public void serviceCenter() {
		startActivity(new Intent(this, ServiceCenterActivity.class));
	}

	/**
	 * 打开webview
	 * 
	 * @param webUrl
	 */
	protected void openWebUrl(String webUrl) {
		// A null or empty URL is ignored, so callers can pass currentUrl even when no message
		// supplied one.
		if (TextUtils.isEmpty(webUrl)) {
			return;
		}
		Logger.log(tag, "webUrl:" + webUrl);
		if (!TextUtils.isEmpty(webUrl)) {
			Intent intent = new Intent(this, WebActivity.class);
			// WebActivity reads the address from this extra key.
			intent.putExtra("PARAM_REQUIRED_STRING_URL", webUrl);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		if (payFinished) {
			currentUrl = "";
		}
		super.onDestroy();
	}

	protected void showErrorAndFinish(final String message, final int errorcode) {
		// 提示框
		new CommonDialog.Builder(this).setMessage(message).setTitle("提  示").setCancelable(false).setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishFullPyaHubAndCallBack(errorcode, "", message);
			}
		}).show();
	}

	public void finishFullPyaHubAndCallBack(final int results, final String response, final String msg) {
		// The bind prompt appears only when an open schema exists with Bind 0, a current account
		// is cached, and the user status is "R" or "T"; otherwise the result is delivered at once.
		if (SDKMain.getInstance().getOpenSchema() != null && SDKMain.getInstance().getOpenSchema().Bind == 0
				&& AccountCacheHelper.getInstance().getCurAccount() != null && (SDKMain.getInstance().getUserStatus().equals("R")
						|| SDKMain.getInstance().getUserStatus().equals("T"))) {
			Logger.log(tag, "---------------" + AccountCacheHelper.getInstance().getCurAccount().getLoginName());
			// The key includes the login name, so the "do not show again" choice is remembered
			// separately for each account.
			final String key = "CHECK_BOX_STATUS_" + AccountCacheHelper.getInstance().getCurAccount().getLoginName();
			if (preferencesHelper2.getBoolean(key, false)) {
				finishAndCallBack(results, response, msg);
			} else {
				final CommonDialog.Builder builder = new CommonDialog.Builder(this);
				builder.setCancelable(false);
				builder.setCheckMesssageTips("不在提示");
				builder.setTitle("支付成功");
				builder.setMessage("现在绑定游戏账号，即可享受便捷安全的支付体验");
				builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both buttons save the checkbox state before acting, so ticking it and
						// pressing either button suppresses the prompt next time.
						boolean isCheckSate = builder.getCheckStat();
						preferencesHelper2.put(key, isCheckSate);
						dialog.dismiss();
						dialog.cancel();
						finishAndCallBack(results, response, msg);
					}
				});
				builder.setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						boolean isCheckSate = builder.getCheckStat();
						preferencesHelper2.put(key, isCheckSate);
						dialog.dismiss();
						dialog.cancel();
						bindAccount(results, response, msg);
					}
				});
				builder.show();
			}
		} else {
			finishAndCallBack(results, response, msg);
		}
	}

	public void finishAndCallBack(int results, String response, String msg) {
		// The result goes to SDKMain last, after statistics are reported, every tracked activity
		// is finished and the account, view and cashier caches are cleared.
		StatisticsReporter.report();
		ActivityManager.getInstance().finishAllActivity();
		AccountCacheHelper.getInstance().destroy();
		ViewInfoCache.destroy();
		Cashier.destroy();
		SDKMain.getInstance().onPayResult(results, response, msg);

	}

	private void bindAccount(final int errno2, final String sign, final String msg) {
		// The response and error callbacks each end in finishAndCallBack, so
		// the payment result is delivered however the bind request ends. Code added to one of
		// these callbacks may run after the activities are already finished.
		SDKMain.getInstance().bindingAccount(new RequestCallback() {

			@Override
			public void onPostExeute(JSONObject response) {
				Logger.log("bind", "----bind----" + response);
				// A null response or one without a header is treated as no network. RetCode 0 and
				// 3110 both update the bind list, and any other code just shows the server
				// message. Every branch reports the original payment result rather than the bind
				// outcome.
				BindingAccountRsp mAc = (BindingAccountRsp) BindingAccountRsp.decodeJson(BindingAccountRsp.class, response);
				if (mAc == null || mAc.getmHeader() == null) {// 没网络
					showToastAtCenter(ResourceUtils.getString(AppContextProvider.getInstance().getContext(), "ipay_network_unconnent"));
					finishAndCallBack(errno2, sign, msg);
				} else if (mAc.getmHeader().RetCode == 0) {
					SDKMain.getInstance().updateAccountBindList(mAc.Open, mAc.OInfs);
					showToastAtCenter("绑定成功");
					finishAndCallBack(errno2, sign, msg);
				} else if (mAc.getmHeader().RetCode == 3110) {
					SDKMain.getInstance().updateAccountBindList(mAc.Open, mAc.OInfs);
					showToastAtCenter(mAc.getmHeader().ErrMsg);
					finishAndCallBack(errno2, sign, msg);
				} else {
					showToastAtCenter(mAc.getmHeader().ErrMsg);
					finishAndCallBack(errno2, sign, msg);
				}
			}

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onError(JSONObject error) {
				// Defaults stay in place when the JSON lacks either field. An empty message is
				// replaced by the network-unconnected resource string before the toast is shown.
				String errmsg = "";
				int errno = -1;
				try {
					errmsg = error.getString("ErrMsg");
					errno = error.getInt("RetCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (TextUtils.isEmpty(errmsg)) {
					errmsg = ResourceUtils.getString(AppContextProvider.getInstance().getContext(), "ipay_network_unconnent");
				}
				showToastAtCenter(errmsg);
				finishAndCallBack(errno2, sign, msg);
			}

			@Override
			public void dismissPD() {
			}
		});
	}

	public class PayHandler extends Handler {
		public PayHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// arg1 is the error code, arg2 a subtype used as a RetCode by handleCheckResult, and
			// obj the message text or, for some cases, a user name.
			final int errorCode = msg.arg1;
			int type = msg.arg2;
			String message = (String) msg.obj;
			Bundle bundle = msg.getData();
			// Only a non-empty url overwrites currentUrl, so a URL from an earlier message
			// survives later messages that carry none.
			if (bundle != null) {
				if (!TextUtils.isEmpty(bundle.getString("url"))) {
					currentUrl = bundle.getString("url");
				}
			}
			// Codes 2020 and 2010 show a dialog that ends the flow whatever the value of msg.what.
			if (errorCode == 2020 || errorCode == 2010) {
				// 这两个错误码直接提示并结束
				showErrorAndFinish(message, errorCode);
			} else {
				switch (msg.what) {
				case 10081:
					// Setting the static flag as well as reloading now means another
					// PayBaseActivity that resumes next also reloads its data.
					needInitData = true;
					initData();
					if (payFinished) {
						finishFullPyaHubAndCallBack(0, SDKMain.getInstance().getAppRespSign(), "");
					}
					break;
				case 10082:
					initData();
					if (payFinished) {
						finishFullPyaHubAndCallBack(0, SDKMain.getInstance().getAppRespSign(), "");
					} else {
						ErrorWrapper.init(PayBaseActivity.this).onWrapper(errorCode, message);
					}
					break;
				case 10091:
					ErrorWrapper.init(PayBaseActivity.this).onWrapper(errorCode, message);
					break;
				case 10093:
				case 10106:
					handle512Call(message);
					break;
				case 10094:
					// Marks payment finished. Subtype 0 opens any stored URL and delivers arg1 as
					// the result code. Any other subtype runs handleCheckResult with obj as the
					// user name and isPaySuccess true.
					payFinished = true;
					if (type == 0) {
						openWebUrl(currentUrl);
						finishFullPyaHubAndCallBack(errorCode, SDKMain.getInstance().getAppRespSign(), "");
					} else {
						handleCheckResult(type, (String) msg.obj, ViewInfoCache.getInstance().getSmsCode(), true, false);
					}
					break;
				case 10095:
					// Only the listed codes go to handleSpecialCode2; all others are passed to
					// ErrorWrapper with their message.
					if (errorCode == 123 || errorCode == 6903 || errorCode == 6420 || errorCode == 6421 || errorCode == 6251 || errorCode == 6254
							|| errorCode == 6252 || errorCode == 6255 || errorCode == 6253 || errorCode == 338 || errorCode == 339
							|| errorCode == 6251 || errorCode == 6254 || errorCode == 6252 || errorCode == 6255 || errorCode == 6253
							|| errorCode == 6410 || errorCode == -1010 || errorCode == 6411)
						handleSpecialCode2(errorCode, type, message);
					else
						ErrorWrapper.init(PayBaseActivity.this).onWrapper(errorCode, message);
					break;
				case 10096:
					needInitData = true;
					initData();
					if (payFinished) {
						openWebUrl(currentUrl);
						finishFullPyaHubAndCallBack(0, SDKMain.getInstance().getAppRespSign(), "");
					}
					break;
				case 10097:
					ErrorWrapper.init(PayBaseActivity.this).onWrapper(errorCode, message);
					break;
				case 10098:
					if (payFinished) {
						finishFullPyaHubAndCallBack(0, SDKMain.getInstance().getAppRespSign(), "");
					}
					break;
				case 10099:
					ErrorWrapper.init(PayBaseActivity.this).onWrapper(errorCode, message);
					break;
				case 10101:
					// A non-zero subtype takes the check-result path with isPaySuccess false and
					// from612 true, so registration uses reg type 4 with the phone marked
					// occupied.
					if (type != 0) {
						handleCheckResult(type, (String) msg.obj, ViewInfoCache.getInstance().getSmsCode(), false, true);
					} else if (errorCode == 123 || errorCode == 9876 || errorCode == 6903 || errorCode == 6420 || errorCode == 6421 || errorCode == 6900
							|| errorCode == 6251 || errorCode == 6254 || errorCode == 6252 || errorCode == 6255 || errorCode == 6253
							|| errorCode == 338 || errorCode == 339 || errorCode == 6251 || errorCode == 6254 || errorCode == 6252
							|| errorCode == 6255 || errorCode == 6253 || errorCode == 6410 || errorCode == -1010 || errorCode == 6411)
						handleSpecialCode2(errorCode, type, message);
					else
						ErrorWrapper.init(PayBaseActivity.this).onWrapper(errorCode, message);
					break;
				case 10103:
					// Unwinds the activity stack to the pay hub, then either follows the subtype
					// through handleCheckResult or just reloads data.
					showToastAtCenter("充值成功");
					ActivityManager.getInstance().finishToPayHub();
					if (type != 0) {
						handleCheckResult(type, (String) msg.obj, ViewInfoCache.getInstance().getSmsCode(), true, false);
					} else {
						initData();
					}
					break;
				case 10104:
					showToastAtCenter(message);
					// Finishes only this activity and does not deliver a payment result.
					finish();
					break;
				case 20094:
					// Delivers result code 4 with an empty response and message, which may first
					// raise the account-bind prompt.
					finishFullPyaHubAndCallBack(4, "", "");
					break;
				default:
					// A message with an unknown what and error code 0 is ignored.
					if (errorCode != 0) {
						ErrorWrapper.init(PayBaseActivity.this).onWrapper(errorCode, message);
					}
					break;
				}
			}
		}
	}
}
