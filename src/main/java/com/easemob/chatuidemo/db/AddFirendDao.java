/*
 * Persists friend-request messages in the add_friend_msg table of the database from the shared
 * DbOpenHelper. A message is inserted with its friend id, username and status. The row id returned
 * from that insert is the key later used to change its columns. Readers fetch the ten newest rows
 * or count the rows with status 0. When the database handle is not open, each method does no
 * database work and returns its default.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.easemob.chatuidemo.domain.AddFriendMessage;

import java.util.ArrayList;
import java.util.List;

public class AddFirendDao {
	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "add_friend_msg";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_FRIEND_ID = "friendid";
	public static final String COLUMN_NAME_USERNAME = "username";
	public static final String COLUMN_NAME_STATUS = "status";
	private DbOpenHelper dbHelper;

	public AddFirendDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}
	/**
	 * 保存好友消息
	 */
	public synchronized Integer saveMessage(AddFriendMessage message) {
		// The method is synchronized so that another saveMessage call on this instance cannot
		// insert between this insert and the row-id lookup that follows it.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Stays -1 when the database is not open or the id query returns no row.
		int id = -1;
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_FRIEND_ID, message.getFriendid());
			values.put(COLUMN_NAME_USERNAME, message.getUsername());
			values.put(COLUMN_NAME_STATUS, message.getStatus());
			db.insert(TABLE_NAME, null, values);
			// last_insert_rowid() gives the id of the row this connection inserted last. Selecting
			// it from the table returns that same value once per table row, so only the first row
			// is read.
			Cursor cursor = db.rawQuery("select last_insert_rowid() from "
					+ TABLE_NAME, null);
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
			cursor.close();
		}
		return id;
	}
	/**
	 * 修改消息状态
	 */
    public void updateMessage(int msgId,ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Matches the row by its id column; values holds whichever columns the caller wants
            // changed, such as a new status.
            db.update(TABLE_NAME, values, COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(msgId)});
        }
    }
    /**
	 * 获取 好友消息
	 */
	public List<AddFriendMessage> getMessagesList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<AddFriendMessage> msgs = new ArrayList<AddFriendMessage>();
		if (db.isOpen()) {
			// Newest first by id and capped at 10 rows, so older messages are not returned.
			String sql = "select * from " + TABLE_NAME
					+ "  order by id desc limit 10";
			Cursor cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				AddFriendMessage msg = new AddFriendMessage();
				int id =cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                String friendid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FRIEND_ID));
				String username = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_USERNAME));
				int status = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STATUS));
                Log.e("tlx",id+"---");
				msg.setId(id);
				msg.setFriendid(friendid);
				msg.setStatus(status);
                msg.setUsername(username);
				msgs.add(msg);
			}
			cursor.close();
		}
		return msgs;
	}
	/**
	 * 获取好友未读信息条数
	 */
	public int getUnreadMessagesList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int size=0;
		if (db.isOpen()) {
			// Status 0 marks a message as unread. count(*) yields a single row, so the loop
			// assigns size once.
			String sql = "select count(*) from " + TABLE_NAME
					+ " where status = 0";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
			      size = cursor.getInt(0);
			}
			cursor.close();
		}
		return size;
	}
}
