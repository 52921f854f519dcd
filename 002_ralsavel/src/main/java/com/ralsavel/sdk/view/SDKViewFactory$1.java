package com.ralsavel.sdk.view;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ralsavel.sdk.model.UserBaseInfo;
import com.ralsavel.sdk.util.UserSessionStore;

class SDKViewFactory$1
  implements AdapterView.OnItemClickListener
{
  private final EditText editText;
  private final AutoCompletePopWindow popWindow;

  SDKViewFactory$1(EditText paramEditText, AutoCompletePopWindow paramAutoCompletePopWindow)
  {
    this.editText = paramEditText; this.popWindow = paramAutoCompletePopWindow;
  }

  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The clicked row's adapter item must be a UserBaseInfo, or the cast throws.
    UserBaseInfo localUserBaseInfo = (UserBaseInfo)((Adapter)paramAdapterView.getAdapter()).getItem(paramInt);
    this.editText.setText(localUserBaseInfo.getUserName());
    // Puts the cursor after the chosen name.
    this.editText.setSelection(localUserBaseInfo.getUserName().length());
    UserSessionStore.getInstance().setUserName(localUserBaseInfo.getUserName());
    UserSessionStore.getInstance().setToken(localUserBaseInfo.getToken());
    // parseInt throws NumberFormatException on a null or non-numeric length, and then the popup is
    // never dismissed.
    UserSessionStore.getInstance().setPassWordLength2(Integer.parseInt(localUserBaseInfo.getPassWordLength()));
    this.popWindow.dismiss();
  }
}
