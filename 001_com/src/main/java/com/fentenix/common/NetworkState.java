/*
 * Turns an Android NetworkInfo into a value object holding a connected flag, an APN name, an
 * access point and a coarse NetworkType of WIFI, MOBILE_2G, MOBILE_3G or OTHERS. fromInfo builds
 * each state; a null info yields the single shared EMPTY instance, whose type is NONE. equals
 * compares the connected flag, the type and the APN name, reading a null name as "".
 */
package com.fentenix.common;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 *
 * 手机网络状态类
 *
 */
public class NetworkState {

	// 默认构造的网络状态对象
	private static final NetworkState EMPTY = new NetworkState(false, null, AccessPoint.NONE, NetworkType.NONE);

	/**
	 * 网络是否已经连接
	 */
	private boolean connected = false;

	/**
	 * 网络APN名称
	 */
	private String apnName = null;

	/**
	 * 网络类型
	 */
	private NetworkType networkType = NetworkType.NONE;

	/**
	 * 接入点
	 */
	private AccessPoint accessPoint = AccessPoint.NONE;

	private NetworkInfo networkInfo;

	public static NetworkState fromInfo(NetworkInfo info) {

		if (info == null) {
			return EMPTY;
		}

		NetworkState state = new NetworkState();
		state.setConnected(info.isConnected());

		// The extra info serves as the APN name; the access point is derived through getApnName,
		// so AccessPoint.fromApn receives "" rather than null.
		state.setApnName(info.getExtraInfo());


		state.setAccessPoint(AccessPoint.fromApn(state.getApnName()));

		// Wi-Fi maps to WIFI, all five mobile connection types share the subtype check below, and
		// any other connectivity type becomes OTHERS.
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				state.setType(NetworkType.WIFI);
				break;
			case ConnectivityManager.TYPE_MOBILE:
			case ConnectivityManager.TYPE_MOBILE_DUN:
			case ConnectivityManager.TYPE_MOBILE_HIPRI:
			case ConnectivityManager.TYPE_MOBILE_MMS:
			case ConnectivityManager.TYPE_MOBILE_SUPL:
				boolean isMobiles3g = false;
				// Subtypes in the first group give MOBILE_3G. Any other subtype, listed or not,
				// including unknown, leaves the flag false and gives MOBILE_2G. Example: HSPA
				// gives 3G and EDGE gives 2G.
				switch (info.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case 12: //TelephonyManager.NETWORK_TYPE_EVDO_B
					case 13: //TelephonyManager.NETWORK_TYPE_LTE
					case 14: //TelephonyManager.NETWORK_TYPE_EHRPD
					case 15: //TelephonyManager.NETWORK_TYPE_HSPAP
						isMobiles3g = true;
						break;
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						isMobiles3g = false;
						break;
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						isMobiles3g = false;
					default:
						break;
				}

				state.setType(isMobiles3g ? NetworkType.MOBILE_3G : NetworkType.MOBILE_2G);
				break;
			default:
				state.setType(NetworkType.OTHERS);
				break;
		}

		// Keeps the raw NetworkInfo next to the derived fields.
		state.setNetworkInfo(info);
		return state;

	}

	/**
	 *
	 * @param connected
	 *            boolean
	 * @param apnName
	 *            String
	 * @param accessPoint
	 *            AccessPoint
	 */
	private NetworkState(boolean connected, String apnName, AccessPoint accessPoint, NetworkType type) {
		// Used to build EMPTY; the resulting state is not connected and has no APN name.
		super();
		setConnected(false);
		setApnName((String) null);
		setAccessPoint(accessPoint);
		setType(type);
	}

	/**
	 * Used by fromInfo; the fields start at their defaults until the setters run.
	 */
	private NetworkState() {
		super();
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof NetworkState) {
			// The access point and the raw NetworkInfo are not compared; getApnName maps null to
			// "", so two states without an APN name are equal.
			if (!(((NetworkState) o).isConnected() == this.isConnected()) ||
					    !(((NetworkState) o).getType().equals(this.getType())) ||
					    !(((NetworkState) o).getApnName().equals(this.getApnName())))
				return false;
			else
				return true;
		} else {
			return false;
		}
	}

	/**
	 * @return the connected
	 */
	public boolean isConnected() {
		return connected;
	}

	/**
	 * @param connected
	 *            the isConnected to set
	 */
	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/**
	 * @return the apnName
	 */
	public String getApnName() {
		// A null name is read as "", so callers and equals never receive null.
		return apnName == null ? "" : apnName;
	}

	/**
	 * @param apnName
	 *            the apnName to set
	 */
	public void setApnName(String apnName) {
		this.apnName = apnName;
	}

	/**
	 * @return the type
	 */
	public NetworkType getType() {
		return networkType;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(NetworkType type) {
		this.networkType = type;
	}

	/**
	 * @return the accessPoint
	 */
	public AccessPoint getAccessPoint() {
		return accessPoint;
	}

	/**
	 * @param accessPoint
	 *            the accessPoint to set
	 */
	public void setAccessPoint(AccessPoint accessPoint) {
		this.accessPoint = accessPoint;
	}

	public void setNetworkInfo(NetworkInfo networkInfo) {
		this.networkInfo = networkInfo;
	}

	@Override
	public final String toString() {
		// Prints the raw field, so a missing APN name shows as "null" here, unlike in getApnName.
		return "NetworkState [connected=" + connected + ", apnName=" + apnName +
				       ", type=" + networkType + ", accessPoint=" +
				       accessPoint + "]";
	}

}
