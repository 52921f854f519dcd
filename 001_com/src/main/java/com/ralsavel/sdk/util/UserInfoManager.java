/*
 * Keeps the signed-in user, a short account history and a logged-out flag in the "LTBL_Game"
 * preferences through PreferenceStore. The store is opened each time on
 * SdkManager.currentActivity, which must be set before any call. The user is kept as one JSON
 * string, and the history as three parallel comma-joined strings rebuilt on every change.
 */
package com.ralsavel.sdk.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralsavel.sdk.model.UserBaseInfo;
import com.ralsavel.sdk.model.UserInfo;
import com.ralsavel.sdk.view.SdkManager;

import java.util.ArrayList;
import java.util.List;

public class UserInfoManager {

	private volatile static UserInfoManager instance;

	/**
	 * Created lazily on the first call.
	 */
	public static UserInfoManager getInstance() {
		if (instance == null) {
			instance = new UserInfoManager();
		}
		return instance;
	}

	public void saveUserInfoJson(String userInfoJsonStr) {
		new PreferenceStore(SdkManager.currentActivity).putString("userInfoJsonStr", userInfoJsonStr);
	}

	public void saveUserInfo(UserInfo userInfo) {
		if (userInfo == null) {
			return;
		}
		String userInfoJson = JSON.toJSONString(userInfo);

		saveUserInfoJson(userInfoJson);
	}

	public UserInfo getUserInfo() {
		PreferenceStore store = new PreferenceStore(SdkManager.currentActivity);
		String userJson = store.getString("userInfoJsonStr");

		UserInfo userInfo;
		// An empty or malformed stored string ends as a fresh UserInfo, so callers such as
		// CacheUtils can read fields without a null check.
		try {
			userInfo = JSON.parseObject(userJson, UserInfo.class);
		} catch (Exception e) {
			userInfo = null;
		}
		// 没有保存过用户时 parseObject 返回 null
		return userInfo == null ? new UserInfo() : userInfo;
	}

	/**
	 * 账号历史
	 */
	private void saveUserHistory(List<UserBaseInfo> userList) {
		// Names go to userHistoryUserName, tokens to userHistoryAvatar and password lengths to
		// userHistoryUserId, all aligned by index: users a/t1/6 and b/t2/8 store "a,b", "t1,t2"
		// and "6,8".
		StringBuffer userNameBuffer = new StringBuffer();
		StringBuffer avatarBuffer = new StringBuffer();
		StringBuffer userIdBuffer = new StringBuffer();
		for (int i = 0; i < userList.size(); i++) {
			userNameBuffer.append(userList.get(i).getUserName());
			avatarBuffer.append(userList.get(i).getToken());
			userIdBuffer.append(userList.get(i).getPassWordLength());
			if (i != userList.size() - 1) {
				userNameBuffer.append(",");
				avatarBuffer.append(",");
				userIdBuffer.append(",");
			}
		}
		PreferenceStore store = new PreferenceStore(SdkManager.currentActivity);
		store.putString("userHistoryUserName", userNameBuffer.toString());
		store.putString("userHistoryAvatar", avatarBuffer.toString());
		store.putString("userHistoryUserId", userIdBuffer.toString());
	}

	public List<UserBaseInfo> getUserHistory() {
		PreferenceStore store = new PreferenceStore(SdkManager.currentActivity);
		String names = store.getString("userHistoryUserName");
		String userIds = store.getString("userHistoryUserId");
		String avatars = store.getString("userHistoryAvatar");
		// Empty names mean no history, and null is returned rather than an empty list.
		if (!TextUtils.isEmpty(names)) {
			String[] temp = userIds.split(",");
			String[] nameTemp = names.split(",");
			String[] avatarTemp = avatars.split(",");
			ArrayList<UserBaseInfo> userList = new ArrayList<>();
			// The list length follows the userHistoryUserId entries, and names and tokens are set
			// only where their arrays reach that index; each id must parse as an int, or parseInt
			// throws.
			for (int i = 0; i < temp.length; i++) {
				UserBaseInfo user = new UserBaseInfo();
				user.setPassWordLength(Integer.parseInt(temp[i]));
				if (i < nameTemp.length) {
					user.setUserName(nameTemp[i]);
				}
				if (i < avatarTemp.length) {
					user.setToken(avatarTemp[i]);
				}
				userList.add(user);
			}
			return userList;
		}
		return null;
	}

	/**
	 * 移除用户
	 */
	public void removeUserHistory(UserBaseInfo info) {
		if (TextUtils.isEmpty(info.getUserName())) {
			return;
		}
		List<UserBaseInfo> list = getUserHistory();
		if (list != null) {
			// Removes only the first entry with the same name and saves the list back even when
			// nothing matched.
			for (int i = 0; i < list.size(); i++) {
				UserBaseInfo temp = list.get(i);
				if (info.getUserName().equals(temp.getUserName())) {
					list.remove(i);
					break;
				}
			}
			saveUserHistory(list);
		}
	}

	/**
	 * 添加用户
	 */
	public void addUserHistory(UserBaseInfo info) {
		if (TextUtils.isEmpty(info.getUserName())) {
			return;
		}

		List<UserBaseInfo> list = getUserHistory();
		if (list == null) {
			list = new ArrayList<>();
		}
		// Names stay unique in the history; an existing name returns without reordering or saving.
		for (int i = 0; i < list.size(); i++) {
			UserBaseInfo temp = list.get(i);
			if (info.getUserName().equals(temp.getUserName())) {
				return;
			}
		}

		list.add(info);
		// Capped at five: adding a sixth appends it, then drops index 0, the oldest.
		if (list.size() > 5) {
			list.remove(0);
		}
		saveUserHistory(list);
	}

	// 判断用户是否登出
	public void markLoggedIn() {
		// The stored flag is true when logged out; isLoggedOut reads false when it was never set.
		new PreferenceStore(SdkManager.currentActivity).putBoolean("userIsLogout", false);
	}

	public void markLoggedOut() {
		new PreferenceStore(SdkManager.currentActivity).putBoolean("userIsLogout", true);
	}

	public boolean isLoggedOut() {
		return new PreferenceStore(SdkManager.currentActivity).getBoolean("userIsLogout");
	}

	/**
	 * token 是否过期：本地不记录期限，由服务器的 token 检查决定
	 */
	public boolean isExpired() {
		return false;
	}

	/**
	 * 退出登录：清除保存的用户信息并标记为已登出
	 */
	public void clearUserInfo() {
		// Storing an empty string makes getUserInfo return a blank UserInfo afterward.
		saveUserInfoJson("");
		markLoggedOut();
	}

}
