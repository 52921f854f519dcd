/*
 * Shows a list of strings inside an ActionWidget, with the list as wide as its widest row.
 * initData builds the adapter, attaches the click listener and sizes the ListView once by
 * measuring every row. It must run with non-null arguments before show or showAtBottom, because
 * both call notifyDataSetChanged on the adapter it creates.
 */
package com.fentenix.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fentenix.ui.adapter.TextItemAdapter;
import com.ralsavel.sdk.util.ResourceUtils;

import java.util.List;

public class ListActionWidget extends ActionWidget {
	
	private ListView listView;
	private BaseAdapter adapter;
	private Context context2;

	public ListActionWidget(Context context) {
		super(context, ResourceUtils.getLayout(context, "ipay_ui_list_widget"));
		context2 = context;
		listView = (ListView) getContentView().findViewById(ResourceUtils.getId(context, "lv_list_aipay"));
	}

	public void initData(List<String> list,  AdapterView.OnItemClickListener itemorOnlistener){
		// If either argument is null nothing is set up, and adapter stays as it was.
		if(null!=list&&null!=itemorOnlistener){
			adapter = new TextItemAdapter(context2, list);
			listView.setOnItemClickListener(itemorOnlistener);
			listView.setAdapter(adapter);
			adjustListWidth(listView,adapter);
		}
	}
	
	private void adjustListWidth(ListView listView, BaseAdapter adapter) {
        int maxWidth = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural width. For
            // example, rows of 120, 200 and 150 px give a list width of 200.
            view.measure(0, 0);
            int measuredWidth = view.getMeasuredWidth();
            if (measuredWidth > maxWidth) {
                maxWidth = measuredWidth;
            }
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.width = maxWidth;
        listView.setLayoutParams(layoutParams);
    }

	@Override
	public void show(View targetView, int gravity) {
		super.show(targetView, gravity);
		adapter.notifyDataSetChanged();
	}
	
	public void showAtBottom(View targetView) {
		int []location = new int[2];
		targetView.getLocationOnScreen(location);
		// Places the widget's top just below targetView. A view at screen y 300 with height 48
		// puts it at y 348.
		showAtLocation(targetView, Gravity.TOP, 0, location[1]+targetView.getHeight());
		adapter.notifyDataSetChanged();
    }
}
