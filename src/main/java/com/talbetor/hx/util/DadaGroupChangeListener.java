package com.talbetor.hx.util;

import android.content.Context;

import com.hyphenate.EMGroupChangeListener;
import com.talbetor.db.dao.InviteMessgeDao;
import com.talbetor.pojo.InviteMessage;

/**
 * Hears of the requests to join the user's groups and keeps each one, unanswered, in the local
 * table that the group notification screens read.
 */
public class DadaGroupChangeListener implements EMGroupChangeListener {

	private Context context;

	public DadaGroupChangeListener(Context context) {
		this.context = context;
	}

	@Override
	public void onRequestToJoinReceived(String groupId, String groupName, String applicant, String reason) {
		InviteMessage msg = new InviteMessage();
		msg.setFrom(applicant);
		msg.setGroupId(groupId);
		msg.setGroupName(groupName);
		msg.setReason(reason);
		msg.setTime(System.currentTimeMillis());
		msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
		new InviteMessgeDao(context).saveMessage(msg);
	}
}
