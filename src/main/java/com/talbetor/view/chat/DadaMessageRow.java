/*
 * Base class for chat list rows, each a LinearLayout built for one EMMessage. The constructor
 * stores the message, position, handler and adapter and looks up the conversation for the given
 * username. It then runs initView: the subclass inflates its layout, the base binds the common
 * views into the shared DadaMessageVO holder, and the subclass binds its own views. The helper
 * methods show timestamps and avatars, set gift text and image from the message's "open"
 * attribute, and wire avatar clicks either to opening a gift through sendMes or to a profile
 * screen. List refreshes are requested by posting HANDLER_MESSAGE_* codes to the handler.
 */
package com.talbetor.view.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talbetor.application.DadaApplication;
import com.talbetor.utils.DadaDateUtils;
import com.talbetor.view.vo.DadaMessageVO;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.syrezo.jiaoyouban.R;
import com.umeng.socialize.utils.Log;
import com.valsato.convenientlift.NewSelfActivity;
import com.galnelix.decode.ImageLoaderManager;

import java.util.Date;

/**
 * 常用的辅助方法
 *
 */
public abstract class DadaMessageRow  extends LinearLayout {  
    public static final String VOICE_DIR="dada/audio/";
	public static final String VIDEO_DIR="dada/video/";
	public static final String IMAGE_DIR="dada/image/";
	public EMMessage message;
    protected int position;
    protected Context mContext;
    protected LayoutInflater inflater;
    protected Activity activity;
    protected EMConversation conversation;
    protected static final int MESSAGE_TYPE_SENT_LOCATION = 3;
    protected static final int MESSAGE_TYPE_RECV_LOCATION = 4;
    /**
     * Message "what" codes posted to the owner's handler: 0 refreshes the list, 1 selects the last
     * item and 2 seeks; the handler must interpret these.
     */
    protected static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    protected static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    protected static final int HANDLER_MESSAGE_SEEK_TO = 2;
    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected View bubbleLayout;
    protected TextView usernickView;
    protected TextView percentageView;
    protected ProgressBar progressBar;
    protected ImageView statusView;
    protected TextView ackedView;
    protected TextView deliveredView;
    protected EMCallBack messageSendCallback;
    protected EMCallBack messageReceiveCallback;
    protected Handler handler;
    protected BaseAdapter adapter;
    protected DadaMessageVO vo;
    /**
     * initView runs inside this constructor, so overridden hooks run before a subclass's
     * constructor body and its instance field initializers. Those hooks can only rely on the
     * fields assigned here.
     */
    public DadaMessageRow(EMMessage message,Context context,DadaMessageVO vo,int position,Handler handler,String username,BaseAdapter adapter) {
		super(context);
        this.message = message;
		this.mContext = context;
        this.vo = vo;
        this.position = position;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
        this.adapter = adapter;
        // The conversation is keyed by username; sendMes reads, updates and removes gift messages
        // through it.
        conversation = EMClient.getInstance().chatManager().getConversation(username);
        initView();
	}
    
    /**
     * onInflatView must attach its layout to this row before the lookups below. An id missing from
     * that layout leaves its holder field null, and onFindViewById may overwrite any of these
     * fields.
     */
    protected void initView(){
    	onInflatView();
    	vo.iv_avatar = (ImageView) findViewById(R.id.user_img);
    	vo.tv_usernick = (TextView)findViewById(R.id.username);
    	vo.textViewContent = (TextView)findViewById(R.id.textcontent);
    	vo.timestamp = (TextView) findViewById(R.id.timestamp);
        onFindViewById();  
    }

    /**
     * 设置文本及超链接
     * @param contents
     * @param con
     */
    public void setAvatar(String contents,Spannable con){
    	// getStringAttribute throws HyphenateException when avatar_change is absent, so messages
    	// without it end up in the catch block and show the plain spannable text.
    	try {
            // Plain spannable text unless avatar_change is "true" and the sender is "admin". If
            // the attribute lookup throws, the plain spannable text is set.
            if (!message.getStringAttribute("avatar_change").equals("true") || !message.getFrom().equals("admin")) {
                vo.textViewContent.setText(con, TextView.BufferType.SPANNABLE);
            } else {
            	// Each occurrence of the phrase 点击进入 is replaced with an underlined anchor whose
            	// href is "#". Html.fromHtml then turns the result into styled text; other markup
            	// in contents is parsed as HTML too.
            	String url_inner = "<html><a href=\"#\"";
            	String url_outer = url_inner + "><u>点击进入</u></a></html>";
            	String xcon = "<html>"+contents.replace("点击进入", url_outer)+"</html>";
            	vo.textViewContent.setText(Html.fromHtml(xcon));
            }
        } catch (HyphenateException e1) {
            e1.printStackTrace();
            vo.textViewContent.setText(con, TextView.BufferType.SPANNABLE);
        }
    	

    }
    /**
	 * 发送消息
	 * @param message  
	 */
    public void sendMsgInBackground(final EMMessage message,DadaMessageVO holder) {
        final long start = System.currentTimeMillis();
        
    }    
    
    protected void sendMes(final EMMessage message) {
    
    	
        try {
        	// Acts only on received messages whose "open" attribute is "false". A missing "open"
        	// or gift attribute throws HyphenateException, which is caught below, so nothing
        	// further happens in that case.
        	if(message.direct() == EMMessage.Direct.RECEIVE&&message.getStringAttribute("open").equals("false")){
            	//利用几个属性控制消息
        		EMMessage giftMessage = conversation.getMessage(message.getMsgId(), false);
        		giftMessage.setAttribute("open", "true");
        		conversation.removeMessage(message.getMsgId());
        		createReceivedTextMsg(message.getFrom(),message.getTo(),message.getStringAttribute("gift_url_thumb"),message.getStringAttribute("gift_url"),message.getStringAttribute("gift_id"),message.getStringAttribute("gift"));
        		// obtainMessage() leaves what at 0, the same code as HANDLER_MESSAGE_REFRESH_LIST,
        		// so the handler receives this gift bundle under the refresh code. While it is
        		// still queued, the refresh() call just below returns early.
        		Message mes = handler.obtainMessage();
        		Bundle bundle = new Bundle();
        		bundle.putString("gift_url_thumb", message.getStringAttribute("gift_url_thumb"));
        		bundle.putString("gift_url", message.getStringAttribute("gift_url"));
        		bundle.putString("open", message.getStringAttribute("open"));
        		bundle.putString("gift_id", message.getStringAttribute("gift_id"));
        		bundle.putString("gift_name", message.getStringAttribute("gift_name"));
        		bundle.putString("gift", message.getStringAttribute("gift"));
        		mes.setData(bundle);
        		handler.sendMessage(mes);
        		refresh();
        	}
		} catch (HyphenateException e) {
			e.printStackTrace();
		}
  
    }
    
    
    protected EMMessage createReceivedTextMsg(String from,String to,String thumbUrl,String url, String id,String gift) {
    	return null;
    }
    
    
    /**
     * 刷新页面
     */
	public void refresh() {
		// If a refresh is already queued, a second one is not added, so many rows asking at once
		// produce one list refresh.
		if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST))
			return;
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
		handler.sendMessage(msg);
	}
	
	/**
	 * Both messages are always sent, refresh first, so the list is rebuilt before the last item is
	 * selected.
	 */
	public void refreshSelectLast() {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
	}
    protected abstract void onInflatView();
    protected abstract void onFindViewById();
    protected abstract void onUpdateView();
    protected abstract void onBubbleClick();
    /**
     * One callback is created per row, kept in messageSendCallback and reused, but it is
     * registered on the message on every call. Progress text goes through runOnUiThread, so a
     * progress of 42 becomes "42%" on the UI thread; the null check covers rows whose layout has
     * no percentage view.
     */
    protected void setMessageSendCallback() {
        if (messageSendCallback == null) {
            messageSendCallback = new EMCallBack() {
                
                @Override
                public void onSuccess() {
                    updateView();
                }
                
                @Override
                public void onProgress(final int progress, String status) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (percentageView != null)
                                percentageView.setText(progress + "%");
                            
                        }
                    });
                }
                
                @Override
                public void onError(int code, String error) {
                    updateView();
                }
            };
        }
        message.setMessageStatusCallback(messageSendCallback);
    }

    /**
     * Same pattern as setMessageSendCallback but kept in a separate field: success and error both
     * call updateView, and progress updates the percentage text on the UI thread.
     */
    protected void setMessageReceiveCallback() {
        if(messageReceiveCallback == null){
            messageReceiveCallback = new EMCallBack() {
                
                @Override
                public void onSuccess() {
                    updateView();
                }
                
                @Override
                public void onProgress(final int progress, String status) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if(percentageView != null)
                                percentageView.setText(progress + "%");
                        }
                    });
                }
                
                @Override
                public void onError(int code, String error) {
                    updateView();
                }
            };
        }

        message.setMessageStatusCallback(messageReceiveCallback);
    }
	
    /**
     * For sent messages the avatar and nickname come from the logged-in user held by
     * DadaApplication. For received ones the nickname comes from the "nick_name" attribute,
     * defaulting to "".
     */
    protected void setUserAvatar(EMMessage message,ImageView imageView,TextView tv_username) {
    	String img_url = "";
    	String nick_name = "";
        if (message.direct() == EMMessage.Direct.SEND) {
            //设置用户头像
            DadaApplication dadaApplication = DadaApplication.getInstance();
            img_url = dadaApplication.user.getAvatar_url();
            nick_name = dadaApplication.user.getNick_name();
            ImageLoaderManager.getInstance().displayImage(img_url, imageView, R.drawable.ic_launcher, 120);
            tv_username.setText(nick_name+"");
        } else {
        	String avatar_img = "";
        	nick_name = message.getStringAttribute("nick_name","");
        	if(nick_name!=""){
        		tv_username.setText(nick_name);
        	}
        	String messageFrom = message.getFrom();
        	// A fixed default avatar is used unless the sender id is all digits. For example, a
        	// sender of "12345" gets that sender's thumbnail URL, while "admin" keeps the default.
        	avatar_img = "http://29.chat-host.example/img/avatar/images/dadamsg.png";
        	if(messageFrom.matches("[0-9]+")){
        		avatar_img = "http://29.chat-host.example/img/avatar/"+message.getFrom()+"/thumb";
        	}
            ImageLoaderManager.getInstance().displayImage(avatar_img, imageView, R.drawable.ic_launcher, 120);
        }
        // The avatar click listener is set on every bind, for both directions.
        setAvatarEvent(message);
    }
    
    private void setClickListener() {

    }

    
    /**
     * onUpdateView is posted to the UI thread because the send and receive callbacks call this
     * method.
     */
    protected void updateView() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (message.status() == EMMessage.Status.FAIL) {
                } 
                onUpdateView();
            }
        });
    }
    
    /**
     * Position 0 always shows its time. Any later row is shown or hidden by comparing its time
     * with the previous adapter item, which must be an EMMessage for the cast to hold.
     */
    protected void setChatTime() {
        if (vo.timestamp != null) {
            if (position == 0) {
                vo.timestamp.setText(DadaDateUtils.getTimestampString(new Date(message.getMsgTime())));
                vo.timestamp.setVisibility(View.VISIBLE);
            } else {
                // 两条消息时间离得如果稍长，显示时间
                EMMessage prevMessage = (EMMessage) adapter.getItem(position - 1);
                if (prevMessage != null && DadaDateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                    // The timestamp is hidden when DadaDateUtils.isCloseEnough judges the two
                    // message times close; otherwise the time is shown again, which also resets a
                    // recycled row that was hidden before.
                    vo.timestamp.setVisibility(View.GONE);
                } else {
                    vo.timestamp.setText(DadaDateUtils.getTimestampString(new Date(message.getMsgTime())));
                    vo.timestamp.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    protected void onSetUpView(){
    	Log.i("dadaada");
    }
    
    /**
     * The "open" attribute, defaulting to "", sets the gift state. For received gifts, "yes" hides
     * the image and shows the collected text, "false" shows the locked gift drawable, "true" loads
     * the gift URL, and any other value leaves the views as they were. Sent gifts always load the
     * URL, even into an image hidden for "yes".
     */
    protected void setGiftForDisplay(final String url,ImageView imageView){
    	String open = message.getStringAttribute("open", "");
    	if(message.direct() == EMMessage.Direct.RECEIVE){
    		if(open.equals("yes")){
    			imageView.setVisibility(View.GONE);
    			vo.textViewContent.setText("对方收取了你送的"+message.getStringAttribute("gift_name", ""));
    		}else if(open.equals("false")){
    			imageView.setVisibility(View.VISIBLE);
    			Bitmap bit = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gift_block);
    			imageView.setImageBitmap(bit);
    			vo.textViewContent.setText("对方送给你一个礼物，赶快点击查看吧！");
    		}else if(message.getStringAttribute("open", "").equals("true")){
    			imageView.setVisibility(View.VISIBLE);
        		ImageLoaderManager.getInstance().displayImage(url, imageView,R.drawable.gift_block);
        		vo.textViewContent.setText("对方送给你一个礼物，赶快点击查看吧！");
    		}
    	}else{
    		if(open.equals("yes")){
    			imageView.setVisibility(View.GONE);
    			vo.textViewContent.setText("你已经收取对方送的"+message.getStringAttribute("gift_name", ""));
    		}else{
    			vo.textViewContent.setText("送出礼物"+message.getStringAttribute("gift_name", ""));
    		}
    		ImageLoaderManager.getInstance().displayImage(url, imageView,R.drawable.gift_block);
    	}
    	// The avatar click listener is attached again only while the gift has not been collected.
    	if(!open.equals("yes")){
			setAvatarEvent(message);
		}
    }
    
    
    /**
     * The gift_url_thumb value is read once, when the listener is attached, and on click decides
     * between opening the gift through sendMes and opening NewSelfActivity. The profile screen
     * gets nick_name and dada_no: for sent messages from the logged-in user, for received ones
     * from the attribute and the sender id.
     */
    private void setAvatarEvent(final EMMessage message){
    	final String gift = message.getStringAttribute("gift_url_thumb","");
    	vo.iv_avatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(gift!=""){
					sendMes(message);
					
				}else{
					Intent intent;
					intent = new Intent(mContext,NewSelfActivity.class);
					if (message.direct() == EMMessage.Direct.SEND) {
		                DadaApplication dadaApplication = DadaApplication.getInstance();
		                String nick_name = dadaApplication.user.getNick_name();
		                String dada_no = dadaApplication.user.getDada_no()+"";
		                intent.putExtra("nick_name", nick_name);
		                intent.putExtra("dada_no", dada_no);
		                
		            } else {
		            	String nick_name = message.getStringAttribute("nick_name","");
		            	String dada_no = message.getFrom();
		                intent.putExtra("nick_name", nick_name);
		                intent.putExtra("dada_no", dada_no);
		            }
					mContext.startActivity(intent);
				}
				
			}
			
    
		});
	}

}
