/*
 * Puts a draggable button in a window of the host activity and keeps it there while the app is in
 * the foreground and ActivityStack reports no top activity. The constructor builds the views and
 * then the window parameters. show adds the view and starts a 500 ms poll, checkRunnable, that
 * shows or hides it, and destroy stops that poll. A drag moves the button, a release snaps it to
 * the nearer side, and two seconds after the snap it shrinks to a half-width tab. A tap opens a
 * menu whose entries start the user, feedback and notice activities, and the notice and feedback
 * flags drive the badges.
 */
package com.ralsavel.sdk.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralsavel.sdk.api.StatsApi;
import com.ralsavel.sdk.util.DensityUtils;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.view.base.ActivityStack;
import com.ralsavel.sdk.view.dialog.NoticeDialog;
import com.ralsavel.sdk.view.activitys.FeedBackActivity;
import com.ralsavel.sdk.view.activitys.NoticeActivity;
import com.ralsavel.sdk.view.activitys.UserInfoActivity;

import java.util.List;

public class FloatWindow  implements View.OnClickListener {
    /**
     * Milliseconds the button stays full size after a snap before hideRunnable halves it.
     */
    private final int hideDelay = 2000;
    /**
     * Tracks whether floatView is attached to windowManager; show and hide check it so each acts
     * only on a change of state.
     */
    public boolean isShowing = false;
    public WindowManager windowManager = null;
    public WindowManager.LayoutParams layoutParams = null;
    public View floatView;
    public Activity activity;
    private Handler handler;
    private Runnable hideRunnable;
    /**
     * Raw screen position at ACTION_DOWN, reused at ACTION_UP to hold the total distance moved.
     */
    private int touchX;
    private int touchY;
    /**
     * Smallest move in pixels that counts as a drag rather than a tap.
     */
    private int touchSlop;
    /**
     * Full button width in pixels, read from the inflated layout; every edge, clamp and snap
     * calculation uses it.
     */
    private int buttonSize;
    private int screenHeight;
    private int screenWidth;
    /**
     * True while the button is shrunk to the half tab; collapseMenu clears it and restores full
     * size.
     */
    private boolean isHalfHidden = false;
    /**
     * Side chosen by the last snap; it picks the tab image and the badge margins.
     */
    private boolean isOnLeft = false;
    private LinearLayout menuView;
    private LinearLayout menuLayout;
    private LinearLayout menuLayoutLeft;
    private ImageView floatButton;
    private View outerBadge;
    private View noticeBadge;
    private View feedbackBadge;
    private boolean hasNotice;
    private boolean hasFeedback;
    /**
     * Shows the button only when this app's process is in the foreground and ActivityStack has no
     * top activity, and removes it otherwise. It reposts itself on every run, so only the
     * removeCallbacks in destroy ends the loop.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAppInForeground()) {
                if (ActivityStack.getInstance().getTopActivity() == null) {
                    show();
                } else {
                    hide();
                }
            } else {
                hide();
            }
            handler.postDelayed(this, 500);
        }
    };
    public FloatWindow(Activity activity) {
        this.activity = activity;
        // The activity's window manager gives the button the game's token (see initLayoutParams).
        windowManager = activity.getWindowManager();

        // initViews must run first because it sets buttonSize, which initLayoutParams uses for the
        // starting x.
        initViews();
        initLayoutParams();
    }

    /**
     * Restarts the two-second idle timer. The runnable is built once and then reused, and a
     * pending run is cancelled before posting, so only the latest call counts.
     */
    private void scheduleHide() {
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    // Shrinking closes any open menu and halves the button, and the height keeps
                    // the tab image's 75:168 shape. For example, a 150 px button becomes 75 wide
                    // and 75 * 168 / 75 = 168 tall.
                    if (!isHalfHidden) {
                        menuLayoutLeft.removeAllViews();
                        menuLayout.removeAllViews();
                        isHalfHidden = true;
                        RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) floatButton.getLayoutParams();
                        buttonLayoutParams.width /= 2;
                        buttonLayoutParams.height = buttonLayoutParams.width * 168 / 75;
                        // Margins are zeroed so the tab sits flush with the screen edge.
                        buttonLayoutParams.rightMargin = 0;
                        buttonLayoutParams.leftMargin = 0;
                        floatView.setBackgroundResource(ResourceUtils.getDrawableId(activity, "sdk_bg_float_alpha"));

                        if (isOnLeft) {
                            floatButton.setImageResource(ResourceUtils.getDrawableId(activity, "sdk_float_half_left"));
                            layoutParams.x = 0;
                        } else {
                            floatButton.setImageResource(ResourceUtils.getDrawableId(activity, "sdk_float_half_right"));
                            // On the right, x leaves just the tab's width on screen, e.g. 1080 -
                            // 150 / 2 = 1005 on a 1080 px screen with a 150 px button.
                            layoutParams.x = screenWidth - buttonSize / 2;
                        }
                        // Moves the outer badge to suit the tab; the window update that follows
                        // applies the new x.
                        updateButtonBadge();
                        windowManager.updateViewLayout(floatView, layoutParams);
                    }
                }
            };
        } else {
            handler.removeCallbacks(hideRunnable);
        }
        handler.postDelayed(hideRunnable, hideDelay);
    }

    /**
     * Builds the window parameters once. Dragging, snapping and hiding then edit layoutParams in
     * place and pass it to updateViewLayout.
     */
    public void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 an app may not add a toast window, so the button is a window of the game's activity.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;

        // Top-start gravity makes x and y plain pixel offsets from the top-left corner, which the
        // clamping and snapping rely on.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        int windowFlags = activity.getWindow().getAttributes().flags;
        // The window is not focusable, so key input and the soft keyboard stay with the game's own
        // window.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // A fullscreen host gets FLAG_LAYOUT_IN_SCREEN so the button's coordinates span the whole
        // screen, status bar area included.
        if ((windowFlags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

        // Starts at the right edge less an 8 dp gap, three fifths of the way down. On a 1080 x
        // 1920 screen with a 150 px button, x = 930 - dp2px(8) and y = 1152.
        layoutParams.x = screenWidth - buttonSize - DensityUtils.dp2px(8.0F);
        layoutParams.y = (screenHeight * 3) / 5;
    }

    public void initViews() {
        // The Handler binds to the calling thread's looper, so the constructor must run on the UI
        // thread for the posted runnables to change views.
        handler = new Handler();
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // floatView holds the button, the outer badge and both menu containers; menuView is
        // inflated separately and moved between the containers.
        floatView = LayoutInflater.from(activity).inflate(
                ResourceUtils.getLayoutId(activity, "sdk_float_window"), null);
        floatButton = (ImageView) floatView.findViewById(ResourceUtils.getId(activity, "float_button"));
        outerBadge = floatView.findViewById(
                ResourceUtils.getId(activity, "outer_badge"));
        menuLayout = (LinearLayout) floatView.findViewById(
                ResourceUtils.getId(activity, "menu_layout"));
        menuLayoutLeft = (LinearLayout) floatView.findViewById(ResourceUtils.getId(activity, "menu_layout_left"));
        // The layout must give the button a fixed pixel width, because this value feeds all the
        // position arithmetic.
        buttonSize = floatButton.getLayoutParams().width;

        menuView =  (LinearLayout) LayoutInflater.from(activity).inflate(
                ResourceUtils.getLayoutId(activity, "sdk_float_window_menu"), null);
        menuView.findViewById(ResourceUtils.getId(activity, "menu_user_center_layout")).setOnClickListener(this);
        menuView.findViewById(ResourceUtils.getId(activity, "menu_feed_back_layout")).setOnClickListener(this);
        menuView.findViewById(ResourceUtils.getId(activity, "menu_notice_layout")).setOnClickListener(this);
        // Per-item badges inside the menu, which refreshBadges sets from hasNotice and
        // hasFeedback.
        noticeBadge = menuView.findViewById(ResourceUtils.getId(activity, "inner_notice_badge"));
        feedbackBadge = menuView.findViewById(ResourceUtils.getId(activity, "inner_feedback_badge"));

        floatButton.setOnTouchListener(new View.OnTouchListener() {
            private int downX;
            private int downY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Cancels the idle shrink while the finger is down; the snap on release
                        // schedules it again.
                        handler.removeCallbacks(hideRunnable);
                        touchX = downX = (int) event.getRawX();
                        touchY = downY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveX = (int) event.getRawX();
                        int moveY = (int) event.getRawY();
                        int dX = moveX - downX;
                        int dY = moveY - downY;
                        // The window moves only once the finger passes touchSlop from the last
                        // anchor, so small jitter during a tap leaves it in place.
                        if (Math.abs(dX) > touchSlop || Math.abs(dY) > touchSlop) {
                            // A drag closes the menu and restores a half tab to full size before
                            // moving.
                            collapseMenu();
                            layoutParams.x += dX;
                            layoutParams.y += dY;
                            // Clamps the button to the screen: x stays within 0 to screenWidth -
                            // buttonSize, and y uses the same square size against screenHeight.
                            if (layoutParams.x < 0) {
                                layoutParams.x = 0;
                            }
                            if (layoutParams.y < 0) {
                                layoutParams.y = 0;
                            }
                            if (layoutParams.x>screenWidth-buttonSize) {
                                layoutParams.x = screenWidth-buttonSize;
                            }
                            if (layoutParams.y>screenHeight-buttonSize) {
                                layoutParams.y = screenHeight-buttonSize;
                            }
                            windowManager.updateViewLayout(floatView, layoutParams);
                            // The anchor moves to the current point, so the next delta is measured
                            // from this step rather than from the original press.
                            downX = (int) event.getRawX();
                            downY = (int) event.getRawY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Every release snaps, taps included. For a button already at an edge the
                        // animation has zero length but still schedules the hide.
                        snapToEdge();
                        // From here touchX and touchY hold the net movement since ACTION_DOWN.
                        touchX = ((int) (event.getRawX())) - touchX;
                        touchY = ((int) (event.getRawY())) - touchY;
                        // After a real drag, returning true consumes the release so the click
                        // listener does not fire. A tap returns false, and the view's default
                        // handling performs the click.
                        if (Math.abs(touchX) > touchSlop || Math.abs(touchY) > touchSlop) {
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while the menu is open only closes it. A half tab with no menu open is
                // restored by collapseMenu, which then returns false, so the menu opens on the
                // same tap.
                if (collapseMenu()) {
                    return;
                }
                View first = menuView.getChildAt(0);
                // On the left the item carrying a tag must be first, and on the right it must not
                // be; the swap below flips the ends when this does not hold.
                boolean isClicked = first.getTag() != null;
                // x is exactly 0 only after a left snap or a drag clamped to the left edge, so
                // this test chooses the menu side.
                if (layoutParams.x == 0) {
                    menuLayoutLeft.removeAllViews();
                    if (!isClicked) {
                        // Swap the first and last menu items so the menu faces the button's side
                        first = menuView.getChildAt(0);
                        // menuView needs at least five children. With A B C D E, removing index 0
                        // and then index 3 leaves B C D, and the two adds give E B C D A.
                        View last = menuView.getChildAt(4);
                        menuView.removeViewAt(0);
                        menuView.removeViewAt(3);
                        menuView.addView(first);
                        menuView.addView(last, 0);
                    }
                    menuLayout.addView(menuView);
                    // This local layoutParams holds the menu's LinearLayout parameters and shadows
                    // the window-parameter field.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menuView.getLayoutParams();
                    layoutParams.rightMargin = DensityUtils.dp2px(5.0F);
                    layoutParams.leftMargin = DensityUtils.dp2px(2.0F);
                } else {
                    menuLayout.removeAllViews();
                    if (isClicked) {
                        first = menuView.getChildAt(0);
                        View last = menuView.getChildAt(4);
                        menuView.removeViewAt(0);
                        menuView.removeViewAt(3);
                        menuView.addView(first);
                        menuView.addView(last, 0);
                    }
                    menuLayoutLeft.addView(menuView);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menuView.getLayoutParams();
                    layoutParams.rightMargin = DensityUtils.dp2px(2.0F);
                    layoutParams.leftMargin = DensityUtils.dp2px(5.0F);
                }
                // With the menu open, this hides the outer badge and shows the per-item badges.
                refreshBadges();
            }
        });
    }

    /**
     * Moves the button to the nearer side, animating x at half a millisecond per pixel; for
     * example, x = 200 on the left reaches 0 in 100 ms.
     */
    private void snapToEdge() {
        // The button goes left if x is at or before the midpoint of the range it can move in, e.g.
        // (1080 - 150) / 2 = 465.
        if (layoutParams.x <= (screenWidth - buttonSize) / 2) {
            isOnLeft = true;
        } else {
            isOnLeft = false;
        }
        int remain = 0;
        if (isOnLeft) {
            remain = layoutParams.x;
        } else {
            remain = screenWidth - buttonSize - layoutParams.x;
        }
        // Keeps the duration from going negative, which ValueAnimator rejects, when x lies past
        // the right limit.
        if (remain < 0) {
            remain = 0;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.x, isOnLeft ? 0 : screenWidth - buttonSize);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(remain / 2).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // x is updated even while the button is hidden, so a later show starts at the
                // snapped spot; the window is updated only while the view is attached.
                layoutParams.x = (Integer) valueAnimator.getAnimatedValue();
                if (!isShowing) {
                    return;
                }
                windowManager.updateViewLayout(floatView, layoutParams);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The idle timer starts only after the snap settles, and only while the button is
                // shown.
                if (isShowing) {
                    scheduleHide();
                }
            }
        });
    }

    /**
     * Closes any open menu and, if the button is half-hidden, restores its full size, image,
     * background and badge placement. It returns true only when a menu was actually open.
     */
    private boolean collapseMenu() {
        boolean isCollapsed = false;
        if (menuLayoutLeft.getChildCount() > 0 || menuLayout.getChildCount() > 0) {
            menuLayoutLeft.removeAllViews();
            menuLayout.removeAllViews();
            isCollapsed = true;
        }
        if (isHalfHidden) {
            isHalfHidden = false;
            floatButton.setImageResource(ResourceUtils.getDrawableId(activity, "sdk_logo_float_button"));
            floatView.setBackgroundResource(ResourceUtils.getDrawableId(activity, "sdk_bg_float"));
            RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) floatButton.getLayoutParams();
            buttonLayoutParams.width = buttonSize;
            buttonLayoutParams.height = buttonSize;

            RelativeLayout.LayoutParams outerBadgeParams = (RelativeLayout.LayoutParams) outerBadge.getLayoutParams();
            // removeRule exists only from API 17, so older devices keep the badge's earlier
            // alignment rule.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                outerBadgeParams.removeRule(RelativeLayout.ALIGN_LEFT);
                outerBadgeParams.addRule(RelativeLayout.ALIGN_RIGHT, ResourceUtils.getId(activity, "float_button"));
            }
            outerBadgeParams.topMargin = DensityUtils.dp2px(2.0F);
            outerBadgeParams.leftMargin = 0;
            outerBadgeParams.rightMargin = 0;
            outerBadge.setBackgroundResource(ResourceUtils.getDrawableId(activity, "sdk_badge_radius4"));
        }
        refreshBadges();
        return isCollapsed;
    }

    /**
     * Per-item badges follow the flags. The outer badge on the button shows only while the menu is
     * closed and at least one flag is set.
     */
    private void refreshBadges() {
        noticeBadge.setVisibility(hasNotice ? View.VISIBLE : View.INVISIBLE);
        feedbackBadge.setVisibility(hasFeedback ? View.VISIBLE : View.INVISIBLE);
        if (menuLayoutLeft.getChildCount() > 0 || menuLayout.getChildCount() > 0) {
            outerBadge.setVisibility(View.INVISIBLE);
        } else {
            if (hasNotice || hasFeedback) {
                outerBadge.setVisibility(View.VISIBLE);
            } else {
                outerBadge.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Each flag setter refreshes all badges at once, so callers never need to call refreshBadges
     * themselves.
     */
    public void setHasNotice(boolean hasNotice) {
        this.hasNotice = hasNotice;
        refreshBadges();
    }

    public void setHasFeedback(boolean hasFeedback) {
        this.hasFeedback = hasFeedback;
        refreshBadges();
    }

    /**
     * Places the outer badge for the half tab. It only turns the badge on, so a hidden badge stays
     * hidden when neither flag is set.
     */
    private void updateButtonBadge() {
        if (hasNotice || hasFeedback) {
            outerBadge.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) outerBadge.getLayoutParams();
        if (isOnLeft) {
            layoutParams.topMargin = DensityUtils.dp2px(6.0F);
            layoutParams.rightMargin = DensityUtils.dp2px(3.0F);
            outerBadge.setBackgroundResource(ResourceUtils.getDrawableId(activity, "sdk_badge_radius4_alpha"));
        } else {
            layoutParams.rightMargin = DensityUtils.dp2px(10.0F);
            layoutParams.topMargin = DensityUtils.dp2px(4.0F);
            outerBadge.setBackgroundResource(ResourceUtils.getDrawableId(activity, "sdk_badge_radius4_alpha"));
        }
        outerBadge.setLayoutParams(layoutParams);
    }

    /**
     * Tells the three menu items apart by ids resolved at click time. The feedback and notice
     * items also clear their flag and mark the content read through NoticeDialog before the menu
     * closes.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getId(activity, "menu_user_center_layout")) {
            activity.startActivity(new Intent(activity, UserInfoActivity.class));
            StatsApi.reportClickView("account_menu");
        } else if (view.getId() == ResourceUtils.getId(activity, "menu_feed_back_layout")) {
            activity.startActivity(new Intent(activity, FeedBackActivity.class));
            setHasFeedback(false);
            NoticeDialog.cacheFeedbackRead();
            StatsApi.reportClickView("feedback_menu");
        } else if (view.getId() == ResourceUtils.getId(activity, "menu_notice_layout")) {
            activity.startActivity(new Intent(activity, NoticeActivity.class));
            setHasNotice(false);
            NoticeDialog.cachePushMessageRead();
            StatsApi.reportClickView("push_menu");
        }
        collapseMenu();
        // Cancels any pending shrink; a later release snap schedules it again.
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * Adds the view, syncs the badges, starts the idle timer and posts checkRunnable; it does
     * nothing while the button is already shown.
     */
    public final void show() {
        if (!isShowing) {
            windowManager.addView(floatView, layoutParams);
            refreshBadges();
            isShowing = true;
            scheduleHide();
            handler.post(checkRunnable);
        }
    }

    /**
     * Cancels the idle timer before removing the view so the shrink cannot run against a detached
     * view. The poll keeps running and can show the button again.
     */
    public final void hide() {
        if (isShowing) {
            handler.removeCallbacks(hideRunnable);
            windowManager.removeView(floatView);
            isShowing = false;
        }
    }

    /**
     * Stops the poll first, so it cannot add the view again right after hide removes it.
     */
    public final void destroy() {
        handler.removeCallbacks(checkRunnable);
        hide();
    }

    /**
     * The app counts as foreground when some running process has IMPORTANCE_FOREGROUND and the
     * same process name as this app.
     */
    private boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcess.processName.equals(activity.getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
