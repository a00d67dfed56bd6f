/*
 * Shows the comment entries returned for the current user. loadData creates an empty mList and
 * sends a POST that carries the user's token. The response listener parses the JSON into
 * CommonDataInfo rows and appends them to mList, and message 100 on the handler then builds a
 * ReplayAdapter over mList. Tapping a row opens Square_ItemInfo_Activity for that entry, and the
 * clear button empties mList after a confirmation dialog.
 */
package com.valsato.convenientlift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.adapter.ReplayAdapter;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.CommonDataInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplayListActivity extends BaseActivity {

	private AbHttpUtil mAbHttpUtil;
	private ImageView back;
	private ReplayAdapter adapter;
	/**
	 * mList is the list the parser appends to and the adapter is built from; list is only pointed
	 * at mList when message 100 arrives.
	 */
	List<CommonDataInfo> list, mList;
	private TextView clear;
	private ListView mListview;

	/**
	 * The handler is created with the activity, so message 100 is where the list view is touched
	 * after a response. A new adapter is built each time that message comes in.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				list = mList;
				adapter = new ReplayAdapter(mContext, mList);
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
		back = (ImageView) findViewById(R.id.back);
		clear = (TextView) findViewById(R.id.clear);
		mListview = (ListView) findViewById(R.id.replay_list);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Del_Dialog.Builder builder = new Del_Dialog.Builder(mContext);
				builder.setMessage("确定要清空列表吗？");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The local rows are emptied before clearReplayList is called, so the
						// screen changes without waiting on anything else.
						mList.clear();
						// 列表尚未加载时还没有适配器
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						clearReplayList();
					}
				});
				builder.setNegativeButton("否", null);
				Dialog dialog = builder.create();
				dialog.show();
			}
		});
	}

	@Override
	protected void loadData() {
		// The list is created before the request goes out, so the response listener always has a
		// list to append to.
		mList = new ArrayList<CommonDataInfo>();
		reqReplayList();
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is looked up by its id cast to int, not by position. The entry's
				// comment_con_id and is_followed go to the detail screen, and botem is set to the
				// string true.
				CommonDataInfo datainfo = (CommonDataInfo) adapter.getItem((int) id);
				Intent in = new Intent(ReplayListActivity.this, Square_ItemInfo_Activity.class);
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

	private void reqReplayList() {
		// With no network only a toast is shown; mList stays empty and no adapter is set.
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			// The token comes from the user held by the application object and is passed to post
			// alongside empty params.
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("http://api.carpool.example/Content/getUserComments", params,
					new AbFileHttpResponseListenerImp(), DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener {
		private CommonDataInfo con;

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("contenthahahahahh  success  " + content);
			try {
				JSONObject obj = new JSONObject(content);
				String info = obj.getString("info");
				JSONObject objinfo = new JSONObject(info);
				objinfo.getString("list");
				// The info field holds JSON as a string, so it is parsed a second time. Its list
				// field is an object keyed by the strings 0, 1, 2 and so on, not an array.
				JSONObject object = (JSONObject) objinfo.get("list");
				int length = object.length();
				System.out.println("kkkkkkkk" + length);
				// Keys are read from highest to lowest, so for length 3 the rows are added for
				// keys 2, 1, 0, putting the last key first. A missing key makes get throw
				// JSONException; rows added before that stay in mList.
				for (int i = length - 1; i >= 0; i--) {
					JSONObject o = (JSONObject) object.get(i + "");
					String comment_text = (String) o.get("comment_text"); // 说说
					String nick_name = (String) o.get("nick_name"); // 链接用户的名字
					String first_img = (String) o.get("first_img"); // 说说上传的图片
					String avatar_img = (String) o.get("avatar_img");// 头像
					String comment_con_id = (String) o.get("comment_con_id");// 该说说的id
					// Joining with an empty string keeps a numeric or boolean value as text
					// instead of casting it.
					String is_followed = (o.get("is_followed")) + "";
					con = new CommonDataInfo();
					con.put("comment_text", comment_text);
					con.put("nick_name", nick_name);
					con.put("first_img", first_img);
					con.put("avatar_img", avatar_img);
					con.put("comment_con_id", comment_con_id);
					con.put("is_followed", is_followed);
					mList.add(con);
				}
				// The adapter is built through the handler rather than here, once all rows are in
				// mList.
				handler.sendEmptyMessage(100);
				if (!mList.isEmpty()) {
					System.out.println("))))))" + mList.get(0).getString("comment_text"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.show(mContext, "数据加载失败");
			}

		}
	}

	private void clearReplayList() {

	}
}
