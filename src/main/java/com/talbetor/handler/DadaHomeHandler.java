/*
 * Runs home-fragment updates on this handler's thread. What 10 calls four fragment setup methods
 * in a fixed order, what 11 calls addLables, and every other code is ignored.
 */
package com.talbetor.handler;

import android.content.Context;
import android.os.Message;

import com.talbetor.pojo.DadaLabel;
import com.valsato.convenientlift.fragment.NewHomeFragment;

import java.util.List;

public class DadaHomeHandler extends DadaHandler {
	private Context context;
	private List<List<DadaLabel>> listLables;
	private NewHomeFragment home;
	
	public DadaHomeHandler(Context mContext,NewHomeFragment mHome) {
		context=mContext;
		home=mHome;
	}
	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
			case 10:
				
				home.setGB();
				home.setBandleView();
				home.setGDitemView();
				
				home.setLabels();
				
			break;
			case 11:
				home.addLables();
			break;
			
		}
	}

	private void setBlank() {
	
	}
	
	
}
