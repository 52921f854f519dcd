/*
 * Runs a card payment flow on the client. startPay stores the order id and the caller's callback
 * in static fields, parses the payInfo JSON, and opens the card number, card info or verification
 * code screen named by its PageID. The other request methods send requests that carry the stored
 * orderId as their token. While they wait they show one shared loading dialog, and they report
 * results to an Android Handler as Message objects whose arg1 code encodes the page and the
 * outcome. startPay must run before them, and a later startPay overwrites the static state of an
 * earlier one.
 */
package com.fentenix.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.AppContextProvider;
import com.fentenix.protocol.JsonModel;
import com.fentenix.callback.RequestCallback;
import com.fentenix.fastpay.callback.PayCallback2;
import com.fentenix.fastpay.ui.InputBankCarMoreInfoActivity;
import com.fentenix.fastpay.ui.InputBankCarNoActivity;
import com.fentenix.fastpay.ui.VerificationCodeActivity;
import com.fentenix.protocol.element.Element;
import com.fentenix.protocol.request.EmptyRequest;
import com.fentenix.protocol.request.PageRequest;
import com.fentenix.protocol.response.EmptyResponse;
import com.fentenix.protocol.response.PageResponse;
import com.ralsavel.sdk.util.ResourceUtils;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayFlow {
    /**
     * Result codes for the caller's PayCallback2; within this class only CODE_ERROR is ever
     * passed, by the input checks in startPay.
     */
    public static int CODE_SUCCESS = 0;
    public static int CODE_ERROR = 1;
    public static int CODE_CANCEL = 2;
    public static int CODE_PENDING = 3;
    public static int CODE_RETRY = 4;
    public static int CODE_TIMEOUT = 5;
    /**
     * Set by startPay and read as the request token by submitPayElements, queryBankCardList and
     * the PayResultQuery constructor, so it must be set before any of them runs.
     */
    public static String orderId;
    public static PayCallback2 callback;
    /**
     * Holds the dialog most recently created by showLoading; dismissLoading sets it back to null
     * after dismissing it.
     */
    private static ProgressDialog loadingDialog;

    /**
     * 解析出payinfo中的各个字段
     */
    private static PageResponse parsePayInfo(String payInfo) {
        PageResponse pageResp = new PageResponse();

        JSONObject json;
        try {
            json = new JSONObject(payInfo);

            // getString throws when PageID is absent or null, so the catch below skips the element
            // fields too and the partly filled response is still returned.
            pageResp.pageId = json.getString("PageID");

            // ElementList and ElementNameList are both optional; when a key is absent, its field
            // on the response is not assigned here.
            if (json.has("ElementList"))
                pageResp.elements = (Element[]) JsonModel.parseArray(
                        Element.class, "ElementList", json);

            if (json.has("ElementNameList")) {
                JSONArray array = json.getJSONArray("ElementNameList");
                pageResp.elementNames = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    // Each entry is stored through toString(), so a string stays as is while a
                    // number or nested object becomes its JSON text.
                    pageResp.elementNames.add(array.get(i).toString());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pageResp;
    }

    /**
     * Stores the callback and order id and registers the activity before any check, so they are
     * replaced even when the call is rejected; a null callback then makes it return with no report
     * at all.
     */
    public static void startPay(Activity activity, String orderId, String payInfo, PayCallback2 callback) {
        PayFlow.callback = callback;
        PayFlow.orderId = orderId;

        AppContextProvider.getInstance().setActivity(activity);

        if (PayFlow.callback == null) {
            return;
        }

        // Input problems go to callback.onError with CODE_ERROR, checked in this order: payInfo
        // first, then orderId, then a payInfo whose PageID cannot be read.
        if (TextUtils.isEmpty(payInfo)) {
            PayFlow.callback.onError(CODE_ERROR, "payInfo 不能为空");
            return;
        }

        if (TextUtils.isEmpty(orderId)) {
            PayFlow.callback.onError(CODE_ERROR, "orderID 不能为空");
            return;
        }

        PageResponse pageResponse = parsePayInfo(payInfo);
        if (pageResponse == null || pageResponse.pageId == null) {
            PayFlow.callback.onError(CODE_ERROR, "payInfo错误");
            return;
        }
        // The first screen is picked by exact, case-sensitive PageID. For example,
        // {"PageID":"cardno"} opens InputBankCarNoActivity with the parsed response under the
        // extra "cardno". Each target also gets rootActivity set to true.
        if (pageResponse.pageId.equals("cardno")) {
            Intent intent = new Intent(activity, InputBankCarNoActivity.class);
            intent.putExtra("cardno", pageResponse);
            intent.putExtra("rootActivity", true);
            activity.startActivity(intent);
        } else if (pageResponse.pageId.equals("cardinfo")) {
            Intent intent = new Intent(activity, InputBankCarMoreInfoActivity.class);
            intent.putExtra("cardinfo", pageResponse);
            intent.putExtra("rootActivity", true);
            activity.startActivity(intent);
        } else if (pageResponse.pageId.equals("verifycode")) {
            Intent intent = new Intent(activity, VerificationCodeActivity.class);
            intent.putExtra("verify", pageResponse);
            intent.putExtra("rootActivity", true);
            activity.startActivity(intent);
        }

    }

    /**
     * 提交快捷支付页面数据
     */
    public static void submitPayElements(Activity activity, final String pageId, Element[] elments, final Handler handler) {
        // Results go to handler rather than to the stored callback. arg1 is a code picked by
        // pageId and outcome, and obj is either the PageResponse or an error string. A pageId
        // other than the three known ones leaves arg1 at 0.
        PageRequest req = new PageRequest(pageId, elments);
        req.setTokenId(orderId);

        // The loading dialog shown here is dismissed first in both onPostExeute and onError.
        PayFlow.showLoading(activity);

        RequestManager2.getInstance().sendOneClickRequest(req,
                new RequestCallback() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onPostExeute(JSONObject resp) {
                        PayFlow.dismissLoading();
                        PageResponse response = (PageResponse) PageResponse.create(PageResponse.class, resp);
                        Message msg;
                        // A retCode of 0 is success. For example, pageId "cardinfo" sends arg1
                        // 20210 with the response, and any other retCode sends 20212, still with
                        // the parsed response as obj.
                        if (0 == response.getParams().retCode) {
                            int code = 0;
                            if (pageId.equals("cardno")) {
                                code = 20110;
                            } else if (pageId.equals("cardinfo")) {
                                code = 20210;
                            } else if (pageId.equals("verifycode")) {
                                code = 20310;
                            }

                            msg = Message.obtain();
                            msg.arg1 = code;
                            msg.obj = response;
                            handler.sendMessage(msg);

                        } else {
                            int code = 0;
                            if (pageId.equals("cardno")) {
                                code = 20113;
                            } else if (pageId.equals("cardinfo")) {
                                code = 20212;
                            } else if (pageId.equals("verifycode")) {
                                code = 20312;
                            }

                            msg = Message.obtain();
                            msg.arg1 = code;
                            msg.obj = response;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(JSONObject resp) {
                        PayFlow.dismissLoading();

                        // A request error uses a third code per page, for example 20111 for
                        // "cardno", and obj is a String instead of a response.
                        int code = 0;
                        if (pageId.equals("cardno")) {
                            code = 20111;
                        } else if (pageId.equals("cardinfo")) {
                            code = 20211;
                        } else if (pageId.equals("verifycode")) {
                            code = 20311;
                        }

                        // The error message stays empty if ErrMsg is missing, and the generic
                        // network text is used instead.
                        String errorMsg = "";
                        try {
                            errorMsg = resp.getString("ErrMsg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (TextUtils.isEmpty(errorMsg)) {
                            // The fallback text is looked up by resource name through
                            // ResourceUtils, using the context held by AppContextProvider.
                            errorMsg = ResourceUtils.getString(AppContextProvider.getInstance().getContext(), "ipay_network_unconnent");
                        }

                        Message msg = Message.obtain();
                        msg.arg1 = code;
                        msg.obj = errorMsg;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void dismissPD() {
                    }
                });
    }


    /**
     * 获取用户卡列表
     */
    public static void queryBankCardList(Activity activity, final Handler handler) {
        // Sends an empty-bodied request carrying the order id token. A retCode of 0 yields arg1
        // 20510 with the EmptyResponse, and every other outcome yields 20511 with a message
        // string.
        EmptyRequest req = new EmptyRequest();
        req.setTokenId(orderId);

        PayFlow.showLoading(activity);

        RequestManager2.getInstance().sendOneClickRequest(req,
                new RequestCallback() {

                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onPostExeute(JSONObject resp) {
                        PayFlow.dismissLoading();
                        EmptyResponse response = (EmptyResponse) EmptyResponse.create(EmptyResponse.class, resp);
                        if (0 == response.getParams().retCode) {
                            Message msg = Message.obtain();
                            msg.arg1 = 20510;
                            msg.obj = response;
                            handler.sendMessage(msg);

                        } else {
                            // On a non-zero retCode, the server's retMsg replaces the generic
                            // network-error text when it is not empty, and arg2 carries the
                            // retCode. For example, retCode 3 with an empty retMsg gives arg2 3
                            // and the resource text.
                            String errorMsg = ResourceUtils.getString(AppContextProvider.getInstance().getContext(), "ipay_network_error");
                            if (response != null
                                    && !TextUtils.isEmpty(response.getParams().retMsg)) {
                                errorMsg = response.getParams().retMsg;
                            }

                            Message msg = Message.obtain();
                            msg.arg1 = 20511;
                            msg.arg2 = (response == null ? -1 : response.getParams().retCode);
                            msg.obj = errorMsg;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(JSONObject resp) {
                        PayFlow.dismissLoading();
                        // A request error leaves arg2 at 0, since Message.obtain() returns a
                        // message with its fields cleared; the handler cannot tell it from a
                        // retCode of 0 by arg2 alone.
                        String errorMsg = "";
                        try {
                            errorMsg = resp.getString("ErrMsg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = ResourceUtils.getString(AppContextProvider.getInstance().getContext(), "ipay_network_error");
                        }

                        Message msg = Message.obtain();
                        msg.arg1 = 20511;
                        msg.obj = errorMsg;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void dismissPD() {
                    }
                });
    }

    /**
     * 查询支付结果
     */
    public static void queryPayResult(final Activity activity, String orderId, final Handler handler) {
        // Polls the payment result through PayResultQuery, which takes its token from
        // PayFlow.orderId. Each listener outcome dismisses the loading dialog; success, failure
        // and cancel become handler messages 20410, 20411 and 20412.
        PayFlow.showLoading(activity);
        PayResultQuery payResultQuery = new PayResultQuery(activity);
        PayResultListener listener = new PayResultListener() {
            @Override
            public void onSuccess() {
                PayFlow.dismissLoading();

                Message msg = Message.obtain();
                msg.arg1 = 20410;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int code, String msgStr) {
                PayFlow.dismissLoading();

                // An empty failure text from the query falls back to the generic network-error
                // resource string.
                String errorMsg = msgStr;
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = ResourceUtils.getString(AppContextProvider.getInstance().getContext(), "ipay_network_error");
                }

                Message msg = Message.obtain();
                msg.arg1 = 20411;
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancel() {
                PayFlow.dismissLoading();

                Message msg = Message.obtain();
                msg.arg1 = 20412;
                // obj carries a fixed user-cancelled text rather than a message from the server.
                msg.obj = "用户取消";
                handler.sendMessage(msg);
            }

            @Override
            public void onUnfinished(String msg, String pageId) {
                // A pageId naming an input screen reopens that screen with
                // FLAG_ACTIVITY_CLEAR_TOP, which finishes any activities above an existing
                // instance of it in the task, and shows the server message as a toast. Only "exit"
                // reaches the handler, as 20413. Matching here ignores case, unlike startPay.
                PayFlow.dismissLoading();
                if (pageId.equalsIgnoreCase("cardno")) {
                    Intent i = new Intent(activity, InputBankCarNoActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(i);
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                } else if (pageId.equalsIgnoreCase("cardinfo")) {
                    Intent i = new Intent(activity, InputBankCarMoreInfoActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(i);
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();

                } else if (pageId.equalsIgnoreCase("verifycode")) {
                    Intent i = new Intent(activity, VerificationCodeActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(i);
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();

                } else if (pageId.equalsIgnoreCase("exit")) {
                    Message m = Message.obtain();
                    m.arg1 = 20413;
                    m.obj = msg;
                    handler.sendMessage(m);
                }
            }
        };

        payResultQuery.startQuery(listener);
    }

    public static void showLoading(Activity activity) {
        Logger.debug("", "---this is show prograss---");
        // Every call creates a new dialog and replaces the stored reference, so dismissLoading
        // acts only on the latest one.
        loadingDialog = new IPayLoadingDialog(activity);
        loadingDialog.show();
    }

    public static void dismissLoading() {
        Logger.debug("", "---this is dismiss prograss---");
        // Does nothing when no dialog is stored or the stored one is not showing, which lets every
        // result path call it without checking.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Shows a one-button notice whose button only closes it. The positive-button background is set
     * by resource name after show() has been called.
     */
    public static void showAlert(Activity activity, String msg) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        builder.show();
        builder.setPositiveButton_bg(activity, "ipay_ui_confirm_disable");
    }
}
