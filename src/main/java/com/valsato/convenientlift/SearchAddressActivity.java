/*
 * Lets the user pick an address, either from saved history or from a keyword search of points of
 * interest, and returns it to the calling screen as a result. The caller's "type" extra chooses
 * result code 1003 for "from" or 1004 for "to", and the city is added only for "from". Every text
 * change starts a new asynchronous search for the first page of up to 10 points in the current
 * city. onPoiSearched keeps only the response matching the latest query and fills dataList.
 * Picking a search result also saves it to history through the Dao.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.syrezo.jiaoyouban.R;
import com.talbetor.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.hcdb.Dao;
import com.galnelix.data.CommonDataInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressActivity extends BaseActivity implements View.OnClickListener,PoiSearch.OnPoiSearchListener {

	/**
	 * Result codes for the caller: FROMADD for type "from", TOADD for type "to".
	 */
	private int FROMADD = 1003;
	private int TOADD = 1004;
	/**
	 * History rows loaded once in loadData; MyAdapter2 reads them, and they keep lat and lng as
	 * strings.
	 */
	private List<CommonDataInfo> all;
	private MyAdapter adapter;
	private MyAdapter2 hcadapter;
	private ListView lv;
	private ListView mListView;
	private EditText search_edit;
	private ImageButton mBack;
	View btn_title_right;
	/**
	 * Backs MyAdapter; each search clears it, and onPoiSearched fills it.
	 */
	List<CommonDataInfo> dataList = new ArrayList<CommonDataInfo>();
	/**
	 * Latest query issued; onPoiSearched compares against it to drop results from earlier
	 * searches.
	 */
	PoiSearch.Query query;
	PoiResult poiResult;

	private Dao dao;
	@Override
	protected int loadLayout() {
		return R.layout.search_address_view;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void findView() {
		mListView = (ListView) findViewById(R.id.serach_list);
		mBack = (ImageButton) findViewById(R.id.back);
		lv = (ListView) findViewById(R.id.hc_list);
		search_edit = (EditText) findViewById(R.id.search_edit);
		btn_title_right = (View)findViewById(R.id.btn_title_right);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(this);
		btn_title_right.setOnClickListener(this);
		search_edit.addTextChangedListener(watcher);

	}
	/**
	 * Each edit hides the history list, shows the search list and searches with the full current
	 * text.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			lv.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			search();

		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	@Override
	protected void loadData() {
		search_edit.setHint("请输入关键字搜索");
		dao = new Dao(this);
		all = dao.findAll();
		System.out.println("@#@@@@@@"+all);
		search_edit.requestFocus();
		adapter = new MyAdapter();
		hcadapter = new MyAdapter2();

		// 历史记录有就显示
		if(all.size()>0){

			lv.setVisibility(View.VISIBLE);
			lv.setAdapter(hcadapter);
			mListView.setVisibility(View.GONE);

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// MyAdapter2.getItemId returns the position, so the id indexes straight into
					// all.
					int index=(int)id;
					CommonDataInfo datainfo=(CommonDataInfo) hcadapter.getItem(index);
					String city =datainfo.getString("city");
					Intent intent = getIntent();

					String lat=(String) datainfo.getString("lat");
					String lng=(String) datainfo.getString("lng");
					System.out.println(lat+"&&&"+lng+"%%%"+intent.getStringExtra("type"));
					// For "from" the city is returned along with title and coordinates; for "to"
					// only title and coordinates. Any other type finishes without a result set
					// here.
					if(intent.getStringExtra("type").equals("from")){
						intent.putExtra("title", datainfo.getString("title"));
						intent.putExtra("lat", (String)lat);
						intent.putExtra("lng", (String)lng);
						intent.putExtra("city", city);
						setResult(FROMADD, intent);
					}else if(intent.getStringExtra("type").equals("to")){
						intent.putExtra("title", datainfo.getString("title"));
						intent.putExtra("lat", (String)lat);
						intent.putExtra("lng", (String)lng);
						System.out.println(lat+"^^^^"+lng);
						setResult(TOADD, intent);
					}
					finish();
				}
			});
		}
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// MyAdapter.getItemId returns the position, so the id indexes dataList.
				int index=(int)id;
				CommonDataInfo datainfo=(CommonDataInfo) adapter.getItem(index);
				String city =datainfo.getString("city");
				Intent intent = getIntent();
				// The point object stored by onPoiSearched is turned into strings by
				// concatenation, so 39.9 becomes "39.9", matching the string form kept in history.
				LatLonPoint latLonPoint =(LatLonPoint)datainfo.getObject("LatLon");
				double lat =latLonPoint.getLatitude();
				double lng =latLonPoint.getLongitude();
				// The chosen result is saved to history before returning, so it is listed the next
				// time this screen opens with history.
				dao.add(datainfo.getString("title"), datainfo.getString("detail"), city,lat+"",lng+"");
				System.out.println("lng"+lng+"lat"+lat);
				if(intent.getStringExtra("type").equals("from")){
					intent.putExtra("title", datainfo.getString("title"));
					intent.putExtra("lat", lat+"");
					intent.putExtra("lng", lng+"");
					intent.putExtra("city", city);
					setResult(FROMADD, intent);
				}else if(intent.getStringExtra("type").equals("to")){
					intent.putExtra("title", datainfo.getString("title"));
					intent.putExtra("lat", lat+"");
					intent.putExtra("lng", lng+"");
					setResult(TOADD, intent);
				}
				finish();
			}
		});
	}
	@Override
	protected void reqServer() {

	}

	private void search(){

		String search=search_edit.getEditableText().toString();
		search(search);
	}
	/**
	 * The old results are cleared and redrawn at once, before the asynchronous query, so stale
	 * rows never sit beside new ones. The city name comes from the application's location, and a
	 * null location gives an empty string.
	 */
	private void search(String search){

		dataList.clear();
		adapter.notifyDataSetChanged();
		int currentPage = 0;
		AMapLocation here = dadaApplication.getMapLocation();
		String cityCode = here == null ? "" : here.getCity();

		query = new PoiSearch.Query(search, "", cityCode);// 第一个参数表示搜索字符串
		query.setPageSize(10);// 设置每页最多返回多少条
		query.setPageNum(currentPage);// 设置查第一页

		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();

			break;

		case R.id.btn_title_right:

			// The title-bar button reruns the search on the current text without waiting for
			// another edit.
			String search=search_edit.getEditableText().toString();
			search(search);

			break;
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {

	}
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {

		// Only rCode 0 fills the list; any other code leaves it as cleared by search.
		if (rCode == 0) {
			// Responses can arrive out of order. Typing "a" then "ab" starts two queries; if the
			// "a" response comes back last, it no longer equals query and is ignored.
			if (result != null && result.getQuery() != null && result.getQuery().equals(query)) {// 搜索poi的结果
				poiResult = result;
				poiResult.getPageCount();
				List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
				poiResult.getSearchSuggestionCitys();

				if (poiItems != null && poiItems.size() > 0) {
					for (int i = 0; i < poiItems.size(); i++) {
						PoiItem poiitem=poiItems.get(i);
						CommonDataInfo datainfo=new CommonDataInfo();
						datainfo.put("title", poiitem.getTitle());
						datainfo.put("detail", poiitem.getSnippet());
						// The point is stored as an object, not as text; the click listener casts
						// it back to LatLonPoint.
						datainfo.put("LatLon", poiitem.getLatLonPoint());
						datainfo.put("city", poiitem.getCityName());
						dataList.add(datainfo);
					}
					adapter.notifyDataSetChanged();
					poiItems.get(0);
				}
			}
		}
	}
	/**
	 * Renders dataList; MyAdapter2 uses the same row layout over the history rows.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {

				mHolder = new ViewHolder();

				convertView = LinearLayout.inflate(mContext,
						R.layout.search_address_item_view, null);
				mHolder.mTop = (TextView) convertView
						.findViewById(R.id.title_text);
				mHolder.mButtom = (TextView) convertView
						.findViewById(R.id.detail_text);

				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			CommonDataInfo datainfo=dataList.get(position);
			mHolder.mTop.setText(datainfo.getString("title"));
			mHolder.mButtom.setText(datainfo.getString("detail"));
			return convertView;
		}
	}
	class MyAdapter2 extends BaseAdapter {

		@Override
		public int getCount() {
			return 	all.size();
		}

		@Override
		public Object getItem(int position) {
			return 	all.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {

				mHolder = new ViewHolder();

				convertView = LinearLayout.inflate(mContext,
						R.layout.search_address_item_view, null);
				mHolder.mTop = (TextView) convertView
						.findViewById(R.id.title_text);
				mHolder.mButtom = (TextView) convertView
						.findViewById(R.id.detail_text);

				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			CommonDataInfo datainfo=all.get(position);
			mHolder.mTop.setText(datainfo.getString("title"));
			mHolder.mButtom.setText(datainfo.getString("detail"));
			return convertView;
		}
	}
	/**
	 * Caches the title and detail views in each row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		private TextView mTop;
		private TextView mButtom;
	}
}
