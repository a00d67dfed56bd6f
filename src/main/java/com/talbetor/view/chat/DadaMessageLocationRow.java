/*
 * Shows a chat message that carries a location as a list row. The base constructor first calls
 * onInflatView, which picks the received or sent layout by message direction, and then
 * onFindViewById, which binds this row's views into the shared DadaMessageVO holder. Only after
 * that does the constructor call handleLocationMessage. That method fills in the address and makes
 * a tap open a map screen. It also sets up a long-press action, the timestamp and the avatar, and
 * passes messages with no settled status to sendMsgInBackground.
 */
package com.talbetor.view.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.chat.EMLocationMessageBody;
import com.talbetor.view.vo.DadaMessageVO;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.LatLng;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.GEOLocationActivity;

/**
 * 地图
 *
 */
public class DadaMessageLocationRow extends DadaMessageRow {

		/**
		 * Request code for the long-press startActivityForResult call; the result goes back to the
		 * hosting activity's onActivityResult under this code.
		 */
		private static final int REQUEST_CODE_CONTEXT_MENU = 3;

		public DadaMessageLocationRow(EMMessage message,Context context,DadaMessageVO vo, int position, Handler handler, String username, BaseAdapter adapter) {
			super(message,context,vo, position, handler, username,adapter);
			handleLocationMessage();
		}

		/**
		 * Address and coordinates come from the message's location body. Returns this row.
		 */
		public View handleLocationMessage(){
			 // mContext must be an Activity here, or this cast throws ClassCastException; the
			 // long-press handler needs an Activity to call startActivityForResult.
			 final Activity activity2 = (Activity) mContext;
			 EMLocationMessageBody app = (EMLocationMessageBody) message.getBody();
			 String address = app.getAddress();
			 vo.tv.setText(app.getAddress()); 
			 // Latitude and longitude are captured now, when the row is bound, so a later tap uses
			 // these values even if the row is not rebuilt.
			 final LatLng loc = new LatLng(app.getLatitude(), app.getLongitude());
			 vo.tv.setOnClickListener(new MapClickListener(loc, app.getAddress()));
			 vo.tv.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
						// The extras carry the list position and the ordinal of
						// EMMessage.Type.LOCATION, so the receiving screen can tell which row was
						// pressed and what kind of message it holds.
						activity2.startActivityForResult(
				        (new Intent(activity2, ContextMenu.class)).putExtra("position", position).putExtra("type",
				                        EMMessage.Type.LOCATION.ordinal()), REQUEST_CODE_CONTEXT_MENU);
				    // Returning false leaves the long click unconsumed, so the view's own
				    // long-press handling still runs after this one.
				    return false;
				}
			});
			 setChatTime();
            //设置用户头像
			 setUserAvatar(message,vo.iv_avatar,vo.tv_usernick);
			 
			 // Only messages whose status is none of SUCCESS, FAIL or INPROGRESS are handed to
			 // sendMsgInBackground, so a row rebound for an already sent, failed or sending
			 // message does not send it again.
			 switch (message.status()) {
				case SUCCESS:
				case FAIL:
				case INPROGRESS:
					break;
				default:
					sendMsgInBackground(message, vo);
					break;
			 }
			return this;
		}
		
		@Override
		protected void onInflatView() {
			inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.row_received_location : R.layout.row_sent_location, this);
		}

		@Override
		protected void onFindViewById() {
			// This replaces the avatar view that the base initView bound from user_img; the
			// location layouts use the iv_userhead id.
			vo.iv_avatar = (ImageView) findViewById(R.id.iv_userhead);
			vo.tv = (TextView) findViewById(R.id.tv_location);
			vo.pb = (ProgressBar) findViewById(R.id.pb_sending);
			vo.staus_iv = (ImageView) findViewById(R.id.msg_status);
			vo.tv_usernick = (TextView)findViewById(R.id.username);
		}

		@Override
		protected void onUpdateView() {
			
		}

		@Override
		protected void onBubbleClick() {

		}
		/**
		 * Holds one message's coordinates and address and passes them as extras to
		 * GEOLocationActivity when the address text is tapped.
		 */
		class MapClickListener implements View.OnClickListener{
			LatLng location;
			String address;
			
			public MapClickListener(LatLng loc, String address){
				location = loc;
				this.address = address;
			}
		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GEOLocationActivity.class);
				intent.putExtra("latitude", location.latitude);
				intent.putExtra("longitude", location.longitude);
				intent.putExtra("address", address);
				mContext.startActivity(intent);
			}
		}

		@Override
		protected void onSetUpView() {
				
		}
		

}
