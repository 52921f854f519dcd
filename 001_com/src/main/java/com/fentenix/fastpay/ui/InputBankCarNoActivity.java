/*
 * Collects a bank card number on a single screen and submits it to the payment flow. The next
 * button is enabled only once the text, with spaces removed, holds at least 14 characters. A click
 * sends one "CardNum" element through PayFlow.submitPayElements, and the outcome returns to
 * resultHandler as a Message whose arg1 selects the branch. On success it opens the card-details
 * screen; on failure it shows a dialog or toast that may end the flow. The input section's label,
 * hint and tip are filled from fields of a PayInfo2 built in onCreate.
 */
package com.fentenix.fastpay.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.AppContextProvider;
import com.fentenix.core.PayFlow;
import com.fentenix.protocol.element.Element;
import com.fentenix.protocol.response.PageResponse;
import com.fentenix.fastpay.model.PayInfo2;
import com.fentenix.fastpay.view.TitleBarManageOneClick;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.CardNoTextWatcher;
import com.fentenix.utils.Logger;
import com.fentenix.utils.StatisticsReporter;

import java.util.HashMap;
import java.util.Map;

public class InputBankCarNoActivity extends BaseActivity implements OnClickListener {
	 /**
	  * Log tag, used only when resultHandler receives an arg1 value it does not handle.
	  */
	 private static  final String  TAG3=InputBankCarNoActivity.class.getSimpleName();
	//------------------------------------------------------------
	public static final String  EXTRA_KEY_CARDNO="cardno";
	/**
	 * Read in onCreate into backKeyEnabled as a boolean; an intent without this extra yields
	 * false.
	 */
	public static final String  EXTRA_KEY_ROOT_ACTIVITY="rootActivity";
	//------------------------------------------------------------
	private EditText cardNumberEdit;
	private ImageView clearButton;
	private TextView titleView;
	private TextView tipValueView;
	private Button nextButton;
	private LinearLayout tipLayout;
	private TitleBarManageOneClick titleBar;
	private RelativeLayout backLayout;
	/**
	 * Holds this activity so the bank-list button in showMessageDialog can start
	 * CommonWebActivity.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts window features requested before setContentView, so this call must
		// stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtils.getLayoutId(this,"ipay_oneclickpay_layout_input_card_no"));
		context=this;
		initTitleBar();
		initNextButton();
		backKeyEnabled = getIntent().getBooleanExtra(EXTRA_KEY_ROOT_ACTIVITY, false);
		final PayInfo2 pay_info = new PayInfo2();
		pay_info.setOrderId("CardNum");            //element name
		pay_info.setTitleEnabled(true);            //启用标题
		pay_info.setNotifyUrl("卡    号");        //标题值
        pay_info.setProductName("请输入银行卡号");        //提示值
        pay_info.setVerified(true);            //启用提示
        pay_info.setMessage("采用银联标准技术加密");    //提示值
        pay_info.setEnabled(true);            //显示卡号输入项
        // setupCardNumberInput assigns cardNumberEdit, clearButton and the tip views; onClick and
        // the next button's listener read these fields later.
        setupCardNumberInput(pay_info);
        AppContextProvider.getInstance().addActivity(this);
	}
	@Override
	public void onClick(View view) {
		// Title-bar back finishes the pay screens, tells the caller the payment was cancelled,
		// then reports statistic "010004", the same steps as onBackPressed.
		if(view.getId()==ResourceUtils.getId(this,"title_bar_layout_back")){
			finishOneKeyPay();
			PayFlow.callback.onCancel();
			StatisticsReporter.report("010004", null);
		} else if (view.getId()==ResourceUtils.getId(this,"clear")) {
			cardNumberEdit.setText("");
			nextButton.setEnabled(false);
			clearButton.setVisibility(View.INVISIBLE);
		}	

	}
	private void initTitleBar() {
		View titlebarView = findViewById(ResourceUtils.getId(this,"ipay_oneclick_title_bar"));
		titleBar = new TitleBarManageOneClick(this, titlebarView);
		titleBar.setMasterTitle("银行卡号");
		titleBar.setSubTitle(ResourceUtils.getStringId(this,"ipay_oneclick_bank_common_sub_title"));
		// Passing -1 with GONE hides the title bar's right-hand image.
		titleBar.setRightImageView(-1, View.GONE);
		backLayout = (RelativeLayout) titlebarView.findViewById(ResourceUtils.getId(this,"title_bar_layout_back"));
		backLayout.setOnClickListener(this);
	}
	private void initNextButton() {
		nextButton = (Button)this.findViewById(ResourceUtils.getId(this,"nextStepButton"));
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
            String cardNumber  = CardNoTextWatcher.getCardNumber(cardNumberEdit);
            // The button is enabled only after 14 or more characters, so this check guards the
            // case where getCardNumber still yields nothing.
            if(TextUtils.isEmpty(cardNumber)){
            	Toast.makeText(InputBankCarNoActivity.this, "卡号不能为空", Toast.LENGTH_LONG).show();
            	return;
            }
            // The number travels as the value of a single element named "CardNum" under key
            // "cardno". The result is posted to resultHandler rather than returned.
            String key = "cardno";
            Element e = new Element();
            e.name = "CardNum";
            e.value = cardNumber;
			StatisticsReporter.report("010003", null);
            PayFlow.submitPayElements(InputBankCarNoActivity.this, key, new Element[] {e},resultHandler);
			}
		});
	}
	 @Override
	    protected Dialog onCreateDialog(int id)
	    {
	        // Any id, 0 included, produces a plain ProgressDialog. Its settings are applied in
	        // onPrepareDialog, which the legacy Activity dialog API calls each time the dialog is
	        // shown.
	        ProgressDialog loadingDialog = null;

	        switch (id)
	        {
	            case 0:
	                loadingDialog = new ProgressDialog(this);
	                return loadingDialog;
	        }

	        return (new ProgressDialog(this));
	    }

	    @Override
	    protected void onPrepareDialog(int id, Dialog dialog)
	    {
	        switch (id)
	        {
	            case 0:
	                ProgressDialog loadingDialog = (ProgressDialog)dialog;
	                // Dialog 0 cannot be dismissed by the user, so it stays up until code closes
	                // it.
	                loadingDialog.setCancelable(false);
	                loadingDialog.setMessage("正在获取银行卡信息...");
	                break;
	            default:
	                super.onPrepareDialog(id, dialog);
	                break;
	        };
	    }
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread and can start activities
	 * and show dialogs. msg.obj holds a PageResponse for 20110 and 20113 and a String for 20111.
	 */
	class ResultHandler extends Handler {
        public ResultHandler(Looper main) {
			super(main);
		}
        @Override
		public void handleMessage(Message msg) {
			// On success, the PageResponse is forwarded as extra "cardinfo". This activity is not
			// finished here, so backing out of the next screen returns to it.
			if(msg.arg1 == 20110){
				Intent intent = new Intent();
				intent.putExtra("cardinfo", (PageResponse)msg.obj);
				intent.setClass(InputBankCarNoActivity.this, InputBankCarMoreInfoActivity.class);
				startActivity(intent);
			}else if(msg.arg1 == 20113){
				/* 卡号校验失败：按错误码弹出对话框或提示 */
				PageResponse resposne = (PageResponse)msg.obj;
				// The checks are tried in order: codes 1001 and 1010, then pageId "exit" in any
				// letter case, then codes 0 to 5, then a toast. For example, code 3 with pageId
				// "EXIT" takes the exit branch, not the cancel branch. A toast leaves the user on
				// this screen.
				if(resposne.getParams().code==1001  ||resposne.getParams().code==1010)
				{
					showMessageDialog(resposne.getParams().message);
					// Reports event "98" with msg "-95" and the response code, both as strings;
					// for code 1010 the map is {msg="-95", code="1010"}.
					Map map=new HashMap();
					map.put("msg",-95+"");
					map.put("code",resposne.getParams().code+"");
					StatisticsReporter.report("98",map);
				}else if(!TextUtils.isEmpty(resposne.pageId) && resposne.pageId.equalsIgnoreCase("exit")){
					
					CommonDialog.Builder builder = new CommonDialog.Builder(InputBankCarNoActivity.this);
			        builder.setTitle("提示");
			        builder.setMessage(resposne.getParams().message);
			        
			        builder.setNeutralButton("确定", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							finishOneKeyPay();
							// Unlike the codes 0 to 5 branch, the exit page reports a failed
							// payment (-1 with the server message) rather than a cancellation.
							PayFlow.callback.onPayResult(-1,resposne.getParams().message);
						}
					});
					builder.show();
					builder.setPositiveButton_bg(InputBankCarNoActivity.this,"ipay_ui_confirm_disable");
				}
				else if(resposne.getParams().code>=0&&resposne.getParams().code<=5){
					CommonDialog.Builder builder = new CommonDialog.Builder(InputBankCarNoActivity.this);
			        builder.setTitle("提示");
			        builder.setMessage(resposne.getParams().message);
			        
			        builder.setNeutralButton("确定", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							finishOneKeyPay();
							PayFlow.callback.onCancel();
						}
					});
					builder.show();
					builder.setPositiveButton_bg(InputBankCarNoActivity.this,"ipay_ui_confirm_disable");
				}
				else{
					Toast.makeText(InputBankCarNoActivity.this, resposne.getParams().message, Toast.LENGTH_LONG).show();
				}
			}
			/**
			 * 弹出错误
			 */
			else if(msg.arg1 == 20111){
				
			
				CommonDialog.Builder builder = new CommonDialog.Builder(InputBankCarNoActivity.this);
		        builder.setTitle("提示");
		        // For 20111, msg.obj is the error text itself, not a PageResponse.
		        final String errorMessage = (String)msg.obj;
		        builder.setMessage(errorMessage);
		        
		        builder.setNeutralButton("确定", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finishOneKeyPay();
						// The error text is copied out of msg before the dialog is shown, so the
						// listener can read it when the button is pressed.
						PayFlow.callback.onPayResult(-1,errorMessage);
					}
				});
				builder.show();
				builder.setPositiveButton_bg(InputBankCarNoActivity.this,"ipay_ui_confirm_disable");
				// Same event "98" as the 1001/1010 branch, but with fixed values msg "-97" and
				// code "-1".
				Map map=new HashMap();
				map.put("msg",-97+"");
				map.put("code",-1  +"");
				StatisticsReporter.report("98",map);
			}else{
				// An unrecognised arg1 is only logged: no dialog or callback runs, so the user
				// stays on this screen.
				Logger.error(TAG3,"return error");
			}
	    }

    }
	
	
	 @SuppressLint("NewApi")
	private void setupCardNumberInput(PayInfo2 pay) {
	        View view = findViewById(ResourceUtils.getId(this,"layout_bankcard_num"));
	        // When input is disabled, the method returns before assigning cardNumberEdit,
	        // clearButton or the tip views.
	        if (!pay.isEnabled()) {
	            view.setVisibility(View.GONE);
	            
	            return;
	        }
	        view.setVisibility(View.VISIBLE);
	        cardNumberEdit = (EditText) view.findViewById(ResourceUtils.getId(this,"cardNumberEditText"));
	        cardNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

	        showSoftKeyBoard(cardNumberEdit);
	        // The cap counts raw characters, spaces included, since afterTextChanged strips spaces
	        // before its length check.
	        cardNumberEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(25)});

	        titleView = (TextView) view.findViewById(ResourceUtils.getId(this,"tv_master_title"));
	        titleView.setText(pay.getNotifyUrl());
	        cardNumberEdit.setHint(pay.getProductName());
	        clearButton = (ImageView) view.findViewById(ResourceUtils.getId(this,"clear"));
	        clearButton.setVisibility(View.INVISIBLE);
	        tipLayout = (LinearLayout) view.findViewById(ResourceUtils.getId(this,"tip_layout"));
	        if (pay.isVerified()) {
	        	tipLayout.setVisibility(View.VISIBLE);
	        	tipValueView = (TextView) view.findViewById(ResourceUtils.getId(this,"tv_tip_value"));
	        	// The tip is set as hint text, so it shows only while tv_tip_value holds no text
	        	// of its own.
	        	tipValueView.setHint(pay.getMessage());
	        	
	        } else {
	        	tipLayout.setVisibility(View.GONE);
	        }

	        // Setting empty text fires afterTextChanged with length 0, which also disables
	        // nextButton.
	        clearButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                cardNumberEdit.setText("");
	                clearButton.setVisibility(View.INVISIBLE);
	            }
	        });

	        // 卡号输入监听器在构造时绑定到输入框
	        new CardNoTextWatcher(cardNumberEdit);
	        cardNumberEdit.addTextChangedListener(new TextWatcher() {
	            @Override
	            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	            }

	            @Override
	            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

	            }


	            @Override
	            public void afterTextChanged(Editable s) {
	                // Empty text disables submission and hides the clear icon; the early return
	                // skips the space-stripping path.
	                if (s.length() < 1) {
	                    nextButton.setEnabled(false);
	                    clearButton.setVisibility(View.INVISIBLE);
	                    return;
	                }


	                
                    // Spaces are removed before the length check. "6222 0000 0000 00" has 17
                    // characters but yields 14, which enables the button; 13 remaining characters
                    // keep it disabled.
                    String cardCode = s.toString().replace(" ","").trim();
                    if(TextUtils.isEmpty(cardCode)||cardCode.length() < 14 ){
                    	 nextButton.setEnabled(false);
                    }else{
                    	 nextButton.setEnabled(true);
                    }
	                // Text made only of spaces, such as "  ", has length 1 or more but an empty
	                // cardCode, so the clear icon stays hidden.
	                if (TextUtils.isEmpty(cardCode)) {
	                	clearButton.setVisibility(View.INVISIBLE);
	                } else {
	                	clearButton.setVisibility(View.VISIBLE);
	                }
	            }
	        });
	    }
	
	@Override
	public void onBackPressed() {
		// Same sequence as the title-bar back: finish the screens, send onCancel to the caller,
		// report "010004".
		finishOneKeyPay();
		PayFlow.callback.onCancel();
		StatisticsReporter.report("010004", null);
	}
	@Override
	public void onKeyBack() {
		// BaseActivity.onKeyDown reports the cancel right after this hook.
		finishOneKeyPay();
		StatisticsReporter.report("010004", null);
	}
	@Override
	public void onKeyBackCancle() {
		super.onKeyBackCancle();
	}

	@Override
	public void onKeyBackSure() {
		super.onKeyBackSure();
	}
	/**
	 * Created when the activity object is constructed, before onCreate, so it already exists when
	 * the next button's listener first reads it.
	 */
	private ResultHandler resultHandler=new ResultHandler(Looper.getMainLooper());

	/**
	 * "返回" only dismisses the dialog, so the user can correct the number. The neutral button opens
	 * CommonWebActivity with the bank-list URL from PayConfigHelper as "key" and title flag 1.
	 */
	private void showMessageDialog(String message) {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("返回", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNeutralButton("查看银行卡列表", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("key", PayConfigHelper.getInstance().getBankListUrl());
				intent.putExtra("title", 1);
				intent.setClass(context, CommonWebActivity.class);
				context.startActivity(intent);
			}
		});
		builder.show();
	}
}
