/*
 * Decodes an account detail reply by reading the "Body" object of the incoming JSON and turning
 * each known child node into a typed schema object through ABSIO. Every node is optional, and a
 * node that is absent leaves its field null. Callers read the results through the getters or the
 * public fields after bodyReadFrom has run.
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

public class AccountDetailResponse extends Response {

    /**
     * Used only as the log tag for the debug output below.
     */
    private final String tag = AccountDetailResponse.class.getSimpleName();
    // user节点
    private User_Schema user;
    // accountInfo节点
    private Account_Schema accountInfo;
    // orderInfo节点
    public Order_Schema orderInfo;
    // 可用支付方式列表
    public Paytype_Schema[] payTypes;
    public View_Schema viewInfo;
    /**
     * These are public static and not final, so reassigning them changes the keys that every
     * instance looks up.
     */
    public static String userKey = "User";
    public static String accountInfoKey = "AccountInfo";
    // Open节点
    public Open_Schema openInfo;

    @Override
    public void bodyReadFrom(JSONObject json) {
        JSONObject body;

        // Logs the whole raw reply at debug level before any parsing starts.
        if (null != json)
            Logger.debug(tag, "json :" + json.toString());

        // 重写bodyReadFrom，其他所有数据都在Body中
        try {
            // A reply with no "Body" returns at once and leaves every field untouched.
            if (!json.has("Body")) {
                return;
            }
            // getJSONObject throws JSONException if "Body" is not an object, and the catch below
            // handles that.
            body = json.getJSONObject("Body");
            if (body == null) {
                return;
            }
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
                // The parent body and the key are passed in, and ABSIO finds the "RechrTypeList"
                // array inside the body itself.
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
            // The exception is printed and swallowed. Fields decoded before the failing node keep
            // their values, and every later field stays null.
            e.printStackTrace();
        }

    }

    /**
     * Only four nodes have getters. payTypes and viewInfo are read straight from their public
     * fields.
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
