/*
 * Runs one HTTP request on the thread that executes it and hands the outcome to a Handler as a
 * message carrying an Object array. A 200 response gives what 0 with the callback, the body text
 * and the URI. Any other status gives what 1 with the callback, the status code and an exception.
 * A thrown exception gives what 1 with -1.
 */
package com.ralsavel.sdk.net;

import android.os.Handler;
import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.util.EntityUtils;

public final class HttpRequestTask implements Runnable
{
	private final HttpUriRequest request;
	private final AbstractHttpClient client;
	private final Handler handler;
	private final BaseWebCallback callback;

	public HttpRequestTask(HttpUriRequest request,
			AbstractHttpClient httpClient, Handler handler, BaseWebCallback callback)
	{
		this.request = request;
		this.client = httpClient;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		try
		{
			Log.e("SDK", "线程，开始网路请求");
			HttpResponse response = client.execute(request);
			Log.e("SDK", "线程，网路请求接收到结果");
			Log.i("SDK", request.getURI()+"");
			// Only exactly 200 counts as success, so 201 or 204 take the error branch with that
			// code.
			boolean status = response.getStatusLine().getStatusCode() == 200;
			if (status)
			{
				Log.e("SDK", "线程，网路请求接收到结果：成功");
				String resultString = EntityUtils.toString(response.getEntity());
				Header[] headerArr=response.getAllHeaders();
				// Headers are stored on the callback before the message is sent, so the handler
				// side already sees them.
				callback.setHeaderArr(headerArr);
				Log.e("SDK", "线程，网路请求接收到结果：成功,获取相关参数，并开始回调");
				handler.sendMessage(handler.obtainMessage(0, new Object[] {callback, resultString, request.getURI() }));
			}
			else
			{
				Log.e("SDK", "线程，网路请求接收到结果：出错");
				handler.sendMessage(handler.obtainMessage(
						1,
						new Object[]
						{	callback,
							response.getStatusLine().getStatusCode(),
							new Exception("网络异常:" + response.getStatusLine().getStatusCode())}));
			}
		}
		catch (Exception e)
		{
			Log.e("SDK", "线程，网路请求异常:"+e.getMessage());
			handler.sendMessage(handler.obtainMessage(1, new Object[]
			{callback, -1, new Exception("网络异常")}));
		}
		finally
		{
			// The abort runs on every path and releases the request whether it succeeded or
			// failed.
			request.abort();
		}
	}
}
