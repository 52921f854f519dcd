/*
 * Creates plugin objects for pay channels, id interfaces and account interfaces from class names
 * by reflection. Each result is cached under a caller-given key in one of three static maps, so
 * later requests for that key return the same object. The three create methods share the same
 * steps: look up the cache, load the class with Class.forName, make its declared constructors
 * accessible, call the first one with no arguments, store the result and return it. A caught
 * reflective failure is logged and gives null without storing anything. The factory itself is a
 * lazily built singleton, reached through getInstance.
 */
package com.fentenix.sdk.main;

import com.fentenix.interfaces.AccountSDKInterface;
import com.fentenix.interfaces.IDSDKInterface;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.utils.Logger;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * 工具类，实例化插件类
 *
 */
class HubFactory {
	/**
	 * 日志TAG
	 */
	private String logTag=HubFactory.class.getSimpleName();
	
	/**
	 * 单例模式 私有
	 */
	private HubFactory() {
		
	}
	
	/**
	 * 单例模式 实例
	 */
	private static HubFactory instance;
	
	/**
	 * 单例模式 提供对外实例化 方法
	 * @return 单例实例
	 */
	public static synchronized HubFactory getInstance() {
		// getInstance is synchronized, so concurrent first calls still create only one factory.
		if(instance == null) {
			instance = new HubFactory();
		}
		return instance;
	}
	
	/**
	 * 缓存到内存的 支付插件集合 <包名，支付插件实例>
	 */
	private static HashMap payChannels = new HashMap();
	
	/**
	 * 缓存到内存的 帐号插件集合 <包名，帐号插件实例>
	 */
	private static HashMap idInterfaces = new HashMap();

	/**
	 * 缓存到内存的帐号插件集合 <包名，账户插件实例>
	 */
	private static HashMap accountInterfaces = new HashMap();

	/**
	 * 根据 支付插件包名(ID)生成对应的支付插件
	 * @param payChannelxUN 包名
	 * @param payChannelxClassName 类名
	 * @return 生成的支付插件
	 */
	public PayChannelInterface creatPayChannel(String payChannelxUN, String payChannelxClassName){
		//先从缓存取支付插件跟 包名匹配
		PayChannelInterface payChannel = (PayChannelInterface)payChannels.get(payChannelxUN);
		//存在直接返回 不进行下面的实例化过程
		if (payChannel != null) {
			// A stored null counts as a miss, so such a key goes through creation again.
			return payChannel;
		}
		try {
			//进行实例化
			Class clazz = Class.forName(payChannelxClassName);
			Constructor [] constructors = clazz.getDeclaredConstructors();
			// All declared constructors, private ones included, are made accessible at once. After
			// this, isAccessible is true for each of them, so the loop below takes the first
			// element in the order getDeclaredConstructors returns.
			AccessibleObject.setAccessible(constructors, true);
			
			for(Constructor constructor : constructors) {
				if(constructor.isAccessible()) {
					// newInstance is called with no arguments. If the chosen constructor takes
					// parameters, the IllegalArgumentException is caught below and null is
					// returned.
					payChannel = (PayChannelInterface) constructor.newInstance();
					break;
				}
			}
			//最后添加到集合 进行缓存
			payChannels.put(payChannelxUN, payChannel);
			// The map put runs only after construction succeeds, so a failed attempt leaves the
			// key absent and the next call retries it.
			return payChannel;
		} catch (ClassNotFoundException e) {
			Logger.info(logTag,"\u5b9e\u4f8b\u5316\u652f\u4ed8\u63d2\u4ef6"+payChannelxClassName+"\u5931\u8d25:\u7c7b\u6587\u4ef6\u627e\u4e0d\u5230");
			e.printStackTrace();
			return null;
		} catch (InstantiationException e) {
			Logger.info(logTag,"\u5b9e\u4f8b\u5316\u652f\u4ed8\u63d2\u4ef6"+payChannelxClassName+"\u5931\u8d25:\u5b9e\u4f8b\u5316\u5f02\u5e38");
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			Logger.info(logTag,"\u5b9e\u4f8b\u5316\u652f\u4ed8\u63d2\u4ef6"+payChannelxClassName+"\u5931\u8d25:\u65e0\u6cd5\u8bbf\u95ee\u5f53\u524d\u7c7b/\u65b9\u6cd5\u5f02\u5e38 IllegalAccessException");
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			Logger.info(logTag,"\u5b9e\u4f8b\u5316\u652f\u4ed8\u63d2\u4ef6"+payChannelxClassName+"\u5931\u8d25:\u53c2\u6570\u9519\u8bef\u5f02\u5e38");
			e.printStackTrace();
			return null;
		} catch (InvocationTargetException e) {
			// InvocationTargetException wraps whatever the plugin's own constructor threw.
			Logger.info(logTag,"\u5b9e\u4f8b\u5316\u652f\u4ed8\u63d2\u4ef6"+payChannelxClassName+"\u5931\u8d25:\u6784\u9020\u65b9\u6cd5\u5185\u90e8\u5f02\u5e38 InvocationTargetException");
			e.printStackTrace();
			return null;
		}

	}
	
	/**
	 * 根据 登录插件包名(ID)生成对应的登录插件
	 * @param idInterfaceUN 包名
	 * @param idInterfaceClassName 类名
	 * @return 生成的登录插件
	 */
	public IDSDKInterface creatIDInterface(String idInterfaceUN, String idInterfaceClassName) {
		//先去缓存中读，这样 直接返回缓存好了的对应的插件 不必执行下面的实例化过程
		IDSDKInterface idInterface = (IDSDKInterface) idInterfaces.get(idInterfaceUN);
		// The try covers the whole lookup, but only the reflective exceptions listed below are
		// caught. A class that does not implement IDSDKInterface fails the cast with
		// ClassCastException, which goes on to the caller.
		try {
			//缓存中没有再创建
			if(idInterface == null) {
				//进行实例化 
				Class clazz = Class.forName(idInterfaceClassName);
				Constructor [] constructors = clazz.getDeclaredConstructors();
				
				AccessibleObject.setAccessible(constructors, true);
				for(Constructor constructor : constructors) {
					if(constructor.isAccessible()) {
						idInterface = (IDSDKInterface) constructor.newInstance();
						break;
					}
				}
				//最后添加到集合 进行缓存
				idInterfaces.put(idInterfaceUN, idInterface);
				// The new object is returned only after it has been cached under idInterfaceUN. A
				// later call with the same key therefore takes the else branch and gets this same
				// object.
				return idInterface;
			} else {
				// A cache hit skips reflection entirely, even if idInterfaceClassName now names a
				// different class.
				return idInterface;
			}
		} catch (ClassNotFoundException e) {
			Logger.info(logTag,"\u5b9e\u4f8b\u5316\u8d26\u53f7\u63d2\u4ef6"+idInterfaceClassName+"\u5931\u8d25:\u7c7b\u6587\u4ef6\u627e\u4e0d\u5230");
			e.printStackTrace();
			return null;
		} catch (InstantiationException e) {
			Logger.info(logTag,"\u5b9e\u4f8b\u5316\u8d26\u53f7\u63d2\u4ef6"+idInterfaceClassName+"\u5931\u8d25:\u5b9e\u4f8b\u5316\u5f02\u5e38");
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			Logger.info(logTag,"\u5b9e\u4f8b\u5316\u8d26\u53f7\u63d2\u4ef6"+idInterfaceClassName+"\u5931\u8d25:\u65e0\u6cd5\u8bbf\u95ee\u5f53\u524d\u7c7b/\u65b9\u6cd5\u5f02\u5e38 IllegalAccessException");
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			Logger.info(logTag,"\u5b9e\u4f8b\u5316\u8d26\u53f7\u63d2\u4ef6"+idInterfaceClassName+"\u5931\u8d25:\u53c2\u6570\u9519\u8bef\u5f02\u5e38");
			e.printStackTrace();
			return null;
		} catch (InvocationTargetException e) {
			Logger.info(logTag,"\u5b9e\u4f8b\u5316\u8d26\u53f7\u63d2\u4ef6"+idInterfaceClassName+"\u5931\u8d25:\u6784\u9020\u65b9\u6cd5\u5185\u90e8\u5f02\u5e38 InvocationTargetException");
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * 根据 账户插件包名(ID)生成对应的账户插件
	 * @param accountInterfaceUN 包名
	 * @param accountInterfaceClassName 类名
	 * @return 生成的账户插件
	 */
	public AccountSDKInterface createAccountInterface(String accountInterfaceUN, String accountInterfaceClassName) {
		//先去缓存中读，这样 直接返回缓存好了的对应的插件 不必执行下面的实例化过程
		AccountSDKInterface accountInterface = (AccountSDKInterface) accountInterfaces.get(accountInterfaceUN);
		try {
			// Same steps as creatIDInterface, but with its own accountInterfaces map, so the same
			// key can be used in all three maps without clashing.
			if(accountInterface == null) {
				//进行实例化
				Class clazz = Class.forName(accountInterfaceClassName);
				Constructor [] constructors = clazz.getDeclaredConstructors();
				AccessibleObject.setAccessible(constructors, true);
				
				for(Constructor constructor : constructors) {
					if(constructor.isAccessible()) {
						// newInstance is called with no arguments on the constructor taken from the
						// loop, as with the other plugin types.
						accountInterface = (AccountSDKInterface) constructor.newInstance();
						break;
					}
				}
				//最后添加到集合 进行缓存
				accountInterfaces.put(accountInterfaceUN, accountInterface);
				return accountInterface;
			} else {
				// Cached objects stay in the static map for the life of the process, because
				// nothing in this class removes them.
				return accountInterface;
			}
		} catch (ClassNotFoundException e) {
			Logger.info(logTag,"\u5b9e\u4f8b\u5316\u8d26\u6237\u63d2\u4ef6"+accountInterfaceClassName+"\u5931\u8d25:\u7c7b\u6587\u4ef6\u627e\u4e0d\u5230");
			e.printStackTrace();
			return null;
		} catch (InstantiationException e) {
			Logger.info(logTag,"\u5b9e\u4f8b\u5316\u8d26\u6237\u63d2\u4ef6"+accountInterfaceClassName+"\u5931\u8d25:\u5b9e\u4f8b\u5316\u5f02\u5e38");
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			Logger.info(logTag,"\u5b9e\u4f8b\u5316\u8d26\u6237\u63d2\u4ef6"+accountInterfaceClassName+"\u5931\u8d25:\u65e0\u6cd5\u8bbf\u95ee\u5f53\u524d\u7c7b/\u65b9\u6cd5\u5f02\u5e38 IllegalAccessException");
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			Logger.info(logTag,"\u5b9e\u4f8b\u5316\u8d26\u6237\u63d2\u4ef6"+accountInterfaceClassName+"\u5931\u8d25:\u53c2\u6570\u9519\u8bef\u5f02\u5e38");
			e.printStackTrace();
			return null;
		} catch (InvocationTargetException e) {
			Logger.info(logTag,"\u5b9e\u4f8b\u5316\u8d26\u6237\u63d2\u4ef6"+accountInterfaceClassName+"\u5931\u8d25:\u6784\u9020\u65b9\u6cd5\u5185\u90e8\u5f02\u5e38 InvocationTargetException");
			e.printStackTrace();
			return null;
		}
	}


}
