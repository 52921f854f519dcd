/*
 * Handles main-thread messages for the verification screen in two independent switches on each
 * message. The what codes from the countdown timer update the resend button. The arg1 result codes
 * from PayFlow calls decide the next step: query the pay result, report success, show a failure or
 * cancel dialog, return to a card input screen, or restart the countdown after an SMS resend. It
 * keeps a final reference to the activity and reads the activity's package-private fields
 * resendButton, countdown, context and handler. Most final outcomes call finishOneKeyPay and then
 * a PayFlow.callback method, and most also report through StatisticsReporter.
 */
package com.fentenix.fastpay.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fentenix.core.PayFlow;
import com.fentenix.protocol.response.PageResponse;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.StatisticsReporter;

import java.util.HashMap;
import java.util.Map;

class VerificationCodeHandler  extends Handler {
	final VerificationCodeActivity activity;

	VerificationCodeHandler(VerificationCodeActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		// Timer messages come from sendEmptyMessage, so their arg1 is 0 and they match nothing in
		// the second switch.
		switch (msg.what) {
		case VerificationCodeActivity.MSG_TICK:
			activity.resendButton.setText("重新获取("+ activity.countdown + ")");
			activity.resendButton.setEnabled(false);
			activity.resendButton.setBackgroundResource(ResourceUtils.getDrawableId(activity.context, "ipay_oneclick_confrim_selector"));
			break;
		case VerificationCodeActivity.MSG_FINISH:
			activity.resendButton.setText("重新获取");
			activity.resendButton.setEnabled(true);
			activity.resendButton.setBackgroundResource(ResourceUtils.getDrawableId(activity.context,"ipay_oneclick_confrim_selector"));
			// Once the countdown ends, the resend listener is replaced; the bank card list query
			// replies to activity.handler, which is this handler.
			activity.resendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StatisticsReporter.report("010205", null);
					PayFlow.queryBankCardList(activity, activity.handler);
				}
			});
			break;
		}
		// arg1 carries the result code from PayFlow calls that were given this handler.
		switch (msg.arg1) {
			case 20310 : {
				// Queries the pay result under the same "verifycode" name used on submit; the
				// reply comes back to this handler.
				PayFlow.queryPayResult(activity, "verifycode", this);
				break;
			}
			case 20311 : {
				CommonDialog.Builder builder = new CommonDialog.Builder(activity);
				builder.setTitle("提示");
				// Here msg.obj is expected to be a String, and it is cast without a check.
				final String failMessage = (String)msg.obj;
				builder.setMessage(failMessage);
				builder.setNeutralButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finishOneKeyPay();
						// This runs after handleMessage has returned, so it uses the text read
						// while the message was still valid.
						PayFlow.callback.onPayFail(-1, failMessage);
					}
				});
				builder.show();
				builder.setPositiveButton_bg(activity, "ipay_ui_confirm_disable");
				Map<String, String> map3 = new HashMap<String, String>();
                map3.put("msg", "-97");
                map3.put("code", "-1");
                StatisticsReporter.report("98", map3);		
				break;
			}
			case 20312 : {
				// Here msg.obj is a PageResponse. Its pageId is matched case-insensitively, so
				// "CardNo" also selects the card number screen. The card screens open with
				// CLEAR_TOP and show the response message as a toast.
				PageResponse pageResponse = (PageResponse) msg.obj;
				if (!TextUtils.isEmpty(pageResponse.pageId)) {
					if (!TextUtils.isEmpty(pageResponse.pageId)
							&& pageResponse.pageId.equalsIgnoreCase("cardno")) {
						Intent intent = new Intent(activity, InputBankCarNoActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
						Toast.makeText(activity, pageResponse.getParams().message,  Toast.LENGTH_LONG).show();
					} else if (!TextUtils.isEmpty(pageResponse.pageId)
							&& pageResponse.pageId.equalsIgnoreCase("cardinfo")) {
						Intent intent = new Intent(activity, InputBankCarMoreInfoActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
						Toast.makeText(activity, pageResponse.getParams().message,  Toast.LENGTH_LONG).show();
					} else if (!TextUtils.isEmpty(pageResponse.pageId)
							&& pageResponse.pageId.equalsIgnoreCase("exit")) {
						CommonDialog.Builder builder = new CommonDialog.Builder(activity);
						builder.setTitle("提示");
						builder.setMessage(pageResponse.getParams().message);
						builder.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.finishOneKeyPay();
								PayFlow.callback.onPayFail(pageResponse.getParams().code, pageResponse.getParams().message);
							}
						});
						builder.show();
						builder.setPositiveButton_bg(activity, "ipay_ui_confirm_disable");
						Map<String, String> map = new HashMap<String, String>();
                        map.put("msg", "-97");
                        map.put("code", pageResponse.getParams().code+"");
                        StatisticsReporter.report("98", map);	
					} else {
						PayFlow.showAlert(activity, pageResponse.getParams().message);
						Map<String, String> map2 = new HashMap<String, String>();
                        map2.put("msg", "-97");
                        map2.put("code", "-1");
                        StatisticsReporter.report("98", map2);	
					}
				}
				else if(pageResponse.getParams().code >= 0 && pageResponse.getParams().code <= 5){
					CommonDialog.Builder builder = new CommonDialog.Builder(activity);
					builder.setTitle("提示");
					builder.setMessage(pageResponse.getParams().message);
					builder.setNeutralButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.finishOneKeyPay();
							PayFlow.callback.onPayCancel();
						}
					});
					builder.show();
					builder.setPositiveButton_bg(activity, "ipay_ui_confirm_disable");
				}
				else{
					PayFlow.showAlert(activity, pageResponse.getParams().message);
					Map<String, String> map4 = new HashMap<String, String>();
                    map4.put("msg", "-97");
                    map4.put("code", "-1");
                    StatisticsReporter.report("98", map4);	
				}
				
				break;
			}
			// Success ends the flow at once, with no dialog.
			case 20410 : {
				activity.finishOneKeyPay();
				PayFlow.callback.onPaySuccess();
				//支付成功
				Map<String, String> map2 = new HashMap<String, String>();
                map2.put("msg", "0");
                StatisticsReporter.report("100", map2);
				break;
			}
			case 20411 : {
				CommonDialog.Builder builder = new CommonDialog.Builder(activity);
				builder.setTitle("提示");
				final String failMessage = (String)msg.obj;
				builder.setMessage(failMessage);
				builder.setNeutralButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finishOneKeyPay();
						PayFlow.callback.onPayFail(-1, failMessage);
					}
				});
				builder.show();
				builder.setPositiveButton_bg(activity, "ipay_ui_confirm_disable");
				Map<String, String> map5 = new HashMap<String, String>();
                map5.put("msg", "-1");
                StatisticsReporter.report("100", map5);
				break;
			}
			case 20412 : {
				// Shows an alert only; the screen stays open and no callback fires.
				PayFlow.showAlert(activity, (String)msg.obj);
				Map<String, String> map6 = new HashMap<String, String>();
                map6.put("msg", "-9");
                StatisticsReporter.report("100", map6);
				break;
			}
			case 20413 : {
				CommonDialog.Builder builder = new CommonDialog.Builder(activity);
				builder.setTitle("提示");
				builder.setMessage((String)msg.obj);
				builder.setNeutralButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finishOneKeyPay();
						PayFlow.callback.onPayCancel();
					}
				});
				builder.show();
				builder.setPositiveButton_bg(activity, "ipay_ui_confirm_disable");
				break;
			}
			
			case 20510 :

				// The label is written with the old countdown value; the first tick, which
				// startCount schedules with no delay, replaces it.
				activity.resendButton.setText("重新获取("+ activity.countdown + ")");
				activity.resendButton.setEnabled(false);
				activity.startCount();
				Toast.makeText(activity, "短信验证码已经下发",
						Toast.LENGTH_LONG).show();
				break;
			case 20511 : 
				// An arg2 of 1010 re-queries the pay result; any other value shows msg.obj as an
				// alert.
				if(msg.arg2 == 1010 || msg.arg2==1010) {
					PayFlow.queryPayResult(activity, "verifycode", this);
				}
				else{
					PayFlow.showAlert(activity, (String)msg.obj);
					Map<String, String> map7 = new HashMap<String, String>();
                    map7.put("msg", "-97");
                    map7.put("code", "-1");
                    StatisticsReporter.report("98", map7);	
				}
				
				break;
		}
		// Hands the message on to the base Handler after both switches have run.
		super.handleMessage(msg);
	}
}
