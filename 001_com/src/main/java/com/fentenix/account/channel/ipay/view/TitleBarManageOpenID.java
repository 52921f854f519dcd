/*
 * Wraps the views of an already inflated title bar, found inside the given view by resource name,
 * so callers can set its main and sub titles and show or hide its left and right images. The back
 * area gets a listener with an empty body.
 */
package com.fentenix.account.channel.ipay.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;

public class TitleBarManageOpenID{
	
	private RelativeLayout backLayout;
	
	private TextView masterTitleView;
	private TextView subTitleView;
	private ImageView leftImageView;
	private ImageView rightImageView;

	public TitleBarManageOpenID(final Context context, View view) {
		
		masterTitleView = (TextView) view.findViewById(ResourceUtils.getId(context,"tv_left_title_master"));
		subTitleView = (TextView) view.findViewById(ResourceUtils.getId(context,"tv_left_title_sub"));
		leftImageView = (ImageView) view.findViewById(ResourceUtils.getId(context,"iv_left_button_back"));
		rightImageView = (ImageView) view.findViewById(ResourceUtils.getId(context,"iv_right_button_aipay"));
		
		backLayout = (RelativeLayout) view.findViewById(ResourceUtils.getId(context,"title_bar_layout_back"));
		
		// 拦截点击，不做处理
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
			}
		});
		
	}
	
	/**
	 * The int overloads take string resource ids; the String overloads take literal text.
	 */
	public void setMasterTitle(int resId) {
		masterTitleView.setText(resId);
	}
	
	public void setMasterTitle(String title) {
		masterTitleView.setText(title);
	}
	
	public void setSubTitle(int resId) {
		subTitleView.setText(resId);
	}
	
	public void setSubTitle(String title) {
		subTitleView.setText(title);
	}
	
	/**
	 * Visibility is applied first and the background changes only for VISIBLE, so hiding keeps the
	 * old image for a later show.
	 */
	public void setLeftImageView(int resId, int visiable) {
		leftImageView.setVisibility(visiable);
		if (View.VISIBLE == visiable) {
			leftImageView.setBackgroundResource(resId);
		}
	}
	
	/**
	 * Same rule as setLeftImageView: resId is ignored unless visiable equals View.VISIBLE.
	 */
	public void setRightImageView(int resId, int visiable) {
		rightImageView.setVisibility(visiable);
		if (View.VISIBLE == visiable) {
			
			rightImageView.setBackgroundResource(resId);
		}
	}
	
}
