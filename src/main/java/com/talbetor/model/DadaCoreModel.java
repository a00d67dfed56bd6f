/*
 * Base class for the request models. It builds an HTTP client that carries the logged-in user's
 * token, reads each JSON reply's result_code, and dispatches to hooks that subclasses override.
 * Code 200 passes the "info" string to resultHandler, 1000 calls resultHandler1000Error, and 1100
 * shows a re-login toast; timeouts and service errors have their own handlers.
 */
package com.talbetor.model;

import android.content.Context;
import android.widget.Toast;

import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.cache.DadaUserInfoCache;
import com.talbetor.net.DadaHttpRequest;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DadaCoreModel {

	public DadaHttpRequest httpClient;
	protected Context dadaContext;
	protected DadaUserInfoCache userCache;
	private HashMap requestParams;

	public DadaCoreModel(Context dadaContext) {
		this.dadaContext = dadaContext;
		// The application context must be the app's DadaApplication subclass, or this cast fails.
		DadaApplication dadaApp = (DadaApplication) dadaContext
				.getApplicationContext();
		httpClient = new DadaHttpRequest();
		// With no logged-in user, the client gets no token.
		if (dadaApp.user != null) {
			httpClient.setToken(dadaApp.user.getToken());
			dadaApp.user.getToken();
			Log.i("TAG", "3333333");
		}

	}

	public void setParams(HashMap requestParams) {

	}

	public void contentHandler(String info) {
		try {
			parseDadaContent(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void parseDadaContent(String info) {
		System.out.print(info);
		try {
			JSONObject jObject = new JSONObject(info);
			// optInt gives 0 when result_code is missing, so such a reply matches no branch and is
			// dropped silently.
			int result_code = jObject.optInt("result_code");
			if (result_code == 200) {
				// getString throws when "info" is absent, and the catch then shows the data-error
				// toast.
				resultHandler(jObject.getString("info"));
			} else if (result_code == 1000) {
				resultHandler1000Error();
			} else if (result_code == 1100) {
				Toast.makeText(DadaApplication.getInstance().context,
						"请重新登陆", Toast.LENGTH_SHORT).show();
				Log.i("TAG", "11111111111");
			}
		} catch (JSONException e) {
			Toast.makeText(DadaApplication.getInstance().context, "数据错误",
					Toast.LENGTH_SHORT).show();
			Log.i("TAG", "11111111111");
		}
	}

	public void resultHandler1000Error() {

	}

	public void resultHandler(Object info) {
		Log.i("TAG", "22222222222");
	}

	public void timeoutHandler() {
		Toast.makeText(dadaContext, "网络连接超时", Toast.LENGTH_SHORT).show();
	}

	public void serviceErrorHandler(int errorCode) {
		// The model's context must be a BaseActivity here, or the cast fails.
		BaseActivity activity = (BaseActivity) dadaContext;
		activity.alertDisplay("dada");
	}

}
