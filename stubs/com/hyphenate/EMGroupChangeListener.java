/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): told of the requests to
 * join a group that the logged-in user owns (see com.hyphenate.chat.EMGroupManager).
 */
package com.hyphenate;

public interface EMGroupChangeListener {

	void onRequestToJoinReceived(String groupId, String groupName, String applicant, String reason);
}
