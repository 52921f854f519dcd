/*
 * Builds one input row of a payment form: the three-argument constructor inflates a layout, fills
 * the title, hint and optional tip from a PayInfo2, and wires the caller's TextWatcher and a focus
 * listener to the card-number EditText. The focus listener swaps the background of the surrounding
 * card area between focused and normal drawables. The caller owns the side icon: it reads the edit
 * text through the getter, switches the icon between help and clear drawables with
 * changeImageState, and may attach a formatter or input filters.
 */
package com.fentenix.fastpay.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.fastpay.model.PayInfo2;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.utils.CardNumberFormatter;

public class CollectView extends LinearLayout {
	private static final String TAG = CollectView.class.getSimpleName();
	
	private TextView masterTitle;//显示标题
	private EditText cardNumberEdit;//卡号编辑框
	private LinearLayout cardNoArea;//卡号输入区域
	private ImageView clearImage;//清除和帮助
	private PayInfo2 collectEntity;//收集信息的bean
	private Context context;
	/** 提示区域 */
	private LinearLayout tipLayout;
	private TextView tipValue;
	/**
	 * Tracks which drawable changeImageState last applied; it starts at IMAGE_STATE_HELP, but the
	 * constructor does not set any drawable itself.
	 */
	private int imageState=0;
	public static final int IMAGE_STATE_HELP=0;
	public static final int IMAGE_STATE_CLEAR=1;
	public CollectView(Context context) {
		super(context);
		
	}
	public ImageView getImageViewClear(){
		return this.clearImage;
	}
	
	/**
	 * Any state other than IMAGE_STATE_CLEAR shows the help drawable, and the raw value is stored
	 * as given. Only the three-argument constructor looks up clearImage and context, so this needs
	 * that constructor.
	 */
	public void changeImageState(int state){
		if(state==IMAGE_STATE_CLEAR){
			this.clearImage.setImageResource(ResourceUtils.getDrawable(this.context, "ipay_oneclickpay_bg_clear_selector"));
		}else{
			this.clearImage.setImageResource(ResourceUtils.getDrawable(this.context, "ipay_oneclick_doubt_bg"));			
		}
		this.imageState=state;
	}
	public int getImageState(){
		return this.imageState;
	}
	public CollectView(Context context,final PayInfo2 collectEntity,TextWatcher textChangeListener) {
		super(context);
		this.context=context;
		this.collectEntity = collectEntity;
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(ResourceUtils.getLayout(context, "ipay_oneclick_common_bank_info_collect_layout"),this);
		cardNoArea=(LinearLayout)findViewById(ResourceUtils.getId(this.context, "card_no_area"));
		cardNumberEdit = (EditText) findViewById(ResourceUtils.getId(this.context, "cardNumberEditText"));
		masterTitle = (TextView) this.findViewById(ResourceUtils.getId(this.context, "tv_master_title"));
		masterTitle.setText(collectEntity.getNotifyUrl());
		cardNumberEdit.setHint(collectEntity.getProductName());
		
		clearImage = (ImageView) findViewById(ResourceUtils.getId(this.context, "clear"));
		// The icon starts hidden, and the clear click below hides it again, so showing it is up to
		// code outside this view.
		clearImage.setVisibility(View.INVISIBLE);
		
		//按需显示提示区域
		tipLayout = (LinearLayout) findViewById(ResourceUtils.getId(this.context, "tip_layout"));
		// The tip row is shown only for verified entries, and tipValue is looked up only then, so
		// it stays null otherwise; the message goes in as a hint, not as text.
		if(collectEntity.isVerified()){
			tipLayout.setVisibility(View.VISIBLE);
			tipValue = (TextView) findViewById(ResourceUtils.getId(this.context, "tv_tip_value"));
			tipValue.setHint(collectEntity.getMessage());
		}else{
			tipLayout.setVisibility(View.GONE);
		}
		clearImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Emptying the text also notifies the caller's TextWatcher, which the constructor
				// attaches before any click can happen.
				cardNumberEdit.setText("");	
				clearImage.setVisibility(View.INVISIBLE);					
			}
		});
		
		// Sets the starting background from the current focus, since the focus listener only
		// reacts to later changes.
		this.setCardAreaBackground(cardNumberEdit.isFocused());
		cardNumberEdit.addTextChangedListener(textChangeListener);
		cardNumberEdit.setOnFocusChangeListener(new CardFocusListener());

	}
	
	public EditText getEditTextInput(){
		return this.cardNumberEdit;
	}
	public PayInfo2 getCollectEntity(){
		return this.collectEntity;
	}
	
	/**
	 * Creates a CardNumberFormatter on the edit text only when isID is true; the instance is not
	 * kept by this view.
	 */
	public void SplitString(boolean isID){
		if(isID){
			new CardNumberFormatter(cardNumberEdit);
		}
	}
	public void setInputFilter(InputFilter[] filters){
		cardNumberEdit.setFilters(filters);
	}
	public void setEditTextLayoutBg(){
	}
	
	class CardFocusListener implements android.view.View.OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Ignores views other than the card-number EditText, matched by resource id.
			if(v.getId()!=ResourceUtils.getId(context, "cardNumberEditText")){
				return;
			}
			setCardAreaBackground(hasFocus);
		}
		
	}
	private void setCardAreaBackground(boolean isFoused){
		if(isFoused){
			cardNoArea.setBackgroundResource(ResourceUtils.getDrawable(context, "ipay_oneclick_input_forced_bg"));
		}else{
			cardNoArea.setBackgroundResource(ResourceUtils.getDrawable(context, "ipay_oneclick_input_normal_bg"));
		}
	}
}
