/*
 * Keeps login-related user data in the shared preference file through PreferenceStore, opened
 * fresh on each call, so all state lives on disk. Static methods store the current user name,
 * token, password length and login flag. The instance methods keep a history of up to five users,
 * which saveHistory writes as three parallel comma-joined strings and getHistory splits back.
 * SDKManagerBuilder.context must be set before any method runs.
 */
package com.ralsavel.sdk.util;

import android.text.TextUtils;

import com.ralsavel.sdk.model.UserBaseInfo;
import com.ralsavel.sdk.net.HttpClient;
import com.ralsavel.sdk.view.SDKManagerBuilder;

import java.util.ArrayList;
import java.util.List;

/** 
* 用户基础数据的存储，主要用来存储在登录的过程中，有关用户信息的存储，另外由于存储有可能在不同的类中，
*  这里使用单例模式，保证了存储的办法的统一
*/  
public final class UserSessionStore {
  private static volatile UserSessionStore instance;

  public static UserSessionStore getInstance() {
    if (instance == null) {
      // Double-checked locking on the volatile field, with HttpClient.class as the lock object.
      synchronized (HttpClient.class) {
        if (instance == null) {
          instance = new UserSessionStore();
        }
      }
    }
    return instance;
  }
  
  // 是否记住帐号
  public static boolean isRememberEnabled() {
    PreferenceStore store = new PreferenceStore(SDKManagerBuilder.context);
    // Reads the flag that WebToJavaFun.app_setSinginStatus writes; an unset flag counts as
    // enabled.
    return store.getBooleanDefaultTrue("isSaveUser", true);
  }
  
  // 保存密码长度
  public static void setPassWordLength2(int pwLen) {
    PreferenceStore store = new PreferenceStore(SDKManagerBuilder.context);
    store.putInt("userPassWordSize", pwLen);
  }

  // 设置当前用户
  public static void setUserName(String userName) {
    PreferenceStore store = new PreferenceStore(SDKManagerBuilder.context);
    store.putString("userName", userName);
  }
  
  // 获取当前用户
  public static String getUserName2() {
    PreferenceStore store = new PreferenceStore(SDKManagerBuilder.context);
    return store.getString("userName");
  }
  
  // 设置当前用户的token
  public static void setToken(String token) {
    PreferenceStore store = new PreferenceStore(SDKManagerBuilder.context);
    store.putString("userToKenKey", token);
  }
  
  // 获取当前用户的token
  public static String getToken2() {
    PreferenceStore store = new PreferenceStore(SDKManagerBuilder.context);
    return store.getString("userToKenKey");
  }

  // 记住登录过的帐号
  private static void saveHistory(List<UserBaseInfo> list) {
    // Names, tokens and password lengths are joined in list order, so position i in each string
    // belongs to the same user; a value that contains a comma splits into extra entries when read
    // back.
    StringBuffer usersName = new StringBuffer();
    StringBuffer usersAvator = new StringBuffer();
    StringBuffer usersId = new StringBuffer();
    for (int i = 0; i < list.size(); i++) {
      usersName.append(list.get(i).getUserName());
      usersAvator.append(list.get(i).getToken());
      usersId.append(list.get(i).getPassWordLength());
      if (i != list.size() - 1) {
        usersName.append(",");
        usersAvator.append(",");
        usersId.append(",");
      }
    }
    PreferenceStore store = new PreferenceStore(SDKManagerBuilder.context);
    
    // 将用户信息进行存储
    store.putString("userHistoryUserName", usersName.toString());
    // Tokens go under the avatar key and password lengths under the user id key; getHistory reads
    // them from the same keys.
    store.putString("userHistoryAvatar", usersAvator.toString());
    store.putString("userHistoryUserId", usersId.toString());
    
  }
  
  // 获取登录历史
  public static List<UserBaseInfo> getHistory() {
    PreferenceStore store = new PreferenceStore(SDKManagerBuilder.context);
    
    String usersName = store.getString("userHistoryUserName");
    String usersId = store.getString("userHistoryUserId");
    String usersAvator = store.getString("userHistoryAvatar");
    
    // No stored names yields null rather than an empty list, and this is also the case after the
    // last entry has been removed.
    if (!TextUtils.isEmpty(usersName)) {
      // split drops trailing empty strings, so the token and length arrays can be shorter than the
      // names array; for example, t1 followed by an empty second token splits to just [t1], which
      // is why each index is checked.
      String[] usersIds = usersId.split(",");
      String[] usersNames = usersName.split(",");
      String[] avatars = usersAvator.split(",");
      
      List<UserBaseInfo> userHistoryList = new ArrayList<UserBaseInfo>();
      
      for (int i = 0; i < usersNames.length; i++) {
        UserBaseInfo userLoginUser = new UserBaseInfo();
        if (i < usersIds.length) {
          userLoginUser.setPassWordLength(usersIds[i]);
        }
        
        if (i < usersNames.length) {
          userLoginUser.setUserName(usersNames[i]);
        }
        
        if (i < avatars.length) {
          userLoginUser.setToken(avatars[i]);
        }
        
        userHistoryList.add(userLoginUser);
      }
      
      return userHistoryList;
    } else {
      return null;
    }
  }

  // 删除登录历史
  public final void removeFromHistory(UserBaseInfo user) {
    // Removes only the first entry with that name, and rewrites the history even when nothing
    // matched.
    if (TextUtils.isEmpty(user.getUserName())) {
      return;
    }
    List<UserBaseInfo> list = getHistory();
    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        if (user.getUserName().equals(list.get(i).getUserName())) {
          list.remove(i);
          break;
        }
      }
      saveHistory(list);
    }
  }

  // 添加登录历史
  public final void addToHistory(UserBaseInfo user) {
    if (TextUtils.isEmpty(user.getUserName())) {
      return;
    }
    List<UserBaseInfo> list = getHistory();
    if (list == null) {
      list = new ArrayList<UserBaseInfo>();
    }
    
    // A user already present by name leaves the history unchanged, keeping the old position and
    // token.
    for (int i = 0; i < list.size(); i++) {
      if (user.getUserName().equals(list.get(i).getUserName())) {
        return;
      }
    }
    list.add(user);
    // Caps the history at five by dropping the oldest entry: with five users stored, adding a
    // sixth removes the first.
    if (list.size() > 5) {
      list.remove(0);
    }
    saveHistory(list);
  }
  
  // 用户登录状态
  public static void markLoggedIn() {
    PreferenceStore store = new PreferenceStore(SDKManagerBuilder.context);
    store.putBoolean("userIsLogout", false);
    
  }
}
