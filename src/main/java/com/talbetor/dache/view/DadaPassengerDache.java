/*
 * Passenger-side variant of the ride-request chat view. After the base initialization, it maps the
 * route's numeric "status" to a value of nextOperation and to one display routine. Get-on,
 * get-off, comment and cancel actions each send a status code through sendDacheHXMessage or
 * doCancel. The send methods then switch the view to the display that initData would show for that
 * same code.
 */
package com.talbetor.dache.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;

import com.hyphenate.chat.EMMessage;

import org.json.JSONObject;

public class DadaPassengerDache extends DadaDache{

	public DadaPassengerDache(Context context,JSONObject route,EMMessage message,String to_username) {
		super(context,route,message,to_username);
		// This runs after super() returns, so code in the base constructor still sees the value
		// isPassenger had before this line.
		isPassenger=true;
	}
	
	@Override
	protected void initData() {
		super.initData();
		// A missing or non-numeric status becomes 0, which matches no branch. In that case, and
		// for statuses 8, 9 and 11 to 14, nextOperation keeps whatever the base set.
		int status=route.optInt("status", 0);
		if(status==1){
			// Only the route's publisher gets the accept controls and a three-name, pipe-separated
			// operation list; any other user can only cancel.
			if(routePublisherId==dadaApplication.user.getId()){
				nextOperation="jieshoudache|lahedache|refusedache";
				jieshouDacheController.setVisibility(View.VISIBLE);
				setListenerDache();
			}else{
				nextOperation="canceldache";
			}
		}else if(status==2){
			nextOperation="done";
			doDisplayCancel();
		}else if(status==3){
			nextOperation="done";
			doLaheDisplay();
		}else if(status==4){
			nextOperation="done";
			doRefuseDisplay();
		}else if(status==5){
			nextOperation="canceldache";
			doAgreedDisplay();
		}else if(status==6){
			nextOperation="done";
			doDisplayCancel();
		}else if(status==7){
			nextOperation="done";
			doDisplayCancel();
		}else if(status==8){
			getOnDisplay();
		}else if(status==9){
			doOwnerGetOnDisplay();
		}else if(status==10){
			nextOperation="done";
			doNotGetOnDisplay();
		}else if(status==11){
			doPassengerGetOffDisplay();
		}else if(status==12){
			doCommentDisplay();
		}else if(status==13){
			doDisplayComplete();
		}else if(status==14){
			doDisplayComplete();
		}
	}
	/**
	 * Status 11 renders exactly like status 12.
	 */
	private void doPassengerGetOffDisplay() {
		doCommentDisplay();
	}
	private void doNotGetOnDisplay() {
		systemMsgDisplay("由于未在预定的时间及地点见到您车主"+to_nick_name+"取消了和您的预约！");
	}
	protected void doOwnerGetOnDisplay() {
		hiddenController();
		gouchengDacheController.setVisibility(View.VISIBLE);
		cancelOrNotBtn.setVisibility(View.GONE);
		getonOrOffBtn.setBackgroundColor(Color.GREEN);
		getonOrOffBtn.setTextColor(Color.WHITE);
		getonOrOffBtn.setText("已下车");
		hiddenRoute();
		daCheContent.setText("[系统消息]等待车主确认您是否已上车。");
		setListenerForGetOff();
	}
	
	protected void setListenerForGetOff(){
		getonOrOffBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	/**
	 * Status 11 is sent before the route row is swapped for the comment panel.
	 */
	protected void doGetOff(){
		sendDacheHXMessage(11);
		getOffDisplay();
	}

	protected void getOffDisplay() {
		dacheRow.setVisibility(View.GONE);
		dacheComment.setVisibility(View.VISIBLE);
		setCommentListener();
	}
	
	/**
	 * Status 14 goes out only after the base comment handling has run.
	 */
	@Override
	protected void doComment() {
		super.doComment();
		sendDacheHXMessage(14);
	}

	@Override
	protected void doAgreedDisplay() {
		super.doAgreedDisplay();
		getonOrOffBtn.setVisibility(View.VISIBLE);
		getonOrOffBtn.setBackgroundColor(Color.GREEN);
		getonOrOffBtn.setTextColor(Color.WHITE);
		getonOrOffBtn.setText("已上车");
		doSetArgreedListener();
	}
	
	protected void doSetArgreedListener(){
		
		cancelOrNotBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling after agreement uses code 6, which initData later renders through
				// doDisplayCancel.
				doCancel(6);
			}
		});
		getonOrOffBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * Code 8 is the same status that initData turns into getOnDisplay.
	 */
	protected void doGetOn() {
		sendDacheHXMessage(8);
		getOnDisplay();
	}

	protected void getOnDisplay() {
		hiddenController();
		hiddenRoute();
		daCheContent.setText("[系统消息]等待车主确认您是否已上车。");
	}
}
