/*
 * Stores and reads group join requests in the new_friends_msgs table through the shared
 * DadaDBOpenHelper. saveMessage inserts a row and gives the message its row id, updateMessage
 * changes a row's columns by that id, and getMessagesList rebuilds every row as an InviteMessage.
 * The status column holds the enum's ordinal and the time column holds milliseconds as text, so
 * writing and reading must stay in step.
 */
package com.talbetor.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talbetor.db.DadaDBOpenHelper;
import com.talbetor.pojo.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests to join the user's groups, in the table new_friends_msgs of DadaDBOpenHelper.
 */
public class InviteMessgeDao {

	private static final String TABLE = "new_friends_msgs";
	private DadaDBOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		// the chat listener makes one on its own thread while a screen may make one
		synchronized (InviteMessgeDao.class) {
			dbHelper = DadaDBOpenHelper.getInstance(context);
		}
	}

	/** Stores a request; returns its id. */
	public synchronized int saveMessage(InviteMessage message) {
		// Every saved row gets isInviteFromMe 0. The id returned by insert is narrowed to int and
		// set on the message; SQLite's insert returns -1 when the row could not be stored.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("username", message.getFrom());
		values.put("groupid", message.getGroupId());
		values.put("groupname", message.getGroupName());
		values.put("reason", message.getReason());
		values.put("time", String.valueOf(message.getTime()));
		values.put("status", message.getStatus().ordinal());
		values.put("isInviteFromMe", 0);
		int id = (int) db.insert(TABLE, null, values);
		message.setId(id);
		return id;
	}

	/**
	 * values holds column names of this table, such as status with an ordinal, and the row is
	 * matched by its id.
	 */
	public synchronized void updateMessage(int msgId, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.update(TABLE, values, "id = ?", new String[] { String.valueOf(msgId) });
	}

	/** All requests, oldest first. */
	public synchronized List<InviteMessage> getMessagesList() {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Sorted by id ascending, so rows come back in the order they were inserted.
		Cursor cursor = db.query(TABLE, null, null, null, null, null, "id asc");
		try {
			while (cursor.moveToNext()) {
				InviteMessage msg = new InviteMessage();
				msg.setId(cursor.getInt(cursor.getColumnIndex("id")));
				msg.setFrom(cursor.getString(cursor.getColumnIndex("username")));
				msg.setGroupId(cursor.getString(cursor.getColumnIndex("groupid")));
				msg.setGroupName(cursor.getString(cursor.getColumnIndex("groupname")));
				msg.setReason(cursor.getString(cursor.getColumnIndex("reason")));
				// saveMessage wrote time as a decimal string, and it is parsed back to
				// milliseconds here.
				msg.setTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("time"))));
				// The stored ordinal indexes values(): 0 is BEAPPLYED, 1 is AGREED, 2 is REFUSED.
				msg.setStatus(InviteMessage.InviteMesageStatus.values()[cursor.getInt(cursor.getColumnIndex("status"))]);
				msgs.add(msg);
			}
		} finally {
			cursor.close();
		}
		return msgs;
	}
}
