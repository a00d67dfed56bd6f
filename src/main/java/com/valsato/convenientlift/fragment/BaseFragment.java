package com.valsato.convenientlift.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talbetor.application.DadaApplication;
import com.talbetor.pojo.User;
import com.valsato.conventlift.weight.CustomProgressDialog;

/**
 * Subclasses supply the layout and hooks; onCreateView runs them in a fixed order, then asks the
 * server.
 */
public abstract class BaseFragment extends Fragment {
	protected Context mContext;
	protected View view;
	/** The logged-in user (an empty one for a guest), as the app holds it when the tab is made. */
	protected User user;
	private CustomProgressDialog progress;

	protected abstract int loadLayout();

	protected abstract void findView(View view);

	protected abstract void regListener();

	protected abstract void loadData(LayoutInflater inflater);

	public abstract void requestServer();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		user = ((DadaApplication) getActivity().getApplication()).user;
		view = inflater.inflate(loadLayout(), container, false);
		findView(view);
		regListener();
		loadData(inflater);
		requestServer();
		return view;
	}

	public void showProgressDialog() {
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(mContext);
		}
		progress.show();
		progress.setCancelable(false);
	}

	public void removeProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}
}
