/*
 * Wraps android.widget.OverScroller behind static methods that take the scroller as a plain
 * Object, so callers can hold it untyped. The factory a(Context, Interpolator) creates the
 * instance. Every other method casts obj back to OverScroller and forwards to the matching
 * OverScroller call, so passing anything else throws ClassCastException. Callers start a scroll or
 * fling, then call d repeatedly and read the position with b and c until a reports finished.
 */
package android.support.v4.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

/**
 * OverScroller helpers working on an untyped scroller instance
 */
class e {
    e() {
    }

    /**
     * A null interpolator falls back to the one-argument constructor, so the scroller uses its
     * default interpolation.
     */
    public static Object a(Context context, Interpolator interpolator) {
        if (interpolator != null) {
            return new OverScroller(context, interpolator);
        }
        return new OverScroller(context);
    }

    public static boolean a(Object obj) {
        return ((OverScroller) obj).isFinished();
    }

    public static int b(Object obj) {
        return ((OverScroller) obj).getCurrX();
    }

    public static int c(Object obj) {
        return ((OverScroller) obj).getCurrY();
    }

    public static boolean d(Object obj) {
        // Advances the animation to the current time and returns true while it is still running.
        // The values read by b, c and f come from this step.
        return ((OverScroller) obj).computeScrollOffset();
    }

    public static void a(Object obj, int startX, int startY, int dx, int dy) {
        ((OverScroller) obj).startScroll(startX, startY, dx, dy);
    }

    public static void a(Object obj, int startX, int startY, int dx, int dy, int duration) {
        ((OverScroller) obj).startScroll(startX, startY, dx, dy, duration);
    }

    public static void a(Object obj, int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        ((OverScroller) obj).fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    /**
     * Unlike the nine-argument fling, this one allows overshooting the min/max bounds by up to
     * overX and overY before springing back.
     */
    public static void a(Object obj, int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        ((OverScroller) obj).fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    public static void e(Object obj) {
        ((OverScroller) obj).abortAnimation();
    }

    /**
     * Tells the scroller that a horizontal edge was reached so it can animate the bounce from
     * startX toward finalX.
     */
    public static void a(Object obj, int startX, int finalX, int overX) {
        ((OverScroller) obj).notifyHorizontalEdgeReached(startX, finalX, overX);
    }

    public static void b(Object obj, int startY, int finalY, int overY) {
        ((OverScroller) obj).notifyVerticalEdgeReached(startY, finalY, overY);
    }

    public static boolean f(Object obj) {
        return ((OverScroller) obj).isOverScrolled();
    }

    public static int g(Object obj) {
        return ((OverScroller) obj).getFinalX();
    }

    public static int h(Object obj) {
        return ((OverScroller) obj).getFinalY();
    }
}
