package com.valsato.convenientlift;

import android.app.Fragment;
import android.widget.RadioGroup;

import com.syrezo.jiaoyouban.R;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.async.DadaUserInfoAsyncTask;
import com.talbetor.utils.DadaCommonMethods;
import com.valsato.convenientlift.fragment.ContactsFragment;
import com.valsato.convenientlift.fragment.NewPersonFragment;

/**
 * The main screen: five tabs (home, messages, found, contacts, me), each showing its fragment in
 * the frame above the tab bar. Like every screen of the app it is a BaseActivity: the tabs' models
 * report a failed request through it.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	@Override
	protected int loadLayout() {
		return R.layout.activity_main;
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void regListener() {
		((RadioGroup) findViewById(R.id.mainactivity_buttom)).setOnCheckedChangeListener(this);
	}

	@Override
	protected void loadData() {
		((RadioGroup) findViewById(R.id.mainactivity_buttom)).check(R.id.rd_homepage);
		// the saved user is refreshed silently; a failed request is reported through this screen
		if (((DadaApplication) getApplication()).isLogin) {
			new DadaUserInfoAsyncTask(this).execute();
		}
	}

	@Override
	protected void reqServer() {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment fragment = fragmentFor(checkedId);
		if (fragment != null) {
			getFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
		}
	}

	/** The fragment of a tab, or null while that tab's screen is not in the build. */
	private Fragment fragmentFor(int tabId) {
		switch (tabId) {
		// home and found
		case R.id.rd_homepage:
			return new com.valsato.convenientlift.fragment.NewHomeFragment();
		case R.id.rd_found:
			return new com.valsato.convenientlift.fragment.FoundFragment();

		// chat
		case R.id.rd_message:
			return new com.valsato.convenientlift.fragment.MessageFragment();

		// contacts
		case R.id.rd_contacts:
			if (!((DadaApplication) getApplication()).isLogin) {
				DadaCommonMethods.Login_First(this);
				return null;
			}
			return new ContactsFragment();

		// me
		case R.id.rd_self:
			if (!((DadaApplication) getApplication()).isLogin) {
				DadaCommonMethods.Login_First(this);
				return null;
			}
			return new NewPersonFragment();

		default:
			return null;
		}
	}
}
