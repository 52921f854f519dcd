/*
 * Binds a list of announcements to single-line rows that show each title, with the title greyed
 * once the announcement is marked read. Rows are recycled through a holder stored in the view tag,
 * so the layout and view lookups happen only when a row is first created.
 */
package com.ralsavel.sdk.view.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.model.Announcement;

import java.util.List;

public class AnnouncementAdapter extends BaseAdapter{

	Context context;
	List<Announcement> announcements;
	public AnnouncementAdapter(Context context, List<Announcement> announcements) {
		this.context = context;
		this.announcements = announcements;
	}
	@Override
	public int getCount() {
		return announcements.size();
	}

	@Override
	public Object getItem(int position) {
		return announcements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AnnouncementViewHolder holder = null;
		if(convertView == null){
			holder = new AnnouncementViewHolder();
			// The layout and the view id are resolved by name through ResourceUtils at runtime
			// rather than through generated R constants.
			convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "sdk_notice_list_item"), null);
			holder.titleText = (TextView) convertView.findViewById(ResourceUtils.getId(context, "tv"));
			convertView.setTag(holder);
		}else{
			holder = (AnnouncementViewHolder) convertView.getTag();
		}
		holder.titleText.setText(announcements.get(position).title);
		
		// Both branches set the colour, so a recycled row never keeps the read colour of the item
		// it showed before.
		if (announcements.get(position).haveRead){
			holder.titleText.setTextColor(Color.parseColor("#bbbbbb"));
		}else{
			holder.titleText.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}
	final class AnnouncementViewHolder{
		TextView titleText;
	}

}
