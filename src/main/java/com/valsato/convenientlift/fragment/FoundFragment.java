/*
 * findView makes this fragment the click listener of every entry, and the other BaseFragment hooks
 * stay empty, so nothing is fetched from the server. A click first checks the application's
 * isLogin flag. A guest gets DadaCommonMethods.Login_First and no screen opens; otherwise the
 * clicked id picks the activity to start.
 */
package com.valsato.convenientlift.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.syrezo.jiaoyouban.R;
import com.talbetor.application.DadaApplication;
import com.talbetor.utils.DadaCommonMethods;
import com.valsato.convenientlift.CarownerReadActivity;
import com.valsato.convenientlift.CityPeoplePageActivity;
import com.valsato.convenientlift.CommunityActivity;
import com.valsato.convenientlift.DadaLive2Activity;
import com.valsato.convenientlift.FastAndFuriousActivity;
import com.valsato.convenientlift.HuoDongActivity;
import com.valsato.convenientlift.Invitation_activity;
import com.valsato.convenientlift.SquareActivity;
import com.valsato.convenientlift.Top100Activity;

/**
 * 发现: one entry for each discovery screen. Like the home page, the entries ask a guest to log in
 * first.
 */
public class FoundFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Every id here must exist in fragment_found, since findView sets a listener on each one
	 * without a null check.
	 */
	private static final int[] ENTRIES = { R.id.square, R.id.community, R.id.huodong, R.id.paihang, R.id.speed,
			R.id.mingxing_item, R.id.rl_czbd, R.id.rl_invite, R.id.rl_citypeople };

	@Override
	protected int loadLayout() {
		return R.layout.fragment_found;
	}

	@Override
	protected void findView(View view) {
		for (int id : ENTRIES) {
			view.findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void regListener() {
	}

	@Override
	protected void loadData(LayoutInflater inflater) {
	}

	@Override
	public void requestServer() {
	}

	@Override
	public void onClick(View v) {
		// Read on each click rather than cached, so a login made after the tab was built takes
		// effect.
		if (!((DadaApplication) getActivity().getApplication()).isLogin) {
			DadaCommonMethods.Login_First(mContext);
			return;
		}
		Class<?> screen;
		switch (v.getId()) {
		case R.id.square:
			screen = SquareActivity.class;
			break;
		case R.id.community:
			screen = CommunityActivity.class;
			break;
		case R.id.huodong:
			screen = HuoDongActivity.class;
			break;
		case R.id.paihang:
			screen = Top100Activity.class;
			break;
		case R.id.speed:
			screen = FastAndFuriousActivity.class;
			break;
		case R.id.mingxing_item:
			screen = DadaLive2Activity.class;
			break;
		case R.id.rl_czbd:
			screen = CarownerReadActivity.class;
			break;
		case R.id.rl_invite:
			screen = Invitation_activity.class;
			break;
		// Of the registered ids, only rl_citypeople reaches this branch, which opens the city
		// people screen.
		default:
			screen = CityPeoplePageActivity.class;
			break;
		}
		startActivity(new Intent(mContext, screen));
	}
}
