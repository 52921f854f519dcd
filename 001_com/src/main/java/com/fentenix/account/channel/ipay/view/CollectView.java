/*
 * Builds a one-field input panel by inflating a shared input layout into this LinearLayout and
 * filling it from a UserInfo2: getUserName becomes the title, getToken the input hint and, when
 * isCanBack is true, getSmsCode the hint of an extra tip row. The caller's TextWatcher is attached
 * to the input, and getters expose the input, its clear icon and the hidden verify button.
 */
package com.fentenix.account.channel.ipay.view;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.account.channel.ipay.bean.UserInfo2;
import com.ralsavel.sdk.util.ResourceUtils;

public class CollectView extends LinearLayout{
	
	private static final String TAG = CollectView.class.getSimpleName();
	
	private EditText inputEditText;
	private ImageView clearImage;
	private Button verifyButton;
	private TextView titleView;
	private TextView tipView;
	
	private Context context;

	private LinearLayout tipLayout;
	
	/**
	 * Inflates nothing, so every view field stays null and each getter returns null.
	 */
	public CollectView(Context context) {
		super(context);
	}
	
	public CollectView(Context context,UserInfo2 entity,TextWatcher watcher) {
		super(context);
		this.context = context;

		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayout(context,"ipay_account_common_input_layout"), this);
		

		inputEditText = (EditText) findViewById(ResourceUtils.getId(this.context,"cardNumberEditText"));
		titleView = (TextView) findViewById(ResourceUtils.getId(this.context,"tv_master_title"));
		titleView.setText(entity.getUserName());
		inputEditText.setHint(entity.getToken());

		clearImage = (ImageView) findViewById(ResourceUtils.getId(this.context,"clear"));
		// The clear icon starts hidden; this class only ever hides it, and getImageViewClear is
		// the way to reach it from outside.
		clearImage.setVisibility(View.INVISIBLE);
		
		verifyButton = (Button) findViewById(ResourceUtils.getId(this.context,"button_verify_code"));
		// The verify button is part of the shared layout but is removed from this panel.
		verifyButton.setVisibility(View.GONE);
		
		tipLayout = (LinearLayout) findViewById(ResourceUtils.getId(this.context,"tip_layout"));
		if (entity.isCanBack()) {
			tipLayout.setVisibility(View.VISIBLE);
			// tipView is looked up only in this branch, so it stays null when the tip row is gone.
			tipView = (TextView) findViewById(ResourceUtils.getId(this.context,"tv_tip_value"));
			tipView.setHint(entity.getSmsCode());
		}else{
			tipLayout.setVisibility(View.GONE);
		}
		
		clearImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				inputEditText.setText("");
				clearImage.setVisibility(View.INVISIBLE);
			}
		});
		
		// The watcher is attached after setup, and the clear handler's setText("") also reaches
		// it.
		inputEditText.addTextChangedListener(watcher);
		
	}

	public ImageView getImageViewClear() {
		return clearImage;
	}
	
	public EditText getEditTextInput() {
		return inputEditText;
	}
	
	public Button getVerifyButton() {
		return verifyButton;
	}

}
