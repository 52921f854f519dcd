/*
 * Parses an account info reply by reading the "Body" object of the JSON and decoding each optional
 * child node into a typed schema with ABSIO. Both the raw reply and the body are logged at debug
 * level. Decoded values are read back through the getters or the public fields after bodyReadFrom
 * has run.
 */
package com.fentenix.account.channel.ipay.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoResponse extends Response {

    /**
     * Used only as the log tag for the two debug lines below.
     */
    private final String tag = AccountInfoResponse.class.getSimpleName();
    // user节点
    private User_Schema user;
    // accountInfo节点
    private Account_Schema accountInfo;
    // orderInfo节点
    public Order_Schema orderInfo;
    // 可用支付方式列表
    public Paytype_Schema[] payTypes;
    // View节点
    public View_Schema viewInfo;
    /**
     * These are public static and not final, so reassigning them changes the lookup keys for every
     * instance.
     */
    public static String userKey = "User";
    public static String accountInfoKey = "AccountInfo";
    // Open节点
    public Open_Schema openInfo;

    @Override
    public void bodyReadFrom(JSONObject json) {
        // Stays null only until "Body" has been read, because a reply without "Body" returns
        // before any use.
        JSONObject body = null;
        if (null != json) {
            Logger.debug(tag, "json :" + json.toString());
        }
        // 重写bodyReadFrom，其他所有数据都在Body中
        try {
            // With no "Body" node, the method returns and every schema field keeps its current
            // value.
            if (!json.has("Body")) {
                return;
            }
            body = json.getJSONObject("Body");
            // The null check only guards the log call. Parsing continues after it either way.
            if (body != null)
                Logger.debug(tag, "body :" + body.toString());
            //  user节点
            if (body.has(userKey)) {
                JSONObject userJson = body.getJSONObject(userKey);
                user = ABSIO.decodeSchema(User_Schema.class, userJson);
            }
            //  accountInfo节点
            if (body.has(accountInfoKey)) {
                JSONObject accountJson = body.getJSONObject(accountInfoKey);
                accountInfo = ABSIO.decodeSchema(Account_Schema.class, accountJson);
            }
            //  orderInfo节点
            if (body.has("OrderInfo")) {
                orderInfo = ABSIO
                        .decodeSchema(Order_Schema.class, body.getJSONObject("OrderInfo"));
            }
            // 可用支付方式RechrTypeList节点
            if (body.has("RechrTypeList")) {
                // The key and the parent body are passed, so ABSIO finds the "RechrTypeList" array
                // itself.
                payTypes = ABSIO.decodeSchemaArray(Paytype_Schema.class, "RechrTypeList", body);
            }

            // Body 的扩展业务节点，例如Open节点

            if (body.has("View")) {
                viewInfo = ABSIO
                        .decodeSchema(View_Schema.class, body.getJSONObject("View"));
            }

            if (body.has("Open"))
                openInfo = ABSIO
                        .decodeSchema(Open_Schema.class, body.getJSONObject("Open"));
        } catch (JSONException e) {
            // A JSONException from any node stops parsing there. Nodes decoded earlier stay set,
            // and later ones stay null.
            e.printStackTrace();
        }

    }

    /**
     * payTypes and viewInfo have no getters and are read directly from their public fields.
     */
    public Open_Schema getOpenInfo() {
        return openInfo;
    }

    public Account_Schema getAccountInfo() {
        return accountInfo;
    }

    public User_Schema getUser() {
        return user;
    }

    public Order_Schema getOrderInfo() {
        return orderInfo;
    }

}
