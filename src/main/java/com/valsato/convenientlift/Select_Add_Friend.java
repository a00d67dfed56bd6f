/*
 * Searches users by the keyword in the edit box when the search button is tapped, shows each
 * result as an avatar and nickname, and opens NewSelfActivity for a tapped user. loadData creates
 * an empty list and the adapter, and reqServer posts the keyword. The response listener swaps in
 * the new result list and attaches or refreshes the adapter. MyAdapter reads the activity's list
 * field on every call, so replacing that field is enough for it to show new results.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.bean.AddFriendBean;
import com.valsato.convenientlift.bean.Friend_Bean_Item;
import com.valsato.convenientlift.parser.AddFriend_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class Select_Add_Friend extends BaseActivity implements View.OnClickListener{
	private ImageButton mBack;
	private EditText mEdit;
	private TextView mSerach;
	private ListView mListView;
	private List<Friend_Bean_Item> list;
	/**
	 * Reads the outer list field rather than its own copy, so reassigning list changes what it
	 * shows.
	 */
	private MyAdapter adapter;
	private AbHttpUtil mAbHttpUtil;
	@Override
	protected int loadLayout() {
		return R.layout.activity_select_add_friend;
	}

	@Override
	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		mEdit = (EditText) findViewById(R.id.search_edit);
		mSerach = (TextView) findViewById(R.id.search);
		mListView = (ListView) findViewById(R.id.listview);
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
	protected void regListener() {
		mBack.setOnClickListener(this);
		mSerach.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		list = new ArrayList<Friend_Bean_Item>();
		// The adapter is not attached here; the list view stays empty until the first search
		// result arrives.
		adapter = new MyAdapter();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// MyAdapter returns the position as the id, so the cast gives the row index.
				int index = (int) id;
				Friend_Bean_Item mfl = (Friend_Bean_Item) adapter.getItem(index);
				Intent in = new Intent(Select_Add_Friend.this,NewSelfActivity.class);
				// The profile screen receives the user's id, dada_no and nickname as extras.
				in.putExtra("userid", mfl.getUser_id());
				in.putExtra("dada_no", mfl.getDada_no());
				in.putExtra("nick_name", mfl.getNick_name());
				startActivity(in);
			}
		});
		
	}

	@Override
	protected void reqServer() {
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			String url = "";
			url = "http://api.rideshare.example/user/search";
			// The keyword is sent as typed, including an empty string.
			String key = mEdit.getText().toString();
			params.put("key",key);
			mAbHttpUtil.post(url, params, new AbFileHttpResponseListener(), DadaApplication.context, token);
		}else{
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			reqServer();
			break;
		}
	}
	class AbFileHttpResponseListener extends AbStringHttpResponseListener{
        //获取数据成功会调用这里
        @Override
        public void onSuccess(int statusCode, String content) {
                System.out.println("content  success  "+content);
                AddFriendBean af = (AddFriendBean) new AddFriend_Parser().parse(content);
                if(af!=null){
                	// A non-empty result attaches the adapter again, which redraws from the new
                	// list. An empty result also replaces the list, so the refresh clears the old
                	// rows before the toast is shown.
                	if(af.getList().size()>0){
                		list = af.getList();
                		mListView.setAdapter(adapter);
                	}else{
                		list = af.getList();
                		adapter.notifyDataSetChanged();
                		Toast.makeText(mContext, "您要找的用户在搭搭还没有出现过", Toast.LENGTH_SHORT).show();
                	}
                }
        }

        //开始执行前
        @Override
        public void onStart() {
                // 显示进度框
        		showProgressDialog();
        }

        //失败，调用
        @Override
        public void onFailure(int statusCode, String content,Throwable error) {
        		System.out.println("content  Failure  "+content);
        		removeProgressDialog();
        }

        //完成后调用，失败，成功
        @Override
        public void onFinish() {
                // 移除 进度框
        		removeProgressDialog();
        }

}
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The count follows whichever list is current, so rows change as soon as a search
			// replaces it.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when no recycled view is given; recycled rows reuse the
			// ViewHolder stored in their tag.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.select_add_friend_item, null);
				holder.avater_img = (ImageView) convertView.findViewById(R.id.avater_img);
				holder.tvName = (TextView) convertView.findViewById(R.id.chat_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			Friend_Bean_Item mfl = list.get(position);
			holder.tvName.setText(mfl.getNick_name());
			// Loads the thumbnail into the row's image view, with ic_launcher as the fallback
			// drawable.
			ImageLoaderManager.getInstance().displayImage(mfl.getAvatar_thumb_img(), holder.avater_img, R.drawable.ic_launcher,120);
			return convertView;
		}
		
	}
	/**
	 * Caches a row's avatar and name views so recycled rows skip findViewById.
	 */
	class ViewHolder{
		private ImageView avater_img;
		private TextView tvName;
	}
}
