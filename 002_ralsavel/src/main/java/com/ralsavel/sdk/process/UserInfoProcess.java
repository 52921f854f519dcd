/*
 * Fetches user info from /cp/user/info on the base host. It sends the token, a data string built
 * by FloatWindowManager.buildLoginJson from the zone name and token, and a signature over that
 * data.
 */
package com.ralsavel.sdk.process;

import com.ralsavel.sdk.listener.LTCallback;
import com.ralsavel.sdk.net.HostConfig2;
import com.ralsavel.sdk.net.HttpClient;
import com.ralsavel.sdk.util.FloatWindowManager;
import com.ralsavel.sdk.util.SignUtils;

import java.util.HashMap;
import java.util.Map;

public final class UserInfoProcess implements AsyncProcess
{
	private String token;
	private String data;
	LTCallback callback;

	public UserInfoProcess(String token, String zoneName, LTCallback callback)
	{
		this.token = token;
		// The zoneName argument is kept as data and only becomes the real payload in run.
		this.data = zoneName;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		String realData = FloatWindowManager.buildLoginJson(this.data, token);
		Map<String, String> localObject = new HashMap<String, String>();
		localObject.put("token", token);
		localObject.put("data", realData);
		// Signs the fixed path, realData and the constant joined in that order, so the data sent
		// must equal realData.
		String sign = SignUtils.sign("/sdk/cp/user/info"+realData+"YOUR_SIGN_SECRET");
		localObject.put("sign", sign);
		HttpClient.getInstance().get(HostConfig2.UCENETER_BASE_HOST, "/cp/user/info", localObject, new UserInfoCallback(this));
	}
}
