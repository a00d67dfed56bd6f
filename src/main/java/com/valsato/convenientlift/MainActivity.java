package com.valsato.convenientlift;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.syrezo.jiaoyouban.R;
import com.talbetor.application.DadaApplication;
import com.talbetor.utils.DadaCommonMethods;
import com.valsato.convenientlift.fragment.NewPersonFragment;

/**
 * The main screen: five tabs (home, messages, found, contacts, me), each showing its fragment in
 * the frame above the tab bar.
 */
public class MainActivity extends Activity implements RadioGroup.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.mainactivity_buttom);
		tabs.setOnCheckedChangeListener(this);
		tabs.check(R.id.rd_homepage);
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

		// chat
		case R.id.rd_message:
			return new com.valsato.convenientlift.fragment.MessageFragment();

		// contacts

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
