/*
 * Shows the user's orders as expandable rows. The top part holds the name, status, amount and
 * time, and a bottom section with the order number, game name and payment method is shown or
 * hidden by tapping the top. The expansion state lives in each Order's isOpen flag, so it survives
 * row recycling and rebinds.
 */
package com.ralsavel.sdk.view.adpter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.model.Order;

import java.util.List;

public class MyTradeAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private List<Order> orders;
	public MyTradeAdapter(Context context, List<Order> orders) {
		this.inflater = LayoutInflater.from(context);
		this.orders = orders;
		this.context = context;
	}
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}

	public Order getOrder(int position){
		return (Order) orders.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Order order = getOrder(position);  
        MyTradeViewHolder viewHolder = null;  
        // All ten views are looked up once, at inflation, and kept in the holder.
        if (convertView == null) {
        	viewHolder = new MyTradeViewHolder();  
            convertView = this.inflater.inflate(ResourceUtils.getLayoutId(this.context, "sdk_my_trade_list_item"), null);  
            viewHolder.tradeNameText = (TextView)convertView.findViewById(ResourceUtils.getId(context, "sdk_tv_my_trade_name"));
            viewHolder.statusText = (TextView)convertView.findViewById(ResourceUtils.getId(context, "sdk_tv_my_trade_status"));
            viewHolder.payText = (TextView)convertView.findViewById(ResourceUtils.getId(context, "sdk_tv_my_trade_pay"));
            viewHolder.timeText = (TextView)convertView.findViewById(ResourceUtils.getId(context, "sdk_tv_my_trade_time"));
            viewHolder.orderIdText = (TextView)convertView.findViewById(ResourceUtils.getId(context, "sdk_tv_my_trade_id"));
            viewHolder.instructionText = (TextView)convertView.findViewById(ResourceUtils.getId(context, "sdk_tv_my_trade_instruction"));
            viewHolder.payMethodText = (TextView)convertView.findViewById(ResourceUtils.getId(context, "sdk_tv_my_trade_type"));
            viewHolder.bottomLayout = (LinearLayout)convertView.findViewById(ResourceUtils.getId(context, "sdk_ll_trade_item_bottom"));
            viewHolder.dividerView = convertView.findViewById(ResourceUtils.getId(context, "sdk_v_trade_item_line"));
            viewHolder.topLayout = (RelativeLayout)convertView.findViewById(ResourceUtils.getId(context, "sdk_rl_trade_item_top"));
            convertView.setTag(viewHolder);  
        } else {  
        	viewHolder = (MyTradeViewHolder) convertView.getTag();  
        } 
        viewHolder.timeText.setText(order.created_at+"");
        viewHolder.tradeNameText.setText(order.wares_name);
        viewHolder.orderIdText.setText("订单号："+order.order_sn+"" );
        // Html.fromHtml renders the currency sign in grey and the spend amount in orange inside
        // one TextView.
        viewHolder.payText.setText(Html.fromHtml("<font color=\"#bbbbbb\">￥</font>" +
        		"<font size=\"3\" color=\"#ff8800\">"+order.spend+"</font>"));
        
        // Status codes 2 and 3 count as success and get a green label. Every other value,
        // including 0 and 1, gets the orange not-successful label.
        if(order.status == 2 || order.status == 3){
        	viewHolder.statusText.setText("成功");
        	viewHolder.statusText.setTextColor(Color.parseColor("#86bf13"));
        }else{
        	viewHolder.statusText.setText("未成功");
        	viewHolder.statusText.setTextColor(Color.parseColor("#ff8800"));
        }
        
        viewHolder.instructionText.setText("游戏名："+order.game_name);

        // The bottom section and the divider follow isOpen together. Both branches set visibility,
        // so a recycled row never keeps another order's expansion.
        if(order.isOpen){  
            viewHolder.bottomLayout.setVisibility(View.VISIBLE);
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }else{  
        	viewHolder.bottomLayout.setVisibility(View.GONE);
        	viewHolder.dividerView.setVisibility(View.GONE);
        }
        // A new listener is set at each bind so that it captures this row's order. Toggling the
        // model flag and calling notifyDataSetChanged makes getView rebind and apply the new
        // visibility.
        viewHolder.topLayout.setOnClickListener(new View.OnClickListener() {  
            
            @Override
            public void onClick(View v) {  
                order.isOpen=!order.isOpen;  
                notifyDataSetChanged();  
            }  
        });
        // A null or empty pay_method_real shows the unpaid label instead of a payment method.
        if(TextUtils.isEmpty(order.pay_method_real)){
        	viewHolder.payMethodText.setText("支付方式：未支付");
        }else{
        	viewHolder.payMethodText.setText("支付方式："+order.pay_method_real);
        }
        return convertView;  
	}
	
	final class MyTradeViewHolder {  
		TextView tradeNameText,statusText,payText,timeText,orderIdText,instructionText,payMethodText;
		LinearLayout bottomLayout;
		RelativeLayout topLayout;
		View dividerView;
    }  

}
