/*
 * Turns a list of feedback records into a chat-style conversation list. buildMessages flattens
 * each record into one text message plus one message per attached image. getView binds those
 * messages to left or right bubbles, chosen by whether an operator sent them. A timestamp shows on
 * the first row and after that only when enough time has passed since the previous row, with each
 * decision cached in timeShownMap. Tapping an image opens a pager over every image in the
 * conversation, starting at the tapped one.
 */
package com.ralsavel.sdk.view.adpter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavel.sdk.image.ImageLoaderHelper;
import com.ralsavel.sdk.util.Logger;
import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.model.FeedbackInfo;
import com.ralsavel.sdk.model.FeedbackMessage;
import com.ralsavel.sdk.view.widget.photoview.ImagePagerActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackConversationAdapter extends BaseAdapter {

    private Context context;
    private List<FeedbackMessage> messages;
    private SimpleDateFormat dateFormat;
    /**
     * Caches whether a row shows its time, keyed by the message id concatenated with created_at.
     * Messages split from one record share a key and so share the decision.
     */
    private Map<String, Boolean> timeShownMap;

    public FeedbackConversationAdapter(Context context, List<FeedbackInfo> feedbacks) {
        this.context = context;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.timeShownMap = new HashMap<>();
        this.messages = new ArrayList<>();
        buildMessages(feedbacks);
    }

    /**
     * Clears and refills messages, so the same method serves both the constructor and updateData.
     * A record with content "hi" and files "a.jpg,b.jpg" adds three messages in order: the text,
     * then a.jpg, then b.jpg. A record with neither content nor files adds none.
     */
    private void buildMessages(List<FeedbackInfo> feedbacks) {
        messages.clear();
        for (int i = 0; i < feedbacks.size(); i++) {
            FeedbackInfo feedback = feedbacks.get(i);
            if (!TextUtils.isEmpty(feedback.content)) {
                FeedbackMessage message = new FeedbackMessage();
                message.id = feedback.id;
                message.created_at = feedback.created_at;
                message.status = feedback.status;
                message.operator = feedback.operator;
                // A non-zero operator_id marks the message as coming from the other side, which
                // selects the left-hand layout in createItemView.
                message.sysMsg = feedback.operator_id != 0;
                message.content = feedback.content;
                messages.add(message);
            }
            if (!TextUtils.isEmpty(feedback.files)) {
                String[] imgs = feedback.files.split(",");
                for (String img : imgs) {
                    FeedbackMessage message = new FeedbackMessage();
                    message.id = feedback.id;
                    message.created_at = feedback.created_at;
                    message.status = feedback.status;
                    message.operator = feedback.operator;
                    message.sysMsg = feedback.operator_id != 0;
                    // Null content is what later marks this as an image row in getItemViewType,
                    // getView and createItemView.
                    message.content = null;
                    message.imgUrl = img;
                    messages.add(message);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns a value from 0 to 3 built from two tests, empty content and sysMsg. These are the
     * same two tests createItemView uses to pick a layout, and ListView only hands back a
     * convertView of the same type, so a recycled row always has the matching side and content
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        FeedbackMessage message = messages.get(position);
        MsgViewType type = null;
        if (TextUtils.isEmpty(message.content)) {
            if (message.sysMsg) {
                type = MsgViewType.ComeText;
            } else {
                type = MsgViewType.ToText;
            }
        } else {
            if (message.sysMsg) {
                type = MsgViewType.ComeImage;
            } else {
                type = MsgViewType.ToImage;
            }
        }
        return type.getValue();
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four MsgViewType values, because ListView sizes its recycling pools from
        // this count.
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FeedbackViewHolder viewHolder = null;
        if (convertView == null) {
            // The layout depends on the message, so it is built here only when there is no row of
            // this type to reuse.
            convertView = createItemView(messages.get(position));
            viewHolder = new FeedbackViewHolder();
            viewHolder.timeText = (TextView) convertView.findViewById(ResourceUtils.getId(context, "sdk_sendTime"));
            viewHolder.contentText = (TextView) convertView.findViewById(ResourceUtils.getId(context, "sdk_content"));
            viewHolder.imageView = (ImageView) convertView.findViewById(ResourceUtils.getId(context, "sdk_imageView"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FeedbackViewHolder) convertView.getTag();
        }

        final FeedbackMessage message = messages.get(position);
        // The first row has no earlier message to compare with, so its time is always shown.
        if (position == 0) {
            viewHolder.timeText.setVisibility(View.VISIBLE);
            viewHolder.timeText.setText(message.created_at);
        } else {
            Boolean value = timeShownMap.get(message.id + message.created_at);
            Logger.debug("value: " + value);
            if (value != null) {
                if (value) {
                    viewHolder.timeText.setVisibility(View.VISIBLE);
                    viewHolder.timeText.setText(message.created_at);
                } else {
                    viewHolder.timeText.setVisibility(View.GONE);
                }
            } else {
                try {
                    FeedbackMessage previous = (FeedbackMessage) getItem(position - 1);
                    // Both dates are parsed with the "yyyy-MM-dd HH:mm:ss" pattern. For 10:00:00
                    // followed by 10:05:00 the difference is 300000 ms, which is under 600000, so
                    // the time is hidden.
                    long prevSeconds = dateFormat.parse(previous.created_at).getTime();
                    long currSeconds = dateFormat.parse(message.created_at).getTime();

                    // the time is only shown when ten minutes or more passed since the previous message
                    long timeUnit = 10 * 60 * 1000;
                    if (currSeconds - prevSeconds < timeUnit) {
                        viewHolder.timeText.setVisibility(View.GONE);
                        timeShownMap.put(message.id + message.created_at, false);
                    } else {
                        viewHolder.timeText.setVisibility(View.VISIBLE);
                        viewHolder.timeText.setText(message.created_at);
                        timeShownMap.put(message.id + message.created_at, true);
                    }
                } catch (ParseException e) {
                    Logger.debug("format error");
                    viewHolder.timeText.setVisibility(View.VISIBLE);
                    viewHolder.timeText.setText(message.created_at);
                }

            }

        }
        if (TextUtils.isEmpty(message.content)) {
            ImageLoaderHelper.showImage(viewHolder.imageView, message.imgUrl, ResourceUtils.getDrawableId(context, "sdk_conversation_default"));

            // The listener is replaced at every bind because a recycled row is reused for a
            // different position.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The image list is built across the whole conversation at click time, so it
                    // reflects the data after any updateData call.
                    List<String> urls = new ArrayList<>();
                    for (int i = 0; i < messages.size(); i++) {
                        FeedbackMessage tmp = messages.get(i);
                        if (!TextUtils.isEmpty(tmp.imgUrl)) {
                            urls.add(tmp.imgUrl);
                        }
                    }
                    // The index stays 0 if no URL matches. If the same URL appears more than once,
                    // the first match is used.
                    int index = 0;
                    for (int i = 0; i < urls.size(); i++) {
                        if (urls.get(i).equals(messages.get(position).imgUrl)) {
                            index = i;
                            break;
                        }
                    }
                    openImageViewer(index, urls.toArray(new String[urls.size()]));
                }
            });
        } else {
            viewHolder.contentText.setText(message.content);
        }
        return convertView;
    }


    /**
     * Picks the left or right base layout by sysMsg, then inflates either the image or the text
     * content layout into its container. The content view is inflated against contentLayout with
     * attach set to false, so it gets that parent's layout parameters before addView.
     */
    public View createItemView(FeedbackMessage message) {
        FeedbackMessage msg = message;
        View relativeLayout = null;
        LinearLayout contentLayout;
        if (msg.sysMsg) {

            relativeLayout = View.inflate(context, ResourceUtils.getLayoutId(context, "sdk_chat_item_base_left"), null);
            contentLayout = (LinearLayout) relativeLayout.findViewById(ResourceUtils.getId(context, "sdk_contentLayout"));

        } else {
            relativeLayout = View.inflate(context, ResourceUtils.getLayoutId(context, "sdk_chat_item_base_right"), null);
            contentLayout = (LinearLayout) relativeLayout.findViewById(ResourceUtils.getId(context, "sdk_contentLayout"));
        }

        contentLayout.removeAllViews();
        View contentView;
        if (TextUtils.isEmpty(msg.content)) {
            contentView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "sdk_chat_item_image"), contentLayout, false);
        } else {
            contentView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "sdk_chat_item_text"), contentLayout, false);
        }
        contentLayout.addView(contentView);
        return relativeLayout;
    }

    /**
     * The receiving activity must read the same two extra keys to get the URL array and the
     * starting index.
     */
    private void openImageViewer(int index, String[] urls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", index);
        context.startActivity(intent);
    }

    /**
     * Rebuilds messages from the new records and asks the list to rebind. The time cache is kept,
     * so entries for unchanged id and created_at pairs are reused.
     */
    public void updateData(List<FeedbackInfo> feedbacks) {
        buildMessages(feedbacks);
        notifyDataSetChanged();
    }

    static class FeedbackViewHolder {
        TextView timeText;
        TextView contentText;
        ImageView imageView;
    }

    /**
     * The numbers are the view type ids returned by getItemViewType and must stay within 0 to
     * getViewTypeCount() minus one.
     */
    private enum MsgViewType {

        ComeText(0),
        ToText(1),
        ComeImage(2),
        ToImage(3);

        int value;

        MsgViewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
