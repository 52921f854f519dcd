/*
 * Finds a title bar's views by resource name inside the given content view when constructed, then
 * lets callers set its two titles and its left and right images. Every looked-up view must exist
 * in that layout, since the constructor and setters use them without null checks.
 */
package com.fentenix.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;

public class TitleBarManage {
	
	private Context context;
	
	private TextView masterTitle;
	
	private TextView subTitle;
	
	private ImageView leftImage;
	
	private ImageView rightImage;
	
	private RelativeLayout titleBarLayout;

	public TitleBarManage(Context context, View contentView) {
		this.context = context;
		masterTitle = (TextView) contentView.findViewById(ResourceUtils.getId(context, "tv_left_title_master"));
		subTitle = (TextView) contentView.findViewById(ResourceUtils.getId(context, "tv_left_title_sub"));
		leftImage = (ImageView) contentView.findViewById(ResourceUtils.getId(context, "iv_left_button_back"));
		rightImage = (ImageView) contentView.findViewById(ResourceUtils.getId(context, "iv_right_button_aipay"));
		
	    titleBarLayout = (RelativeLayout) contentView.findViewById(ResourceUtils.getId(context, "title_bar_layout_back"));
	    // empty listener so the title bar consumes clicks
	    titleBarLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
			}
		});
	}
	
	/**
	 * titleId is a string resource id, resolved by TextView.setText(int).
	 */
	public void setMasterTitle(int titleId){
		masterTitle.setText(titleId);
	}
	
	public void setSubTitle(int titleId){
		subTitle.setText(titleId);
	}
	
	public void setMasterTitle(String title){
		masterTitle.setText(title);
	}
	
	public void setSubTitle(String title){
		subTitle.setText(title);
	}
	
	/**
	 * The background is set only when visibility is VISIBLE. INVISIBLE or GONE keep the previous
	 * image, so res is ignored in those cases.
	 */
	public void setLeftImageView(int res, int visibility){
		leftImage.setVisibility(visibility);
		if (visibility == View.VISIBLE)
			leftImage.setBackgroundResource(res);
	}
	
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View arg0) {
			return false;
		}
	};
	
	/**
	 * Makes the left image visible no matter what setLeftImageView set before, and attaches the
	 * listener. Passing null removes the handler.
	 */
	public void setLeftToBack(View.OnClickListener backListener) {
		leftImage.setOnClickListener(backListener);
		leftImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same rule as setLeftImageView: the image is applied only when visibility is VISIBLE.
	 */
	public void setRightImageView(int res, int visibility){
		rightImage.setVisibility(visibility);
		if (visibility == View.VISIBLE)
			rightImage.setBackgroundResource(res);
	}

}
