/*
 * Shows the photos picked from local storage in a grid, each with a delete button. The adapter
 * only displays the path list and reports delete taps by position. Removing the path and
 * refreshing the grid are left to the OnItemDeleteListener.
 */
package com.ralsavel.sdk.view.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralsavel.sdk.util.ResourceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoPickerAdapter extends BaseAdapter {
    List<String> paths;
    Context context;
    OnItemDeleteListener deleteListener;

    public PhotoPickerAdapter(Context context, List<String> paths, OnItemDeleteListener deleteListener) {
        this.context = context;
        this.paths = paths;
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoPickerViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new PhotoPickerViewHolder();
            // Inflated against the grid with attach set to false, so the item gets layout
            // parameters suited to the grid while the grid itself adds the view.
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "sdk_photo_picker_gv_item"), parent, false);
            viewHolder.photoView = (ImageView) convertView.findViewById(ResourceUtils.getId(context, "sdk_photo_picker_iv_item"));
            viewHolder.deleteView = (ImageView) convertView.findViewById(ResourceUtils.getId(context, "sdk_photo_picker_iv_item_del"));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhotoPickerViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage("file://" + paths.get(position), viewHolder.photoView);

        // Reset at each bind because the captured position belongs to the item this recycled cell
        // currently shows.
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDelete(position);
            }
        });
        return convertView;
    }

    final class PhotoPickerViewHolder {
        ImageView photoView;
        ImageView deleteView;
    }

    /**
     * Receives the position of the tapped item within the path list given to the adapter.
     */
    public interface OnItemDeleteListener {
        public void onDelete(int position);
    }
}
