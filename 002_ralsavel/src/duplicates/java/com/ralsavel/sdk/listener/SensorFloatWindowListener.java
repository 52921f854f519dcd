/*
 * Turns device tilting into float-window toggles: a z reading above 7 arms the listener, and the
 * next reading below -7 toggles the SDK float window once and disarms it.
 */
package com.ralsavel.sdk.listener;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import com.ralsavel.sdk.view.SDKManagerBuilder;

public class SensorFloatWindowListener implements SensorEventListener {

	/**
	 * Static, so every instance shares one armed state.
	 */
	private static boolean isChange = false;

	public SensorFloatWindowListener(Activity activity) {
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// Example: z=8 arms, then z=-8 toggles; further readings below -7 do nothing until z
		// exceeds 7 again.
		if (z < -7 && isChange) {

			Log.d("Sensor Demo", "x = " + x + ",y = " + y + ",z = " + z
					+ ",ischange = " + isChange);

			isChange = false;
			SDKManagerBuilder.getManager().toggleFloatWindow();

		} else if (z > 7 && isChange == false) {
			Log.d("Sensor Demo", "x = " + x + ",y = " + y + ",z = " + z
					+ ",ischange = " + isChange);
			isChange = true;
		}
	}
}
