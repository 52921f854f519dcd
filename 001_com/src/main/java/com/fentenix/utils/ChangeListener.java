package com.fentenix.utils;

import com.fentenix.common.NetworkState;

/**
 * 网络状态变化的监听
 */
public interface ChangeListener {
	void onChanged(NetworkState oldSnapshot, NetworkState newSnapshot);
}
