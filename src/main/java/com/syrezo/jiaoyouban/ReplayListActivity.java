/*
 * Shows a list of comments fetched from the server and lets the user open one or clear the list.
 * loadData creates the shared mList and starts a POST. The response callback parses the JSON into
 * CommonDataInfo rows, appends them to mList, then sends message 100 so the handler builds a
 * ReplayAdapter over mList and attaches it to the ListView. Tapping a row opens the content detail
 * screen with that row's content id and follow flag; the clear button asks for confirmation and
 * then empties mList in memory.
 */
package com.syrezo.jiaoyouban;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.valsato.convenientlift.adapter.ReplayAdapter;
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.CommonDataInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplayListActivity extends BaseActivity{

	private TextView clear;
	private ListView mListview;
	private ImageView back;
	private ReplayAdapter adapter;
	/**
	 * Rows shared between the network callback, which appends to it, the adapter and the clear
	 * action; it is created in loadData.
	 */
	List<CommonDataInfo> mList;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Set to mList when a load completes; this is the same list object, not a copy.
	 */
	List<CommonDataInfo> list;
	
	/**
	 * Built while the activity is constructed, so handleMessage runs on that thread; only what 100
	 * is handled and other messages are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			// A new adapter is built on each message, so a repeated load replaces the previous
			// one.
			case 100:
				list = mList;
				adapter = new ReplayAdapter(mContext,mList);
				mListview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected int loadLayout() {
		return R.layout.replay_activity;
	}

	@Override
	protected void findView() {
		back = (ImageView)findViewById(R.id.back);
		clear = (TextView)findViewById(R.id.clear);
		mListview = (ListView)findViewById(R.id.replay_list);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		clear.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Del_Dialog.Builder builder = new Del_Dialog.Builder(mContext);
	            builder.setMessage("确定要清空列表吗？");
	            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	// The adapter is null until a load has succeeded, so the refresh is
	                	// guarded.
	                	mList.clear();
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}
	                	clearReplayList();
	                }
	            });
	            builder.setNegativeButton("否", null);
	            Dialog des_Dialog = builder.create();
	            des_Dialog.show();				
			}
			
		});
	}

	@Override
	protected void loadData() {
		mList = new ArrayList<CommonDataInfo>();
		reqReplayList();
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row is looked up by its row id (arg3), not by the position argument.
				CommonDataInfo datainfo = (CommonDataInfo)adapter.getItem((int) arg3);
				Intent in = new Intent(ReplayListActivity.this,Square_ItemInfo_Activity.class);
				in.putExtra("con_id", datainfo.getString("comment_con_id"));
				in.putExtra("is_followed", datainfo.getString("is_followed"));
				in.putExtra("botem", "true");
				startActivity(in);
			}
			
		});
	}

	@Override
	protected void reqServer() {
		
	}
	
	private void reqReplayList(){
		// Without a network nothing is sent and only a toast is shown, so mList stays empty.
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences sp = mContext.getSharedPreferences("userinfo", MODE_PRIVATE);
			// An empty string is used when no token is stored.
			String token = sp.getString("token", "");
			
			String REGISTER_PATH =  "http://203.0.113.2:8081/Content/getUserComments";
			// The params carry no fields; the stored token is passed separately to the post call.
			mAbHttpUtil.post(REGISTER_PATH, params,  new AbFileHttpResponseListenerImp() , MApplication.context, token);
		}else{
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener{
		private CommonDataInfo con;
		
		public void onSuccess(int statusCode, String content) {
			System.out.println("contenthahahahahh  success  " + content);
			
			try {
				JSONObject obj = new JSONObject(content);
				String info = obj.getString("info");
				JSONObject objinfo = new JSONObject(info);
				// Throws JSONException when "list" is missing, and the catch below then ends
				// parsing before any row is added.
				objinfo.getString("list");
				JSONObject object = (JSONObject) objinfo.get("list");
				// Counts the keys; for example, keys "0","1","2" give 3, and the loop adds rows 2,
				// 1, 0 in that order.
				int length = object.length();
				System.out.println("kkkkkkkk" + length);
					// entries are keyed "0".."n-1"; read them from the last one down
					for(int i = length-1;i>=0;i--){
						JSONObject o = (JSONObject) object.get(i+"");	
						String comment_text = (String)o.get("comment_text");
						String nick_name = (String)o.get("nick_name");
						String first_img = (String)o.get("first_img");
						String avatar_img = (String)o.get("avatar_img");
						String comment_con_id = (String)o.get("comment_con_id");
						// Concatenation turns any JSON type, such as a number or boolean, into
						// text; the other fields are cast and must be strings.
						String is_followed = o.get("is_followed") + "";
						
						con = new CommonDataInfo();
						con.put("comment_text", comment_text);
						con.put("nick_name", nick_name);
						con.put("first_img", first_img);
						con.put("avatar_img", avatar_img);
						con.put("comment_con_id", comment_con_id);
						con.put("is_followed", is_followed);
                        
						mList.add(con);
					}
				
				// Sent even when no rows were parsed, so an empty adapter is still attached.
				handler.sendEmptyMessage(100);
				if(!mList.isEmpty()){
					System.out.println("))))))"+mList.get(0).getString("comment_text"));
				}
			}  catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	private void clearReplayList(){
		
	}
	
}
