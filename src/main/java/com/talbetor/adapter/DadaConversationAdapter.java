package com.talbetor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.talbetor.application.DadaApplication;
import com.talbetor.hx.util.DadaHXUserUtils;
import com.talbetor.view.vo.DadaConversationVo;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.util.SmileUtils;
import com.galnelix.decode.ImageLoaderManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("InflateParams")
public class DadaConversationAdapter extends ArrayAdapter<EMConversation> {

	private static final String TAG = "ChatAllHistoryAdapter";
	
	private boolean notiyfyByFilter;
	
	protected int primaryColor;
	protected int secondaryColor;
	protected int timeColor;
	protected int primarySize;
	protected int secondarySize;
	protected float timeSize;
	
	
	private Context mContext;  
	private List<EMConversation> conversationList; 
	private List<EMConversation> copyConversationList; 
	
	public DadaConversationAdapter(Context context, int resource, List<EMConversation> objects) {
		super(context, resource, objects);
        this.mContext = context;  
        // Keeps the caller's list by reference, so filtering clears and refills that same list.
        this.conversationList = objects;  
        copyConversationList = new ArrayList<EMConversation>();
        copyConversationList.addAll(objects);
	}
       
    @Override  
    public int getCount() {  
        return conversationList.size();  
    }  
  
    @Override  
    public EMConversation getItem(int position) {  
  
        // Returns null past the end instead of throwing.
        return position < conversationList.size() ? conversationList.get(position) :null ;  
  
    }  

	@Override
	public int getViewTypeCount() {
		// ListView requires getItemViewType to return values from 0 to this count minus one.
		return 10;
	}

	@Override
	public int getItemViewType(int position) {
		// Single chats are type 0. A group's type is the size of "jsonArray" in its name JSON, at
		// least 1: a name that is not JSON gives 1, three members give 3.
		int size = 0;
		EMConversation conversion = getItem(position);
		if(conversion.getType()==EMConversation.EMConversationType.GroupChat){
			EMGroup group = EMClient.getInstance().groupManager().getGroup(getItem(position).getUserName());
			JSONArray jsonarray = new JSONArray();
			if(group!=null){
				String groupName_temp= group.getGroupName();
				try {
					JSONObject jsonObject = JSONObject.parseObject(groupName_temp);
					jsonarray = jsonObject.getJSONArray("jsonArray");

				} catch (JSONException e) {
				}

			}
			if(jsonarray.size()==0){
				size=1;
			}else{
				size=jsonarray.size();
			}


		}
		return size;
	}



    @Override  
    public long getItemId(int position) {  
        return position;  
    }  

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		DadaConversationVo holder;
		EMMessage lastMessage;
		// Row views are recycled; the holder travels in the view tag.
		if(convertView==null){
			holder=new DadaConversationVo();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.fragment_chathistory_list, null);
			holder.avater_img=(ImageView)convertView.findViewById(R.id.avater_img);
			holder.tvName = (TextView) convertView.findViewById(R.id.chat_name);
			holder.tvContent = (TextView) convertView.findViewById(R.id.content);
			holder.tvNum = (TextView) convertView.findViewById(R.id.message_num);
			holder.tvTime = (TextView) convertView.findViewById(R.id.message_time);
			convertView.setTag(holder);
		}else{
			holder=(DadaConversationVo) convertView.getTag();
		}
		final EMConversation conversation = conversationList.get(position);
		 String Username = "";
    	// Groups show the local group name, or the conversation id when the group is not known
    	// locally.
    	if(conversation.getType() == EMConversation.EMConversationType.GroupChat){
    		 try {
 			String usernametoUser = conversation.getUserName();
     			EMMessage msg=conversation.getLastMessage();
     			msg.getStringAttribute("nick_name", "");
 				 String avatar_img="http://img.sample.example//group/avatar/"+usernametoUser+"/thumb";
 			ImageLoaderManager.getInstance().displayImage(avatar_img, holder.avater_img, R.drawable.quntouxiang, 120);
 			 EMGroup group = EMClient.getInstance().groupManager().getGroup(usernametoUser);
 				if(group!=null){
 					Username=group.getGroupName();
 				}else{
 					Username=usernametoUser;
 				}
    		 } catch (Exception e) {
 				e.printStackTrace();
 			}
    	}else{
    		String toUser = conversation.getUserName();
    		 try {
				// Single chats take the name from the last message: nick_name when received,
				// to_nick_name when sent. If the current user sent it, their own avatar and
				// nickname are used. Exceptions leave the name empty.
				lastMessage = conversation.getLastMessage();
				if(lastMessage.direct()==EMMessage.Direct.RECEIVE){
					Username = lastMessage.getStringAttribute("nick_name");
				}else if(lastMessage.direct()==EMMessage.Direct.SEND){
					Username =lastMessage.getStringAttribute("to_nick_name","");
				}
				String avatar_img ;
				// dada_no is turned into a string so it can be compared with the sender id.
				if(lastMessage.getFrom().equals(DadaApplication.getInstance().user.getDada_no()+"")){
					avatar_img=DadaApplication.getInstance().user.getAvatar_url();
					Username=DadaApplication.getInstance().user.getNick_name();
				}else{
				avatar_img="http://img.sample.example/img/avatar/"+toUser+"/thumb";
				}
	 			 ImageLoaderManager.getInstance().displayImage(avatar_img, holder.avater_img, R.drawable.ic_launcher, 120);

    		 }catch (Exception e) {
  				e.printStackTrace();
  			}
    	}  
		  
		    String mess_type = conversation.getLastMessage().getType().toString();
			if(mess_type.equals("TXT")){
				lastMessage = conversation.getLastMessage();
				String stringAttribute=null;
				try {
					// A non-empty gift_url_thumb marks a gift message. A missing attribute throws,
					// leaves null and falls through to plain text.
					stringAttribute = lastMessage.getStringAttribute("gift_url_thumb");//判断消息是否属于礼物信息
				} catch (HyphenateException e1) {
					System.out.println("不属于礼物信息");
					e1.printStackTrace();
				}
				if(stringAttribute != null && stringAttribute.length() > 0){
				    String con = "";
					if(lastMessage.direct() == EMMessage.Direct.RECEIVE){//接收消息
						try {
							// "open" equal to "yes" means the gift was accepted; the wording also
							// depends on the message direction.
							if(lastMessage.getStringAttribute("open").equals("yes")){
									con = "对方收取了你送的" + lastMessage.getStringAttribute("gift_name");
							}else{
								con = "对方送给你一个礼物，赶快点击查看吧！";
							}
						} catch (HyphenateException e) {
							e.printStackTrace();
						}
					}else{
						try {
							if(lastMessage.getStringAttribute("open").equals("yes")){
								con = "你已经收取对方送的" + lastMessage.getStringAttribute("gift_name");
							}else{
								con = "送出礼物" + lastMessage.getStringAttribute("gift_name");
							}
						} catch (HyphenateException e) {
							e.printStackTrace();
						}
					}
					holder.tvContent.setText(con);
				}else{
					String mess = lastMessage.getBody().toString();
					// Drops the first five characters and the last one of the body string. A
					// 12-character string yields characters 5 to 10; one shorter than 6 throws.
					String message = mess.substring(5,mess.length()-1);
					Spannable span = SmileUtils.getSmiledText(mContext, message) ;
					holder.tvContent.setText(span, TextView.BufferType.SPANNABLE);
				}
			}else if(mess_type.equals("VOICE")){
				holder.tvContent.setText("语音");
			}else if(mess_type.equals("IMAGE")){
				holder.tvContent.setText("图片");
			}else if(mess_type.equals("LOCATION")){
				holder.tvContent.setText("位置");
			}
		   holder.tvName.setText(Username+"");
		   // Millisecond timestamp shown as month-day hour:minute, with no year.
		   String msgTime=conversation.getLastMessage().getMsgTime()+"";
		   SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		   String sd = sdf.format(new Date(Long.parseLong(msgTime)));
		   holder.tvTime.setText(sd);
		   // The unread badge is hidden at zero.
		   if(conversation.getUnreadMsgCount()>0){
			   holder.tvNum.setVisibility(View.VISIBLE);
			   holder.tvNum.setText(conversation.getUnreadMsgCount()+"");
		   }else{
			   holder.tvNum.setVisibility(View.GONE);
		   }
		return convertView;  
    }
    @Override
    public void notifyDataSetChanged() {
    	super.notifyDataSetChanged();
    	// Outside filtering, refresh the full snapshot so clearing the filter shows current data.
    	// A call from publishResults sets the flag so the snapshot is not replaced by the filtered
    	// subset. The flag is reset on every call.
    	if(!notiyfyByFilter){
    		copyConversationList.clear();
    		copyConversationList.addAll(conversationList);
    	}
    	notiyfyByFilter = false;
    }
    
    
	@Override
	public Filter getFilter() {
		if(conversationFilter == null){
		    // Built once over the live list it filters.
		    conversationFilter = new ConversationFilter(conversationList);
		}
		return conversationFilter;
	}
    
	private ConversationFilter conversationFilter;

	
	public void setPrimaryColor(int primaryColor) {
		this.primaryColor = primaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setTimeColor(int timeColor) {
        this.timeColor = timeColor;
    }

    public void setPrimarySize(int primarySize) {
        this.primarySize = primarySize;
    }

    public void setSecondarySize(int secondarySize) {
        this.secondarySize = secondarySize;
    }

    public void setTimeSize(float timeSize) {
        this.timeSize = timeSize;
    }

    private View getViewByType(int type, ViewGroup parent){
		return null;

    }

	private View creatAvatarView(int type){
		return null;
	}


	private static class ViewHolder {
		/** 和谁聊天 */
		TextView name;
		/** 消息未读数 */
		TextView unreadLabel;
		/** 最后一条消息的内容 */
		TextView message;
		/** 最后一条消息的时间 */
		TextView time;
		/** 用户头像 */
		ImageView avatar;
		/** 最后一条消息的发送状态 */
		View msgState;
		/** 标题布局 */
		RelativeLayout list_itease_layout;

		TextView motioned;
		ImageView iv_avatar1, iv_avatar2, iv_avatar3, iv_avatar4, iv_avatar5, iv_avatar6, iv_avatar7, iv_avatar8, iv_avatar9;
	}

	/**
	 * Name JSON holds "groupname" and member array "jsonArray". The loop reads indices 0 to 9, so
	 * at most 10 avatars. For "未命名" the title joins the first four nicks with "、" and appends
	 * "..." if a fifth exists: six members give "a、b、c、d...".
	 */
	private void holdGroupAvatar(EMGroup group,ViewHolder holder, int type){
		if(group!=null&&group.getGroupName()!=null){
			JSONArray jsonarray = new JSONArray();
			List<String> avatars = new ArrayList<String>();
			JSONObject jsonObject;
			String groupname = "";
			String groupNameTemp = "";
			try {
				jsonObject = JSONObject.parseObject(group.getGroupName());
				jsonarray = jsonObject.getJSONArray("jsonArray");
				groupname = jsonObject.getString("groupname");
			} catch (JSONException e1) {
				return;
			}
			for(int i = 0; i<jsonarray.size(); i++){
				try {
					JSONObject userJson = jsonarray.getJSONObject(i);
					String avatarUrl = userJson.getString("avatar");
					avatars.add(avatarUrl);
					if(i==0){
						groupNameTemp = userJson.getString("nick");
					}else if(i<4){
						groupNameTemp += "、"+userJson.getString("nick");
					}else if(i==4){
						groupNameTemp += "...";
					}
				} catch (JSONException e) {
				}
				if(i>8){
					break;
				}
			}
			if(groupname.equals("未命名")){
				groupname = groupNameTemp;
			}
			holder.name.setText(groupname);
		}
	}

	private class ConversationFilter extends Filter {
	    List<EMConversation> mOriginalValues = null;
	    
	    public ConversationFilter(List<EMConversation> mList) {  
	        mOriginalValues = mList;  
	    }
	  
	    @Override  
	    protected FilterResults performFiltering(CharSequence prefix) {  
	        FilterResults results = new FilterResults();  
	  
	        if (mOriginalValues == null) {  
	            mOriginalValues = new ArrayList<EMConversation>();  
	          
	        }
	        // An empty prefix restores the full snapshot.
	        if(prefix==null||prefix.length() == 0){
                results.values = copyConversationList;
                results.count = copyConversationList.size();
	        }else{
    	        String prefixString = prefix.toString();  
    	        final int count = mOriginalValues.size();  
    	        final ArrayList<EMConversation> newValues = new ArrayList<EMConversation>();
    	        for (int i = 0; i < count; i++) { 
    	            final EMConversation value = mOriginalValues.get(i);  
    	            String username = value.getUserName();
    	            //增加群组名称
    	            EMGroup group = EMClient.getInstance().groupManager().getGroup(username);
    	            if(group != null){
    	                username = group.getGroupName();
    	            }else{
                        DadaHXUserUtils.getUserInfo(username);
    	            }

    	              
    	            if (username.startsWith(prefixString)) {  
    	                newValues.add(value);  
    	            } else {  
    	                final String[] words = username.split(" ");  
    	                final int wordCount = words.length;  
    	                  
    	                // Start at index 0, in case valueText starts with space(s)  
    	                for (int k = 0; k < wordCount; k++) {  
    	                    if (words[k].startsWith(prefixString)) {  
    	                        newValues.add(value);  
    	                        break;  
    	                    }  
    	                }  
    	            }  
    	        }  
    	  
    	        results.values = newValues;  
    	        results.count = newValues.size();  
	        }

	        return results;  
	    }  
	  
	    @Override  
	    protected void publishResults(CharSequence constraint, FilterResults results) {  
	        // Refills the live list in place. The flag is set before notifying so the snapshot
	        // keeps the full list; empty results invalidate instead.
	        conversationList.clear();
	        if (results.values != null) {  
	            conversationList.addAll((List<EMConversation>) results.values);
	        }  
	        if (results.count > 0) {
	            notiyfyByFilter = true;
	            notifyDataSetChanged();  
	        } else {  
	            notifyDataSetInvalidated();  
	        }  
	    }  
	  
	}  

}
