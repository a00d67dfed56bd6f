/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): a chat group, its owner and
 * members (the owner among them) and the requests to join it.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroup {

	private final String groupId;
	private final String owner;
	private String groupName;
	private final List<String> members = new ArrayList<String>();
	/** Applicant to reason, for requests not yet answered. */
	final Map<String, String> joinRequests = new LinkedHashMap<String, String>();
	/** Applicants whose request the owner has not yet heard of. */
	final List<String> undelivered = new ArrayList<String>();

	EMGroup(String groupId, String groupName, String owner) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
		members.add(owner);
	}

	public String getGroupId() {
		return groupId;
	}

	public synchronized String getGroupName() {
		return groupName;
	}

	synchronized void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getOwner() {
		return owner;
	}

	/** A copy of the members, the owner first. */
	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	synchronized void addMember(String user) {
		if (!members.contains(user)) {
			members.add(user);
		}
	}

	synchronized void removeMember(String user) {
		members.remove(user);
	}
}
