package com.ralsavel.sdk.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 可以滚动EditText
 *
 */
public class ScrollEditText extends EditText {


    public ScrollEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e)
    {
        switch (e.getAction())
        {
            case MotionEvent.ACTION_MOVE:
                // 可滚动时父布局不拦截触摸事件，交给该控件自己消费
                getParent().requestDisallowInterceptTouchEvent(canVerticalScroll());

                break;
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * 是否可以在垂直方向上滑动
     */
    private boolean canVerticalScroll()
    {
        // 获取上下滚动的距离
        int vScrollHeight = this.getScrollY();// 滚动实际距离
        // 获取字数组总高度
        int contentHeight = this.getLayout().getHeight();
        // 获取控件实际高度
        int viewHeight = this.getHeight()
                - this.getCompoundPaddingTop()
                - this.getCompoundPaddingBottom();
        // 可滚动的范围
        contentHeight -= viewHeight;
        // 如果等于0，说明内容比较少，不可滚动
        int range = vScrollHeight;
        // A value of 0 means the content exactly fits the view; content shorter than the view
        // gives a negative value, which does not return here.
        if (contentHeight == 0) {
            // 不可滚动
            return false;
        }
        // 已向下滚动过，或还没有滚到底部
        if (range > 0 || range < contentHeight - 1) {
            return true;
        } else {
            return false;
        }

    }
}
