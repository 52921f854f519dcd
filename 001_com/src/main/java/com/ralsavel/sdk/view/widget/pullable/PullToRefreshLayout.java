package com.ralsavel.sdk.view.widget.pullable;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps one Pullable view. Pulling it down from its top past a threshold calls onRefresh, pulling
 * it up from its end calls onLoadMore; the content follows the finger at half speed and a line of
 * text tells the state. The caller ends either with refreshFinish / loadmoreFinish (0 = ok).
 */
public class PullToRefreshLayout extends FrameLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private int state = INIT;
    private OnRefreshListener mListener;
    private float downY;
    private float pullY;
    private boolean pullingDown;
    private boolean pullingUp;
    private TextView headTip;
    private TextView footTip;

    public PullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        headTip = makeTip(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footTip = makeTip(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private TextView makeTip(Context context, int gravity) {
        TextView tip = new TextView(context);
        tip.setTextColor(0xFF999999);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int pad = dp(12);
        tip.setPadding(pad, pad, pad, pad);
        tip.setVisibility(View.GONE);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return tip;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** The pulled view: the first child that is Pullable. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != INIT) {
            return super.dispatchTouchEvent(ev);
        }
        Pullable pullable = (Pullable) content;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullY = 0;
                pullingDown = false;
                pullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!pullingUp && dy > 0 && (pullingDown || pullable.canPullDown())) {
                    pullingDown = true;
                    pullY = dy / 2;
                } else if (!pullingDown && dy < 0 && (pullingUp || pullable.canPullUp())) {
                    pullingUp = true;
                    pullY = dy / 2;
                }
                if (pullingDown || pullingUp) {
                    content.setTranslationY(pullY);
                    TextView tip = pullingDown ? headTip : footTip;
                    tip.setVisibility(View.VISIBLE);
                    boolean far = Math.abs(pullY) >= threshold();
                    tip.setText(pullingDown ? (far ? "释放立即刷新" : "下拉刷新") : (far ? "释放立即加载" : "上拉加载更多"));
                    // the list does not scroll while it is pulled
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullingDown || pullingUp) {
                    boolean far = Math.abs(pullY) >= threshold() && ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (far && pullingDown) {
                        state = REFRESHING;
                        headTip.setText("正在刷新...");
                        content.setTranslationY(headTip.getHeight());
                        if (mListener != null) {
                            mListener.onRefresh(this);
                        }
                    } else if (far) {
                        state = LOADING;
                        footTip.setText("正在加载...");
                        content.setTranslationY(-footTip.getHeight());
                        if (mListener != null) {
                            mListener.onLoadMore(this);
                        }
                    } else {
                        reset();
                    }
                    pullingDown = false;
                    pullingUp = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private float threshold() {
        return dp(60);
    }

    private void reset() {
        state = INIT;
        View content = content();
        if (content != null) {
            content.setTranslationY(0);
        }
        headTip.setVisibility(View.GONE);
        footTip.setVisibility(View.GONE);
    }

    /** Ends a reload; 0 = succeeded. */
    public void refreshFinish(int refreshResult) {
        reset();
    }

    /** Ends a load of the next page; 0 = succeeded. */
    public void loadmoreFinish(int refreshResult) {
        reset();
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
