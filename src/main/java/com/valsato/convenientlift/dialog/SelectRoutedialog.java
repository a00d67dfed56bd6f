/*
 * Dialog offering four route types and a close icon. Choosing a type starts NewPubRouteActivity
 * from the dialog's context and then dismisses. The views are looked up and wired in onCreate, so
 * they exist only once the dialog has been shown.
 */
package com.valsato.convenientlift.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.NewPubRouteActivity;

/**
 * Four options each open NewPubRouteActivity with a "typeid" extra: work "1", dacar "2", play "3",
 * room "4".
 */
public class SelectRoutedialog extends Dialog implements View.OnClickListener {
	/**
	 * Context used both to build the intent and to start the activity.
	 */
	private Context context;
	private ImageView cencle;
	private RelativeLayout rl_work;
	private RelativeLayout rl_dacar;
	private RelativeLayout rl_play;
	private RelativeLayout rl_room;
	public SelectRoutedialog(Context context) {
		super(context);
		this.context = context;
	}

	public SelectRoutedialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	/**
	 * The layout must contain the cancle, rl_work, rl_dacar, rl_play and rl_room ids, and all five
	 * views route to onClick.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_route_dialog);
		cencle = (ImageView) findViewById(R.id.cancle);

		rl_work = (RelativeLayout) findViewById(R.id.rl_work);
		rl_dacar = (RelativeLayout) findViewById(R.id.rl_dacar);
		rl_play = (RelativeLayout) findViewById(R.id.rl_play);
		rl_room = (RelativeLayout) findViewById(R.id.rl_room);

		rl_work.setOnClickListener(this);
		rl_dacar.setOnClickListener(this);
		rl_play.setOnClickListener(this);
		rl_room.setOnClickListener(this);
		cencle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The close icon uses cancel(), which, unlike the dismiss() used by the options, also
		// fires any cancel listener.
		case R.id.cancle:
			this.cancel();
			break;
		case R.id.rl_work:
			// intent is declared in this case and reused by the later cases, since all cases share
			// the switch block's scope.
			Intent intent = new Intent(this.context, NewPubRouteActivity.class);
			intent.putExtra("typeid", "1");
			this.context.startActivity(intent);
			dismiss();
			break;
		case R.id.rl_dacar:
			intent = new Intent(this.context, NewPubRouteActivity.class);
			intent.putExtra("typeid", "2");
			this.context.startActivity(intent);
			dismiss();
			break;
		case R.id.rl_play:
			intent = new Intent(this.context, NewPubRouteActivity.class);
			intent.putExtra("typeid", "3");
			this.context.startActivity(intent);
			dismiss();
			break;
		case R.id.rl_room:
			intent = new Intent(this.context, NewPubRouteActivity.class);
			intent.putExtra("typeid", "4");
			this.context.startActivity(intent);
			dismiss();
			break;
		}
	}
}
