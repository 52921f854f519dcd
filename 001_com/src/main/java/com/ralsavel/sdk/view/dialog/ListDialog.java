/*
 * Shows an array of strings as a list in a styled dialog and forwards each row tap, with its
 * arguments unchanged, to an optional listener. A tap does not dismiss the dialog; the listener
 * must do that if needed.
 */
package com.ralsavel.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralsavel.sdk.util.ResourceUtils;

public class ListDialog extends Dialog {

    private Context context;

    private String[] items;

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ListDialog(Context context, String[] items) {
        super(context, ResourceUtils.getStyleId(context, "sdk_update_nick_dialog"));
        this.context = context;
        this.items = items;
        initView();
    }

    private void initView() {

        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "sdk_dialog_listview"), null);
        ListView listView = (ListView) view.findViewById(ResourceUtils.getId(context, "sdk_listview"));
        // This layout-only ArrayAdapter constructor needs the item layout's root to be a TextView;
        // each row shows the element's toString.
        ArrayAdapter adapter = new ArrayAdapter(context, ResourceUtils.getLayoutId(context, "sdk_dialog_list_item"), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Read at tap time, so the listener may be set after construction; with none set,
                // taps do nothing.
                if(itemClickListener != null) {
                    itemClickListener.onItemClick2(adapterView, view, i, l);
                }
            }
        });

        setContentView(view);
        setCanceledOnTouchOutside(true);
    }

    public interface ItemClickListener {

        void onItemClick2(AdapterView<?> adapterView, View view, int i, long l);

    }

}
