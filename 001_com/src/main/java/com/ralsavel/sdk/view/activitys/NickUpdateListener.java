/*
 * Handles the confirm button of the nickname dialog. It trims the typed nickname, sends it through
 * the account API and, on success, shows it in the owning UserInfoActivity and writes it into the
 * stored UserInfo. A blank entry after trimming, such as three spaces, is refused with a toast and
 * sends nothing.
 */
package com.ralsavel.sdk.view.activitys;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.evtarix.lthttp.RequestParams2;
import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.callback.ResultCallback;

import com.ralsavel.sdk.api.ApiFactory;
import com.ralsavel.sdk.api.StatsApi;
import com.ralsavel.sdk.util.ToastUtils;
import com.ralsavel.sdk.util.UserInfoManager;
import com.ralsavel.sdk.model.UserInfo;
import com.ralsavel.sdk.view.widget.Loading;

/**
 * 修改昵称
 */
class NickUpdateListener implements View.OnClickListener {

    final EditText text;
    final Dialog dialog;
    final UserInfoActivity activity;

    NickUpdateListener(UserInfoActivity userInfoActivity, EditText et_nick, Dialog dialog) {
        this.activity = userInfoActivity;
        this.text = et_nick;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        final String s = text.getText().toString().trim();
        if (!TextUtils.isEmpty(s)) {
            RequestParams2 params = new RequestParams2();
            params.putText("nickname", s);
            Loading.show(activity.context, false);
            ApiFactory.accountApi().fetchInformation(params, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    Loading.dismiss();
                    activity.nickName.setText(s);
                    // Reads the cached UserInfo, changes only its nickname and saves the same
                    // object back, so its other fields keep their values.
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                    userInfo.nickname = s;
                    UserInfoManager.getInstance().saveUserInfo(userInfo);
                }

                @Override
                public void onError(HttpError error) {
                    activity.disposeDataError(error);
                }
            });
            // The dialog is cancelled and the click reported as soon as the request is issued, so
            // the dialog closes before the reply arrives; the label and stored profile change only
            // in onSuccess.
            dialog.cancel();
            StatsApi.reportClickView("reset_nick");
        } else {
            ToastUtils.show("昵称不能为空！");
        }
    }

}
