package com.ralsavel.sdk.view.widget.pullable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list for PullToRefreshLayout. It can be pulled down when its first row is fully shown, and
 * pulled up for more when its last row is fully shown and the last page it got was full.
 */
public class PullableListView extends ListView implements Pullable {

    private int pageSize = 0;

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Rows per page; a list whose size is not a whole number of pages has no more to load. */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public boolean canPullDown() {
        if (getCount() == 0) {
            return true;
        }
        return getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0;
    }

    @Override
    public boolean canPullUp() {
        int count = getCount();
        if (count == 0 || (pageSize > 0 && count % pageSize != 0)) {
            return false;
        }
        if (getLastVisiblePosition() != count - 1) {
            return false;
        }
        int last = getLastVisiblePosition() - getFirstVisiblePosition();
        return getChildAt(last) != null && getChildAt(last).getBottom() <= getMeasuredHeight();
    }
}
