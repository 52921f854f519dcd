/*
 * Wraps a title bar that already exists inside a given view: the constructor finds the two title
 * texts, the two image buttons and the bar layout by resource name, and the setters then change
 * their text, visibility and background. It holds references only and inflates nothing, so the
 * passed view must contain all five ids.
 */
package com.fentenix.fastpay.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;

public class TitleBarManageOneClick{
	private Context context;
	private TextView masterTitleView;
	private TextView subTitleView;
	private ImageView leftImageView;
	private ImageView rightImageView ;
	private RelativeLayout titleBarLayout;
	
	public TitleBarManageOneClick(final Context context, View view) {
		this.context = context;
		masterTitleView = (TextView) view.findViewById(ResourceUtils.getId(context, "tv_left_title_master"));
		subTitleView = (TextView) view.findViewById(ResourceUtils.getId(context, "tv_left_title_sub"));
		leftImageView = (ImageView)view.findViewById(ResourceUtils.getId(this.context, "iv_left_button_back"));
		rightImageView = (ImageView)view.findViewById(ResourceUtils.getId(this.context, "iv_right_button_aipay"));
		titleBarLayout = (RelativeLayout)view.findViewById(ResourceUtils.getId(this.context, "title_bar_layout_back"));
		titleBarLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
	}
	public void setMasterTitle(int resourceId){
		masterTitleView.setText(resourceId);
	}
	public void setMasterTitle(String str){
		masterTitleView.setText(str);
	}
	/**
	 * Both subtitle setters store the text and then hide the subtitle view, so the text is set but
	 * not displayed.
	 */
	public void setSubTitle(int resourceId){
		subTitleView.setText(resourceId);
		subTitleView.setVisibility(View.GONE);
	}
	public void setSubTitle(String str){
		subTitleView.setText(str);
		subTitleView.setVisibility(View.GONE);
	}
	/**
	 * Visibility is applied first; the background is replaced only when state is View.VISIBLE, so
	 * hiding keeps the previous image.
	 */
	public void setLeftImageView(int imgId,int state){
		leftImageView.setVisibility(state);
		if(state==View.VISIBLE){
			leftImageView.setBackgroundResource(imgId);
		}
	}
	public void setRightImageView(int imgId,int state){
		rightImageView.setVisibility(state);
		if(state==View.VISIBLE){
			rightImageView.setBackgroundResource(imgId);
		}
	}
}
