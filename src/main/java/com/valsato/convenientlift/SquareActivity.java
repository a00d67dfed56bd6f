/*
 * Shows a paged feed of square posts in an XListView. The first page comes from a DadaSquareModel,
 * and load-more and refresh use their own model objects. Those models call back into
 * handleSquareData, handleMoreSquareData or handleSquareRefreshData, which store the list and post
 * a code to the shared Handler; the Handler updates the adapter on the main thread. The TYPE field
 * records which request was started last, so a callback only draws when it matches. Adapter taps
 * (like, unlike, open detail, follow, unfollow) reach the same Handler and read their target from
 * static fields on Square_Item_Adapter, while inner listeners handle the reply banner, the level
 * check before publishing and the follow requests.
 */
package com.valsato.convenientlift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.model.DadaCancelZanModel;
import com.talbetor.model.DadaClickZanModel;
import com.talbetor.model.DadaSquareModel;
import com.talbetor.model.DadaSquareMoreDadaModel;
import com.talbetor.model.DadaSquareRefreshModel;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.adapter.Square_Item_Adapter;
import com.valsato.convenientlift.bean.AddInfomationBean;
import com.valsato.convenientlift.bean.SquareListBean;
import com.valsato.convenientlift.bean.Square_List;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.valsato.convenientlift.parser.AddInfomation_Parser;
import com.valsato.convenientlift.person.EditSelfInfo_Activity;
import com.valsato.convenientlift.url.ACache;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SquareActivity extends BaseActivity implements XListView.IXListViewListener {
    private Square_Item_Adapter adapter;
    private XListView mListView;
    private AbHttpUtil mAbHttpUtil;
    private ACache mCache;
    private ImageButton mBack;
    /**
     * list_Square is the whole feed handed to the adapter; list_MoreSquare holds only the latest
     * extra page until message 1011 appends it.
     */
    private List<SquareListBean> list_Square,list_MoreSquare;
    private DadaSquareModel model;
    List<SquareListBean> mList;
    /**
     * One-based page sent as "page": reset to 1 on refresh, raised by one on load-more and lowered
     * again when there is no network.
     */
    private int pageNum;
    private String md5local;
    private Square_List sq_list;
    TextView mAdd;
    /**
     * Last requested operation, compared with the codes below by the data callbacks and captured
     * by the follow listener.
     */
    private int TYPE;
    /**
     * Request-kind codes kept in TYPE; only their being distinct matters.
     */
    private int ZAN=10012;
    private int UNZAN=10013;
    private int REFRESH=10014;
    private int LOAD=10015;
    private int ATTENTION=10016;
    private int DIS_ATTENTION=10017;
    /**
     * Screen width in pixels, read in findView so it is set before loadData passes it to the
     * adapter.
     */
    private int width;
    /**
     * num and newpic come from the latest replies response and are copied to num2 and newpic2 on
     * message 100 before the banner is built.
     */
    private int num;
    private int num2;
    List<SquareListBean> lis;
    private String newpic,newpic2;
    @Override
    protected int loadLayout() {
        return R.layout.activity_square;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void findView() {
        // Must run before loadData, because the adapter is constructed with width.
        getScreenWidth();
        mListView = (XListView) findViewById(R.id.xListView);
        mBack = (ImageButton) findViewById(R.id.back);
        mAdd = (TextView) findViewById(R.id.add_message);
        // Loader for the first page; its result arrives at handleSquareData.
        model = new DadaSquareModel(mContext, this);
    }

    @Override
    protected void regListener() {
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reqLevel();
            }
        });
    }
    
   /**
    * Network callbacks and adapter taps post codes here; each case reads shared fields
    * (list_Square, list_MoreSquare, num, the adapter's static fields) that were set before the
    * message was sent.
    */
   private Handler  handler = new Handler(){

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			//保存最新回复者头像和回复数
			newpic2 = newpic;
			num2 = num;
			// The banner appears only for a positive reply count; with num 0 no header is added.
			if(num2 > 0){
				//显示新消息提示
				addReplayCount();
			}
			break;
		case 1009:
			//刷新成功
			mListView.stopRefresh();
		    adapter.getSquareData(list_Square);
		    adapter.notifyDataSetChanged();
			break;
		case 1010:
			//首次加载成功
			if(list_Square.size()<10){
				mListView.setPullLoadEnable(false);
			}else{
				mListView.setPullLoadEnable(true);
			}
			adapter.getSquareData(list_Square);		
			adapter.notifyDataSetChanged();
			break;
		case 1011:
			//加载成功
			list_Square.addAll(list_MoreSquare);
			if(list_Square.size()<10){
    			mListView.setPullLoadEnable(false);
    		}else{
    			mListView.setPullLoadEnable(true);
    		}
			mListView.stopLoadMore();
			adapter.getSquareData(list_Square);	
			adapter.notifyDataSetChanged();
			break;
		case 1012:
			// TYPE is set before the request so that handleSquareClickZan only acts when this like
			// reply returns.
			TYPE=ZAN;
			reqSerZan(Square_Item_Adapter.con_id);
			break;
		case 1013:
			TYPE=UNZAN;
			reqSerZanCancel(Square_Item_Adapter.con_id);
			break;
		case 1014:
			 Intent in= new Intent(SquareActivity.this,Square_ItemInfo_Activity.class);
			 // Request code 1910 lets onActivityResult merge the comment count and follow state
			 // that the detail screen returns.
			 in.putExtra("con_id", list_Square.get(Square_Item_Adapter.posi).getCon_id());
			 in.putExtra("is_followed", Square_Item_Adapter.is_followed);
			 startActivityForResult(in, 1910);
			break;
		case 1890:
			//取消关注
			TYPE=DIS_ATTENTION;
			// The request is sent first and the rows are flipped at once; the listener snapshots
			// TYPE and the author so its onFailure can undo the flip.
			req_dis_attention();
			//同时更改已有对象state, 刷新ui
			for (int i = 0; i < list_Square.size(); i++) {
				SquareListBean squareListBean = list_Square.get(i);
				if(squareListBean.getCon_user_id().equals(Square_Item_Adapter.con_user_id)){
					squareListBean.setIs_followed("0");
				}
			}
			adapter.notifyDataSetInvalidated();
			break;
		case 1891:
			//关注
			TYPE=ATTENTION;
			// Same optimistic update as unfollowing, setting "1" on all of the author's posts.
			req_attention();
			//同时更改已有对象state, 刷新ui
			for (int i = 0; i < list_Square.size(); i++) {
				SquareListBean squareListBean = list_Square.get(i);
				if(squareListBean.getCon_user_id().equals(Square_Item_Adapter.con_user_id)){
					squareListBean.setIs_followed("1");
				}
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}
};
	/**
	 * Inflates a header row showing num2 and the avatar newpic2 and adds it above the list; each
	 * call adds another header. A tap opens ReplayListActivity, removes the header and marks the
	 * replies as read on the server.
	 */
	public void addReplayCount(){
		   View view = LinearLayout.inflate(mContext, R.layout.replay_count_item, null);
			//把replay放到滚动条ListView的顶部
			mListView.addHeaderView(view);
			//获取控件
			ImageView  ts_header = (ImageView) view.findViewById(R.id.ts_header);
			TextView   ts_msg = (TextView) view.findViewById(R.id.ts_msg);
			//设置内容
			ts_msg.setText(num2+"条新消息");
			ImageLoaderManager.getInstance().displayImage(newpic2,ts_header, R.drawable.ic_launcher, 120);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转到查看未读消息
					Intent intent = new Intent(SquareActivity.this, ReplayListActivity.class);
					startActivity(intent);
					//点击一次就把它从list中移除
					mListView.removeHeaderView(view);
					//更改查看消息状态为已查看
					reqLookStatus();
				}
			});
	     }
    /**
     * The adapter gets the empty mList and the handler so that taps reach the handler. TYPE is set
     * to REFRESH before reqSer so that handleSquareData posts 1010, and the cached feed is
     * requested before the network call.
     */
    @Override
    protected void loadData() {
    	//如果有回复我的，则显示提示
    	reqReplay();
    	//界面的初始化
		 mList = new ArrayList<SquareListBean>();
		 adapter = new Square_Item_Adapter(mContext, mList,handler,width);
		 mListView.setAdapter(adapter);
        // 启用加载更多功能  
        mListView.setPullLoadEnable(true);
        // 设置监听器  
        mListView.setXListViewListener(this);
        mCache = ACache.get(mContext);
        pageNum = 1;
        TYPE = REFRESH;
        //获取缓存文件
        model.showSavaData();
        reqSer(pageNum);  
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row id cast to int is used as the index into both the adapter and
				// list_Square.
				int i=(int) id;
				SquareListBean list=(SquareListBean) adapter.getItem(i);
		        Intent in= new Intent(SquareActivity.this,Square_ItemInfo_Activity.class);
		        in.putExtra("con_id", list.getCon_id());
		        in.putExtra("is_followed", list_Square.get(i).getIs_followed());
		        startActivityForResult(in, 1910);
			}
		});
	}

    @Override
    protected void reqServer() {

    }

    /**
     * Sends the pageNum field rather than the page argument; the result arrives at
     * handleSquareData.
     */
    protected void reqSer(int page) {        
        if(NetUtil.hasNetwork(mContext)){
        	mAbHttpUtil = AbHttpUtil.getInstance(mContext);
            mAbHttpUtil.setDebug(true);        
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("page", pageNum+"");
            model.handlerSquareData(params);
        }else {
        	ToastUtil.show(mContext,"请检查网络");
		}
    }

    /**
     * Results arrive at handleMoreSquareData. Without a network connection the increment from
     * onLoadMore is undone, so the next try asks for the same page, and the footer spinner is
     * stopped.
     */
    protected void getMoreSquareData(int page) {
    	if(NetUtil.hasNetwork(mContext)){
    		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
    		mAbHttpUtil.setDebug(true);
    		HashMap<String, String> params = new HashMap<String, String>();
    		params.put("page", pageNum+"");
    		DadaSquareMoreDadaModel model=new DadaSquareMoreDadaModel(mContext, this);
    		model.handlerMoreSquareData(params);
    	}else{
    		ToastUtil.show(mContext,"请检查网络");
    		pageNum-=1;
    		mListView.stopLoadMore();
    	}
    	
    }
    /**
     * Results replace the feed through handleSquareRefreshData; without a network connection only
     * the header spinner is stopped.
     */
    protected void getSquareRefreshData(int page) {
    	if(NetUtil.hasNetwork(mContext)){
    		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
            mAbHttpUtil.setDebug(true);        
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("page", pageNum+"");
            DadaSquareRefreshModel model=new DadaSquareRefreshModel(mContext, this);
            model.handlerSquareRefreshData(params);
    	}else{
    		ToastUtil.show(mContext,"请检查网络");
    		mListView.stopRefresh();
    	}
    	
    }
    /**
     * Likes post con_id; the reply is applied by handleSquareClickZan while TYPE is still ZAN.
     */
    protected void reqSerZan(String ccon_id) {

    	if(NetUtil.hasNetwork(mContext)){
    		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
    		mAbHttpUtil.setDebug(true);
    		HashMap<String, String> params = new HashMap<String, String>();
    		params.put("con_id", ccon_id);
    		DadaClickZanModel model=new DadaClickZanModel(mContext, this);
    		model.handlerClickZan(params);
    	}else{
    		ToastUtil.show(mContext,"请检查网络");
    	}

    }
    /**
     * Withdraws the like on con_id; the reply is applied by handleSquareCancelZan while TYPE is
     * UNZAN.
     */
    protected void reqSerZanCancel(String ccon_id) {

    	if(NetUtil.hasNetwork(mContext)){
    		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
    		mAbHttpUtil.setDebug(true);
    		HashMap<String, String> params = new HashMap<String, String>();
    		params.put("con_id", ccon_id);
    		DadaCancelZanModel model=new DadaCancelZanModel(mContext, this);
    		model.handlerCancelZan(params);
    	}else{
    		ToastUtil.show(mContext,"请检查网络");
    	}

    }
    /**
     * Builds the path from the user's token and the author id in Square_Item_Adapter.con_user_id
     * and posts with empty parameters; the listener captures TYPE and the author as it is created.
     */
    private void req_dis_attention() {

    	if(NetUtil.hasNetwork(mContext)){
    		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
    		mAbHttpUtil.setDebug(true);
    		AbRequestParams params = new AbRequestParams();
    		String token=dadaApplication.user.getToken();
    		String url= "https://api.example/relation/c/" +token + "/"+Square_Item_Adapter.con_user_id;
    		mAbHttpUtil.post(url, params,
                    new AbFileHttpResponseListenerImpl(),DadaApplication.context,token);
    	}else{
    		ToastUtil.show(mContext,"请检查网络");
    	}

    }
    /**
     * Mirror of req_dis_attention using the follow path.
     */
    private void req_attention() {

    	if(NetUtil.hasNetwork(mContext)){
    		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
    		mAbHttpUtil.setDebug(true);
    		AbRequestParams params = new AbRequestParams();
    		String token=dadaApplication.user.getToken();
    		String url= "https://api.example/relation/f/" +token + "/"+ Square_Item_Adapter.con_user_id;
    		mAbHttpUtil.post(url, params,
    				new AbFileHttpResponseListenerImpl(),DadaApplication.context,token);
    	}else{
    		ToastUtil.show(mContext,"请检查网络");
    	}

    }
    
    /**
     * Page 1 and TYPE REFRESH make only handleSquareRefreshData redraw, through message 1009.
     */
    @Override
    public void onRefresh() {
        TYPE=REFRESH;
        pageNum=1;
        getSquareRefreshData(pageNum);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
    	if(requestCode==1091&&resultCode==1092){
    		onRefresh();
    	}
    	 if(resultCode==1911&&requestCode==1910){
    		 for (int i = 0; i < list_Square.size(); i++) {
    			 String con_id = data.getStringExtra("con_id");
    			 String con_com_num = data.getStringExtra("con_com_num");
    			 // A post is changed only when both extras are present and its con_id matches.
    			 if(con_com_num!=null&&con_id!=null)
    				 if(list_Square.get(i).getCon_id().equals(con_id)){     					
    					 list_Square.get(i).setCon_comment_num(con_com_num);
    				 }
    		}
    		 for (int i = 0; i < list_Square.size(); i++) {
    			String user_id = data.getStringExtra("user_id"); 
    			String is_followed = data.getStringExtra("is_followed");
    			// Applies the returned follow state to every post by that user, and only when both
    			// extras are present.
    			if(user_id!=null&&is_followed!=null){
	                for (int h = 0; h < list_Square.size(); h++) {
						if(data.getStringExtra("user_id").equals(list_Square.get(h).getCon_user_id())){
							list_Square.get(h).setIs_followed(is_followed);
						}
					}
    			}
	        }
    		 adapter.notifyDataSetChanged();
     	 }
    	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; getMoreSquareData lowers it again when offline.
        TYPE = LOAD;
        pageNum+=1;	//pageNum+1
        getMoreSquareData(pageNum);
    }

    public void getMoreSquareData() {
       
    }
    /**
     * Fills width from the default display's metrics in pixels.
     */
    public void getScreenWidth(){
    	DisplayMetrics dm = new DisplayMetrics();
		Display display = this.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		width = dm.widthPixels;
    }

	/**
	 * Fetches the user's info before publishing; AbFileHttpResponseListenerImpls then opens either
	 * the publish screen or an upgrade prompt.
	 */
	private void reqLevel() {
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);

			AbRequestParams params = new AbRequestParams();
			String token=dadaApplication.user.getToken();
			
			mAbHttpUtil.post("https://api.example/user/ginfo", params,
					new AbFileHttpResponseListenerImpls(),DadaApplication.context,token);
		}else{
			ToastUtil.show(mContext,"请检查网络");
		}
	}

	/**
	 * 更改查看消息状态为已查看
	 */
	private void reqLookStatus() {
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);

			AbRequestParams params = new AbRequestParams();
			String token=dadaApplication.user.getToken();
			
			// The reply body is only printed by AbFileHttpResponseListenerImp.
			mAbHttpUtil.post("http://api.example/Content/changeLookStatus", params,
					new AbFileHttpResponseListenerImp(),DadaApplication.context,token);
		}else{
			ToastUtil.show(mContext,"请检查网络");
		}
	}

	/**
	 * Replaces list_Square with the first page and draws it only while TYPE is REFRESH, so a reply
	 * that arrives after load-more has begun is stored but not shown.
	 */
	public void handleSquareData(List<SquareListBean> list_Square) {
		this.list_Square = list_Square;
		if(TYPE==REFRESH){
			handler.sendEmptyMessage(1010);
		}
	}

	/**
	 * Stores the extra page; message 1011 appends it only while TYPE is LOAD.
	 */
	public void handleMoreSquareData(List<SquareListBean> list_MoreSquare) {
		this.list_MoreSquare = list_MoreSquare;
		if(TYPE==LOAD){
			handler.sendEmptyMessage(1011);
		}
	}

	/**
	 * Replaces the whole feed with page 1 and posts 1009 only while TYPE is REFRESH.
	 */
	public void handleSquareRefreshData(List<SquareListBean> list_Square) {
		this.list_Square = list_Square;
		if(TYPE==REFRESH){
			handler.sendEmptyMessage(1009);
		}
	}

	/**
	 * The like count is kept as text and incremented at the adapter's posi, so "4" becomes "5".
	 * Text that is not an integer throws NumberFormatException.
	 */
	public void handleSquareClickZan() {
		if(TYPE==ZAN){
			//点赞数加一
			list_Square.get(Square_Item_Adapter.posi).setCon_zan_num(Integer.parseInt(list_Square.get(Square_Item_Adapter.posi).getCon_zan_num())+1+"");
			list_Square.get(Square_Item_Adapter.posi).setHas_praise_done("Yes");
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Decrements the like count at posi, so "5" becomes "4", and marks the post as not liked.
	 */
	public void handleSquareCancelZan() {
		if(TYPE==UNZAN){
			//点赞数减一
			list_Square.get(Square_Item_Adapter.posi).setCon_zan_num(Integer.parseInt(list_Square.get(Square_Item_Adapter.posi).getCon_zan_num())-1+"");
			list_Square.get(Square_Item_Adapter.posi).setHas_praise_done("No");
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows a progress dialog on start and removes it on failure and on finish.
	 */
	class AbFileHttpResponseListenerImpls extends AbStringHttpResponseListener {

		@Override
		public void onStart() {

			showProgressDialog();
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			AddInfomationBean rg=(AddInfomationBean) new AddInfomation_Parser().parse(content);
			if(rg!=null){
			    // Only code "200" counts as success; any other code shows the server's msg.
			    if(rg.getCode().equals("200")){
			    	//保存等级
			    	SharedPreferences share=getSharedPreferences("userinfo", MODE_PRIVATE);
					SharedPreferences.Editor edit= share.edit();
					// The level is saved under "userinfo" for other screens.
					edit.putString("level", rg.getLevel());
					edit.commit();
			    	//获取用户等级
			    	int level = Integer.parseInt(rg.getLevel());
			    	// Integer division by 1000 gives a tier starting at 1: level 4999 gives 4+1=5
			    	// and shows the prompt, while 5000 gives 6 and opens the publish screen.
			    	if(level/1000+1<6){
			    		Del_Dialog.Builder builder=new Del_Dialog.Builder(mContext);
						builder.setMessage("完善您的资料及相册，升级到6级才能发布动态");
						builder.setPositiveButton("完善资料", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							  Intent in=new Intent(SquareActivity.this, EditSelfInfo_Activity.class);
							  startActivity(in);
							}
						});
						builder.setNegativeButton("取消",null);
						Dialog dialog=builder.create();
						dialog.show();
			    	}else{
			    		 Intent in=new Intent(SquareActivity.this,Square_Pub_Dynamic.class);
						 // Request code 1091 lets a 1092 result refresh the feed.
						 startActivityForResult(in, 1091);
			    	}
			    }else{
				  ToastUtil.show(mContext, rg.getMsg());
			   }
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {

			removeProgressDialog();
		}

		@Override
		public void onFinish() {

			removeProgressDialog();
		}
		
	}
	/**
	 * 请求回复我的消息，有则显示提示
	 */
	public void reqReplay(){
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);

			AbRequestParams params = new AbRequestParams();
			String token=dadaApplication.user.getToken();
			
			mAbHttpUtil.post("http://api.example/Content/getUserComments", params,
					new AbFileHttpResponseListenerIm(),DadaApplication.context,token);
		}else{
			ToastUtil.show(mContext,"请检查网络");
		}
	}
	/**
	 * Reads the "info" value, parses it as a JSON object, takes num and new, then posts 100. A
	 * JSON error is only printed, so no banner appears.
	 */
	class AbFileHttpResponseListenerIm extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("contenthahahahahh  success  " + content);
			try {
				JSONObject json = new JSONObject(content);
				String info = json.getString("info");
				JSONObject objinfo = new JSONObject(info);
				num = objinfo.getInt("num");
				newpic = objinfo.getString("new");
				handler.sendEmptyMessage(100);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			super.onFailure(statusCode, content, error);
			System.out.println("................................"+error+statusCode+ content);
	
		}
	}
	/**
	 * Only prints the reply; the read status is not checked.
	 */
	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			
			
		}
	}
	
	/**
	 * TYPE and the author are copied at construction, so a later tap that changes the shared
	 * fields does not change which rows this listener reverts.
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		 private final int TYPE = SquareActivity.this.TYPE;
		 private final String con_user_id = Square_Item_Adapter.con_user_id;
		 
		 @Override
	     public void onStart() {
				
	      }
	     @Override
				public void onSuccess(int statusCode, final String content) {
					new NetDataDecode(content);
					//当底部关注和取消关注被执行时，进行界面刷新的操作
					if(TYPE==ATTENTION||TYPE==DIS_ATTENTION){
						adapter.notifyDataSetChanged();
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					Log.i("TAG", "111111111");
					if(TYPE==ATTENTION||TYPE==DIS_ATTENTION){
						// Restores the state from before the tap: a failed follow sets "0" and a
						// failed unfollow sets "1" on the author's posts.
						String state = TYPE==ATTENTION ? "0" : "1";
						for (int i = 0; i < list_Square.size(); i++) {
							SquareListBean squareListBean = list_Square.get(i);
							if(squareListBean.getCon_user_id().equals(con_user_id)){
								squareListBean.setIs_followed(state);
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
				@Override
	     public void onFinish() {
				
	       }
		 
	}
    
    
    
}
