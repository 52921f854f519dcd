/*
 * Reads one string, "Wait", from the "Body" object of a reply and keeps it in a field with a
 * getter and setter. The raw JSON is logged first.
 */
package com.fentenix.account.channel.ipay.response;

import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitResponse extends Response {
    private final String tag = WaitResponse.class.getSimpleName();
    // Body中的Wait节点
    private String wait;

    @Override
    public void bodyReadFrom(JSONObject json) {

        JSONObject body;

        if (null != json)
            Logger.debug(tag, "json :" + json.toString());

        // 重写bodyReadFrom，其他所有数据都在Body中
        try {
            // With no "Body", or with no "Wait" inside it, wait keeps its previous value, which
            // starts as null.
            if (!json.has("Body")) {
                return;
            }

            body = json.getJSONObject("Body");
            if (body == null) {
                return;
            }
            if (body.has("Wait")) {
                setWait(body.getString("Wait"));
            }
        } catch (JSONException e) {
            // A JSONException, such as "Body" not being an object, is printed and then ignored.
            e.printStackTrace();
        }

    }

    public String getWait() {
        return wait;
    }

    public void setWait(String wait) {
        this.wait = wait;
    }

}
