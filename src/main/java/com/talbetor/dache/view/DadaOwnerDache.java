/*
 * Shows a ride request card from the car owner's side, choosing buttons and text from the route's
 * numeric status. initData maps each status to a display method and, for some statuses, sets the
 * nextOperation string. Each click handler sends a status code through sendDacheHXMessage and then
 * redraws the card locally. The local redraw matches the branch initData takes for that same
 * status, so sending 9, 10 or 12 shows the same screen that reopening the card at that status
 * would show.
 */
package com.talbetor.dache.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.syrezo.jiaoyouban.R;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class DadaOwnerDache extends DadaDache{
	

	public DadaOwnerDache(Context context, JSONObject route, EMMessage message, String to_username) {
		super(context, route, message, to_username);
		isOwner = true;
		
	}

	/**
	 * 根据路线的情况，不同情况下不同的显示效果
	 */
	@Override
	protected void initData(){
		super.initData();
		int status = route.optInt("status", 0);
		
		//如果出发时间到了的话，自动判定过期
		if(checkRouteTime()){
			systemMsgDisplay("");
			return;
		}
		
		if(status == 1){
			// Only the route's publisher gets the accept, pull-in and refuse controls, written as
			// a pipe-separated list in nextOperation. Any other viewer can only cancel.
			if(routePublisherId == dadaApplication.user.getId()){
				nextOperation = "jieshoudache|lahedache|refusedache";
				jieshouDacheController.setVisibility(View.VISIBLE);
				setListenerDache();
			}else{
				nextOperation = "canceldache";
			}
		}else if(status == 2){
			nextOperation = "done";
			doAgreedDisplay();
		}else if(status ==3){
			nextOperation = "done";
			doLaheDisplay();
		}else if(status ==4){
			nextOperation = "done";
			doRefuseDisplay();
		}else if(status ==5){
			nextOperation = "canceldache";
			doAgreedDisplay();
		}else if(status ==6){
			nextOperation = "done";
			doDisplayCancel();
		}else if(status ==7){
			nextOperation = "done";
			doDisplayCancel();
		}else if(status ==8){
			passenegerGetOnDisplay();
		}else if(status == 9){
			getOnDisplay();
		}else if(status == 10){
			nextOperation = "done";
			doNogGetOnDisplay();
		}else if(status == 11){
			doGetOffDisplay();
		}else if(status == 12){
			doCommentDisplay();
		}else if(status ==13){
			doDisplayComplete();
		}else if(status ==14){
			doDisplayComplete();
		}
	}

	protected void doGetOffDisplay() {
		hiddenRoute();

		hiddenController();
		// This is status 11: the owner confirms the drop-off, and the cancel button is hidden so
		// only the confirm button is left.
		daCheContent.setText("请确认我已下车");
		gouchengDacheController.setVisibility(View.VISIBLE);
		cancelOrNotBtn.setVisibility(View.GONE);
		getonOrOffBtn.setBackground(getResources().getDrawable(R.drawable.cell_tongyi));
		getonOrOffBtn.setTextColor(0xFFFFFFFF);
		getonOrOffBtn.setText("已下车");
		
		setGetOffListener();
	}
	
	protected void setGetOffListener() {
		getonOrOffBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doGetOff();
			}
		});
	}
	
	protected void doGetOff() {
		// Status 12 is what initData shows as the comment screen, and getOffDisplay shows the
		// comment box straight away.
		sendDacheHXMessage(12);
		getOffDisplay();
	}

	protected void getOffDisplay() {
		hiddenRoute();
		dacheComment.setVisibility(View.VISIBLE);
		setCommentListener();
	}

	/**
	 * 同意搭车处理
	 */
	@Override
	protected void doAgreedDisplay() {
		super.doAgreedDisplay();
		// The get-on button stays hidden until the passenger-boarding stage (status 8), where
		// passenegerGetOnDisplay shows it again.
		getonOrOffBtn.setVisibility(View.GONE);
		doSetArgreedListener();
	}
	
	/**
	 * 等待乘客上车或不上车
	 */
	protected void passenegerGetOnDisplay() {
		// This calls the parent's version directly and skips this class's override, so the cancel
		// button gets the not-boarded handler here rather than the cancel handler.
		super.doAgreedDisplay();
		cancelOrNotBtn.setText("未上车") ;
		cancelOrNotBtn.setTextColor(0xFFFFFFFF);
		cancelOrNotBtn.setBackgroundColor(0xffff0000);
		getonOrOffBtn.setVisibility(View.VISIBLE);
		doSetPassenegerGetOnListener();
	}
	
	protected void doSetPassenegerGetOnListener() {
		cancelOrNotBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doNotGetOn();
			}
		});
		
		getonOrOffBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doGeton();
			}
		});
	}
	
	
	/**
	 * 乘客不上车
	 */
	protected void doNotGetOn() {
		sendDacheHXMessage(10);
		doNogGetOnDisplay();
	}
	
	/**
	 * 不上车显示
	 */
	protected void doNogGetOnDisplay() {
		hiddenDache();
	}
	
	/**
	 * 设置取消预约事件
	 */
	protected void doSetArgreedListener() {
		cancelOrNotBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Code 6 is one of the two statuses (6 and 7) that initData shows as cancelled.
				doCancel(6);
			}
		});
		
	}
	
	protected void initEvent() {
		
	}
	
	/**
	 * 乘客确认上车
	 */
	public void doGeton(){
		sendDacheHXMessage(9);
		getOnDisplay();
	}
		
	/**
	 * 确认上车，乘客下车后，需要用户再次确认
	 */
	protected void getOnDisplay() {
		hiddenController();
		hiddenRoute();
		systemMsgDisplay("您已确认乘客上车，乘客下车后，需要您再确认。");
	}
	
	@Override
	protected void doComment(){
		super.doComment();
		// The parent's comment handling runs first, then status 13 is sent, which initData shows
		// as complete.
		sendDacheHXMessage(13);
	}
}
