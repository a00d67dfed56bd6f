/*
 * Picks which ride card to build for a chat message, reusing one shared DadaBaseDache across
 * calls. getInstance creates the singleton on first use, or else re-points it at the new route,
 * context, message and recipient. parseRoute sets exactly one of isOwner or isPassenger, so
 * getView has to run after it and then returns the matching owner or passenger view.
 */
package com.talbetor.dache.view;

import android.content.Context;
import android.view.View;

import com.talbetor.application.DadaApplication;
import com.hyphenate.chat.EMMessage;

import org.json.JSONObject;

/**
 * 根据路线的类型和发布者选择相应的界面
 * 
 */
public class  DadaBaseDache{
	protected  JSONObject routeObject;
	private Context context;
	
	protected boolean isOwner = false;
	protected boolean isPassenger = false;
	private static DadaBaseDache instance; 
	
	protected String to_username;
	
	protected EMMessage message;
	
	public DadaBaseDache(Context context, EMMessage message, String to_username){
		this.context = context;
		this.message = message;
		this.to_username = to_username;
	}
	
	public static DadaBaseDache getInstance(JSONObject route, Context context, EMMessage message, String to_username) {
		// The instanceof test is false while instance is still null, so the first call creates it
		// and later calls overwrite its fields.
		if(!(instance instanceof DadaBaseDache)){
			init( route,  context,message,to_username);
		}else{
			instance.parseRoute(route);
			instance.context = context;
			instance.to_username = to_username;
			instance.message = message;
		}
		return instance;
	}

	private static void init(JSONObject route, Context context, EMMessage message, String to_username) {
		instance = new DadaBaseDache(context, message,to_username);
		instance.parseRoute(route);
		
	}
	
	public void parseRoute(JSONObject route){
		this.routeObject = route;
		// 单例会被复用，先清除上一条路线的判定结果
		this.isOwner = false;
		this.isPassenger = false;
		DadaApplication dadaApplication = DadaApplication.getInstance();
		
		int userId = dadaApplication.user.getId();
		// A missing publisher_id reads as 0, which counts as someone else's route unless the user
		// id is also 0.
		int publisherId = routeObject.optInt("publisher_id", 0);
		
		// The flags take the current user's side of the ride: user 5 viewing a type "owner" route
		// published by 5 gets isOwner, but by user 7 gets isPassenger.
		if(userId == publisherId){
			if("owner".equals(routeObject.optString("type", ""))){
				this.isOwner = true;
			}else if("passenger".equals(routeObject.optString("type", ""))){
				this.isPassenger = true;
			}else{
				this.isPassenger = true;
			}
		}else{
			if("owner".equals(routeObject.optString("type", ""))){
				this.isPassenger = true;
			}else if("passenger".equals(routeObject.optString("type", ""))){
				this.isOwner = true;
			}else{
				this.isOwner = true;
			}
		}
	}
	
	public View getView(){
		View v = null;
		if(isOwner){
			v = new DadaOwnerDache(this.context,this.routeObject,this.message,this.to_username);
		}
		if(isPassenger){
			v = new DadaPassengerDache(this.context,this.routeObject,this.message,this.to_username);
		}
		return v;
	}
}
