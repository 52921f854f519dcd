/*
 * Location listener that logs the altitude and latitude of the fix it receives, then removes
 * itself from the LocationManager that AppInfo provides and turns off the test provider named by
 * that fix. Its other callbacks only log.
 */
package com.fentenix.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

final class OneShotLocationListener implements LocationListener{

	public final void onLocationChanged(Location location) {

		if(location != null){
			Log.w("Location", "Current altitude = "+ location.getAltitude());
			Log.w("Location", "Current latitude = "+ location.getLatitude());
		}
		LocationManager manager = (LocationManager) AppInfo.getSystemService(Context.LOCATION_SERVICE);
		// Removing the updates ends further callbacks, so one registration handles a single fix.
		manager.removeUpdates(this);
		manager.setTestProviderEnabled(location.getProvider(), false);
	}

	public final void onProviderDisabled(String provider) {
		Log.i("onProviderDisabled", "come in");
	}

	public final void onProviderEnabled(String provider) {
		Log.i("onProviderEnabled", "come in");
	}
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		Log.i("onStatusChanged", "come in");
	}
}
