package com.talbetor.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.amap.api.location.AMapLocation;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.talbetor.cache.DadaUserInfoCache;
import com.talbetor.hx.util.DadaGroupChangeListener;
import com.talbetor.hx.util.DadaHXAsyncTask;
import com.talbetor.pojo.User;
import com.valsato.convenientlift.util.LocationManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's Application: holds the logged-in user, restores a saved session at start (refreshing it
 * from the server by the silent auto-login) and sets up chat and location.
 */
public class DadaApplication extends Application {

	public static Context context;
	public static DadaUserInfoCache dadaUserInfoCache;
	private static DadaApplication instance;

	/** Never null: an empty user (token "") until somebody logs in. */
	public User user;
	public boolean isLogin;
	/** The app's versionName; the guide pages show once per version. */
	public String version;

	public static DadaApplication getInstance() {
		return instance;
	}

	public static DadaApplication getApp() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = getApplicationContext();
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		dadaUserInfoCache = new DadaUserInfoCache(this);
		EMClient.getInstance().init(this, new EMOptions());
		EMClient.getInstance().groupManager().addGroupChangeListener(new DadaGroupChangeListener(this));
		LocationManager.getInstance();
		User saved = dadaUserInfoCache.getUserInfo();
		isLogin = saved != null && !"".equals(saved.getToken());
		setUser(saved == null ? new User() : saved);
		if (isLogin) {
			try {
				new DadaHXAsyncTask(this).execute(new JSONObject(dadaUserInfoCache.getContent("userInfo")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void setUser(User user) {
		this.user = user;
	}

	public AMapLocation getMapLocation() {
		return LocationManager.getInstance().getAMapLocation();
	}
}
