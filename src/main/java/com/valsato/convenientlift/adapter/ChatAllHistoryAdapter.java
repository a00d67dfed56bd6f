package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.util.SmileUtils;
import com.galnelix.decode.ImageLoaderManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ChatAllHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<EMConversation> conversationList;
	public ChatAllHistoryAdapter(Context mContext, int resource, List<EMConversation> conversationList) {
		this.mContext = mContext;
		this.conversationList= conversationList;
	}
	
	@Override
	public int getCount() {
		return conversationList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return conversationList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int i, View view, ViewGroup arg2) {
		ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
		ArrayList<String> ava_img = new ArrayList<String>();
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.fragment_chathistory_list, null);
			viewHolder.avater_img = (ImageView)view.findViewById(R.id.avater_img);
			viewHolder.tvName = (TextView) view.findViewById(R.id.chat_name);
			viewHolder.tvContent = (TextView) view.findViewById(R.id.content);
			viewHolder.tvNum = (TextView) view.findViewById(R.id.message_num);
			viewHolder.tvTime = (TextView) view.findViewById(R.id.message_time);
	
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();

		}

		EMConversation conversation = conversationList.get(i);
		String avatar_img = "";
		String toUser = "";
		String Username = "";
		if(conversation.getType()  == EMConversation.EMConversationType.GroupChat ){
			try {
				String usernametoUser = conversation.getUserName();
				avatar_img = "http://api.rideshare.example//group/avatar/"+usernametoUser+"/thumb";
				ImageLoaderManager.getInstance().displayImage(avatar_img,
						viewHolder.avater_img,R.drawable.quntouxiang, 120);
				EMGroup  emGroup = EMClient.getInstance().groupManager().getGroup(usernametoUser);
				if(emGroup!=null){
					Username = emGroup.getGroupName();
				}else{
					Username =usernametoUser;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			toUser = conversation.getUserName();
			try {
				// the peer's nickname is carried as a message attribute, depending on direction
				EMMessage msm = conversation.getLastMessage();
				if(msm.direct() ==  EMMessage.Direct.RECEIVE){
					Username = msm.getStringAttribute("nick_name");
				}else if(msm.direct() == EMMessage.Direct.SEND){
					Username =  msm.getStringAttribute("to_nick_name");
				}
				avatar_img = "http://api.rideshare.example/img/avatar/"+toUser+"/thumb";
				ImageLoaderManager.getInstance().displayImage(avatar_img,
						viewHolder.avater_img,R.drawable.ic_launcher, 120);

			} catch (HyphenateException e) {
				e.printStackTrace();
			}
		}
		String mess_type = conversation.getLastMessage().getType().toString();
		if(mess_type.equals("TXT")){
			EMMessage msg =conversation.getLastMessage();
			String gift_url = null;
			try {
				gift_url = msg.getStringAttribute("gift_url_thumb");
			} catch (HyphenateException e) {
				System.out.println("不属于礼物信息");
				e.printStackTrace();
			}
			// text messages with a gift thumbnail are gift messages
			if(gift_url !=null && gift_url.length() > 0){
				
				String con ="";
				if(msg.direct() ==EMMessage.Direct.RECEIVE){
					try {
						if(msg.getStringAttribute("open").equals("yes")){
							con = "对方收取了你送的"+msg.getStringAttribute("gift_name");
						}else{
							con = "对方送给你一个礼物，赶快点击查看吧！";
						}
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
				}else{
					try {
						
						if(msg.getStringAttribute("open").equals("yes")){
							con =  "你已经收取对方送的"+msg.getStringAttribute("gift_name");
						}else{
							con ="送出礼物"+msg.getStringAttribute("gift_name");
						}
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
				}
				viewHolder.tvContent.setText(con );
			}else{
				// strip the wrapper around the text in the body's string form
				String mess = msg.getBody().toString();
				String message = mess.substring(5,mess.length()-1);
				Spannable span = SmileUtils.getSmiledText(mContext, message);
				viewHolder.tvContent.setText(span, TextView.BufferType.SPANNABLE);
			}
			
		}else if(mess_type.equals("VOICE")){
			viewHolder.tvContent.setText("语音");
		}else if(mess_type.equals("IMAGE")){
			viewHolder.tvContent.setText("图片");
		}
		viewHolder.tvName.setText(Username+"");
		String msgTime = conversation.getLastMessage().getMsgTime()+"";
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		String sd = sdf.format(new Date(Long.parseLong(msgTime)));
		viewHolder.tvTime.setText(sd);
		if (conversation.getUnreadMsgCount() > 0) {
			viewHolder.tvNum.setVisibility(View.VISIBLE);
			viewHolder.tvNum.setText(conversation.getUnreadMsgCount()+"");
		} else {
			viewHolder.tvNum.setVisibility(View.GONE);
		}
		

		return view;
	}
	
	class ViewHolder {
		private TextView tvName;
		private ImageView avater_img;
		private TextView tvContent;
		private TextView tvNum;
		private TextView tvTime;
	}
	
	private void addImage(ViewHolder viewHolder, ArrayList<Bitmap> bitmapList){
		
		 

	}
	
	public  Bitmap   returnBitMap(String url)  {    
         URL myFileUrl =null;  
         Bitmap bitmap=null;
   try   {    
     myFileUrl =new URL(url);    
   }   catch   (MalformedURLException e)   {    
     e.printStackTrace();   
   }   
   try   {    
     HttpURLConnection conn=(HttpURLConnection)myFileUrl.openConnection();    
     conn.setDoInput(true);    
     conn.connect();    
     InputStream is=conn.getInputStream();   
     bitmap=BitmapFactory.decodeStream(is); 
     is.close();
   }   catch(IOException   e)   {    
     e.printStackTrace();   
   }   
   return bitmap;  
 }


}
