/*
 * Keeps a single lazily created instance that owns at most one FloatWindow for the activity passed
 * to init, and can register an accelerometer listener. init must come before show, setNotice or
 * setFeedback, because these build the window from the stored activity. destroy drops the window,
 * so the next of those calls builds a new one.
 */
package com.ralsavel.sdk.floatwindow;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ralsavel.sdk.listener.SensorFloatWindowListener;

public class FloatWindowManager {
    private static FloatWindowManager instance;
    private FloatWindow floatWindow;
    private Activity activity;

    private FloatWindowManager() {

    }

    /**
     * Creates the instance on the first call, without locking.
     */
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public void init(Activity activity, boolean enableSensor) {
        this.activity = activity;
        if (enableSensor) {
            registerSensor();
        }
    }

    /**
     * Uses the first accelerometer the device lists, so at least one must exist for get(0) to
     * succeed. The listener is registered at SENSOR_DELAY_GAME.
     */
    private boolean registerSensor() {
        SensorManager sensorManager = (SensorManager) activity
                .getSystemService(Activity.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getSensorList(
                Sensor.TYPE_ACCELEROMETER).get(0);
        SensorEventListener listener = new SensorFloatWindowListener(activity);
        sensorManager.registerListener(listener, sensor,
                SensorManager.SENSOR_DELAY_GAME);
        return true;
    }

    public void destroy() {
        if (floatWindow == null) {
            return;
        }
        floatWindow.destroy();
        floatWindow = null;
    }

    public void hide() {
        if (floatWindow != null) {
            floatWindow.hide();
        }
    }

    /**
     * Does nothing until a window exists, so the first display has to come through show.
     */
    public void toggle() {
        if (floatWindow == null) {
            return;
        }
        if (floatWindow.isShowing) {
            hide();
        } else {
            show();
        }
    }

    public void show() {
        if (floatWindow == null) {
            floatWindow = new FloatWindow(activity);
        }
        floatWindow.show();
    }

    /**
     * Creating the window here does not show it; the flag only sets badge state, which takes
     * effect once show is called.
     */
    public void setNotice(boolean hasNotice) {
        if (floatWindow == null) {
            floatWindow = new FloatWindow(activity);
        }
        floatWindow.setHasNotice(hasNotice);
    }
    public void setFeedback(boolean hasFeedback) {
        if (floatWindow == null) {
            floatWindow = new FloatWindow(activity);
        }
        floatWindow.setHasFeedback(hasFeedback);
    }

    public boolean isShowing() {
        return floatWindow != null && floatWindow.isShowing;
    }
}
