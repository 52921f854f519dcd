/*
 * Lists the user's submitted questions, showing each one's content, a coloured status label and
 * its last update time. Rows reuse a holder stored in the view tag.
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
import com.ralsavel.sdk.model.FeedbackInfo;

import java.util.List;

public class MyQuestionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<FeedbackInfo> feedbacks;

    public MyQuestionAdapter(Context context, List<FeedbackInfo> feedbacks) {
        this.inflater = LayoutInflater.from(context);
        this.feedbacks = feedbacks;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reads the list passed in at construction directly, so changes the caller makes to it
        // show up after notifyDataSetChanged.
        return feedbacks.size();
    }

    @Override
    public Object getItem(int position) {
        return getFeedback(position);
    }

    /**
     * Typed accessor. getItem delegates here, so both return the same record for a position.
     */
    public FeedbackInfo getFeedback(int position) {
        return (FeedbackInfo) feedbacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackInfo feedback = getFeedback(position);
        MyQuestionViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new MyQuestionViewHolder();
            convertView = this.inflater.inflate(ResourceUtils.getLayoutId(this.context, "sdk_my_question_list_item"), null);
            viewHolder.contentText = ((TextView) convertView.findViewById(ResourceUtils.getId(this.context, "sdk_tv_my_question_content")));
            viewHolder.statusText = ((TextView) convertView.findViewById(ResourceUtils.getId(this.context, "sdk_tv_my_question_status")));
            viewHolder.timeText = ((TextView) convertView.findViewById(ResourceUtils.getId(this.context, "sdk_tv_my_question_time")));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyQuestionViewHolder) convertView.getTag();
        }

        viewHolder.contentText.setText(feedback.content);
        // Three status strings are recognised: "over" gets a grey label, "replied" orange and
        // "needreply" green. equals is called on the literal, so a null status matches none of
        // them and does not throw.
        String state = feedback.status;
        if ("over".equals(state)){
            viewHolder.statusText.setTextColor(Color.parseColor("#bbbbbb"));
            viewHolder.statusText.setText("已结束");
        }else if ("replied".equals(state)){
            viewHolder.statusText.setTextColor(Color.parseColor("#ff8800"));
            viewHolder.statusText.setText("已回复");
        }else if ("needreply".equals(state)){
            viewHolder.statusText.setTextColor(Color.parseColor("#86bf13"));
            viewHolder.statusText.setText("等待回复");
        }
        viewHolder.contentText.setText(feedback.content);
        // The update time gets a fixed label in front and is shown exactly as it arrives in
        // updated_at, without reformatting.
        viewHolder.timeText.setText("最后更新时间："+feedback.updated_at);
        return convertView;
    }

    /**
     * Holds the three text views that are found once, at inflation.
     */
    final class MyQuestionViewHolder {
        TextView contentText,statusText,timeText;
    }
}
