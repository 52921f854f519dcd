/*
 * Reads the current scroll velocity from an untyped OverScroller instance.
 */
package android.support.v4.widget;

import android.widget.OverScroller;

class f {
    public static float a(Object obj) {
        return ((OverScroller) obj).getCurrVelocity();
    }
}
