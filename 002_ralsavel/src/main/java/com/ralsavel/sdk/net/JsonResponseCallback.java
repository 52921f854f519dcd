/*
 * Turns a raw response body into onSuccess or onFailure by reading its JSON status field; a
 * missing status counts as 1.
 */
package com.ralsavel.sdk.net;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseCallback extends BaseWebCallback {

    public abstract void onSuccess(String resultString);

    /* (non-Javadoc)
     * @see com.ralsavel.sdk.net.BaseWebCallback#route(java.lang.String)
     */
    @Override
    public void route(String resultString) {
    	try{
    		JSONObject jsonObject = new JSONObject(resultString);
        	int statu = jsonObject.optInt("status", 1);
        	// For {"status":0,"message":"x"} this reports code 0 with message x. Non-JSON text
        	// reports -1, and an exception thrown inside onSuccess reports -2.
        	if(statu==1){
        		 try {
                     onSuccess(resultString);
                 } catch (Exception e) {
                     e.printStackTrace();
                     onFailure(-2, new Exception(jsonObject.optString("message", "数据解析异常")));
                 }
        	}else{
        		onFailure(jsonObject.optInt("status", 1),new Exception(jsonObject.optString("message", "返回结果为空")));
        	}

    	}catch(JSONException e){
    		onFailure(-1, e);
    	}
    	
    }

}
