/*
 * Shows a popup list built from the given list, sized to its content on a transparent background,
 * and swaps in a text message when the list is empty. The constructor builds the adapter, inflates
 * the layout and sets the visible state once. Any Handler message sent to this callback rechecks
 * that state.
 */
package com.ralsavel.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentenix_res.R;
import com.ralsavel.sdk.view.adpter.UserNameAdapter;

import java.util.List;

/**
 * 自动补全列表
 */
public class AutoCompletePopWindow extends PopupWindow implements Handler.Callback{

    private Context context;

    private ListView listView;
    private BaseAdapter adapter;
    private TextView emptyView;

    public AutoCompletePopWindow(Context context,List list) {
        super(context);
        this.context = context;
        // Declared as BaseAdapter but always a UserNameAdapter, which is what lets
        // setItemClickListener cast it.
        adapter = new UserNameAdapter(this.context, list);
        View view = LayoutInflater.from(this.context).inflate(R.layout.sdk_auto_complete__layout, null);
        this.setContentView(view);
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        listView = (ListView) view.findViewById(R.id.listview);
        emptyView = (TextView) view.findViewById(R.id.nodate);

        listView.setAdapter(adapter);
        // Must run after the views are found and the adapter is attached, since it reads both.
        refreshEmptyState();
    }

    public final void setItemClickListener(AdapterView.OnItemClickListener listener) {
        ((UserNameAdapter) adapter).setListener(listener,this);
    }

    /**
     * 刷新
     */
    private void refreshEmptyState() {
        // With three entries the list shows and the text hides; with zero the text shows instead.
        if(adapter.getCount() != 0) {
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
        refreshEmptyState();
        // Returning false lets the Handler's own handleMessage still run after this refresh.
        return false;
    }
}
