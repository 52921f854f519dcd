/*
 * Shows an inflated layout as a popup placed just above or below an anchor view, on whichever side
 * has more screen space. show() records the anchor's screen rectangle. measureContent() turns that
 * rectangle into a vertical position and an above/below flag, and updateAnimationStyle() reads
 * both to pick an animation style by name. The screen size is read once in the constructor and
 * shared by all three steps.
 */
package com.fentenix.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.utils.Logger;

public class ActionWidget extends PopupWindow {
	private boolean dismissOnClick;
	/**
	 * Scratch buffer reused by each show() call to receive the anchor's x and y on screen.
	 */
	private final int[] screenLocation = new int[2];
	private final Rect anchorRect = new Rect();
	/**
	 * Written by measureContent() and read by updateAnimationStyle(), so the measure step must run
	 * first.
	 */
	private boolean aboveAnchor;
	private int screenWidth, screenHeight;
	/**
	 * Top edge of the popup in screen pixels, written by measureContent() and passed to
	 * showAtLocation().
	 */
	private int popupY;
	private Context context;
	public ActionWidget(Context context,int viewID) {
		super(context);
		this.context = context;
		dismissOnClick = true;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		WindowManager wm = (WindowManager) this.context
				.getSystemService(Activity.WINDOW_SERVICE);
		// Screen size is captured once here and reused by every later show() call.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		View view = LayoutInflater.from(context).inflate(viewID, null);
		setContentView(view);
		// Color 0 gives a fully transparent background, so only the inflated layout is visible.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setDismissOnClick(boolean dismissOnClick) {
		this.dismissOnClick = dismissOnClick;
	}

	public boolean getDismissOnClick() {
		return dismissOnClick;
	}

	public void show(View anchor, int offset) {
		final View contentView = getContentView();
		if (contentView == null) {
			throw new IllegalStateException(
					"You need to set the content view using the setContentView method");
		}
		anchor.getLocationOnScreen(screenLocation);
		anchorRect.set(screenLocation[0], screenLocation[1], screenLocation[0]
				+ anchor.getWidth(), screenLocation[1] + anchor.getHeight());
		Logger.debug("ActionWidget","mRect:" + anchorRect.left + "-" + anchorRect.top + "-"
				+ anchorRect.right + "-" + anchorRect.bottom);
		measureContent(anchorRect, contentView);
		updateAnimationStyle();
		int gravity = Gravity.NO_GRAVITY;
		// Anchors whose left edge is past mid-screen use RIGHT gravity, so the x offset counts
		// from the right screen edge; with width 1080, a left edge of 600 exceeds 540 and picks
		// TOP|RIGHT.
		if (screenWidth / 2 < anchorRect.left) {
			gravity = Gravity.TOP | Gravity.RIGHT;
		} else {
			gravity = Gravity.TOP | Gravity.LEFT;
		}
		showAtLocation(anchor, gravity, offset, popupY);
	}

	private void measureContent(Rect anchorRect, View contentView) {
		contentView
				.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		contentView.measure(
				MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
				LayoutParams.WRAP_CONTENT);
		final int contentViewHeight = contentView.getMeasuredHeight();
		// Opens on the side with more room: with screen height 1920, an anchor spanning 1500 to
		// 1600 has 1500 above and 320 below, so a 400-pixel-tall popup gets y = 1100.
		boolean isPopAbove = anchorRect.top > (screenHeight - anchorRect.bottom);
		if (isPopAbove) {
			popupY = anchorRect.top - contentViewHeight;
		} else {
			popupY = anchorRect.bottom;
		}
		this.aboveAnchor = isPopAbove;
	}

	private void updateAnimationStyle() {
		final int screenWidth = this.screenWidth;
		final boolean onTop = this.aboveAnchor;
		final int anchorHorizontalCenter = anchorRect.centerX();
		// Buckets by the anchor's center: with width 1080, centers up to 270 use the Left styles
		// and centers from 810 use the Right styles, so a center of 300 falls to Center.
		if (anchorHorizontalCenter <= screenWidth / 4) {
			setAnimationStyle(onTop ? ResourceUtils.getStyleId(context,"Animation_PopUp_Left")
					: ResourceUtils.getStyleId(context,"Animation_PopDown_Left"));
		} else if (anchorHorizontalCenter >= screenWidth * 3 / 4) {
			setAnimationStyle(onTop ? ResourceUtils.getStyleId(context,"Animation_PopUp_Right")
					: ResourceUtils.getStyleId(context,"Animation_PopDown_Right"));
		} else {
			setAnimationStyle(onTop ? ResourceUtils.getStyleId(context,"Animation_PopUp_Center")
					: ResourceUtils.getStyleId(context,"Animation_PopDown_Center"));
		}
	}
}
