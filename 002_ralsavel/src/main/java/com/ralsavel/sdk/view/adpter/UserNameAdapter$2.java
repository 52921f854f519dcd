package com.ralsavel.sdk.view.adpter;

import android.view.View;

import com.ralsavel.sdk.model.UserBaseInfo;
import com.ralsavel.sdk.util.UserSessionStore;

class UserNameAdapter$2
  implements View.OnClickListener
{
  private UserNameAdapter adapter;
  private final int position;

  UserNameAdapter$2(UserNameAdapter paramUserNameAdapter, int paramInt)
  {
    this.adapter = paramUserNameAdapter; this.position = paramInt;
  }

  public void onClick(View paramView) {
    // While both lists are one instance, this removal already drops the item and the dataList
    // remove that follows finds nothing.
    UserBaseInfo localUserBaseInfo = (UserBaseInfo)this.adapter.filterDataList.remove(this.position);
    UserSessionStore.getInstance().removeFromHistory(localUserBaseInfo);
    this.adapter.dataList.remove(localUserBaseInfo);
    this.adapter.notifyDataSetChanged();
    // Passes null as the message, so the callback must accept a null Message.
    this.adapter.callback.handleMessage(null);
  }
}
