package com.ralsavel.sdk.view.base;

import android.os.Build;

import java.util.Stack;

/**
 * activity集合单例类
 */
public class ActivityStack {
    private static ActivityStack instance;
    private Stack<BaseActivity> activities;

    private ActivityStack() {
        activities = new Stack<BaseActivity>();
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 删除指定实例
     */
    public void removeActivity(BaseActivity activity) {
        if (activity != null) {
            activities.remove(activity);
            // superFinish is called even when the activity was not found in the stack, unless it is
            // already destroyed: its token may belong to the activity recreated in its place.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed()) {
                activity.superFinish();
            }
        }
    }

    /**
     * 获得最新的实例对象
     */
    public BaseActivity getTopActivity() {
        if ((activities == null) || (activities.size() == 0)) {
            return null;
        }
        return activities.lastElement();
    }

    /**
     * 添加一个实例
     */
    public void pushActivity(BaseActivity activity) {
        if (activities == null) {
            activities = new Stack<BaseActivity>();
        }
        activities.add(activity);
    }

    /**
     * 退出所有的activity
     */
    public void finishAll() {
        while (activities != null &&activities.size() > 0) {
            // Activities are finished oldest first, and each removeActivity call shrinks the
            // stack, which is what ends the loop.
            BaseActivity activity = activities.firstElement();
            if (activity == null){
                break;
            }
            removeActivity(activity);
        }
    }

}
