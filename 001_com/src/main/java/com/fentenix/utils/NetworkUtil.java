package com.fentenix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Proxy;
import android.text.TextUtils;

import com.fentenix.AppContextProvider;
import com.fentenix.common.NetworkHelper;
import com.fentenix.common.NetworkState;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络工具: 代理判断, 网络变化通知
 */
public class NetworkUtil {
	private static final List<ChangeListener> listeners = new ArrayList<ChangeListener>();
	private static NetworkState lastState = null;
	private static BroadcastReceiver receiver = null;

	/** 系统是否设置了默认代理 */
	public static boolean hasProxy() {
		return !TextUtils.isEmpty(Proxy.getDefaultHost());
	}

	/** 注册网络变化的监听; 网络状态改变时收到变化前后的状态 */
	public static synchronized void register(ChangeListener listener) {
		listeners.add(listener);
		Context context = AppContextProvider.getInstance().getContext();
		if (receiver == null && context != null) {
			lastState = NetworkHelper.getNetworkState();
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					notifyChanged(NetworkHelper.getNetworkState());
				}
			};
			context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	private static synchronized void notifyChanged(NetworkState state) {
		if (state.equals(lastState)) {
			return;
		}
		NetworkState old = lastState;
		lastState = state;
		for (ChangeListener listener : listeners) {
			listener.onChanged(old, state);
		}
	}
}
