/*
 * Builds one chat row for a text message, choosing a gift layout or a left or right bubble from
 * message attributes and direction. It fills the text, time, and either the avatar or a gift
 * thumbnail into the shared view holder vo. Messages from "admin" have link phrases or URLs
 * rewritten as underlined HTML. A single click listener then routes by the raw text and
 * attributes: to invitation screens, an in-app web page, a guide step sent through the handler, or
 * profile editing. Text from any other sender is passed to sendMes.
 */
package com.talbetor.view.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbetor.view.vo.DadaMessageVO;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.InnerWebActivity;
import com.valsato.convenientlift.Invitation_activity;
import com.valsato.convenientlift.InviteSuccessActivity;
import com.valsato.convenientlift.person.EditSelfInfo_Activity;
import com.valsato.convenientlift.util.SmileUtils;

public class DadaMessageTxtRow extends DadaMessageRow {

	

	private  String user_guide;
	private String step;


	/**
	 * handleTextMessage runs as soon as the superclass constructor returns, so it relies on
	 * message, vo, mContext and handler already being set there.
	 */
	public DadaMessageTxtRow(EMMessage message, Context context,
							 DadaMessageVO vo, int position, Handler handler, String username,
							 BaseAdapter adapter) {
		super(message, context, vo, position, handler, username, adapter);

		handleTextMessage();
	}

	public  void handleTextMessage() {
		// An empty default means the message carries no gift; a non-empty thumbnail URL makes the
		// avatar slot show the gift (see the branch below).
		String stringAttribute = message.getStringAttribute("gift_url_thumb", "");
		EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
		// The smiley span is built before branching because it is also the fallback display for
		// admin text that has no link phrase.
		Spannable span = SmileUtils.getSmiledText(mContext, txtBody.getMessage());
		String con = txtBody.getMessage();
		// Only a sender id exactly equal to "admin" gets link rewriting; every other sender shows
		// the smiley span as is.
		if (message.getFrom().equals("admin")) {
			handlerMessageForAdmin(con,span);
		}else{
			// 设置内容
			vo.textViewContent.setText(span, TextView.BufferType.SPANNABLE);	
		}
		// The listener gets the raw text rather than the span, because URLs and keywords are
		// matched on plain characters.
		handlerEvent(con);
		// 设置时间
		setChatTime();
		if (stringAttribute.equals("")) {
			// 设置头像
			setUserAvatar(message, vo.iv_avatar, vo.tv_usernick);
		}else{
			// 礼物中的内容
			setGiftForDisplay(stringAttribute,vo.iv_avatar);
		}
		// Only outgoing messages are checked, and only a status outside success, fail and
		// in-progress starts a background send; the three listed states leave the row unchanged.
		if (message.direct() == EMMessage.Direct.SEND) {
			// 设置状态
			switch (message.status()) {
				case SUCCESS: // 发送成功
					break;
				case FAIL: // 发送失败
					break;
				case INPROGRESS: // 发送中
					break;
				default:
					// 发送消息
					sendMsgInBackground(message, vo);
			}
		}
	}
	/**
	 *  判断链接，消息类型，
	 * @param con
	 */
	private  void handlerMessageForAdmin(String con,Spannable span) {
		if (con.contains("http")) {
			String url_inner = "点击查看详情";
			int Httpstart = con.indexOf("http");
			int Httpend = con.indexOf(" ", Httpstart);
			String cons = con;
			String lastCon = "";
			String url_outer = "<html><a href=\"#\"><u>"+url_inner+"</u></a></html>";
			if (Httpend != -1 && Httpend > Httpstart) {
				String substring = cons.substring(Httpstart, Httpend);
				// replace swaps every occurrence of that URL, not only the first, for a fixed "#"
				// anchor; the real address is pulled out again from con when the row is tapped.
				lastCon = cons.replace(substring, url_outer);
			}else{
				String substring = cons.substring(Httpstart);
				lastCon = cons.replace(substring, url_outer);
			}
			vo.textViewContent.setText(Html.fromHtml(lastCon));
		}else{
			// Only the first phrase found in this else-if order is underlined, so text holding two
			// phrases links just the earlier-checked one.
			if (con.indexOf("查看详情") != -1) {
				String s = "<a href=\"#\"><u>"+"查看详情"+"</u></a>";
				String replace = con.replace("查看详情", s);
				String html = "<html>" + replace + "</html>";
				vo.textViewContent.setText(Html.fromHtml(html));
			}
			else if(con.indexOf("点击这里发图") != -1){
				String s = "<a href=\"#\"><u>"+"点击这里发图"+"</u></a>";
				String replace = con.replace("点击这里发图", s);
				String html = "<html>" + replace + "</html>";
				vo.textViewContent.setText(Html.fromHtml(html));
			}
			else if(con.indexOf("点击这里看看") != -1){
				String s = "<a href=\"#\"><u>"+"点击这里看看"+"</u></a>";
				String replace = con.replace("点击这里看看", s);
				String html = "<html>" + replace + "</html>";
				vo.textViewContent.setText(Html.fromHtml(html));
			}
			else if(con.indexOf("点击这里认证") != -1){
				String s = "<a href=\"#\"><u>"+"点击这里认证"+"</u></a>";
				String replace = con.replace("点击这里认证", s);
				String html = "<html>" + replace + "</html>";
				vo.textViewContent.setText(Html.fromHtml(html));
			}
			else if(con.indexOf("点击参与活动") != -1){
				String s = "<a href=\"#\"><u>"+"点击参与活动"+"</u></a>";
				String replace = con.replace("点击参与活动", s);
				String html = "<html>" + replace + "</html>";
				vo.textViewContent.setText(Html.fromHtml(html));
			}
			else{
				vo.textViewContent.setText(span, TextView.BufferType.SPANNABLE);
			}
		}
	}
	public void handlerEvent(final String con) {
		vo.textViewContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The invite check comes before the URL check, so text containing both opens only
				// the invitation screens here; the admin steps below still run afterwards.
				if (con.contains("invite-contacts")) {
					SharedPreferences sp = mContext.getSharedPreferences(
							"userinfo",
							Context.MODE_PRIVATE);
					String invite_success = sp.getString("haha", "");
					System.out.println("$$$$$$$$$$$$"+invite_success);
					// Only the stored string "true" opens the success screen; a missing or any
					// other value opens the invitation screen.
					if ("true".equals(invite_success)) {
						Intent in = new Intent(mContext,InviteSuccessActivity.class);
						mContext.startActivity(in);
					}else{
						Intent in = new Intent(mContext,Invitation_activity.class);
						mContext.startActivity(in);		
					}
				}else if (con.contains("http")) {
					int Httpstart = con.indexOf("http");
					// The URL is cut the same way as in handlerMessageForAdmin, then trimmed, and
					// passed to InnerWebActivity under the key "url".
					int Httpend = con.indexOf(" ", Httpstart);
					String url = "";
					if (Httpend != -1) {
						url = con.substring(Httpstart, Httpend).trim();
					}else{
						url = con.substring(Httpstart);	
					}
					Intent in = new Intent(mContext,InnerWebActivity.class);
					in.putExtra("url", url);
					System.out.println(url);
					mContext.startActivity(in);
				}
				if (message.getFrom().equals("admin")) {
				if(message.getFrom().equals("admin")){

					try {
						// getStringAttribute without a default throws HyphenateException when the
						// key is absent, which is caught below. Message 1000 is sent only when
						// type equals "user_guide" and a step is present.
						user_guide = message.getStringAttribute("type");
						step = message.getStringAttribute("step");
						System.out.println("step is ****"+step);
						if (user_guide!=null&&user_guide.equals("user_guide")&&step!=null) {
							handler.sendEmptyMessage(1000);
						}
					} catch (HyphenateException e) {
						System.out.println("*****type or step is not found");
					}
				}
				// A missing avatar_change attribute throws and is only printed, so no edit screen
				// opens. When it is "true", the stored nick_name, dada_no and userid are
				// forwarded, each "" if not saved.
				try {
					if (message.getStringAttribute("avatar_change")
							.equals("true")) {
						Intent in = new Intent(mContext,EditSelfInfo_Activity.class);
						SharedPreferences share = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
						String nick_name = share.getString("nick_name", "");
						String dada_no = share.getString("dada_no", "");
						String userid = share.getString("userid", "");
						in.putExtra("nick_name", nick_name);
						in.putExtra("dada_no", dada_no);
						in.putExtra("userid", userid);
						in.putExtra("type", "info");
						mContext.startActivity(in);
					}
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				}else{
					// For any sender other than "admin", a tap ends by calling sendMes after the
					// invite and URL checks above.
					sendMes(message);
				}
			}
		});
	}
	@Override
	protected void onInflatView() {
		// A non-empty clickGift attribute, or a gift thumbnail, selects the gift layout; otherwise
		// received messages use the left layout and sent ones the right.
		String stringAttribute = message.getStringAttribute("gift_url_thumb", "");
		if (message.getStringAttribute("clickGift", "").equals("")) {
			if (!stringAttribute.equals("")) {
				inflater.inflate(R.layout.chat_item_gift, this);// 礼物
			}else{
				if (message.direct()==EMMessage.Direct.RECEIVE) {
					inflater.inflate(R.layout.chat_lift_item, this);// 左边
				}else{
					inflater.inflate(R.layout.chat_right_item, this);	
				}
			}
		}else{
			inflater.inflate(R.layout.chat_item_gift, this);
		}
	}

	@Override
	protected void onFindViewById() {

	}

	@Override
	protected void onUpdateView() {

	}

	@Override
	protected void onSetUpView() {

	}

	@Override
	protected void onBubbleClick() {

	}

	/**
	 * 创建一条收到的礼物消息
	 */
	@Override
	protected EMMessage createReceivedTextMsg(String from, String to,
			String Gift_url_thumb, String Gift_url, String Gift_id,
			String Gift_name) {
		

		 // The superclass result is discarded and a new received text message is built here.
		 super.createReceivedTextMsg(from, to, Gift_url_thumb, Gift_url, Gift_id,
		 Gift_name);

		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);

		EMTextMessageBody body = new EMTextMessageBody("礼物");
		msg.addBody(body);
		msg.setAttribute("open", "true");
		// These attributes, above all gift_url_thumb, make handleTextMessage and onInflatView
		// treat the message as a gift.
		msg.setAttribute("gift_url_thumb", Gift_url_thumb);
		msg.setAttribute("gift_url", Gift_url);
		msg.setAttribute("gift_id", Gift_id);
		msg.setAttribute("gift_name", Gift_name);
		msg.setAttribute("gift", "YES");
		// 信息发送方
		msg.setFrom(from);
		// 信息接收方
		msg.setTo(to);
		// 设置消息时间
		msg.setMsgTime(System.currentTimeMillis());
		return msg;
	}

}
