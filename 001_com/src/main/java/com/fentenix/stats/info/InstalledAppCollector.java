package com.fentenix.stats.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fentenix.common.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备已安装应用信息收集
 * 
 */
public class InstalledAppCollector {

	private ArrayList packageBatches;

	private static InstalledAppCollector instance;

	/**
	 * 获取单例
	 */
	public static InstalledAppCollector getInstance() {
		// Lazy creation without synchronization.
		if (instance == null) {
			instance = new InstalledAppCollector();
		}
		return instance;
	}

	/**
	 * 构造
	 */
	public InstalledAppCollector() {
		// Batches accumulate across calls; calling collectInstalledApps twice without draining
		// adds every app again.
		packageBatches = new ArrayList();
	}

	/**
	 * 收集设备安装的所有应用
	 * <p>
	 * 安装的应用信息存放在 private ArrayList packageBatches集合中
	 * <p>
	 * 集合中每个元素是JSONArray对象，表示一批应用
	 * <p>
	 * packageBatches集合的作用是将所有安装应用按照每100个作为一组，进行分组
	 */
	public void collectInstalledApps() {
		Context context = AppInfo.getActivity();
		PackageManager pm = context.getPackageManager();
		List packages = pm.getInstalledPackages(0);
		try{
			JSONArray appsJson = new JSONArray();
			for (int i = 0; i < packages.size(); i++) {
				JSONObject thisAppJson = new JSONObject();
				PackageInfo packageInfo = (PackageInfo) packages.get(i);
				String appName = packageInfo.applicationInfo.loadLabel(pm)
						.toString();
				String packageName = packageInfo.packageName;
				String appVersion = packageInfo.versionName;
				thisAppJson.put("appname", appName);
				thisAppJson.put("pkgname", packageName);
				thisAppJson.put("version", appVersion);
				
				if((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
					thisAppJson.put("apptype","1");
				else
					thisAppJson.put("apptype","0");
				
				// Index i%100 places each app in slot 0 to 99 of the current batch; with 250 apps
				// this gives batches of 100, 100 and 50.
				appsJson.put(i%100, thisAppJson);
				
				// The last index also closes the batch, so a partial final batch is kept; with no
				// packages no batch is added.
				if ( i%100 == 99 || i == packages.size()-1){
					//每100个应用扔进一个容器
					packageBatches.add(appsJson);
					appsJson = new JSONArray();
				}
				
			}
			
		}catch(JSONException e){
			// A JSON failure stops collection midway; batches already added remain, and the open
			// partial batch is lost.
			e.printStackTrace();
			
		}		
	}

	/**
	 * 已安装的应用总共有多少个批次
	 * 
	 * <p>如果没有已安装的应用则返回0
	 * @return
	 */
	public int getBatchCount() {
		return this.packageBatches.size();
	}



	/**
	 * 返回下个批次的已安装应用数组<p>
	 * 如果没有更多的批次，则返回null
	 * @return
	 */
	public JSONArray nextBatch() {
		
    	if (this.packageBatches.size() > 0) {
    		//每次返回集合中的一个元素
            JSONArray e = (JSONArray)this.packageBatches.remove(0);
            return e;  
        } else {
            return null;
        }
	}
}
