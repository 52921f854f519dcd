/*
 * Draggable floating button placed through the WindowManager, with a menu that opens the
 * user-center or feedback page via the SDK manager. A press records the grab point, and moves drag
 * the window and hide the menu. A release that ends near the press point opens the menu, and then
 * the window snaps to the nearer side edge. Window params must be supplied through setParams
 * before touches arrive, because each move and release writes into them.
 */
package com.ralsavel.sdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentenix_res.R;
import com.ralsavel.sdk.view.SDKManagerBuilder;

/**
 * 浮动窗口
 */
public class FloatWindowView extends LinearLayout implements View.OnClickListener{
	
	private WindowManager windowManager;
	
	/**
	 * Static, so each new instance overwrites the sizes read from the inflated layout's params.
	 */
	public static int layoutWidth;			//整个浮动布局宽度
	public static int layoutHeight;		//整个浮动布局高度
	
	/**浮动窗口布局*/
	private LinearLayout floatLayout;
	/**按钮布局*/
	private View menuLayout;
	/**浮窗按钮*/
	private ImageView floatButton;
	/**浮窗布局参数*/
	private WindowManager.LayoutParams windowParams;
	
	private float rawX, rawY;			//相对于屏幕左上角的x,y坐标值
	private float downRawX, downRawY;	    //按下时相对于屏幕左上角的x,y坐标值
	private float touchOffsetX, touchOffsetY;	//相对于本View的偏移量
	private int screenWidth;				//屏幕宽
	/**
	 * Cleared by hideMenu and set again after every release, so the release that hides an open
	 * menu cannot reopen it.
	 */
	private boolean menuEnabled = true;				//浮标按钮是否可以展开
	private Activity activity;
	
	public void setParams(WindowManager.LayoutParams params){
		this.windowParams = params;
	}
	
	public FloatWindowView(Activity context){
		super(context.getApplicationContext());
		this.activity = context;
		windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.legacy_sdk_float_window, this);
		floatLayout = (LinearLayout) findViewById(R.id.float_window_layout);
		layoutWidth = floatLayout.getLayoutParams().width;
		layoutHeight = floatLayout.getLayoutParams().height;
		
		floatButton = (ImageView) findViewById(R.id.float_button);
		menuLayout = findViewById(R.id.menu_layout);
		findViewById(R.id.menu_user_center_layout).setOnClickListener(this);
		findViewById(R.id.menu_feed_back_layout).setOnClickListener(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			screenWidth = windowManager.getDefaultDisplay().getWidth();
			touchOffsetX = event.getX();
			// A press more than 120 px from the view's left edge uses no horizontal offset, so
			// window x then follows the raw finger x directly.
			if(touchOffsetX>120){
				touchOffsetX = 0;
			}
			touchOffsetY = event.getY();
			downRawX =  event.getRawX();
			// Both stored y values drop the status bar height, taken as the top of the activity's
			// visible display frame.
			downRawY =  event.getRawY() - getStatusBarHeight();
			rawX = event.getRawX();
			rawY = event.getRawY() - getStatusBarHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			if(menuLayout.getVisibility() == View.VISIBLE){
				hideMenu();
			}
			rawX = event.getRawX();
			rawY = event.getRawY() - getStatusBarHeight();
			updateWindowPosition();
			break;
		// The release position used here is the last one stored by down or move, not this event's.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(menuLayout.getVisibility() == View.VISIBLE){
				hideMenu();
			}
			// Tap test with a tolerance of half the button width on both axes: with a 100 px
			// button, a press at (300,400) and a last position of (330,420) differ by at most 50,
			// so the menu opens.
			if(downRawX >= rawX-floatButton.getWidth()/2 && downRawX <= rawX + floatButton.getWidth()/2
					&& downRawY >= rawY-floatButton.getWidth()/2 && downRawY <= rawY+floatButton.getWidth()/2 && menuEnabled){
				menuLayout.setVisibility(VISIBLE);
				floatLayout.setBackgroundResource(R.drawable.sdk_bg_float_button);	
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuLayout.getLayoutParams();
				params.setMargins(0, 0, floatButton.getWidth()/2, 0);
				menuLayout.setLayoutParams(params);
				
			}
			menuEnabled = true;
			// Snap example: on a 1080 px wide screen, rawX 500 becomes 0 and rawX 600 becomes
			// 1080, before the grab offset is subtracted.
			if (rawX < screenWidth / 2) {
				rawX = 0;
			}else {// 靠右侧
				rawX = screenWidth;
			}
			updateWindowPosition();
			break;
		}
		// Consuming every event keeps the down, move and up of a gesture coming to this view.
		return true;
	}

	private void hideMenu() {
		menuLayout.setVisibility(View.GONE);
		System.out.println(floatLayout.getWidth()+":"+floatLayout.getHeight());
		System.out.println(0+":"+0);
		floatLayout.setBackgroundResource(R.drawable.sdk_bg_float_button1);
		menuEnabled = false;
	}
	
	/**
	 * 更新浮窗的位置
	 */
	private void updateWindowPosition() {
		windowParams.x = (int) (rawX - touchOffsetX);
		windowParams.y = (int) (rawY - touchOffsetY);
		windowManager.updateViewLayout(FloatWindowView.this, windowParams);
	}
	
	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		Rect frame   = new Rect();  
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
		int statusBarHeight = frame.top;  
		Log.e("SDK", "statusBarHeight:" + statusBarHeight);
		return frame.top;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.menu_user_center_layout){
			SDKManagerBuilder.getManager().openWebView(activity, "/home.html");
		}else if(v.getId() == R.id.menu_feed_back_layout){
			SDKManagerBuilder.getManager().openWebView(activity, "/feedback.html");
		}
	}
}
