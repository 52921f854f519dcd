/*
 * Shows a popup window that lists login history through UserHistoryAdapter, or a "no history" text
 * when the adapter is empty. The constructor builds the adapter from the given list and then
 * inflates the layout. initView binds the list to the adapter and sets which view is visible. The
 * popup hands itself to the adapter as a Handler.Callback, so each message it receives reruns the
 * visibility check against the adapter's current count.
 */
package com.ralsavel.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.view.adpter.UserHistoryAdapter;

import java.util.List;

public class AutoCompletePopup extends PopupWindow implements Handler.Callback {
    private ListView listView;
    private TextView emptyView;
    private Context context;
    private UserHistoryAdapter adapter;

    public AutoCompletePopup(Context context, List historyList) {
        super(context);
        this.context = context;
        adapter = new UserHistoryAdapter(context, historyList);
        initView();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        // Passes this popup along with the listener, so the adapter can message handleMessage and
        // make the popup re-check whether the list is now empty.
        adapter.setListeners(l,this);
    }

    private void initView(){
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "sdk_auto_complete_layout"), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set here, transparent, rather than left unset.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listView = (ListView) view.findViewById(ResourceUtils.getId(context, "sdk_listview"));
        emptyView = (TextView) view.findViewById(ResourceUtils.getId(context, "sdk_nodate"));
        listView.setAdapter(adapter);
        refreshView();
    }



    private void refreshView() {
        // A count of zero hides the list and shows the empty text; any other count shows the list
        // and hides the text.
        if (adapter.getCount() != 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("没有历史记录");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        refreshView();
        // Returning false lets the Handler that sent the message also run its own handleMessage.
        return false;
    }
}
