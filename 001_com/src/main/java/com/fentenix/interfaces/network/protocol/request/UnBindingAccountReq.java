/*
 * Sends a numeric id as Body.ID with the shared header and Auth. The id goes out as given,
 * including 0 or negative values.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑第三方账户接口
 */

public class UnBindingAccountReq extends Request {

    /**
     * Set only by the constructor.
     */
    int id;

    public UnBindingAccountReq(int id) {
        super();
        this.id = id;
    }

    @Override
    protected JSONObject buildBody(JSONObject parent) {
        if (parent == null) {
            return null;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("ID", id);
            parent.put(bodyKey, body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parent;
    }

}
