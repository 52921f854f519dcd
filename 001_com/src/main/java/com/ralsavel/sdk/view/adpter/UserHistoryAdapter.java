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

import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.util.UserInfoManager;
import com.ralsavel.sdk.model.UserBaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史账号的适配器
 */
public class UserHistoryAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    private List<UserBaseInfo> users;
    private List<UserBaseInfo> allUsers;
    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;
    private Handler.Callback deleteCallback;
    private HistoryFilter filter;

    public UserHistoryAdapter(Context context, List<UserBaseInfo> array) {
        inflater = LayoutInflater.from(context);
        // Both fields start as the same list, so until a filter runs, removing from users also
        // removes from allUsers, and the second remove in the delete handler finds nothing.
        users = array;
        allUsers = array;
        this.context = context;
    }

    public int getCount() {
        return users.size();
    }

    public Object getItem(int position) {
        return users.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "sdk_login_history_item"), null);
            holder.nameText = (TextView)convertView.findViewById(ResourceUtils.getId(context, "sdk_user_name"));
            holder.deleteButton = (TextView)convertView.findViewById(ResourceUtils.getId(context, "sdk_user_del"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The row click listener is rebuilt on every bind, so it reports the position the row
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick((AdapterView)parent, v, position, 0);
                }
            }
        });
        // Guards against a position past the end when getView runs after the list has shrunk.
        if (users.size() > position) {
            holder.nameText.setText(users.get(position).getUserName());
            // The delete listener is rebuilt on every bind, so it always captures the row's
            // current position.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user is removed from the visible list, from saved storage and from the
                    // full list, so the entry stays gone after the next filter pass.
                    UserBaseInfo deleteUser = users.remove(position);
                    /*删除保存的历史账号*/
                    UserInfoManager.getInstance().removeUserHistory(deleteUser);
                    /*从完整列表删除历史账号*/
                    allUsers.remove(deleteUser);
                    notifyDataSetChanged();
                    // deleteCallback must be set through setListeners before any delete; it is
                    // called without a null check and always receives a null message.
                    deleteCallback.handleMessage(null);
                }
            });
        }
        return convertView;
    }

    final class ViewHolder {
        TextView nameText;
        TextView deleteButton;
    }

    @Override
    public Filter getFilter() {
        // One filter is created lazily and reused for every filter request.
        if (filter == null) {
            filter = new HistoryFilter();
        }
        return filter;
    }

    public void setListeners(AdapterView.OnItemClickListener clickListener, Handler.Callback callback) {
        itemClickListener = clickListener;
        deleteCallback = callback;
    }

    private class HistoryFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty or null constraint publishes the full list itself, not a copy.
            if (constraint == null || constraint.length() == 0) {
                results.values = allUsers;
                results.count = allUsers.size();
            } else {
                String prefixString = constraint.toString().toLowerCase();
                final int count = allUsers.size();
                List<UserBaseInfo> resultList = new ArrayList<UserBaseInfo>(count);
                for (int i = 0; i < count; i++) {
                    UserBaseInfo user = allUsers.get(i);
                    // Matching is a case-insensitive prefix match on the user name; null users and
                    // null names are skipped.
                    if (user != null && user.getUserName() != null && user.getUserName().toLowerCase().startsWith(prefixString)) {
                        resultList.add(user);
                    }
                }
                results.values = resultList;
                results.count = resultList.size();
            }
            return results;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            users = (List<UserBaseInfo>) results.values;
            // A result with no entries invalidates the list instead of only refreshing it.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
