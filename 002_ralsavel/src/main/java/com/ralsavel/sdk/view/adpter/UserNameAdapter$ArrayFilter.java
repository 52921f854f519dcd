package com.ralsavel.sdk.view.adpter;

import android.widget.Filter;

import com.ralsavel.sdk.model.UserBaseInfo;

import java.util.ArrayList;
import java.util.List;

class UserNameAdapter$ArrayFilter extends Filter
{
  private UserNameAdapter adapter;

  private UserNameAdapter$ArrayFilter(UserNameAdapter paramUserNameAdapter)
  {
    this.adapter = paramUserNameAdapter;
  }

  UserNameAdapter$ArrayFilter(UserNameAdapter paramUserNameAdapter, byte paramByte)
  {
    // The byte argument only picks this constructor. Its value is not used.
    this(paramUserNameAdapter);
  }

  /**
   * Keeps the accounts whose user name starts with the typed prefix. An empty prefix keeps all.
   */
  protected FilterResults performFiltering(CharSequence paramCharSequence)
  {
    List<UserBaseInfo> localList = new ArrayList<UserBaseInfo>();
    String prefix = paramCharSequence == null ? "" : paramCharSequence.toString();
    for (UserBaseInfo localUserBaseInfo : this.adapter.dataList) {
      if (localUserBaseInfo.getUserName() != null && localUserBaseInfo.getUserName().startsWith(prefix))
        localList.add(localUserBaseInfo);
    }
    FilterResults localFilterResults = new FilterResults();
    localFilterResults.values = localList;
    localFilterResults.count = localList.size();
    return localFilterResults;
  }

  protected void publishResults(CharSequence paramCharSequence, FilterResults paramFilterResults)
  {
    this.adapter.filterDataList = (List<UserBaseInfo>)paramFilterResults.values;
    this.adapter.notifyDataSetChanged();
  }
}
