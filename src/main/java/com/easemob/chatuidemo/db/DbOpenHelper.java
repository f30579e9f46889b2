/*
 * Opens the app's SQLite database through one shared helper and creates the friend request and
 * invite tables on first open. The file name carries the signed-in user's id, e.g. id 1001 gives
 * 1001_hfdemo.db, so MyCaches.user must be set before the first getInstance. getInstance and
 * closeDB lock the same class object, so a close cannot interleave with creating the instance.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.demo.MyCaches;

/**
 * One database per signed-in user, so friend requests of one account are not shown to another.
 * closeDB (on logout) drops the instance; the next getInstance opens the database of the user
 * signed in then.
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static DbOpenHelper instance;

	private static final String ADD_FRIEND_TABLE_CREATE = "CREATE TABLE "
			+ AddFirendDao.TABLE_NAME + " ("
			+ AddFirendDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ AddFirendDao.COLUMN_NAME_FRIEND_ID + " TEXT, "
			+ AddFirendDao.COLUMN_NAME_USERNAME + " TEXT, "
			+ AddFirendDao.COLUMN_NAME_STATUS + " INTEGER);";

	private static final String INVITE_MESSAGE_TABLE_CREATE = "CREATE TABLE "
			+ InviteMessgeDao.TABLE_NAME + " ("
			+ InviteMessgeDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ InviteMessgeDao.COLUMN_NAME_FROM + " TEXT);";

	private DbOpenHelper(Context context) {
		super(context, MyCaches.user.getId() + "_hfdemo.db", null, DATABASE_VERSION);
	}

	public static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// Holds the application context, so the helper does not keep the calling activity
			// alive.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is new; both tables are created in the same pass.
		db.execSQL(ADD_FRIEND_TABLE_CREATE);
		db.execSQL(INVITE_MESSAGE_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void closeDB() {
		synchronized (DbOpenHelper.class) {
			close();
			instance = null;
		}
	}
}
