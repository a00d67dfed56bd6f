/*
 * Shows a bottom-anchored, full-width dialog with three wheels for year, month and day, and
 * exposes the picked date as a string or a Date. The constructor fills the value lists, then
 * onCreateView builds one Adapter per wheel from copies of those lists. When the year or month
 * wheel changes, mListener rebuilds the day adapter from the month-length list returned by
 * getDayList. Callers replace the default dismiss listeners on the buttons and read getTime or
 * getDateTime when confirm is tapped.
 */
package com.valsato.convenientlift.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talbetor.utils.DadaCommonMethods;
import com.syrezo.jiaoyouban.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class TimeDialog extends Dialog {
	private WheelView mYearWheel;
	private Adapter mYearAdapter;
	private WheelView mMonthWheel;
	private Adapter mMonthAdapter;
	private WheelView mDayWheel;
	private Adapter mDayAdapter;
	/**
	 * Filled once by the constructor; the adapters copy these lists rather than share them.
	 */
	ArrayList<Integer> mYearList = new ArrayList<Integer>();
	ArrayList<Integer> mMonthList = new ArrayList<Integer>();
	/**
	 * Four fixed month lengths are built up front so that getDayList can return one of them
	 * without allocating a new list.
	 */
	ArrayList<Integer> mDay28List = new ArrayList<Integer>();
	ArrayList<Integer> mDay29List = new ArrayList<Integer>();
	ArrayList<Integer> mDay30List = new ArrayList<Integer>();
	ArrayList<Integer> mDay31List = new ArrayList<Integer>();

	private View mBtnCancel;// 取消按钮
	private View mBtnConfirm;// 确认按钮
	/**
	 * Installed on both buttons, so either button only closes the dialog until a caller replaces
	 * it.
	 */
	View.OnClickListener defaultListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public void setOnCancelListener(View.OnClickListener listener) {
		mBtnCancel.setOnClickListener(listener);
	}

	/**
	 * Replaces the default dismiss listener, so the dialog stays open unless the new listener
	 * calls dismiss itself.
	 */
	public void setOnConfirmListener(View.OnClickListener listener) {
		mBtnConfirm.setOnClickListener(listener);
	}

	private Activity mActivity;

	public TimeDialog(Activity activity,boolean birthday) {
		super(activity, R.style.dialog);
		this.birthday=birthday;
		mActivity = activity;
		setContentView(R.layout.time_dialog);
		
		WindowManager windowManager = getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth();
		getWindow().setAttributes(lp);

		getWindow().setGravity(Gravity.BOTTOM);
		// The lists must be filled before onCreateView, because addList copies their contents at
		// that moment; an empty list would leave its wheel blank.
		initMonth();
		initDay();
		initYear();
		onCreateView();
		mBtnCancel = (View) findViewById(R.id.btn_cancel);
		mBtnConfirm = (View) findViewById(R.id.btn_confirm);

		mBtnCancel.setOnClickListener(defaultListener);
		mBtnConfirm.setOnClickListener(defaultListener);
	}

	private void initMonth() {
		for (int i = 1; i <= 12; i++) {
			mMonthList.add(i);
		}
	}

	private void initDay() {
		for (int i = 1; i <= 31; i++) {
			if (i <= 28) {
				mDay28List.add(i);
			}
			if (i <= 29) {
				mDay29List.add(i);
			}

			if (i <= 30) {
				mDay30List.add(i);
			}
			if (i <= 31) {
				mDay31List.add(i);
			}
		}
	}

	/**
	 * 初始化年，从1900年到当前年
	 */
	boolean birthday;
	/**
	 * Fills years from 1900 up to the current year, or up to three years earlier when birthday is
	 * true.
	 */
	private void initYear() {
		int now = Calendar.getInstance().get(Calendar.YEAR);
		//如果是出生日期，年份上限为当前年减3
		if(birthday){
			now-=3;
		}
		for (int i = 1900; i <= now; i++) {
			mYearList.add(i);
		}
	}

	public void onCreateView() {
		mYearWheel = (WheelView) findViewById(R.id.wheel_view_year);
		mMonthWheel = (WheelView) findViewById(R.id.wheel_view_month);
		mDayWheel = (WheelView) findViewById(R.id.wheel_view_day);
		setWheelViewStyle(mYearWheel, 3);
		setWheelViewStyle(mMonthWheel, 5);
		setWheelViewStyle(mDayWheel, 5);
		mYearAdapter = new Adapter(mActivity, "年");
		mYearAdapter.addList(mYearList);
		mYearWheel.setViewAdapter(mYearAdapter);
		// Index i holds year 1900+i, so index size-20 is 19 years before the upper bound. For
		// example, an upper bound of 2020 gives size 121, index 101 and year 2001.
		int size=mYearAdapter.getItemsCount();
		if(size>20){
			mYearWheel.setCurrentItem(size-20);
		}
	
		
		mMonthAdapter = new Adapter(mActivity, "月");
		mMonthAdapter.addList(mMonthList);
		mMonthWheel.setViewAdapter(mMonthAdapter);
		mDayAdapter = new Adapter(mActivity, "日");
		// The day wheel starts with 31 entries; mListener trims the list to the right month length
		// after the first year or month change.
		mDayAdapter.addList(mDay31List);
		mDayWheel.setViewAdapter(mDayAdapter);
		// Year and month share mListener because both affect the month length, while a day change
		// only repaints its own wheel.
		mYearWheel.addChangingListener(mListener);
		mMonthWheel.addChangingListener(mListener);
		mDayWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mDayWheel.invalidateWheel(true);
			}
		});
	}

	private void setWheelViewStyle(WheelView wheel, int count) {
		wheel.setWheelBackground(R.drawable.wheel_bg_holo);
		wheel.setWheelForeground(R.drawable.wheel_val_holo);
		wheel.setShadowColor(
				mActivity.getResources().getColor(R.color.transparent),
				mActivity.getResources().getColor(R.color.transparent),
				mActivity.getResources().getColor(R.color.transparent));
		wheel.setVisibleItems(count);

	}

	OnWheelChangedListener mListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The day is kept as a wheel index, not as a day value, so it can be checked against
			// the new list size.
			int year = mYearAdapter.getItem(mYearWheel.getCurrentItem());
			int month = mMonthAdapter.getItem(mMonthWheel.getCurrentItem());
			int day = mDayWheel.getCurrentItem();
			ArrayList<Integer> mDayList = getDayList(year, month);
			mDayAdapter.addList(mDayList);
			mDayWheel.setViewAdapter(mDayAdapter);
			int size = mDayAdapter.getItemsCount();
			// Clamps a selection that no longer exists. For example, 31 January is index 30;
			// switching to February in a non-leap year gives 28 entries, so the wheel moves to
			// index 27, which is day 28.
			if (day > size-1) {
				mDayWheel.setCurrentItem(mDayList.size()-1);
			}
			// 执行刷新
			mYearWheel.invalidateWheel(true);
			mMonthWheel.invalidateWheel(true);
			mDayWheel.invalidateWheel(true);
		}
	};

	/**
	 * Uses the Gregorian leap rule: 2000 is divisible by 400 and gets 29 days, while 1900 is
	 * divisible by 100 but not by 400 and gets 28.
	 */
	private ArrayList<Integer> getDayList(int year, int month) {
		if (month == 2) {
			if (year % 400 == 0) {
				return mDay29List;
			} else if (year % 4 == 0 && year % 100 != 0) {
				return mDay29List;
			} else {
				return mDay28List;
			}
		} else {
			if (month == 4 || month == 6 || month == 9 || month == 11) {
				return mDay30List;
			} else {
				return mDay31List;
			}
		}
	}

	/**
	 * Builds a zero-padded date string; for example, 2001, 3 and 5 become "2001-03-05".
	 */
	public String getTime() {
		int year = mYearAdapter.getItem(mYearWheel.getCurrentItem());
		int month = mMonthAdapter.getItem(mMonthWheel.getCurrentItem());
		int day = mDayAdapter.getItem(mDayWheel.getCurrentItem());

		return (new StringBuilder().append(year).append("-")
				.append(format10(month)).append("-").append(format10(day)))
				.toString();
	}
     public Date getDateTime(){
     	int year = mYearAdapter.getItem(mYearWheel.getCurrentItem());
		int month = mMonthAdapter.getItem(mMonthWheel.getCurrentItem());
		int day = mDayAdapter.getItem(mDayWheel.getCurrentItem());
		
		 String dateString = (new StringBuilder().append(year).append("-")
					.append(format10(month)).append("-").append(format10(day)))
					.toString();
		  // Parses the same form as getTime with the default time zone, which gives midnight of
		  // that day; it returns null if parsing fails.
		  SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		  Date date=null;
		try {
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
         return date;
    }
	/**
	 * Wheel text adapter over a private list of integers; each value is shown with the tag
	 * appended.
	 */
	private class Adapter extends AbstractWheelTextAdapter {
		private String tag;
		List<Integer> mList = new ArrayList<Integer>();

		protected Adapter(Context context, String tag) {
			super(context, R.layout.time_item_view, 0);
			this.tag = tag;
			setItemTextResource(R.id.item_text);
			setTextColor(mActivity.getResources().getColor(
					R.color.black));
			setUnSelectTextColor(mActivity.getResources().getColor(
					R.color.tips));
		}

		/**
		 * Replaces the contents with a copy of the given list, so later changes to the source list
		 * do not reach the wheel; null leaves the current items unchanged.
		 */
		public void addList(List<Integer> list) {
			if (list != null) {
				mList.clear();
				mList.addAll(list);
			}
		}

		@Override
		public void unSelectTextView(TextView textView) {
			textView.setTextSize( DadaCommonMethods.px2dip(
					textView.getContext(),
					textView.getContext().getResources()
							.getDimension(R.dimen.base_textsize16)));
		}

		@Override
		public void SelectTextView(TextView textView) {
			// The selected item uses the same dimension as unselected items, plus 2 before the
			// conversion.
			textView.setTextSize( DadaCommonMethods.px2dip(
					textView.getContext(),
					textView.getContext().getResources()
							.getDimension(R.dimen.base_textsize16)
							+ 2));
		}

		public int getItem(int position) {
			return mList.get(position);
		}

		@Override
		public int getItemsCount() {
			return mList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// For example, value 5 with tag "月" is shown as "5月".
			return String.valueOf(mList.get(index)) + tag;
		}

		@Override
		public void notifyDataChangedEvent() {
			super.notifyDataChangedEvent();
		}

	}

	/**
	 * Pads single-digit values to two characters, so 7 becomes "07" and 12 stays "12".
	 */
	private String format10(int value) {
		if (value >= 10) {
			return "" + value;
		} else {
			return "0" + value;
		}
	}

}
