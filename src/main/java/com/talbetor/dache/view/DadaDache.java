package com.talbetor.dache.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbetor.application.DadaApplication;
import com.talbetor.utils.DadaDateUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.valsato.convenientlift.DadaSingleChatActivity;
import com.valsato.convenientlift.NewSelfActivity;
import com.valsato.convenientlift.person.CommendActivity;
import com.galnelix.decode.ImageLoaderManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面中搭车消息的显示与操作
 * @see DadaOwnerDache
 */
public class DadaDache extends LinearLayout{
	
	protected TextView daCheUsername;
	protected TextView daChetimestamp;
	protected ImageView daCheLeft_avater_img;
	protected ImageView  daCheRight_avater_img;

	protected TextView fromAddr;
	protected TextView toAddr;
	protected TextView daCheStartTime;
	
	
	protected RelativeLayout jieshouDacheController;
	protected JSONObject route;
	protected boolean isOwner = false;
	protected boolean isPassenger = false;
	protected int routePublisherId;
	protected RelativeLayout daCheDetail;
	private LayoutInflater inflater;
	protected String to_nick_name;
	protected TextView daCheContent;
	protected String to_username;
	public Activity activtiy;
	protected String nextOperation = "";
	private EMMessage message;
	protected LinearLayout dacheguocheng_tool;
	;
	protected RelativeLayout gouchengDacheController;
	protected Button daCheController;
	protected RelativeLayout faqiDacheController;
	protected Button getonOrOffBtn;
	protected Button cancelOrNotBtn;
	protected RelativeLayout dacheComment;
	protected Button commentBtn;
	protected DadaApplication dadaApplication;
	protected DadaSingleChatActivity dadaSingleChatActivity;
	protected TextView systemAlert;
	protected RelativeLayout dacheRow;

	protected Button laheBtn;

	protected Button refuseBtn;

	protected Button agreeBtn;
	
	/**
	 * The context must be a DadaSingleChatActivity, or the casts throw. Widgets are looked up in
	 * that activity's layout, not inflated into this one.
	 */
	public DadaDache(Context context, JSONObject route, EMMessage message, String to_username){
		super(context);
		activtiy = (Activity) context;
		dadaSingleChatActivity = (DadaSingleChatActivity) context;
		dadaApplication = DadaApplication.getInstance();
		inflater = LayoutInflater.from(context);
		this.message = message;
		// initView reads no route data, but initData does, so route must be assigned first. A
		// subclass override of initData runs here, before the subclass constructor body.
		initView();
		this.to_username = to_username;
		this.route = route;
		initData();
	}

	private void initView() {
		// Shows the activity's ride panel. Every reference below points into it, so all instances
		// share the same widgets.
		activtiy.findViewById(com.syrezo.jiaoyouban.R.id.dache).setVisibility(View.VISIBLE);
		daCheDetail = (RelativeLayout) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.daCheDetail);
		daCheUsername = (TextView) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.dache_username);
		daChetimestamp = (TextView) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.daChetimestamp);
		daCheLeft_avater_img = (ImageView) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.daCheLeft_avater_img);
		daCheRight_avater_img = (ImageView) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.daCheRight_avater_img);
		
		fromAddr = (TextView) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.from_add_textcontent);
		daCheStartTime = (TextView) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.dache_start_time);
		toAddr  = (TextView) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.to_addr_textcontent);
		faqiDacheController = (RelativeLayout) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.faqidache_controller);
		jieshouDacheController = (RelativeLayout) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.jieshoudache_controller);
		gouchengDacheController = (RelativeLayout) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.dache_goucheng_controller);
		daCheController = (Button) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.dache_btn_contoller);
		cancelOrNotBtn = (Button) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.dache_cancelornot);
		getonOrOffBtn = (Button) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.dache_getonoroff);
		
		laheBtn = (Button) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.jieshoudache_lahei_con);
		refuseBtn = (Button) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.jieshoudache_refuse_con);
		agreeBtn = (Button) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.jieshoudache_agree_con);
		
		daCheContent = (TextView) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.dache_content_display);
		dacheComment =(RelativeLayout) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.dache_comment);
		commentBtn	= (Button) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.dache_comment_btn);
		dacheRow = (RelativeLayout) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.daCheRowForDisplay);
		systemAlert = (TextView) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.dache_alert_content);
		dacheguocheng_tool = (LinearLayout) activtiy.findViewById(com.syrezo.jiaoyouban.R.id.dacheguocheng_tool);
	}
	
	protected void initData(){
		String from = route.optString("from_address", "");
		fromAddr.setText(from);
		toAddr.setText(route.optString("to_addr", ""));
		daCheStartTime.setText(route.optString("start_time", ""));
		
		routePublisherId = route.optInt("publisher_id", 0);
		
		to_nick_name = message.getStringAttribute("nick_name", "");
		daChetimestamp.setText(DadaDateUtils.getTimestampString(new Date(message.getMsgTime())));
		
		// The current user published this route. Status 1 is a pending request from the sender, so
		// the accept, blacklist and refuse controls are shown.
		if(routePublisherId == dadaApplication.user.getId()){
			if(route.optInt("status", 0) == 1){
				jieshouDacheController.setVisibility(View.VISIBLE);
				daCheRight_avater_img.setVisibility(View.GONE);
				daCheLeft_avater_img.setVisibility(View.GONE);
				
				String avatar_img = "http://img.example/img/avatar/" + message.getFrom() +"/thumb";
				ImageLoaderManager.getInstance().displayImage(avatar_img, daCheRight_avater_img, com.syrezo.jiaoyouban.R.drawable.ic_launcher, 120);
				String nick_name = message.getStringAttribute("nick_name", "");
				
				daCheUsername.setVisibility(View.VISIBLE);
				daCheContent.setText(nick_name);
				setAvatarEvent(daCheLeft_avater_img,message.getFrom(),nick_name);
			}else{
				daCheRight_avater_img.setVisibility(View.VISIBLE);
				daCheLeft_avater_img.setVisibility(View.GONE);
				String avatar_img = "http://img.example/img/avatar/" + dadaApplication.user.getDada_no() +"/thumb";
				ImageLoaderManager.getInstance().displayImage(avatar_img, daCheRight_avater_img, com.syrezo.jiaoyouban.R.drawable.ic_launcher, 120);
			}

		}else{
			// Status 1 on someone else's route is the user's own pending request, which they can
			// cancel by sending status 2.
			if(route.optInt("status", 0) == 1){
				faqiDacheController.setVisibility(View.VISIBLE);
				setCancelEvent();
			}
			
			daCheLeft_avater_img.setVisibility(View.GONE);
			daCheRight_avater_img.setVisibility(View.VISIBLE);
			String avatar_img = "http://img.example/img/avatar/" + dadaApplication.user.getDada_no() + "/thumb";
			ImageLoaderManager.getInstance().displayImage(avatar_img, daCheRight_avater_img, com.syrezo.jiaoyouban.R.drawable.ic_launcher, 120);
		}
	}


	private void setAvatarEvent(ImageView image, String dada_no , String nick_name) {

		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(activtiy,NewSelfActivity.class);
				in.putExtra("dada_no", dada_no);
				in.putExtra("nick_name", nick_name);
				activtiy.startActivity(in);
			}
		});

	}

	public void setEMessage(EMMessage  message) {
		this.message = message;
	}
	
	/**
	 * Returns true once the start time has passed, and also hides the whole panel when it is more
	 * than one day (86,400,000 ms) past. An empty or unparsable start_time leaves stime at 0, so
	 * it counts as expired.
	 */
	@SuppressLint("SimpleDateFormat")
	protected boolean checkRouteTime() {
		long stime = 0;
		String start_time = "";
		start_time = route.optString("start_time", "");

		SimpleDateFormat sd =   new SimpleDateFormat( "yyyy-MM-dd hh:mm:ss");
		try {
			stime = sd.parse(start_time).getTime();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		long curtime = System.currentTimeMillis();
		
		if(curtime > stime){
			long floatime = curtime - stime;
			long daytime = 24 * 60 * 60 * 1000;
			if(floatime > daytime){
				hiddenDache();
			}
			return true;
		}
		return false;
	}
	
	protected void hiddenRoute(){
		daCheContent.setVisibility(View.GONE);
		fromAddr.setVisibility(View.GONE);
		toAddr.setVisibility(View.GONE);
		daCheStartTime.setVisibility(View.GONE);
	}
	
	protected void displayRoute(){
		fromAddr.setVisibility(View.VISIBLE);
		toAddr.setVisibility(View.VISIBLE);
		daCheStartTime.setVisibility(View.VISIBLE);;
	}
	
	protected void setCancelEvent(){
		daCheController.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doCancel(2);				
			}
		});
	}
	
	
	
	protected void setListenerDache(){
		
		laheBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doLahe();
			}
		});
		
		refuseBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doRefuse();
			}
		});
		
		agreeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doAgree();
			}
		});
		
		daCheController.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling from these controls sends status 6, while setCancelEvent sends 2.
				doCancel(6);
			}
		});
	}

	/**
	 * Status 3 blacklists the sender, and the panel is hidden at once without waiting for a reply.
	 */
	public void doLahe(){
		sendDacheHXMessage(3);
		dadaSingleChatActivity.daCheView.setVisibility(View.GONE);
	}
	
	protected void hiddenDache(){
		dadaSingleChatActivity.daCheView.setVisibility(View.GONE);
	}
	
	public void doRefuse(){
		sendDacheHXMessage(4);
		doRefuseDisplay();
	}
	
	protected void doRefuseDisplay(){
		if(routePublisherId == dadaApplication.user.getId()){
			systemMsgDisplay("您拒绝了" + to_nick_name + "预约请求！");
		}else{
			systemMsgDisplay(to_nick_name + "拒绝了您的预约请求！");
		}
	}
	
	public void doAgree(){
		sendDacheHXMessage(5);
		doAgreedDisplay();
	}

	protected void doAgreedDisplay() {
		daCheController.setVisibility(View.GONE);
		jieshouDacheController.setVisibility(View.GONE);
		gouchengDacheController.setVisibility(View.VISIBLE);
	}
	
	protected void doGetOnListener() {
		
	}

	
	/**
	 * Sends the given status to the other side and hides this row.
	 */
	public void doCancel(int status){
		
		sendDacheHXMessage(status);
		dacheRow.setVisibility(View.GONE);
	}
	
	/**
	 * Tells the peer about a state change. The route is echoed back with its status replaced, and
	 * the peer renders it through initData. This builds a new local message; the field keeps the
	 * message being displayed.
	 */
	public void sendDacheHXMessage(int status){
		String content = "搭乘消息";
		// 创建一条发给对方的文本消息
		EMMessage message = EMMessage.createTxtSendMessage(content, to_username);
		// 设置为单聊
		message.setChatType(EMMessage.ChatType.Chat);
		message.setAttribute("nick_name", dadaApplication.user.getNick_name());
		try {
			// On a JSONException the message is still sent, just without the route attribute.
			message.setAttribute("route", new JSONObject(getRouteCotent(status)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 发送消息
		EMClient.getInstance().chatManager().sendMessage(message);
	}
	
	protected void hiddenController(){
		faqiDacheController.setVisibility(View.GONE);
		jieshouDacheController.setVisibility(View.GONE);
		gouchengDacheController.setVisibility(View.GONE);
	}

	/**
	 * Built by hand. Strings go through JSONObject.quote for escaping. Ids and status are written
	 * as quoted strings such as "status":"5", which optInt on the receiver still reads as 5.
	 * Missing ids become "0".
	 */
	private String getRouteCotent(int status) {
		String rs = "";
		rs += "{\"from_address\":" + JSONObject.quote(route.optString("from_address", "")) + ",";
		rs += "\"to_addr\":" + JSONObject.quote(route.optString("to_addr", "")) + ",";
		rs += "\"publisher_id\":\"" + route.optInt("publisher_id", 0) + "\",";
		rs += "\"route_id\":\"" + route.optInt("route_id", 0) + "\",";
		rs += "\"start_time\":" + JSONObject.quote(route.optString("start_time", "")) + ",";
		rs += "\"status\":\"" + (status) + "\",";
		rs += "\"type\":" + JSONObject.quote(route.optString("type", "")) + ",";
		rs += "\"ask_id\":\"" + route.optInt("ask_id", 0) + "\",";
		rs += "\"answer_id\":\"" + route.optInt("answer_id", 0) + "\"";
		rs += "}";
		return rs;
	}

	
	protected void setCommentListener(){
		commentBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doComment();
			}
		});
	}
	
	protected void doComment() {
		Intent in = new Intent(activtiy, CommendActivity.class);
		in.putExtra("route_id", route.optString("route_id",""));
		in.putExtra("user_id", dadaApplication.user.getId() + "");
		in.putExtra("answer_id", route.optString("answer_id", ""));
		in.putExtra("publisher_id", route.optString("publisher_id", ""));
		in.putExtra("ask_id", route.optString("ask_id", ""));
		activtiy.startActivity(in);
	}
	
	private void doAlert() {
	}
	
	protected void doDisplayCancel() {
		String dada_no = dadaApplication.user.getDada_no() + "";
		
		String from_username = message.getFrom();
		
		String nick_name = message.getStringAttribute("nick_name","");
		
		// The wording depends on whether the cancelling message was sent by this user.
		if(from_username.equals(dada_no)){
			systemMsgDisplay("您已取消了和" + nick_name + "的预约！");
		}else{
			systemMsgDisplay(nick_name + "取消了和您的预约！");
		}
	}

	protected void doLaheDisplay() {
		if(dadaApplication.user.getId() == route.optInt("publisher_id", 0)){
			systemMsgDisplay("您已将[" + to_nick_name + "]拉入黑名单列表！");
		}else{
			faqiDacheController.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reuses the in-progress area as a plain notice. The route and both buttons are hidden,
	 * leaving only text such as "[系统消息]" followed by the content.
	 */
	protected void systemMsgDisplay(String content) {
		gouchengDacheController.setVisibility(View.VISIBLE);
		hiddenRoute();
		getonOrOffBtn.setVisibility(View.GONE);
		cancelOrNotBtn.setVisibility(View.GONE);;
		systemAlert.setText("[系统消息]" + content);
	}

	
	protected void doCommentDisplay() {
		hiddenRoute();

		dacheComment.setVisibility(View.VISIBLE);
		setCommentListener();
	}
	
	protected void doDisplayComplete() {
		// Status 13 from the other side leads to the comment prompt for this user; any other case
		// shows the already-commented notice.
		if(route.optInt("status", 0) == 13 &&  !message.getFrom().equals(dadaApplication.user.getDada_no() + "")){
			doCommentDisplay();
		}else{
			systemMsgDisplay("您已评论，期待下次相遇");
		}
	}
}
