/*
 * Handles password login, auto login and user-info requests for the app's user. Each request
 * method sets currentOperation before sending, and both resultHandler and resultHandler1000Error
 * switch on it; only the handler of the most recent request runs. Login notifies LoginActivity,
 * then saves the response to DadaUserInfoCache and the token to DadaOLDTokenCache. Auto login
 * stores the response in the application-wide user-info cache and copies the avatar, level and
 * token into DadaApplication's user object.
 */
package com.talbetor.model;

import android.content.Context;
import android.widget.Toast;

import com.talbetor.application.DadaApplication;
import com.talbetor.cache.DadaOLDTokenCache;
import com.talbetor.cache.DadaUserInfoCache;
import com.valsato.convenientlift.LoginActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DadaUserInfoModel extends DadaCoreModel {

	/**
	 * Set by each request method. Both switches need it non-null, because switching on a null
	 * String throws NullPointerException.
	 */
	private String currentOperation;
	private DadaUserInfoCache dadaUserInfoCache;
	private Context context;

	public DadaUserInfoModel(Context dadaContext) {
		super(dadaContext);
		context = dadaContext;
	}

	/**
	 * 方法说明：得到用户信息
	 * @param token
	 * @param user_id
	 */
	public void getUserInfo(String token, int user_id) {
		currentOperation = "getUserinfo";

		// Without a token, a fixed placeholder string keeps a token segment in the path.
		if (token == null) {
			token = "sddfasdfasdf";
		}

		String URL = "user/info";
		// For example, token "abc" and user_id 7 give "user/info/abc/7".
		httpClient.get(URL + "/" + token + "/" + user_id, null, this).start();
	}

	public void doLogin(String username, String password) {
		currentOperation = "doLogin";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone_number", username);
		params.put("password", password);
		httpClient.post("user/login", params, this).start();
	}

	@Override
	public void resultHandler(Object o) {
		// Superclass handling runs before the operation-specific handler.
		super.resultHandler(o);

		switch (currentOperation) {
		case "doLogin":
			handlerLoginData(o);
			break;
		case "getUserinfo":
			handerUserinfo(o);
			break;
		case "autoLogin":
			handlerAutoLogin(o);
			break;
		default:
			break;
		}

	}

	@Override
	public void resultHandler1000Error() {
		// Only a failed login is reported; this requires dadaContext to be a LoginActivity, or the
		// cast throws.
		switch (currentOperation) {

		case "doLogin":
			LoginActivity login = (LoginActivity) dadaContext;
			login.resultHandlerError();
			break;

		default:
			break;
		}
	}

	/**
	 * 方法说明：自动登录
	 * @param o
	 */
	private void handlerAutoLogin(Object o) {

		// Stored before parsing, so an invalid response is cached too.
		DadaApplication.dadaUserInfoCache.setUserInfo((String) o);
		try {
			JSONObject json = new JSONObject((String) o);

			// 初始化用户信息
			setUserinfo(json);

		} catch (JSONException e) {
			e.printStackTrace();
			// Parse errors show a short toast.
			Toast.makeText(dadaContext, "错误", Toast.LENGTH_SHORT).show();
		}

	}

	private void setUserinfo(JSONObject json) {

		DadaApplication dadaApplication = DadaApplication.getInstance();
		// Missing keys leave an empty avatar, level 0 and an empty token.
		dadaApplication.user.setAvatar_url(json.optString("avatar_thumb_img", ""));
		dadaApplication.user.setLevel(json.optInt("level", 0));
		dadaApplication.user.setToken(json.optString("token", ""));
	}

	/**
	 * 方法说明：用户信息返回数据的处理
	 * 
	 * @param o
	 */
	private void handerUserinfo(Object o) {

	}

	/**
	 * 方法说明：登录返回数据的操作
	 * @param o
	 */
	private void handlerLoginData(Object o) {

		// A null response is shown as "user does not exist".
		if (o == null) {
			Toast.makeText(dadaContext, "用户不存在", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject json = new JSONObject((String) o);
				// 登陆成功后的数据更新操作
				LoginActivity login = (LoginActivity) dadaContext;
				// The activity is told of success before any cache is written.
				login.loginSuccess(json);

				// A new cache object is made for each login and kept in the field.
				dadaUserInfoCache = new DadaUserInfoCache(dadaContext);
				dadaUserInfoCache.setUserInfo((String) o);

				// 更新token
				DadaOLDTokenCache dadaTokenCache = new DadaOLDTokenCache(dadaContext);
				// getString throws if "token" is missing; the catch then shows the error toast
				// even though loginSuccess and the user-info save have already run.
				dadaTokenCache.saveToken(json.getString("token"));

			} catch (JSONException e) {
				Toast.makeText(dadaContext, "用户不存在", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 方法说明：自动登录
	 */
	public void autoLogin() {
		currentOperation = "autoLogin";
		// The request carries no parameters.
		httpClient.get("user/autologin", null, this).start();

	}

}
