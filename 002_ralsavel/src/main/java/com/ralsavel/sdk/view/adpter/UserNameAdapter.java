package com.ralsavel.sdk.view.adpter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fentenix_res.R;
import com.ralsavel.sdk.model.UserBaseInfo;

import java.util.List;

public class UserNameAdapter extends BaseAdapter
  implements Filterable
{
  private Context context;
  private LayoutInflater mInflater;
  private UserNameAdapter$ArrayFilter mFilter;
  List<UserBaseInfo> dataList;
  List<UserBaseInfo> filterDataList;
  AdapterView.OnItemClickListener listener;
  Handler.Callback callback;

  /**
   * Both lists start out as the same List instance, so removing an item from one also removes it
   * from the other until the filter swaps in a new list.
   */
  public UserNameAdapter(Context context, List<UserBaseInfo> paramList)
  {
    this.mInflater = LayoutInflater.from(context);
    this.filterDataList = paramList;
    this.dataList = paramList;
    this.context = context;
  }

  /**
   * Count and items come from the filtered list, not the full one.
   */
  public int getCount()
  {
    return this.filterDataList.size();
  }

  public Object getItem(int paramInt)
  {
    return this.filterDataList.get(paramInt);
  }

  public long getItemId(int paramInt)
  {
    // The id is just the position, so it is not stable after a delete.
    return paramInt;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    UserNameAdapter$ViewHolder localViewHolder = null;
    // New rows are inflated with a null parent and get a ViewHolder stored as the tag. Recycled
    // rows reuse that holder.
    if (paramView == null)
    {
      localViewHolder = new UserNameAdapter$ViewHolder(this);
      paramView = this.mInflater.inflate(R.layout.legacy_sdk_login_history_item, null);
      localViewHolder.userName = ((TextView)paramView.findViewById(R.id.user_name));
      localViewHolder.deleteButton = ((TextView)paramView.findViewById(R.id.user_del));
      paramView.setTag(localViewHolder);
    }
    else {
      localViewHolder = (UserNameAdapter$ViewHolder)paramView.getTag();
    }
    // rows are recycled, so the row click is bound to the position shown now
    paramView.setOnClickListener(new UserNameAdapter$1(this, paramViewGroup, paramInt));

    // The bounds check guards against a stale position. If it fails, the row keeps its old name
    // and delete listener.
    if (this.filterDataList.size() > paramInt) {
      localViewHolder.userName.setText(((UserBaseInfo)this.filterDataList.get(paramInt)).getUserName());
      localViewHolder.deleteButton.setOnClickListener(new UserNameAdapter$2(this, paramInt));
    }
    return paramView;
  }

  public Filter getFilter()
  {
    // The filter is created lazily and then reused.
    if (this.mFilter == null) {
      this.mFilter = new UserNameAdapter$ArrayFilter(this, (byte)0);
    }
    return this.mFilter;
  }

  /**
   * The callback must be set before any delete click, because UserNameAdapter$2 calls it without a
   * null check.
   */
  public void setListener(AdapterView.OnItemClickListener paramOnItemClickListener, Handler.Callback paramCallback)
  {
    this.listener = paramOnItemClickListener;
    this.callback = paramCallback;
  }
}
