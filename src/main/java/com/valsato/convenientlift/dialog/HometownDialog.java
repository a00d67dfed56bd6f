/*
 * Bottom-anchored picker with two wheels, for a province and one of its cities. Province names
 * come from a string-array resource and cities from the asset hometown_info.txt, grouped by
 * province name into cityMap. The selected province string is the lookup key into that map, so
 * names must match exactly across both sources. The constructor loads both sources before
 * onCreateView binds the wheels, and one shared change listener reloads the city wheel whenever
 * either wheel moves. Callers read the choice through getProvince, getCity and getCityID.
 */
package com.valsato.convenientlift.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talbetor.utils.DadaCommonMethods;
import com.syrezo.jiaoyouban.R;
import com.galnelix.data.CommonDataInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class HometownDialog extends Dialog {

	private WheelView mProvinceWheel,mCityWheel;

	private  Activity mActivity;
	private Adapter<String> mProvinceAdapter;
	private Adapter<CommonDataInfo> mCityAdapter;
	private View mBtnCancel,mBtnConfirm;


	ArrayList<String> mProvinceList = new ArrayList<String>();
	/**
	 * Maps a province name to its cities in file order; each entry holds the id, city, parent_id
	 * and province fields.
	 */
	HashMap<String, ArrayList<CommonDataInfo>> cityMap = new HashMap<String, ArrayList<CommonDataInfo>>();

	public HometownDialog(Activity activity) {
		super(activity,R.style.dialog);
		mActivity = activity;
		setContentView(R.layout.hometown_dialog_view);

		WindowManager windowManager =getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width =display.getWidth(); //设置宽度
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.BOTTOM);

		initProvince();
		initCity();
		onCreateView();

		mBtnCancel = findViewById(R.id.btn_cancel);
		mBtnConfirm = findViewById(R.id.btn_confirm);
		mBtnCancel.setOnClickListener(defaultListener);
		mBtnConfirm.setOnClickListener(defaultListener);

	}
	View.OnClickListener defaultListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	/**
	 * Replacing a button's listener removes the default dismiss, so the new listener must close
	 * the dialog itself if needed.
	 */
	public void setOnCancelListener(View.OnClickListener listener){
		mBtnCancel.setOnClickListener(listener);
	}
	public void setOnConfirmListener(View.OnClickListener listener){
		mBtnConfirm.setOnClickListener(listener);
	}

	private void initProvince(){
		String[] provinceArray = (mActivity.getResources().getStringArray(R.array.province_title));
		for(int i=0;i<provinceArray.length;i++){
			mProvinceList.add(provinceArray[i]);
		}
	}
	/**
	 * Each line is expected as "id/province/city/parent_id"; a line that splits into any other
	 * number of fields is skipped. A read failure is printed, and the map keeps whatever was
	 * loaded up to that point.
	 */
	private void initCity(){
		try {
			InputStream ins =mActivity. getAssets().open("hometown_info.txt");
			BufferedReader bfr = new BufferedReader(new InputStreamReader(ins));
			String line = bfr.readLine().trim();
			while(line !=null){
				String[] info = line.trim().split("/");
				if(info !=null && info.length == 4){
						String id =info[0];
						String province = info[1];
						String city = info[2];
						String parent_id = info[3];
						CommonDataInfo dataInfo = new CommonDataInfo();
						dataInfo.put("id", id);
						dataInfo.put("city", city);
						dataInfo.put("parent_id", parent_id);
						dataInfo.put("province", province);
						
						// The list is created the first time a province name appears, so the rows
						// for one province need not be adjacent in the file.
						ArrayList<CommonDataInfo> citylist = cityMap.get(province);
						if(citylist == null){
							citylist = new ArrayList<CommonDataInfo>();
							cityMap.put(province, citylist);
						}
						citylist.add(dataInfo);
				}
				line = bfr.readLine();
			}	
			bfr.close();
			ins.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 界面绑定
	 */
	public void onCreateView() {
		mProvinceWheel = (WheelView) findViewById(R.id.wheel_view_province);
		mCityWheel = (WheelView) findViewById(R.id.wheel_view_city);

		setWheelViewStyle(mProvinceWheel,3);
		setWheelViewStyle(mCityWheel,5);

		mProvinceAdapter = new Adapter<String>(mActivity,"");
		mProvinceAdapter.addList(mProvinceList);
		mProvinceWheel.setViewAdapter(mProvinceAdapter);

		mCityAdapter = new Adapter<CommonDataInfo>(mActivity,"");
		// The city wheel starts with the cities of the initially current province. If a province
		// has no entry, cityMap returns null and addList keeps the wheel's existing items.
		String provinceStr = mProvinceAdapter.getItem(mProvinceWheel.getCurrentItem());
		ArrayList<CommonDataInfo> citys = cityMap.get(provinceStr);
		mCityAdapter.addList(citys);
		mCityWheel.setViewAdapter(mCityAdapter);

		mProvinceWheel.addChangingListener(mListener);	
		mCityWheel.addChangingListener(mListener);
	}

	/**
	 * Reloads the city list on every change. Only a province change resets the city to the first
	 * entry; otherwise an index such as 10, valid in a province with 15 cities, could point past
	 * the end of one with 5.
	 */
	OnWheelChangedListener mListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			mProvinceWheel.invalidateWheel(true);
			String provinceStr = mProvinceAdapter.getItem(mProvinceWheel.getCurrentItem());
			ArrayList<CommonDataInfo> citys = cityMap.get(provinceStr);
			mCityAdapter.addList(citys);
			if(wheel == mProvinceWheel){
				mCityWheel.setCurrentItem(0);
			}
			mCityWheel.invalidateWheel(true);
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
	 * Same adapter shape as in the time picker, except that CommonDataInfo items are shown by
	 * their "city" value rather than their string form.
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
		 * A null list is ignored, which is what keeps the previous cities when a province has
		 * none.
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
			T item = mList.get(index);
			String s = item.toString();
			if(item instanceof CommonDataInfo){
				s = ((CommonDataInfo)item).getString("city");
			}
			Log.i("test", "title = "+s);
			return s+tag;
		}
		@Override
		public void notifyDataChangedEvent() {
			super.notifyDataChangedEvent();
		}
	}

	/**
	 * getCity and getCityID both read the item under the city wheel, so they always describe the
	 * same city.
	 */
	public String getCity(){
		String cityTitle = mCityAdapter.getItem(mCityWheel.getCurrentItem()).getString("city");
		return cityTitle;
	}
	public String getCityID(){
		String id = mCityAdapter.getItem(mCityWheel.getCurrentItem()).getString("id");
		return id;
	}
	public String getProvince(){
		String province = mProvinceAdapter.getItem(mProvinceWheel.getCurrentItem());
		return province;
	}


}
