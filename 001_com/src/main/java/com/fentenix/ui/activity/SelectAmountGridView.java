/*
 * Builds and drives the preset-amount grid for SelectAmountActivity: a non-scrolling GridView of
 * yuan values, an adapter that highlights the cell at selectPos, and a tap handler that records
 * the choice and calls back to the activity. selectPos starts at 0, so the first cell shows as
 * chosen, and getSelectedAmount falls back to the first list value until a positive amount is
 * recorded. initLayout must run before getImageAdapter, setDataList or any redraw, since it
 * creates gridView and imageAdapter.
 */
package com.fentenix.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavel.sdk.util.ResourceUtils;

import java.util.List;

public class SelectAmountGridView implements AdapterView.OnItemClickListener
{
    private Context context;

    LayoutInflater inflater = null;

    /**
     * Integer yuan values whose indexes match grid positions.
     */
    List listBeans;

    MyGridView gridView;

    SelectAmountActivity.onCallBackGridView callBack;

    ImageAdapter imageAdapter;

    /**
     * A value of -1 means no cell is highlighted; the activity sets it when the user types an
     * amount.
     */
    private int selectPos = 0;

    /**
     * The last chosen yuan value, written both by onItemClick and by getView when it draws the
     * cell at selectPos.
     */
    private int selectedAmount = 0;

    public SelectAmountGridView(Context context, List listBeans, SelectAmountActivity.onCallBackGridView callBack)
    {
        super();
        this.context = context;
        this.listBeans = listBeans;
        this.callBack = callBack;
        inflater = LayoutInflater.from(context);
    }

    public class MyGridView extends GridView
    {
        public MyGridView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            // 展开全部行，不在内部滚动
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }
    }

    /**
     * The activity passes 5 columns in landscape and 3 otherwise. Orientation 1 is vertical, -1
     * and -2 are MATCH_PARENT and WRAP_CONTENT, and the spacing is 20 pixels.
     */
    public LinearLayout initLayout(int column)
    {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(1);
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        gridView = new MyGridView(context, null);
        gridView.setBackgroundResource(ResourceUtils.getColorId(context, "transparent_all"));
        gridView.setNumColumns(column);
        gridView.setHorizontalSpacing(20);
        gridView.setVerticalSpacing(20);
        gridView.setGravity(Gravity.CENTER);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        imageAdapter = new ImageAdapter(context);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(this);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
        view.addView(gridView, params);
        return view;
    }

    public ImageAdapter getImageAdapter()
    {
        return imageAdapter;
    }

    public MyGridView getGridView()
    {
        return gridView;
    }

    public void setDataList(List list)
    {
        // A null list is ignored, and selectPos is kept as is, so the same index stays highlighted
        // in the new data.
        if (list != null)
        {
            listBeans = list;
            imageAdapter.notifyDataSetChanged();
        }
    }

    public List getListBeans()
    {
        return listBeans;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Position and value are stored before the callback, because the activity's handler reads
        // getSelectedAmount right away.
        selectPos = position;
        selectedAmount = (Integer) listBeans.get(position);
        callBack.oncallBack(position);

    }

    public int getSelectedAmount()
    {
        // A value of 0 or less counts as unset and is replaced by the first list entry, so the
        // list must hold at least one value here.
        if (selectedAmount <= 0)
        {
            selectedAmount = (Integer) listBeans.get(0);
        }
        return selectedAmount;
    }

    public int getSelectPos()
    {
        return selectPos;
    }

    public void setSelectPos(int selectPos)
    {
        this.selectPos = selectPos;
    }

    public void setSelectAmount(int m)
    {
        this.selectedAmount = m;
    }

    private class ViewHolder
    {
        TextView text;

        RelativeLayout line;

    }

    public class ImageAdapter extends BaseAdapter
    {
        private Context context;

        public ImageAdapter(Context c)
        {
            context = c;
        }

        @Override
        public int getCount()
        {
            return listBeans.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        /**
         * Recycles item views through ViewHolder tags. Drawing the cell at selectPos also stores
         * its value as selectedAmount, so a redraw keeps the stored amount in step with the
         * highlight.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            View layout = null;
            if (view == null)// 初始化
            {
                viewHolder = new ViewHolder();
                layout = (ViewGroup) inflater.inflate(ResourceUtils.getLayoutId(context, "ipay_ui_select_amount_item"), parent, false);
                viewHolder.line = (RelativeLayout) layout.findViewById(ResourceUtils.getId(context, "line_select_amount"));
                viewHolder.text = (TextView) layout.findViewById(ResourceUtils.getId(context, "tv_select_amount"));
                layout.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) view.getTag();
                layout = view;
            }

            Integer item = (Integer) listBeans.get(position);

            if ((position == selectPos))// 填充数据
            {
                // 更新被选中的面额
                setSelectAmount(item);
                viewHolder.text.setBackgroundColor(context.getResources().getColor(ResourceUtils.getColorId(context, "ipay_color_value_7")));
                viewHolder.text.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "ipay_color_value_1")));

                viewHolder.line.setVisibility(View.INVISIBLE);
            }
            else
            {
                viewHolder.text.setBackgroundColor(context.getResources().getColor(ResourceUtils.getColorId(context, "ipay_color_value_2")));
                viewHolder.text.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "ipay_color_value_6")));
                viewHolder.line.setVisibility(View.INVISIBLE);
            }
            // Each cell is labelled with the yuan value followed by 元.
            viewHolder.text.setText(String.valueOf(item) + "元");
            return layout;
        }
    }

}
