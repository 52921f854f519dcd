package com.ralsavel.sdk.view.adpter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

class UserNameAdapter$1
  implements View.OnClickListener
{
  private UserNameAdapter adapter;
  private final ViewGroup group;
  private final int position;

  UserNameAdapter$1(UserNameAdapter paramUserNameAdapter, ViewGroup paramViewGroup, int paramInt)
  {
    this.adapter = paramUserNameAdapter; this.group = paramViewGroup; this.position = paramInt;
  }

  public void onClick(View paramView) {
    // With no listener set, row clicks do nothing. The group must be an AdapterView or the cast
    // throws.
    if (this.adapter.listener != null)
      this.adapter.listener.onItemClick((AdapterView)this.group, paramView, this.position, 0L);
  }
}
