/*
 * Builds a community page from one server request: a top row of board entries and a list of posts
 * below it. BaseActivity drives setup through loadLayout, findView, regListener and loadData, and
 * loadData sends the request with the user's token. The response listener shows a progress dialog
 * while the request runs, decodes the reply and hands the "placards" and "posts" arrays to two
 * builders that inflate one row per item. Each row's click target carries its data object as a
 * tag, so the single onClick can route to a web page, a board detail or a post detail.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.DateFormatManager;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

import org.json.JSONArray;

/*
 * 	城邦
 */
public class CommunityActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Containers refilled on each successful response; each builder clears its container before
	 * adding rows and hides it when its list is empty.
	 */
	LinearLayout community_top_view;
	LinearLayout community_item_view;
	
	CommonDataInfo dataInfo;
	private ImageButton mBack;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Number of boards in the last non-empty response.
	 */
	private int len;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_community;
	}

	@Override
	protected void findView() {
		community_top_view = (LinearLayout) findViewById(R.id.community_top_view);
		community_item_view = (LinearLayout) findViewById(R.id.community_item_view);
		mBack = (ImageButton) findViewById(R.id.back);
		
	}

	@Override
	protected void regListener() {
		// 返回按钮监听
		mBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				finish();
			}
		});
		
	}

	@Override
	protected void loadData() {
		reqServer(); 
	}
	@Override
	protected void reqServer() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			
			String id = dadaApplication.user.getToken();
			mAbHttpUtil.post("http://29.rideshare.example/placard/getList", params,
					new AbFileHttpResponseListener(), DadaApplication.context , id);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * The progress dialog shown in onStart is removed in onFailure and onFinish; onSuccess itself
	 * does not remove it.
	 */
	class AbFileHttpResponseListener extends AbStringHttpResponseListener {
		
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  ------  " + content);
			NetDataDecode decode = new NetDataDecode(content);
			
			// Either array may be absent and each is handled on its own, so a reply holding only
			// posts leaves the top row as it was.
			if(decode.isLoadOk()){
				CommonDataInfo dataInfo = decode.getDataInfo();
				if(dataInfo != null){
					JSONArray placards_array = dataInfo.getJSONArray("placards");
					if( placards_array != null){
						List<CommonDataInfo> placardList = CommonDataInfo.doHttpStaff(placards_array);
						addPlacardsView(placardList);
					}
					
					JSONArray posts_array = dataInfo.getJSONArray("posts");
					if( posts_array != null){
						List<CommonDataInfo> postsList = CommonDataInfo.doHttpStaff(posts_array);
						addPostView(postsList);
					}
				}
			}
			
		}

		@Override
		public void onStart() {
			showProgressDialog();

		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("failure______" + content);
			removeProgressDialog();
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}

	}
	
	/**
	 * For each board, fills in the name, topic count and unread count; the unread label is hidden
	 * but keeps its space (INVISIBLE) when the count is empty or "0". An empty or null list hides
	 * the whole top container with GONE, and nothing here makes it visible again on a later
	 * response.
	 */
	private void addPlacardsView(List<CommonDataInfo> placardList){
		if(placardList != null && placardList.size() > 0){
			community_top_view.removeAllViews();
			len = placardList.size();
			for(int i = 0;i<placardList.size();i++){
				CommonDataInfo dataInfo = placardList.get(i);
				
				View view = View.inflate(mContext, R.layout.placard_item_view, null);
				
				String name = dataInfo.getString("name");
				String unread_count = dataInfo.getString("unread_count");
				String count = dataInfo.getString("count");
				String img = dataInfo.getString("background");
				
				TextView title_text = (TextView) view.findViewById(R.id.title_text);
				ImageView view1 = (ImageView) view.findViewById(R.id.icon);
				TextView count_text = (TextView) view.findViewById(R.id.count_text);
				TextView red_dot_text = (TextView) view.findViewById(R.id.red_dot_text);
				
				title_text.setText(name);
				// Counts are shown as the raw strings from the server, e.g. "12" becomes "12个主题".
				count_text.setText(count + "个主题");
				red_dot_text.setText(unread_count + "未读");
				
				if(TextUtils.isEmpty(unread_count) || "0".equals(unread_count)){
					red_dot_text.setVisibility(View.INVISIBLE);
				}
				
				if(!TextUtils.isEmpty(img)){
					
				}
				
				View click_view = view.findViewById(R.id.placard_click_view);
				// onClick reads this tag back to know which board was tapped.
				click_view.setTag(dataInfo);
				click_view.setOnClickListener(this);
				community_top_view.addView(view);
			}
		}else{
			community_top_view.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Same pattern for posts: each row gets the nickname, title, content, comment count, a
	 * formatted date, and an avatar that is loaded only when its URL is non-empty.
	 */
	private void addPostView(List<CommonDataInfo> postsList){
		if(postsList != null && postsList.size() > 0){
			community_item_view.removeAllViews();
			
			for(int i = 0;i< postsList.size();i++){
				CommonDataInfo dataInfo = postsList.get(i);
						
				View view = View.inflate(mContext, R.layout.post_item_view, null);
				
				String date_recorded = dataInfo.getString("date_recorded");
				String title = dataInfo.getString("title");
				String comment_num = dataInfo.getString("comment_num");
				String content = dataInfo.getString("content");
				String nick_name = dataInfo.getString("nick_name");
				String img = dataInfo.getString("avatar_img");
				
				TextView title_text = (TextView) view.findViewById(R.id.title_text);
				ImageView image_view = (ImageView) view.findViewById(R.id.image_view);
				TextView info_text = (TextView) view.findViewById(R.id.info_text);
				TextView comment_text = (TextView) view.findViewById(R.id.comment_text);
				TextView name_text = (TextView) view.findViewById(R.id.name_text);
				TextView time_text = (TextView) view.findViewById(R.id.time_text);
				
				name_text.setText(nick_name);
				// A "vip" value of exactly "1" takes the VIP resource color; otherwise one fixed
				// nickname gets one fixed color and every other name another.
				if("1".equals(dataInfo.getString("vip"))){
					name_text.setTextColor(mContext.getResources().getColor(R.color.VIP));
				}else{
					if(nick_name.equals("狗剩")){
						name_text.setTextColor(Color.parseColor("#fc9d87"));
					}else{
						name_text.setTextColor(Color.parseColor("#87c6fc"));
					}
				}
				title_text.setText(title);
				info_text.setText(content);
				
				comment_text.setText(comment_num + "");
				
				// Reformats the server date string from one DateFormatManager pattern to another
				// for display.
				time_text.setText(DateFormatManager.getFormatDate(date_recorded, DateFormatManager.dateFormat2, DateFormatManager.dateFormat8));
				
				if(!TextUtils.isEmpty(img)){
					ImageLoaderManager.getInstance().displayImage(img, image_view,	R.drawable.ic_launcher, 120);
				}
				
				View click_view = view.findViewById(R.id.post_item_click_view);
				click_view.setTag(dataInfo);
				click_view.setOnClickListener(this);
				
				community_item_view.addView(view);
			}
		}else{
			community_item_view.setVisibility(View.GONE);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs analytics session tracking with the time the activity is in the foreground.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View view) {
		// The tag set in the row builders supplies the data; a view with any other id does
		// nothing.
		int id = view.getId();
		CommonDataInfo dataInfo = (CommonDataInfo)view.getTag();
		
		switch(id){
			case R.id.post_item_click_view :    //贴吧
				jumpToPostDeati(dataInfo);
				break;
			case R.id.placard_click_view :     //顶部贴吧列表
				String url=dataInfo.getString("url");
				System.out.println(url+"%%%%%%%%%");
				// A board with a non-empty "url" opens that address in DadaMingxingActivity;
				// otherwise the board detail screen opens.
				if (url!=null&&url.length()>0) {
					Intent in=new Intent(mContext,DadaMingxingActivity.class);
					in.putExtra("url", url);
					startActivity(in);
				}else {
					jumpToPlacardDetail(dataInfo);
				}
				break;
		}
	}
	
	/**
	 * Passes the post's "id" as the "posts_id" extra; a null tag does nothing.
	 */
	void jumpToPostDeati(CommonDataInfo dataInfo){
		if(dataInfo != null){
			Intent intent = new Intent(mContext,PostDetailActivity.class);
			String posts_id = dataInfo.getString("id");
			intent.putExtra("posts_id", posts_id);
			startActivity(intent);
		}
	}
	
	/**
	 * Forwards the board's writable flag, id and name under the keys is_writeable, placard_id and
	 * title; a null tag does nothing.
	 */
	void jumpToPlacardDetail(CommonDataInfo dataInfo){
		if(dataInfo != null){
			String name = dataInfo.getString("name");
			String id = dataInfo.getString("id");
			String is_writeable = dataInfo.getString("is_writeable");
			
			Intent intent = new Intent(mContext,PlacardDetailActivity.class);
			intent.putExtra("is_writeable", is_writeable);
			intent.putExtra("placard_id", id);
			intent.putExtra("title", name);
			startActivity(intent);
		}
	}
}
