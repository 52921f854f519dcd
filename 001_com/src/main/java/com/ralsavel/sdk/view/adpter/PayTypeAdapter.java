/*
 * Lists the available payment methods as rows of icon and name. Each entry's icon and display name
 * are resolved when its row is bound, and rows reuse a holder kept in the view tag.
 */
package com.ralsavel.sdk.view.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.model.PayTypeInfo;

import java.util.List;

public class PayTypeAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	public final int defaultType = 0;
	private Context context;
	private List<PayTypeInfo.PaycontrollBean>payTypes;
	public PayTypeAdapter(Context context, List<PayTypeInfo.PaycontrollBean> payTypes) {
		this.payTypes = payTypes;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// Reads the caller's list directly, so its size at call time decides the number of rows.
		return payTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return payTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayTypeViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent and attach set to false, so the view comes back unattached
			// for the list to add.
			convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "sdk_view_pay_center_item"), null,false);
			holder = new PayTypeViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(ResourceUtils.getId(context, "sdk_img_pay_ico"));
			holder.nameText = (TextView) convertView.findViewById(ResourceUtils.getId(context, "sdk_tv_pay_type"));
			convertView.setTag(holder);
		}else{
			holder = (PayTypeViewHolder) convertView.getTag();
		}
		// getPayIco is a drawable resource name, resolved at bind time through ResourceUtils.
		holder.iconView.setImageResource(ResourceUtils.getDrawableId(context,payTypes.get(position).getPayIco()));
		// Both the icon and the name are set at every bind, so a recycled row shows only the
		// current entry.
		holder.nameText.setText(payTypes.get(position).getPayName());
		return convertView;
	}
	static class PayTypeViewHolder {
		ImageView iconView;
		TextView nameText;
	}

}
