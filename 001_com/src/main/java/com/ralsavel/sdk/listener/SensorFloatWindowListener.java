/*
 * Shows the SDK floating window when the device is turned face down after having been face up,
 * based on the third value of each sensor reading. A static flag remembers which extreme was seen
 * last, so a new trigger needs a fresh face-up, face-down cycle.
 */
package com.ralsavel.sdk.listener;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.ralsavel.sdk.util.Logger;
import com.ralsavel.sdk.view.SdkManager;

/**
 * 功能: 传感器事件监听
 */

public class SensorFloatWindowListener implements SensorEventListener {

    /**
     * Static, so it is shared by every instance of this listener. It becomes true once z rises
     * above 7 and false again when the window is shown.
     */
    private static boolean isChange = false;

    public SensorFloatWindowListener(Activity activity){ }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // 获取x轴上的重力方向
        float x = event.values[0];
        // 获取y轴上的重力方向
        float y = event.values[1];
        // 获取z轴上的重力方向
        float z = event.values[2];

        // 检测触发事件 z轴小于 -7 ,并且 isChange 为真
        if (z < -7 && isChange){
            Logger.log("Sensor Demo", "x = " + x + ",y = " + y + ",z = " + z + ",ischange = " + isChange);
            // Example: z=9.5 sets the flag, then z=-9.2 shows the window and clears it. Further
            // readings below -7 do nothing until z exceeds 7 again.
            isChange = !isChange;
            SdkManager.getInstance().showFloat();
        }else if (z > 7 && !isChange){
            Logger.log("Sensor Demo", "x = " + x + ",y = " + y + ",z = " + z + ",ischange = " + isChange);
            isChange = !isChange;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
