/*
 * Handler that stores the LocationManager passed to it; its switch has no cases, so every message
 * is ignored.
 */
package com.talbetor.handler;

import android.os.Message;

import com.valsato.convenientlift.util.LocationManager;

public class DadaAddressHandler extends DadaHandler{
	private LocationManager location;
	public DadaAddressHandler(LocationManager location) {
		this.location=location;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		}
	}
}
