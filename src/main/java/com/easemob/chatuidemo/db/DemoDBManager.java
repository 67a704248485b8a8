/*
 * Eagerly created singleton over one SQLite database with three tables: friends and group members
 * share one user shape, and groups have their own table. onInit must run before any other method
 * because they all use dbHelper. It creates the helper once, bound to the application context, and
 * later calls do nothing. List saves delete all rows and insert the new ones in one transaction,
 * while single-row saves upsert by primary key. Every public method is synchronized on the
 * singleton, and reads return HashMaps keyed by id, so row order is not kept.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chatuidemo.domain.Group;
import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天的本地数据库：好友、群组、群成员
 */
public class DemoDBManager {
	/**
	 * The SQLite helper calls onCreate only when this database file does not yet exist, so table
	 * definitions here apply to new installs.
	 */
	private static final String DATABASE_NAME = "yrrchat.db";
	private static final int DATABASE_VERSION = 1;
	public static final String CONTACT_TABLE_NAME = "contacts";

	private static DemoDBManager dbMgr = new DemoDBManager();
	private SQLiteOpenHelper dbHelper;

	private DemoDBManager() {
	}

	public static DemoDBManager getInstance() {
		return dbMgr;
	}

	public synchronized void onInit(Context context) {
		if (dbHelper == null) {
			// The helper is built with the application context, so it holds no reference to the
			// activity or other context passed in.
			dbHelper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					// The contacts table reuses the member column names, so getUsers and
					// userValues serve both user tables.
					db.execSQL("CREATE TABLE " + CONTACT_TABLE_NAME + " (" + MemberDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
							+ MemberDao.COLUMN_NAME_NICK + " TEXT, " + MemberDao.COLUMN_NAME_AVATAR + " TEXT)");
					db.execSQL("CREATE TABLE " + MemberDao.TABLE_NAME + " (" + MemberDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
							+ MemberDao.COLUMN_NAME_NICK + " TEXT, " + MemberDao.COLUMN_NAME_AVATAR + " TEXT)");
					db.execSQL("CREATE TABLE " + GroupDao.TABLE_NAME + " (" + GroupDao.COLUMN_GROUP_ID + " TEXT PRIMARY KEY, "
							+ GroupDao.COLUMN_GROUP_NAME + " TEXT, " + GroupDao.COLUMN_GROUP_AVATAR + " TEXT, "
							+ GroupDao.COLUMN_GROUP_DESCRIPTION + " TEXT)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
	}

	/** 保存好友列表（替换原有的） */
	public synchronized void saveContactList(List<User> contactList) {
		saveUsers(CONTACT_TABLE_NAME, contactList);
	}

	public synchronized Map<String, User> getContactList() {
		return getUsers(CONTACT_TABLE_NAME);
	}

	/** 保存群组列表（替换原有的） */
	public synchronized void saveGroupList(List<Group> groupList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// If any insert throws, endTransaction runs without setTransactionSuccessful and the
		// delete is rolled back, leaving the old groups in place.
		db.beginTransaction();
		try {
			db.delete(GroupDao.TABLE_NAME, null, null);
			for (Group group : groupList) {
				// replace means that if the list holds a duplicate group id, the last entry is
				// kept instead of the insert failing.
				db.replace(GroupDao.TABLE_NAME, null, groupValues(group));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized Map<String, Group> getGroupList() {
		Map<String, Group> groups = new HashMap<String, Group>();
		Cursor cursor = dbHelper.getReadableDatabase().query(GroupDao.TABLE_NAME, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			Group group = readGroup(cursor);
			groups.put(group.getGroupId(), group);
		}
		cursor.close();
		return groups;
	}

	public synchronized void deleteGroup(String groupId) {
		// Deleting an id that is not stored affects no rows and raises no error.
		dbHelper.getWritableDatabase().delete(GroupDao.TABLE_NAME, GroupDao.COLUMN_GROUP_ID + " = ?", new String[] { groupId });
	}

	public synchronized void saveGroup(Group group) {
		dbHelper.getWritableDatabase().replace(GroupDao.TABLE_NAME, null, groupValues(group));
	}

	public synchronized Group getGroup(String groupId) {
		Group group = null;
		Cursor cursor = dbHelper.getReadableDatabase().query(GroupDao.TABLE_NAME, null, GroupDao.COLUMN_GROUP_ID + " = ?",
				new String[] { groupId }, null, null, null);
		// At most one row can match because the group id is the primary key; no match returns
		// null.
		if (cursor.moveToFirst()) {
			group = readGroup(cursor);
		}
		cursor.close();
		return group;
	}

	/** 保存群成员列表（替换原有的） */
	public synchronized void saveMemberList(List<User> memberList) {
		saveUsers(MemberDao.TABLE_NAME, memberList);
	}

	public synchronized Map<String, User> getMemberList() {
		return getUsers(MemberDao.TABLE_NAME);
	}

	public synchronized void deleteMember(String username) {
		dbHelper.getWritableDatabase().delete(MemberDao.TABLE_NAME, MemberDao.COLUMN_NAME_ID + " = ?", new String[] { username });
	}

	public synchronized void saveMember(User user) {
		dbHelper.getWritableDatabase().replace(MemberDao.TABLE_NAME, null, userValues(user));
	}

	/**
	 * Shared by the friend and member saves; an empty list leaves the table empty, and a failing
	 * insert rolls back as in saveGroupList.
	 */
	private void saveUsers(String table, List<User> users) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(table, null, null);
			for (User user : users) {
				db.replace(table, null, userValues(user));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private Map<String, User> getUsers(String table) {
		Map<String, User> users = new HashMap<String, User>();
		Cursor cursor = dbHelper.getReadableDatabase().query(table, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			User user = new User();
			// Member column names are valid here for the contacts table too, because both tables
			// were created with the same columns.
			user.setUsername(cursor.getString(cursor.getColumnIndex(MemberDao.COLUMN_NAME_ID)));
			user.setNick(cursor.getString(cursor.getColumnIndex(MemberDao.COLUMN_NAME_NICK)));
			user.setAvatar(cursor.getString(cursor.getColumnIndex(MemberDao.COLUMN_NAME_AVATAR)));
			users.put(user.getUsername(), user);
		}
		cursor.close();
		return users;
	}

	private ContentValues userValues(User user) {
		ContentValues values = new ContentValues();
		// A null nick or avatar is stored as SQL NULL and reads back as null.
		values.put(MemberDao.COLUMN_NAME_ID, user.getUsername());
		values.put(MemberDao.COLUMN_NAME_NICK, user.getNick());
		values.put(MemberDao.COLUMN_NAME_AVATAR, user.getAvatar());
		return values;
	}

	private ContentValues groupValues(Group group) {
		ContentValues values = new ContentValues();
		values.put(GroupDao.COLUMN_GROUP_ID, group.getGroupId());
		values.put(GroupDao.COLUMN_GROUP_NAME, group.getGroupName());
		values.put(GroupDao.COLUMN_GROUP_AVATAR, group.getGroupAvatar());
		values.put(GroupDao.COLUMN_GROUP_DESCRIPTION, group.getGroupDescription());
		return values;
	}

	private Group readGroup(Cursor cursor) {
		Group group = new Group();
		group.setGroupId(cursor.getString(cursor.getColumnIndex(GroupDao.COLUMN_GROUP_ID)));
		group.setGroupName(cursor.getString(cursor.getColumnIndex(GroupDao.COLUMN_GROUP_NAME)));
		group.setGroupAvatar(cursor.getString(cursor.getColumnIndex(GroupDao.COLUMN_GROUP_AVATAR)));
		group.setGroupDescription(cursor.getString(cursor.getColumnIndex(GroupDao.COLUMN_GROUP_DESCRIPTION)));
		return group;
	}
}
