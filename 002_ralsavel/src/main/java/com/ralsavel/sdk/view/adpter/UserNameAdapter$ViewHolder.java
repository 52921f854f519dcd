package com.ralsavel.sdk.view.adpter;

import android.widget.TextView;

final class UserNameAdapter$ViewHolder
{
  TextView userName;
  TextView deleteButton;

  /**
   * The adapter argument is not used.
   */
  UserNameAdapter$ViewHolder(UserNameAdapter paramUserNameAdapter)
  {
  }
}
