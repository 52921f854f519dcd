/*
 * Backs a list of saved account names. It shows one row per entry of the filtered list, narrows
 * that list by name prefix, and lets each row be picked or deleted. The full and filtered lists
 * start as the same caller list. Filtering builds a new filtered list from the full one. Deleting
 * removes an entry from both lists and from the session store's history. Row clicks go to the item
 * listener and deletes end by calling the Handler callback, both set through setListener.
 */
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
import com.ralsavel.sdk.util.UserSessionStore;

import java.util.ArrayList;
import java.util.List;

public class UserNameAdapter extends BaseAdapter
  implements Filterable
{
  private Context context;
  private LayoutInflater mInflater;
  private ArrayFilter mFilter;
  /**
   * Full account list that filtering always reads from, while filterDataList holds what the rows
   * show.
   */
  List<UserBaseInfo> dataList;
  List<UserBaseInfo> filterDataList;
  AdapterView.OnItemClickListener listener;
  Handler.Callback callback;

  public UserNameAdapter(Context context, List<UserBaseInfo> paramList)
  {
    this.mInflater = LayoutInflater.from(context);
    // Until the first filter result arrives, both fields refer to the caller's own list, so edits
    // through either one are seen in both.
    this.filterDataList = paramList;
    this.dataList = paramList;
    this.context = context;
  }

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
    // The row position doubles as the id, so ids shift when entries are removed.
    return paramInt;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ViewHolder localViewHolder = null;
    // Only new rows are inflated and given a holder, while recycled rows reuse the holder stored
    // in their tag.
    if (paramView == null)
    {
      localViewHolder = new ViewHolder(this);
      paramView = this.mInflater.inflate(R.layout.legacy_sdk_login_history_item, null);
      localViewHolder.userName = ((TextView)paramView.findViewById(R.id.user_name));
      localViewHolder.deleteButton = ((TextView)paramView.findViewById(R.id.user_del));
      paramView.setTag(localViewHolder);
    }
    else {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    // rows are recycled, so the row click is bound to the position shown now
    paramView.setOnClickListener(new RowClickListener(this, paramViewGroup, paramInt));

    // Past the end of the filtered list the row keeps its old name and delete listener.
    if (this.filterDataList.size() > paramInt) {
      localViewHolder.userName.setText(((UserBaseInfo)this.filterDataList.get(paramInt)).getUserName());
      localViewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, paramInt));
    }
    return paramView;
  }

  public Filter getFilter()
  {
    if (this.mFilter == null) {
      // Created on first request and reused afterwards.
      this.mFilter = new ArrayFilter(this, (byte)0);
    }
    return this.mFilter;
  }

  /**
   * The callback must be set before any delete click, because DeleteClickListener calls it without a
   * null check.
   */
  public void setListener(AdapterView.OnItemClickListener paramOnItemClickListener, Handler.Callback paramCallback)
  {
    this.listener = paramOnItemClickListener;
    this.callback = paramCallback;
  }

  static class RowClickListener
    implements View.OnClickListener
  {
    private UserNameAdapter adapter;
    private final ViewGroup group;
    private final int position;

    RowClickListener(UserNameAdapter paramUserNameAdapter, ViewGroup paramViewGroup, int paramInt)
    {
      this.adapter = paramUserNameAdapter; this.group = paramViewGroup; this.position = paramInt;
    }

    public void onClick(View paramView) {
      // The parent passed to getView must be an AdapterView or this cast throws. The item listener
      // gets id 0, and clicks do nothing while it is unset.
      if (this.adapter.listener != null)
        this.adapter.listener.onItemClick((AdapterView)this.group, paramView, this.position, 0L);
    }
  }

  static class DeleteClickListener
    implements View.OnClickListener
  {
    private UserNameAdapter adapter;
    private final int position;

    DeleteClickListener(UserNameAdapter paramUserNameAdapter, int paramInt)
    {
      this.adapter = paramUserNameAdapter; this.position = paramInt;
    }

    public void onClick(View paramView) {
      // The position removed here is the one bound when the row was last drawn. The entry is then
      // dropped from history and from the full list so a later filter cannot bring it back, and
      // the refresh rebinds rows to the shortened list.
      UserBaseInfo localUserBaseInfo = (UserBaseInfo)this.adapter.filterDataList.remove(this.position);
      UserSessionStore.getInstance().removeFromHistory(localUserBaseInfo);
      this.adapter.dataList.remove(localUserBaseInfo);
      this.adapter.notifyDataSetChanged();
      this.adapter.callback.handleMessage(null);
    }
  }

  static class ArrayFilter extends Filter
  {
    private UserNameAdapter adapter;

    private ArrayFilter(UserNameAdapter paramUserNameAdapter)
    {
      this.adapter = paramUserNameAdapter;
    }

    ArrayFilter(UserNameAdapter paramUserNameAdapter, byte paramByte)
    {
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
        // Matching is case-sensitive and nameless entries are skipped: prefix "ab" keeps "abc" but
        // not "Abc" or "xab".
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
      // This assigns a new list rather than filling the old one, so after the first filter the
      // shown list no longer shares the full list's object.
      this.adapter.filterDataList = (List<UserBaseInfo>)paramFilterResults.values;
      this.adapter.notifyDataSetChanged();
    }
  }

  static final class ViewHolder
  {
    TextView userName;
    TextView deleteButton;

    ViewHolder(UserNameAdapter paramUserNameAdapter)
    {
    }
  }
}
