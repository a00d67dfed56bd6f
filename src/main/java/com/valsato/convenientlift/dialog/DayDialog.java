/*
 * Bottom-anchored picker for a day within the next seven days, an hour and a minute, chosen on
 * three wheels and returned as formatted text. The constructor fills the day, hour and minute
 * lists first. Then onCreateView copies them into wheel adapters, the buttons are wired and a
 * starting selection is set, and that order must be kept. getTime builds "MM-dd HH:mm", or "HH:mm"
 * when the day wheel is hidden, from the current items; getFullTime and getDayTips build on that
 * string. Both buttons only dismiss until callers replace their listeners.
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

public class DayDialog extends Dialog {

	private WheelView mDayWheel,mHourWheel,mMinuteWheel;

	private  Activity mActivity;
	private Adapter<String> mDayAdapter;
	private Adapter<Integer> mHourAdapter;
	private Adapter<Integer> mMinuteAdapter;
	private View mBtnCancel,mBtnConfirm;
	
	/**
	 * When false, showDay hides the day wheel and drops the date from getTime; minitFlag chooses
	 * single-minute steps over 10-minute steps.
	 */
	boolean showDay;
	boolean minitFlag;
	/**
	 * Preset hour and minute from the full constructor; -1, as passed by the shorter constructors,
	 * means no preset.
	 */
	int hour,minite;

	
	/**
	 * Source lists for the three adapters, filled once during construction.
	 */
	ArrayList<String> mDayList = new ArrayList<String>();
	ArrayList<Integer> mHourList = new ArrayList<Integer>();
	ArrayList<Integer> mMinuteList = new ArrayList<Integer>();

	public DayDialog(Activity activity) {
		this(activity, true);
	}

	public DayDialog(Activity activity, boolean showDay){
		this(activity, showDay, false, -1, -1);
	}
	/**
	 * hour works as both value and index because the hour list holds 0..23 in order; minite is
	 * passed to the minute wheel as an item index.
	 */
	public DayDialog(Activity activity, boolean showDay,boolean minitFlag, int hour, int minite) {
		super(activity,R.style.dialog);
		this.minitFlag = minitFlag;
		this.hour = hour;
		this.minite = minite;
		this.showDay = showDay;
		mActivity = activity;
		setContentView(R.layout.time_dialog);
		
		// Stretches the dialog to the full display width and pins it to the bottom of the screen.
		WindowManager windowManager =getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width =display.getWidth(); //设置宽度
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.BOTTOM);

		// The lists must be filled before onCreateView, because addList copies their contents at
		// that moment; later changes to the lists would not reach the wheels.
		initHour();
		initMinute();
		initDay();
		onCreateView();
		
		mBtnCancel = findViewById(R.id.btn_cancel);
		mBtnConfirm = findViewById(R.id.btn_confirm);
		mBtnCancel.setOnClickListener(defaultListener);
		mBtnConfirm.setOnClickListener(defaultListener);
		
		// Without a preset hour, the start is the next full hour: at 14:35 the hour wheel starts
		// on 15. From 23:00 on there is no later hour today, so the day wheel moves to tomorrow
		// instead and the hour wheel is left as it is.
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		if(hour >=0){
			mHourWheel.setCurrentItem(hour);
		}else{
			if(c.get(Calendar.HOUR_OF_DAY) >= 23){
				mDayWheel.setCurrentItem(1);
				mDayWheel.invalidate();
			}else{
				mHourWheel.setCurrentItem(c.get(Calendar.HOUR_OF_DAY)+1);
			}
		}
		// Values outside 0..59, including the -1 default, leave the minute wheel where it is.
		if(minite >=0 && minite <60 ){
			mMinuteWheel.setCurrentItem(minite);
		}
	}
	View.OnClickListener defaultListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	/**
	 * Replacing a button's listener removes the default dismiss, so the new listener has to close
	 * the dialog itself if that is wanted.
	 */
	public void setOnCancelListener(View.OnClickListener listener){
		mBtnCancel.setOnClickListener(listener);
	}
	public void setOnConfirmListener(View.OnClickListener listener){
		mBtnConfirm.setOnClickListener(listener);
	}

	public void setTime(String time){
		
	}
	
	private void initHour(){
		for(int i=0;i<=23;i++){
			mHourList.add(i);
		}
	}
	/**
	 * With minitFlag set the list is 0..59; otherwise it is 0, 10, 20, 30, 40, 50, so item index 3
	 * means 30 minutes.
	 */
	private void initMinute(){
		if(minitFlag){
			for(int i=0;i<60;i++){
				mMinuteList.add(i);
			}
		}else {
			for(int i=0;i<6;i++){
				mMinuteList.add(i*10);
			}
		}
	}
	/**
	 * Labels for today and the next six days in "MM月dd日" form. Setting DAY_OF_YEAR past the year's
	 * end relies on Calendar's default leniency to roll into January, so a list started on
	 * December 30 continues "12月31日", "01月01日" and so on.
	 */
	private void initDay(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		int year = c.get(Calendar.DAY_OF_YEAR);
		for(int i=0;i<7;i++){
			c.set(Calendar.DAY_OF_YEAR, year+i);
			mDayList.add(dateFormat.format(c.getTime()));
		}
	}
	/**
	 * 界面绑定
	 */
	public void onCreateView() {
		// The layout ids named year, month and day hold the day, hour and minute wheels
		// respectively.
		mDayWheel = (WheelView) findViewById(R.id.wheel_view_year);
		mHourWheel = (WheelView) findViewById(R.id.wheel_view_month);
		mMinuteWheel = (WheelView) findViewById(R.id.wheel_view_day);

		// The day wheel shows 3 rows, the hour and minute wheels 5.
		setWheelViewStyle(mDayWheel,3);
		setWheelViewStyle(mHourWheel,5);
		setWheelViewStyle(mMinuteWheel,5);

		mDayAdapter = new Adapter<String>(mActivity,"");
		mDayAdapter.addList(mDayList);
		mDayWheel.setViewAdapter(mDayAdapter);
		int yearSize = mDayAdapter.getItemsCount();
		if(yearSize > 20){
			mDayWheel.setCurrentItem(yearSize-20);
		}

		// The suffix tags turn hour 8 into "8点" and minute 30 into "30分"; day labels carry no
		// suffix.
		mHourAdapter = new Adapter<Integer>(mActivity,"点");
		mHourAdapter.addList(mHourList);
		mHourWheel.setViewAdapter(mHourAdapter);

		mMinuteAdapter = new Adapter<Integer>(mActivity,"分");
		mMinuteAdapter.addList(mMinuteList);
		mMinuteWheel.setViewAdapter(mMinuteAdapter);

		mDayWheel.addChangingListener(mListener);
		mHourWheel.addChangingListener(mListener);
		mMinuteWheel.addChangingListener(mListener);
		// The hidden day wheel still keeps a current item, so getDay keeps returning a label; only
		// getTime leaves the date out.
		if(!showDay){
			mDayWheel.setVisibility(View.GONE);
		}
	}

	/**
	 * Any movement on any wheel redraws all three, so the selected and unselected text styling
	 * follows the current items.
	 */
	OnWheelChangedListener mListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			mDayWheel.invalidateWheel(true);
			mHourWheel.invalidateWheel(true);
			mMinuteWheel.invalidateWheel(true);
		}
	};

	private void setWheelViewStyle(WheelView wheelView,int count){
		wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
		wheelView.setWheelForeground(R.drawable.wheel_val_holo);
		wheelView.setShadowColor(mActivity.getResources().getColor(R.color.transparent), 
				mActivity.getResources().getColor(R.color.transparent), 
				mActivity.getResources().getColor(R.color.transparent));
		wheelView.setVisibleItems(count);
	}

	/**
	 * Wheel adapter over its own copy of a list; each row's text is the item's string form
	 * followed by the tag.
	 */
	private class Adapter<T> extends AbstractWheelTextAdapter {
		List<T> mList = new ArrayList<T>();
		private String tag;

		/**
		 * Constructor
		 */
		protected Adapter(Context context,String tag) {
			super(context, R.layout.time_item_view, NO_RESOURCE);
			this.tag = tag;
			setItemTextResource(R.id.item_text);
			this.setTextColor(mActivity.getResources().getColor(R.color.black));
			this.setUnSelectTextColor(mActivity.getResources().getColor(R.color.tips));
		}

		/**
		 * A null list is ignored and the previous contents stay; otherwise the contents are
		 * replaced, not appended to.
		 */
		public void addList(List<T> dataList){
			if(dataList !=null){
				mList.clear();
				mList.addAll(dataList);
			}
		}
		@Override
		public void unSelectTextView(TextView textView) {
			textView.setTextSize(DadaCommonMethods.px2dip(textView.getContext(),textView.getContext().getResources().getDimension(R.dimen.base_textsize14)));
		}

		@Override
		public void SelectTextView(TextView textView) {
			// The selected row uses the base size plus 2 pixels before conversion, so it shows
			// slightly larger than the rows around it.
			textView.setTextSize(DadaCommonMethods.px2dip(textView.getContext(),textView.getContext().getResources().getDimension(R.dimen.base_textsize14)+2));
		}

		public T getItem(int index){
			return mList.get(index);
		}

		@Override
		public int getItemsCount() {
			return mList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mList.get(index)+tag;
		}
		@Override
		public void notifyDataChangedEvent() {
			super.notifyDataChangedEvent();
		}
	}
	
	public String getTime(){
		// Turns "03月05日" into "03-05", so with hour 9 and minute 30 the result is "03-05 09:30",
		// or "09:30" when showDay is false.
		String year = mDayAdapter.getItem(mDayWheel.getCurrentItem()).replace("日", "").replace("月", "-");
		int hour = mHourAdapter.getItem(mHourWheel.getCurrentItem());
		int minute = mMinuteAdapter.getItem(mMinuteWheel.getCurrentItem());
		String time = ""+format10(hour)+":"+format10(minute);
		if(showDay){
			time = ""+year+" "+format10(hour)+":"+format10(minute);		
		}
		return time;
	}
	public String getMinute(){
		int hour = mHourAdapter.getItem(mHourWheel.getCurrentItem());
		int minute = mMinuteAdapter.getItem(mMinuteWheel.getCurrentItem());
		return format10(hour)+":"+format10(minute);
	}
	public String getDay(){
		String year = mDayAdapter.getItem(mDayWheel.getCurrentItem());
		return year;
	}
	
	/**
	 * Prefixes the calendar year of the selected day and appends ":00" seconds, giving year-MM-dd HH:mm:ss.
	 */
	public String getFullTime(){
		String dayTime = getTime();
		String time = "";
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new Date());
			int year = c.get(Calendar.YEAR);
			// As the day list spans only seven days, a month below the current one can only be
			// January after a December start: on December 30, picking "01-02 08:00" gives next
			// year followed by "-01-02 08:00:00". With showDay false the check short-circuits and
			// the result is the year, "-HH:mm" and ":00"; any exception is printed and "" is
			// returned.
			if(showDay && Integer.parseInt(dayTime.substring(0, 2)) < c.get(Calendar.MONTH)+1){
				year++;
			}
			time = year+"-"+dayTime+":00";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * timeStr must match "MM-dd HH:mm". Returns 今天, 明天 or 后天 for a day difference of 0, 1 or 2,
	 * an earlier month counting as next year. Any other difference, or a parse failure, returns "".
	 */
	public String getDayTips(String timeStr){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new Date());
			int todayTime = c.get(Calendar.DAY_OF_YEAR);
			int month = c.get(Calendar.MONTH);
			// Example: on December 31 of a 365-day year todayTime is 365. "01-01 08:00" parses
			// into January of this year, day 1, which is before December, so 365 is added; 366 -
			// 365 = 1 gives 明天.
			int days = c.getActualMaximum(Calendar.DAY_OF_YEAR);
			c.setTime(dateFormat.parse(c.get(Calendar.YEAR)+"-"+timeStr));
			int time = c.get(Calendar.DAY_OF_YEAR);
			if(c.get(Calendar.MONTH) < month){
				time += days;
			}
			int result = time - todayTime;
			if(result == 0){
				return "今天";
			}
			if(result == 1){
				return "明天";
			}
			if(result == 2){
				return "后天";
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Same computation as the overload, applied to getTime(). A tip appears only when showDay is
	 * true, because "HH:mm" on its own fails to parse against "yyyy-MM-dd HH:mm" and the
	 * ParseException path returns "".
	 */
	public String getDayTips(){
		String timeStr = getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new Date());
			int todayTime = c.get(Calendar.DAY_OF_YEAR);
			int month = c.get(Calendar.MONTH);
			int days = c.getActualMaximum(Calendar.DAY_OF_YEAR);
			c.setTime(dateFormat.parse(c.get(Calendar.YEAR)+"-"+timeStr));
			int time = c.get(Calendar.DAY_OF_YEAR);
			if(c.get(Calendar.MONTH) < month){
				time += days;
			}
			int result = time - todayTime;
			if(result == 0){
				return "今天";
			}
			if(result == 1){
				return "明天";
			}
			if(result == 2){
				return "后天";
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Pads to two digits: 7 becomes "07", while 12 stays "12".
	 */
	private String format10(int i){
		return i>=10?(""+i):("0"+i);
	}


}
