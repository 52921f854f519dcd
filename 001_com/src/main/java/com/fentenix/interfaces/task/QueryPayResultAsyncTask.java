/*
 * Runs a pay-result query inside the project's AbstractAsyncTask. onPreExecute tells the
 * PayhubCallback that a query is starting. The background step only completes with a null result.
 * onPostExecute then hands the activity and pay info to the QueryPayInfoInterface. Success and
 * failure from that query are forwarded to the PayhubCallback, with extras passed through
 * unchanged, whenever it is not null.
 */
package com.fentenix.interfaces.task;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.QueryPayInfoInterface;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.callback.PayhubCallback;
import com.fentenix.interfaces.callback.QueryPayResultCallback;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;

public class QueryPayResultAsyncTask extends AbstractAsyncTask
{
	private static final String	TAG	= QueryPayResultAsyncTask.class.getSimpleName();
	
	private final PayhubCallback payhubCallback;
    private PayInfoBean payInfo;
    private QueryPayInfoInterface queryInterface;

    public QueryPayResultAsyncTask(PayhubCallback payhubCallback, PayInfoBean payInfo, QueryPayInfoInterface queryInterface)
    {
        this.payhubCallback = payhubCallback;
        this.payInfo = payInfo;
        this.queryInterface = queryInterface;
    }

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if (payhubCallback != null)
		{
			payhubCallback.onPreQueryPayResult();
		}
	}

	/**
	 * Reached from the Object override below. payInfo and queryInterface are dereferenced without
	 * checks, and activity comes from the base class.
	 */
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);

        boolean isCharge = payInfo.isCharge();
        queryInterface.onQueryPayResult(activity, isCharge, payInfo, new QueryPayResultCallback() {
            @Override
            public void onQueryPayResultSuccess(QueryRsp rsp) {
                if (payhubCallback != null) {
                    payhubCallback.onQueryPayResultSuccess(rsp);
                }
            }

            @Override
            public void onQueryPayResultFail(int retCode, String errMsg, Object... extras) {
                if (payhubCallback != null) {
                    payhubCallback.onQueryPayResultFail(retCode, errMsg, extras);
                }
            }
        });


	}

	protected void invokeCallback(Callback callback, Void... result)
	{
		callback.onCallback(null);
	}

	/**
	 * The base class calls this with an Object, and the cast routes it to the Void overload above.
	 */
	@Override
	protected void onPostExecute(Object result)
	{
		onPostExecute((Void) result);
	}

	@Override
	protected void runInBackground(Callback callback, Object... result)
	{
		invokeCallback(callback, (Void[]) result);
	}
}
