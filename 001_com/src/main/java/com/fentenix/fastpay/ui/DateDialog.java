/*
 * Month-and-year picker dialog with two wheels: years 2014 through 2044 and months 01 through 12.
 * Turning a wheel updates the selected strings, and the submit button hands them to the listener
 * before the dialog closes. show(y, m) sets the start positions, and onCreate applies them when it
 * first builds the wheels.
 */
package com.fentenix.fastpay.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.fentenix.fastpay.ui.wheelview.ArrayWheelAdapter;
import com.fentenix.fastpay.ui.wheelview.OnWheelChangedListener;
import com.fentenix.fastpay.ui.wheelview.WheelView;
import com.ralsavel.sdk.util.ResourceUtils;

public class DateDialog extends Dialog implements View.OnClickListener,
		OnWheelChangedListener {

	public interface OnDataSelectedListener {
		void onSelected(String year, String month);
	}

	private OnDataSelectedListener listener;
	public void setOnDateSelectedListener(OnDataSelectedListener listener) {
		this.listener = listener;
	}

	private WheelView yearWheel;
	private WheelView monthWheel;
	private ArrayWheelAdapter monthAdapter;
	private ArrayWheelAdapter yearAdapter;
	private Button submitButton;
	private String years[];
	private String months[] = { "01", "02", "03", "04", "05", "06", "07", "08",
			"09", "10", "11", "12" };
	private int yearIndex = 0;
	private int monthIndex = 0;
	private String selectedYear;
	private String selectedMonth;

	/**
	 * When compact is set, each wheel shows three rows instead of five.
	 */
	private boolean compact;

	@Override
	public void onClick(View v) {
		// Any click dismisses the dialog; only the submit button reports a selection.
		if (v == submitButton) {
			if (listener != null) {
				String y = "";
				// Only values of two or more characters are passed on, whole; shorter or empty
				// values are reported as "".
				if (!TextUtils.isEmpty(selectedYear)
						&& selectedYear.length() > 1) {
					y = selectedYear.substring(0, (selectedYear.length()));
				}

				String m = "";
				if (!TextUtils.isEmpty(selectedMonth)
						&& selectedMonth.length() > 1) {
					m = selectedMonth.substring(0, (selectedMonth.length()));
				}
				listener.onSelected(y, m);
			}
		}
		dismiss();
	}

	public DateDialog(Context context, boolean compact) {
		super(context, ResourceUtils.getStyle(context, "ipay_oneclick_prompt_dialog"));
		this.compact = compact;
		initData();
	}

	public DateDialog(Context context, int theme, boolean compact) {
		super(context, theme);
		this.compact = compact;
		initData();
	}

	private void initData() {
		// Builds 31 entries: i = 0 gives "2014" and i = 30 gives "2044", because the int sum is
		// formed before the string concatenation.
		int l = 30;
		years = new String[l + 1];
		for (int i = 0; i <= l; i++) {
			years[i] = 2014 + i + "";
		}
		// Until a wheel moves, the selection is the first year and the first month, "2014" and
		// "01".
		selectedYear = years[yearIndex];
		selectedMonth = months[monthIndex];
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The selection becomes the adapter's item at the new position.
		if (wheel == yearWheel) {
			selectedYear = yearAdapter.getItem(newValue);
		} else if (wheel == monthWheel) {
			selectedMonth = monthAdapter.getItem(newValue);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayout(getContext(), "ipay_oneclickpay_layout_date_view"));
		yearWheel = (WheelView) findViewById(ResourceUtils.getId(getContext(), "v_year"));
		monthWheel = (WheelView) findViewById(ResourceUtils.getId(getContext(), "v_month"));
		submitButton = (Button) findViewById(ResourceUtils.getId(getContext(), "btn_submit"));
		yearWheel.addChangingListener(this);
		monthWheel.addChangingListener(this);
		submitButton.setOnClickListener(this);
		yearWheel.setCyclic(false);
		monthWheel.setCyclic(false);
		initWheels();
	}

	private void initWheels() {
		yearAdapter = new ArrayWheelAdapter(years);
		if (compact)
			yearWheel.setVisibleItems(3);
		else
			yearWheel.setVisibleItems(5);
		yearWheel.setAdapter(yearAdapter);
		yearWheel.setCurrentItem(yearIndex);
		monthAdapter = new ArrayWheelAdapter(months);
		if (compact)
			monthWheel.setVisibleItems(3);
		else
			monthWheel.setVisibleItems(5);
		monthWheel.setAdapter(monthAdapter);
		monthWheel.setCurrentItem(monthIndex);
	}

	public void show(String y, String m) {
		if (!TextUtils.isEmpty(y)) {
			for (int i = 0; i < years.length; i++) {
				// The first entry containing y wins, so "15" picks "2015" at index 1; if nothing
				// matches, the previous index is kept.
				if (years[i].indexOf(y) >= 0) {
					yearIndex = i;
					break;
				}
			}
		} else {
			yearIndex = 0;
		}

		if (!TextUtils.isEmpty(m)) {
			for (int i = 0; i < months.length; i++) {
				// The same substring rule applies: "1" matches "01" first, so it selects January,
				// not October.
				if (months[i].indexOf(m) >= 0) {
					monthIndex = i;
					break;
				}
			}
		} else {
			monthIndex = 0;
		}
		// Dialog.show runs onCreate on the first call, and onCreate places the wheels at these
		// indices.
		show();
	}
}
