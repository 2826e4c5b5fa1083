/*
 * Caches message-sender profiles in the MessageUser table and maps its rows back to
 * NewMessageDetail objects. Each operation opens its own connection and closes it before
 * returning. Filters come from ContentValues keys joined with AND, with the values bound as string
 * arguments. Unlike the chat history, lookups here have no ordering or row limit, and inserts are
 * not grouped in a transaction.
 */
package com.talreren.welove.ee.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talreren.welove.ee.entity.NewMessageDetail;

import java.util.ArrayList;
import java.util.Map;

public class MessageUserDAL extends BaseDataBaseDAL<NewMessageDetail> {

	private static final String TABLE_NAME = "MessageUser";

	public MessageUserDAL(Context context) {
		super(context);
	}

	@Override
	public ArrayList<NewMessageDetail> dbGetValue(ContentValues... contentValues) {
		dbWriteableOpen();
		ArrayList<NewMessageDetail> list = new ArrayList<NewMessageDetail>();
		for (ContentValues cv : contentValues) {
			String[] selectionArgs = new String[cv.size()];
			int index = 0;
			String sql;
			StringBuilder sqlStr = new StringBuilder("select * from "
					+ TABLE_NAME + " where ");
			for (Map.Entry<String, Object> entry : cv.valueSet()) {
				sqlStr.append(entry.getKey() + "=?");
				sqlStr.append(" and ");
				selectionArgs[index++] = String.valueOf(entry.getValue());
			}
			// The trailing " and " is removed. One set {a=1, b=2} yields "select * from
			// MessageUser where a=? and b=?" with arguments ["1","2"], and rows from several sets
			// are appended in argument order.
			if (sqlStr.length() > " and ".length())
				sql = sqlStr.substring(0, sqlStr.length() - (" and ".length()));
			else
				sql = "";

			Cursor cursor = db.rawQuery(sql, selectionArgs);
			while (cursor != null && cursor.moveToNext()) {
				NewMessageDetail detail = new NewMessageDetail();
				// Fields are taken from fixed column positions 3 to 11, so they follow the table's
				// column order. Columns 0 to 2 are not read.
				detail.memberId = cursor.getInt(3);
				detail.nickName = cursor.getString(4);
				detail.gender = cursor.getInt(5);
				detail.loveLevel = cursor.getInt(6);
				// The column has numeric affinity, so "0010" is stored as 10: the four digits are put back.
				detail.indexLevel = String.format("%4s", cursor.getString(7)).replace(' ', '0');
				detail.fullAvatar = cursor.getString(8);
				detail.companyName = cursor.getString(9);
				detail.memberName = cursor.getString(10);
				detail.occupation = cursor.getString(11);
				list.add(detail);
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
		// Each insert commits on its own, so a failure partway through leaves the earlier rows
		// stored. db.insert returns -1 for a failing row instead of throwing.
		for (ContentValues cv : contentValues) {
			db.insert(TABLE_NAME, null, cv);
		}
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
			// With an empty ContentValues the clause stays empty, which SQLiteDatabase.delete
			// treats as having no WHERE clause, so every row is removed. The return value adds up
			// the rows deleted for each set.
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
		// The count comes from fetching the id of every row and reading the cursor's size.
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
