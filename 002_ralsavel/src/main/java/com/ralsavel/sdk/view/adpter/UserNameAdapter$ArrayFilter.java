package com.ralsavel.sdk.view.adpter;

import android.widget.Filter;

class UserNameAdapter$ArrayFilter extends Filter
{
  /**
   * The adapter argument is not stored.
   */
  private UserNameAdapter$ArrayFilter(UserNameAdapter paramUserNameAdapter)
  {
  }

  UserNameAdapter$ArrayFilter(UserNameAdapter paramUserNameAdapter, byte paramByte)
  {
    // The byte argument only picks this constructor. Its value is not used.
    this(paramUserNameAdapter);
  }
}
