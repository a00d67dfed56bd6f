/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): the groups, kept in memory.
 * The owner creates a group with its first members and may add more; a member may invite; anyone
 * may ask to join, and the owner hears of the request (through the group change listeners, at
 * once or at the next login) and accepts or declines it.
 */
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {

	/** The settings of a new group; the stand-in takes the defaults. */
	public static class EMGroupOptions {
	}

	private final EMClient client;
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<EMGroupChangeListener>();
	private long nextId = 100000000001L;

	EMGroupManager(EMClient client) {
		this.client = client;
	}

	synchronized void reset() {
		groups.clear();
		listeners.clear();
	}

	/** Groups live in memory, so there is nothing to load. */
	public void loadAllGroups() {
	}

	synchronized EMGroup findGroup(String groupId) {
		return groups.get(groupId);
	}

	/** The group, if the logged-in user is one of its members; else null. */
	public synchronized EMGroup getGroup(String groupId) {
		EMGroup group = groups.get(groupId);
		String user = client.getCurrentUser();
		return group != null && user != null && group.getMembers().contains(user) ? group : null;
	}

	public void addGroupChangeListener(EMGroupChangeListener listener) {
		listeners.add(listener);
	}

	private String loggedIn() throws HyphenateException {
		String user = client.getCurrentUser();
		if (user == null) {
			throw new HyphenateException(HyphenateErrors.USER_NOT_LOGIN, "not logged in");
		}
		return user;
	}

	private EMGroup existing(String groupId) throws HyphenateException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new HyphenateException(HyphenateErrors.GROUP_NOT_EXIST, "group " + groupId + " does not exist");
		}
		return group;
	}

	private EMGroup owned(String groupId) throws HyphenateException {
		EMGroup group = existing(groupId);
		if (!group.getOwner().equals(loggedIn())) {
			throw new HyphenateException(HyphenateErrors.GROUP_PERMISSION_DENIED, "only the owner may do this");
		}
		return group;
	}

	/** A new group owned by the logged-in user, with the members given. */
	public synchronized EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason,
			EMGroupOptions option) throws HyphenateException {
		EMGroup group = new EMGroup(String.valueOf(nextId++), groupName, loggedIn());
		for (String member : allMembers) {
			group.addMember(member);
		}
		groups.put(group.getGroupId(), group);
		return group;
	}

	public synchronized void addUsersToGroup(String groupId, String[] newMembers) throws HyphenateException {
		EMGroup group = owned(groupId);
		for (String member : newMembers) {
			group.addMember(member);
		}
	}

	/** A member invites others; the invited join at once (the SDK's default, auto-accept). */
	public synchronized void inviteUser(String groupId, String[] beInvitedUsernames, String reason) throws HyphenateException {
		EMGroup group = existing(groupId);
		if (!group.getMembers().contains(loggedIn())) {
			throw new HyphenateException(HyphenateErrors.GROUP_NOT_JOINED, "not a member of group " + groupId);
		}
		for (String member : beInvitedUsernames) {
			group.addMember(member);
		}
	}

	/** Asks the owner to let the logged-in user in. */
	public void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
		synchronized (this) {
			EMGroup group = existing(groupId);
			String user = loggedIn();
			if (group.getMembers().contains(user)) {
				throw new HyphenateException(HyphenateErrors.GROUP_ALREADY_JOINED, "already a member of group " + groupId);
			}
			group.joinRequests.put(user, reason);
			if (!group.undelivered.contains(user)) {
				group.undelivered.add(user);
			}
		}
		deliverJoinRequests();
	}

	/** Tells the listeners of the requests to the logged-in user's groups that they have not heard of yet. */
	void deliverJoinRequests() {
		List<String[]> requests = new ArrayList<String[]>();
		synchronized (this) {
			String user = client.getCurrentUser();
			for (EMGroup group : groups.values()) {
				if (!group.getOwner().equals(user)) {
					continue;
				}
				for (String applicant : group.undelivered) {
					requests.add(new String[] { group.getGroupId(), group.getGroupName(), applicant,
							group.joinRequests.get(applicant) });
				}
				group.undelivered.clear();
			}
		}
		for (String[] request : requests) {
			for (EMGroupChangeListener listener : listeners) {
				listener.onRequestToJoinReceived(request[0], request[1], request[2], request[3]);
			}
		}
	}

	public synchronized void acceptApplication(String username, String groupId) throws HyphenateException {
		EMGroup group = owned(groupId);
		if (group.joinRequests.remove(username) == null) {
			throw new HyphenateException(HyphenateErrors.GROUP_PERMISSION_DENIED, username + " did not ask to join");
		}
		group.undelivered.remove(username);
		group.addMember(username);
	}

	public synchronized void declineApplication(String username, String groupId, String reason) throws HyphenateException {
		EMGroup group = owned(groupId);
		if (group.joinRequests.remove(username) == null) {
			throw new HyphenateException(HyphenateErrors.GROUP_PERMISSION_DENIED, username + " did not ask to join");
		}
		group.undelivered.remove(username);
	}

	public synchronized void changeGroupName(String groupId, String changedGroupName) throws HyphenateException {
		owned(groupId).setGroupName(changedGroupName);
	}

	/** A member leaves; the owner cannot (the owner dissolves the group instead). */
	public synchronized void leaveGroup(String groupId) throws HyphenateException {
		EMGroup group = existing(groupId);
		String user = loggedIn();
		if (group.getOwner().equals(user)) {
			throw new HyphenateException(HyphenateErrors.GROUP_PERMISSION_DENIED, "the owner cannot leave");
		}
		if (!group.getMembers().contains(user)) {
			throw new HyphenateException(HyphenateErrors.GROUP_NOT_JOINED, "not a member of group " + groupId);
		}
		group.removeMember(user);
	}

	public synchronized void destroyGroup(String groupId) throws HyphenateException {
		owned(groupId);
		groups.remove(groupId);
	}
}
