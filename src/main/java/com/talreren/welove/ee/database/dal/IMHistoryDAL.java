/*
 * Stores chat messages in the Im_History table and rebuilds IMMessage objects from its rows. Each
 * public operation opens a connection through the base class, uses it and closes it before
 * returning, so no connection stays open between calls. Lookups turn each ContentValues into
 * equality filters joined with AND, and a batch of inserts shares one transaction.
 */
package com.talreren.welove.ee.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.im.IMMessage;

import java.util.ArrayList;
import java.util.Map;

public class IMHistoryDAL extends BaseDataBaseDAL<IMMessage> {
	private static final String TABLE_NAME = "Im_History";

	public IMHistoryDAL(Context context) {
		super(context);
	}

	@Override
	public ArrayList<IMMessage> dbGetValue(ContentValues... contentValues) {
		dbWriteableOpen();
		ArrayList<IMMessage> list = new ArrayList<IMMessage>();
		for (ContentValues cv : contentValues) {
			String[] selectionArgs = new String[cv.size()];
			int index = 0;
			String sql;
			StringBuilder sqlStr = new StringBuilder(
					"select * from " + TABLE_NAME + " where ");
			// Each key becomes "key=?" and its value, turned to text by String.valueOf, fills the
			// matching slot in the same pass, so placeholders and arguments stay aligned. For
			// example, keys a=5 and b=7 give "... where a=? and b=? order by id desc limit 10"
			// with arguments ["5","7"].
			for (Map.Entry<String, Object> entry : cv.valueSet()) {
				sqlStr.append(entry.getKey() + "=?");
				sqlStr.append(" and ");
				selectionArgs[index++] = String.valueOf(entry.getValue());
			}
			// The trailing " and " is cut before the ordering clause is added, so each filter set
			// returns at most the ten rows with the highest id, newest first. Results from several
			// sets are appended in argument order.
			if (sqlStr.length() > " and ".length())
				sql = sqlStr.substring(0, sqlStr.length() - (" and ".length()))
						+ " order by id desc limit 10 ";
			else
				sql = "";

			Cursor cursor = db.rawQuery(sql, selectionArgs);
			while (cursor != null && cursor.moveToNext()) {
				IMMessage msg = new IMMessage();
				// Columns are read by position (2 to 5), so these reads follow the table's column
				// order. Content is stored Base64-encoded and decoded here, and every loaded
				// message gets sendStatus 0.
				msg.senderId = cursor.getInt(2);
				msg.receiverId = cursor.getInt(3);
				msg.createTime = cursor.getString(4);

				msg.content = StringUtils.base64Decode(cursor.getString(5));
				msg.sendStatus = 0;
				list.add(msg);
			}
			if (cursor != null)
				cursor.close();
		}
		if (db != null)
			dbClose();
		return list;
	}

	@Override
	public void dbInsert(ContentValues... contentValues) {
		dbWriteableOpen();
		db.beginTransaction();
		for (ContentValues cv : contentValues) {
			db.insert(TABLE_NAME, null, cv);
		}
		// db.insert reports a failing row by returning -1 rather than throwing, so one bad row
		// does not stop the others. All rows commit together at endTransaction.
		db.setTransactionSuccessful();
		db.endTransaction();
		if (db != null)
			dbClose();
	}

	@Override
	public int dbDelete(ContentValues... contentValues) {
		dbWriteableOpen();
		int count = 0;
		StringBuilder whereClause;
		for (ContentValues cv : contentValues) {
			whereClause = new StringBuilder();
			String[] whereArgs = new String[cv.size()];
			int index = 0;
			String temp = "";
			for (Map.Entry<String, Object> entry : cv.valueSet()) {
				whereClause.append(entry.getKey() + "=?");
				whereClause.append(" and ");
				whereArgs[index++] = String.valueOf(entry.getValue());
			}
			if (whereClause.length() > " and ".length())
				temp = whereClause.substring(0,
						whereClause.length() - " and ".length());
			count += db.delete(TABLE_NAME, temp, whereArgs);
		}
		if (db != null)
			dbClose();
		return count;
	}

	@Override
	public int dbDeleteAll() {
		dbWriteableOpen();
		int num = db.delete(TABLE_NAME, null, null);
		if (db != null)
			dbClose();
		return num;
	}

	@Override
	public int dbGetCount() {
		dbReadableOpen();
		Cursor cursor = db.query(TABLE_NAME, new String[] { "id" }, null, null,
				null, null, null, null);
		int num = cursor.getCount();
		cursor.close();
		if (db != null)
			dbClose();
		return num;
	}

	@Override
	public int dbUpdate(ContentValues... contentValues) {
		dbWriteableOpen();
		int count = 0;
		if (db != null)
			dbClose();
		return count;
	}

}
