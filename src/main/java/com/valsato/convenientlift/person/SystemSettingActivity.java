/*
 * Settings screen that shows the installed version name and has rows for thanks, developers, help,
 * about and update. Four of the rows open Think_Help_About_Activity with a keyword. loadData
 * creates the UpdateManager, shows the version, then calls reqVersion. reqVersion posts the
 * current versionCode, and its listener stores is_update and update_url. The update row reads
 * those two fields when clicked.
 */
package com.valsato.convenientlift.person;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.url.UpdateManager;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton mBack;
	private TextView mVersionNumber;
	private RelativeLayout mThinks;
	private RelativeLayout mKaifa;
	private RelativeLayout mAbout;
	private RelativeLayout mHelp;
	private PackageManager packageManager;
	/**
	 * Zero until a reply arrives, so clicking the update row before then reports that the app is
	 * up to date.
	 */
	private int is_update;
	/**
	 * Null until a successful version reply has been parsed.
	 */
	private String update_url;
	private RelativeLayout cheak_update;
	private UpdateManager update;

	@Override
	protected int loadLayout() {
		return R.layout.activity_systemsetting;
	}

	@Override
	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		mVersionNumber = (TextView) findViewById(R.id.version_code);
		mThinks = (RelativeLayout) findViewById(R.id.thinks);
		mKaifa = (RelativeLayout) findViewById(R.id.kaifa_group);
		mAbout = (RelativeLayout) findViewById(R.id.about);
		mHelp = (RelativeLayout) findViewById(R.id.help);
		cheak_update = (RelativeLayout) findViewById(R.id.cheak_update);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(this);
		mThinks.setOnClickListener(this);
		mKaifa.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mHelp.setOnClickListener(this);
		cheak_update.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// Must be created before reqVersion runs, because reqVersion asks it for the current
		// version code.
		update = new UpdateManager(mContext);
		packageManager = getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			String version = packInfo.versionName;
			// The installed versionName is appended to a fixed label; if the package lookup
			// throws, the label keeps its layout text.
			mVersionNumber.setText("\u642d\u6498\u4ea4\u53cb\u7248 :" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		reqVersion();
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.thinks:
			// The same activity serves four rows, told apart only by the keyword string passed to
			// it.
			intentTo(Think_Help_About_Activity.class, "thinks");
			break;
		case R.id.kaifa_group:
			intentTo(Think_Help_About_Activity.class, "kaifa");
			break;
		case R.id.cheak_update:
			// Zero means no update. Any non-zero value is passed to checkUpdate along with the
			// stored URL.
			if (is_update == 0) {
				Toast.makeText(mContext, "已经是最新版本", 1).show();
			} else {
				update.checkUpdate(update_url, is_update);
			}
			break;
		case R.id.help:
			intentTo(Think_Help_About_Activity.class, "help");
			break;
		case R.id.about:
			intentTo(Think_Help_About_Activity.class, "about");
			break;
		}
	}

	private void reqVersion() {
		if (NetUtil.hasNetwork(mContext)) {
			AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			int now_versionCode = update.getVersionCode(mContext);
			// The int version code is sent as its decimal string, so 57 becomes "57".
			params.put("version", new StringBuilder().append(now_versionCode)
					.toString());
			mAbHttpUtil.post("http://29.service.example/version/updateversion", params,
					new AbFileHttpResponseListenerImpl(),
					DadaApplication.context,token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * Parses the version reply. Only onSuccess is overridden, so a failed request leaves is_update
	 * at 0.
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("LLLLLL" + content);
			JSONObject obj;
			try {
				obj = new JSONObject(content);
				// Fields are read only when the code is 200. A missing key or malformed JSON
				// throws JSONException, which is caught and leaves the previous values.
				if (obj.getInt("code") == 200) {
					JSONArray array = (JSONArray) obj.get("info");
					// Only the first element of the "info" array is used.
					JSONObject object = (JSONObject) array.get(0);
					// Stored on the activity so the update button can use them
					update_url = (String) object.get("update_url");
					is_update = (Integer) object.get("is_update");
					System.out.println("llllllllll" + is_update + "L"
							+ update_url);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
