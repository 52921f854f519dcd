/*
 * Shows FAQ entries as expandable rows: the question is always visible, and tapping it toggles the
 * answer below. The open state is kept in each Question's showAnswer flag and applied at every
 * bind, so recycled rows never mix up which answers are open.
 */
package com.ralsavel.sdk.view.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.model.Question;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Question> questions;
    private Context context;

    public QuestionAdapter(Context context, List<Question> questions) {
        this.inflater = LayoutInflater.from(context);
        this.questions = questions;
        this.context = context;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return getQuestion(position);
    }

    /**
     * Typed accessor. getItem delegates here, so both return the same Question for a position.
     */
    public Question getQuestion(int position) {
        return (Question) questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Question question = getQuestion(position);
        QuestionViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new QuestionViewHolder();
            // All five views are found once, at inflation, and kept in the holder in the view tag.
            convertView = this.inflater.inflate(ResourceUtils.getLayoutId(this.context, "sdk_faq_list_item"), null);
            viewHolder.askLayout = ((LinearLayout) convertView.findViewById(ResourceUtils.getId(this.context, "sdk_ll_faq_ask")));
            viewHolder.answerLayout = ((LinearLayout) convertView.findViewById(ResourceUtils.getId(this.context, "sdk_ll_faq_answer")));
            viewHolder.askText = ((TextView) convertView.findViewById(ResourceUtils.getId(this.context, "sdk_tv_faq_ask")));
            viewHolder.answerText = ((TextView) convertView.findViewById(ResourceUtils.getId(this.context, "sdk_tv_faq_answer")));
            viewHolder.dividerView = convertView.findViewById(ResourceUtils.getId(this.context, "sdk_v_faq_line"));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (QuestionViewHolder) convertView.getTag();
        }
        viewHolder.askText.setText(question.title);
        // The answer text is set even while it is hidden, so it is already in place when the row
        // is expanded.
        viewHolder.answerText.setText(question.answer);

        // Both branches set the visibility of the answer and the divider together, so a recycled
        // row never keeps another question's expanded state.
        if (question.showAnswer) {
            viewHolder.answerLayout.setVisibility(View.VISIBLE);
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.answerLayout.setVisibility(View.GONE);
            viewHolder.dividerView.setVisibility(View.GONE);
        }

        // The listener is replaced at each bind so that it captures this row's question. Flipping
        // showAnswer and calling notifyDataSetChanged makes getView rebind with the new
        // visibility. Several answers can be open at once, because opening one does not close the
        // others.
        viewHolder.askLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                question.showAnswer = !question.showAnswer;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    final class QuestionViewHolder {
        LinearLayout askLayout;
        LinearLayout answerLayout;
        TextView askText;
        TextView answerText;
        View dividerView;
    }
}
