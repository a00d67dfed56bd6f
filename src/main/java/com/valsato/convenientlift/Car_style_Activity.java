/*
 * Shows a paged list of users for a given id, optionally filtered by sex, with pull-to-refresh and
 * load-more. Each request goes through DadaHotLabelModel with the current id, sex and pageNum. A
 * delivered page enters through getHotLables, and solveLablesDada posts a message to handler,
 * which either replaces mList for a refresh or appends to it for a load-more. TYPE records which
 * kind of request is in flight, loading blocks overlapping automatic loads, and hasMore stops
 * paging once a page has fewer than ten rows. Tapping a row opens NewSelfActivity for that user.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.talbetor.activity.BaseActivity;
import com.talbetor.model.DadaHotLabelModel;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.adapter.Car_Style_Adapter;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Car_style_Activity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{
	private ImageButton back;
	private TextView selectsex;
	private String id;
	private XListView mListView;
	private Intent in;
	/**
	 * REFRESH and LOAD are only compared with TYPE, so their values just need to differ.
	 */
	private int REFRESH = 10014;
	private int LOAD = 10015;
	private int TYPE;
	/**
	 * isLast is true when the last row is on screen. It is updated on every scroll and read when
	 * scrolling stops.
	 */
	private boolean isLast=false;
	private boolean hasMore=true;
	private boolean loading=false;
	private NetDataDecode decode;
	private TextView mTile;
	private RelativeLayout mselectView;
	private TextView mNan;
	private TextView mNv;
	private TextView mAll;
	private String title;
	private String sex;
	String city,role;
	private int pageNum;
	private AbHttpUtil mAbHttpUtil;
	private String geolng,geolat;
	/**
	 * list holds only the most recently delivered page. mList is the accumulated data the adapter
	 * displays.
	 */
	List<Map<String, Object>> list;
	List<Map<String, Object>> mList;
	private Car_Style_Adapter adapter;

	@Override
	protected int loadLayout() {
		return R.layout.activity_dynamic_detail;
	}

	@Override
	protected void findView() {
		back=(ImageButton) findViewById(R.id.back);
		selectsex=(TextView) findViewById(R.id.select_sex);
		mListView=(XListView) findViewById(R.id.lv_near);
		mTile=(TextView) findViewById(R.id.title);
		mselectView=(RelativeLayout) findViewById(R.id.selec);
		mNan=(TextView) findViewById(R.id.see_male);
		mNv=(TextView) findViewById(R.id.see_female);
		mAll=(TextView) findViewById(R.id.see_all);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Car_style_Activity.this.finish();
				}
		});
		mNan.setOnClickListener(this);
		mNv.setOnClickListener(this);
		mAll.setOnClickListener(this);
		mselectView.setOnClickListener(this);
		selectsex.setOnClickListener(this);
	}
	@Override
	protected void loadData() {
		in=getIntent();
		id=in.getStringExtra("id");
		title=in.getStringExtra("name");
		// The sex panel starts hidden, and an empty sex means all users.
		mselectView.setVisibility(View.GONE);
		sex="";
		mTile.setText(title);
		mList=new ArrayList<Map<String, Object>>();
		adapter=new Car_Style_Adapter(mContext, mList);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		TYPE = REFRESH;
		pageNum = 1;
		// The progress dialog shown here is removed in solveLablesDada when a page is delivered.
		showProgressDialog();
		getCarStytleDada();
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load-more starts automatically only when scrolling settles with the last row
				// visible, the previous page was full and no request is pending. Example: a first
				// page of 10 rows sets hasMore, so reaching the bottom requests page 2. A page of
				// 6 rows clears hasMore and stops this path.
				if (isLast && hasMore && !loading) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// 加载更多
						onLoadMore();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				isLast = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Indexes mList by the row id reported for the clicked item, not by its position.
				int index=(int)id;
				Intent in=new Intent(mContext, NewSelfActivity.class);
				// toString throws a NullPointerException if the row has no dada_no or nick_name
				// entry.
				String dada_no=mList.get(index).get("dada_no").toString();
				String nick_name=mList.get(index).get("nick_name").toString();
				in.putExtra("dada_no", dada_no);
				in.putExtra("nick_name", nick_name);
				startActivity(in);				
			}
			
		});
		
	}
		
	/**
	 * Marks a request as pending before asking for page pageNum. A new model object is created for
	 * every request.
	 */
	private void getCarStytleDada() {
		loading=true;
		DadaHotLabelModel castytle=new DadaHotLabelModel(mContext, this);
		castytle.getHotLabels(id,sex,pageNum);
	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onRefresh() {
		// A refresh restarts at page 1, and the handler then replaces the list instead of
		// appending.
		TYPE = REFRESH;
		pageNum=1;
		getCarStytleDada();
	}

	@Override
	public void onLoadMore() {
		// The page counter advances before the request is sent, so a later refresh resets it to 1.
		TYPE = LOAD;
		pageNum++;
		getCarStytleDada();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.select_sex:
			mselectView.setVisibility(View.VISIBLE);
			break;
		case R.id.selec:
			mselectView.setVisibility(View.GONE);
			break;
		// Each filter choice sets sex and reloads from page 1, so rows from the previous filter
		// are replaced rather than mixed in.
		case R.id.see_male:
			sex="male";
			onRefresh();
			mselectView.setVisibility(View.GONE);
			break;
		case R.id.see_female:
			sex="female";
			onRefresh();
			mselectView.setVisibility(View.GONE);
			break;
		case R.id.see_all:
			sex="";
			onRefresh();
			mselectView.setVisibility(View.GONE);
			break;
		}
	}

	public void getHotLables(List<Map<String, Object>> list) {
		this.list=list;
		solveLablesDada();
	}
	
	/**
	 * Clears loading and sets hasMore from the page size. It then posts 1010 for a refresh or 1011
	 * for a load-more and closes the progress dialog. The list itself changes only inside handler.
	 */
	public void solveLablesDada(){
		loading=false;
		hasMore=list.size()>=10;
		if (TYPE == REFRESH) {
			mListView.stopRefresh();
			handler.sendEmptyMessage(1010);
		} else if (TYPE == LOAD) {
			handler.sendEmptyMessage(1011);
		}
		removeProgressDialog();
	}

	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1010:
				// A refresh replaces the shown rows with the new page.
				mList.clear();
				mList.addAll(list);
				// 不足一页(10条)时关闭上拉加载
				if(list.size()<10){
					mListView.setPullLoadEnable(false);
				}else{
					mListView.setPullLoadEnable(true);
				}
				adapter.notifyDataSetChanged();
				break;
			case 1011:
				// A short page switches off pull-to-load, the same ten-row rule as a refresh.
				if(list.size()<10){
					mListView.setPullLoadEnable(false);
				}else{
					mListView.setPullLoadEnable(true);
				}
				mListView.stopLoadMore();
				// A load-more appends the page after the rows already shown.
				mList.addAll(list);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
}
