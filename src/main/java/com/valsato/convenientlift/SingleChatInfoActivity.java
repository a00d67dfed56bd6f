/*
 * Settings screen for one chat conversation. It shows the partner's nickname and lets the user
 * clear the message history. loadData reads the partner's user name from "to_username", and the
 * clear action uses that name as the conversation id in EMClient. After clearing, the screen
 * returns RESULT_OK and closes.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.syrezo.jiaoyouban.R;
import com.talbetor.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class SingleChatInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mClear;

	/**
	 * Conversation id passed to the chat manager when the history is cleared.
	 */
	private String toUsername;

	private ImageButton mBack;

	private TextView mRemarks;

	@Override
	protected int loadLayout() {
		return R.layout.activity_singlechat_info;
	}

	@Override
	protected void findView() {
		mClear = (TextView) findViewById(R.id.clear_chatmessage);
		mRemarks = (TextView) findViewById(R.id.chat_remasks);
		mBack = (ImageButton) findViewById(R.id.back);
	}

	@Override
	protected void regListener() {
		mClear.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mRemarks.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void loadData() {
		Intent in = getIntent();
		toUsername = in.getStringExtra("to_username");
		mRemarks.setText(in.getStringExtra("nick_name"));
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both back and clear close the screen, but only clear sets a result.
		case R.id.back:
			finish();
			break;
		case R.id.clear_chatmessage:
			// Removes every message in this conversation, then returns RESULT_OK with a "ha" extra
			// so the caller can react to the cleared history.
			EMClient.getInstance().chatManager().getConversation(toUsername).clearAllMessages();
			Intent data = new Intent();
			data.putExtra("ha", "ni");
			setResult(RESULT_OK, data);
			finish();
			break;
		// mRemarks is registered as a click source but falls into this case, so tapping the
		// nickname does nothing.
		default:
			break;
		}

	}

}
