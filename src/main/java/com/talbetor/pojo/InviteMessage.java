package com.talbetor.pojo;

/**
 * One request to join a group the user owns, as the new_friends_msgs table keeps it: who asked
 * (their chat name), for which group, with what reason (the asker's nick name) and how it was
 * answered.
 */
public class InviteMessage {

	/** Stored by ordinal(): keep the order. */
	public enum InviteMesageStatus {
		BEAPPLYED, AGREED, REFUSED
	}

	private int id;
	private String from;
	private String groupId;
	private String groupName;
	private String reason;
	private InviteMesageStatus status;
	private long time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
