/*
 * Response handler that checks the JSON status, converts the body's data into the subclass's type
 * argument with Gson, and passes it to handle. A status other than 1 reaches onFailure with that
 * status and the server message. Malformed JSON, or an exception from parsing or handle, reaches
 * onFailure with -2.
 */
package com.ralsavel.sdk.net;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebCallBackToObj<T> extends BaseWebCallback {

	/**
	 * 解析成功后调用，在这里将data传入，与业务逻辑分离
	 */
	protected abstract void handle(T data);

	/**
	 * 将响应内容中的data解析为子类声明的泛型类型
	 */
	public T parseData(String content) {

	

		Gson gson = new Gson();
		// Needs a direct subclass declaring a plain class as its type argument, such as one
		// extending WebCallBackToObj<User>; otherwise this cast fails.
		Class type = (Class) ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		NetResponse<T> response = (NetResponse<T>) gson.fromJson(content,
				new NetResponseType(type, (byte) 0));
		if (response == null) {
			return null;
		}
		return response.getData();
	}

	@Override
	public void route(String content) {

		try {
			JSONObject json = new JSONObject(content);

			// 先解析errCode
			int errCode = json.optInt("status", 1);
			// A missing status counts as 1.
			if (errCode == 1) {
				String data = json.optString("data");
				// 获取网络返回的data数据 调用handle(decodedData)
				try {
					/*
					 * {\"status\":1,\"data\":\"\",\"message\":\"\"} {"status":1}
					 */
					// 判断响应业务部分data数据
					if (content.contains("data") && TextUtils.isEmpty(data)) {
						// Example: {"status":1,"data":""} mentions data but leaves it empty, so
						// handle gets null.
						Log.e("net", "data数据为空");
						handle(null);
					} else {
						handle(parseData(content));// 业务处理ing
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(-2, e);
				}
			} else {
				onFailure(json.optInt("status", 1), new Exception(json.optString("message", "")));
			}

		} catch (JSONException e) {
			onFailure(-2, e);
		}
	}

}
