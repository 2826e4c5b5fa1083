/*
 * Keeps a local SQLite database with three tables: Question, Im_History and MessageUser. Each
 * table's column names come from the public arrays Q_ARGUES, IM_HISTORY_ARGUES and MESSAGE_USERS,
 * so other code can refer to columns by array index. SQLiteOpenHelper runs onCreate the first time
 * the database is opened, and runs onUpgrade when the stored version is lower than 6. onUpgrade
 * drops all three tables and recreates them empty, so every stored row is lost.
 */
package com.talreren.welove.ee.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "TalrerenFreeLoveDB.db";// 数据库名称
	/**
	 * Raising this number makes existing installs run onUpgrade on their next open, which deletes
	 * all local rows.
	 */
	private static final int version = 6;// 数据库版本

	/**
	 * The index order here is tied to CREAET_TABLE_Question: indexes 9 and 10 are varchar(500) and
	 * the rest are integers, so inserting or reordering names changes each column's type.
	 */
	public static final String[] Q_ARGUES = { "id", "q_memberId",
			"q_questionnaireId", "q_questionId", "q_askUserId",
			"q_ansUserId", "q_myAns", "q_objAns", "q_choiceOrder", "q_answers",
			"q_questionContent", "q_questionSelected", "q_answerType" };

	public static final String[] IM_HISTORY_ARGUES = { "id", "im_memberId",
			"im_senderId", "im_receiverId", "im_date", "im_msg" };

	public static final String[] MESSAGE_USERS = { "id", "my_id", "user_type",
			"memberId", "nickName", "gender", "loveLevel", "indexLevel",
			"fullAvatar", "companyName", "memberName", "occupation" };

	
	/**
	 * Uses "if not exists", so this statement does nothing when a Question table is already
	 * present.
	 */
	private String CREAET_TABLE_Question = "create table if not exists Question ("
			+ Q_ARGUES[0]
			+ " integer primary key autoincrement, "
			+ Q_ARGUES[1]
			+ " integer not null default 0, "
			+ Q_ARGUES[2]
			+ " integer not null default 0, "
			+ Q_ARGUES[3]
			+ " integer not null default 0, "
			+ Q_ARGUES[4]
			+ " integer not null default 0, "
			+ Q_ARGUES[5]
			+ " integer not null default 0, "
			+ Q_ARGUES[6]
			+ " integer not null default 0, "
			+ Q_ARGUES[7]
			+ " integer not null default 0, "
			+ Q_ARGUES[8]
			+ " integer not null default 0, "
			+ Q_ARGUES[9]
			+ " varchar(500), "
			+ Q_ARGUES[10]
			+ " varchar(500), "
			+ Q_ARGUES[11]
			+ " integer not null default 0, "
			+ Q_ARGUES[12]
			+ " integer not null default 0 )";

	private String CREATE_TABLE_Im_history = "create table if not exists Im_History ("
			+ IM_HISTORY_ARGUES[0]
			+ " integer primary key autoincrement, "
			+ IM_HISTORY_ARGUES[1]
			+ " varchar, "
			+ IM_HISTORY_ARGUES[2]
			+ " integer not null default 0, "
			+ IM_HISTORY_ARGUES[3]
			+ " integer not null default 0, "
			+ IM_HISTORY_ARGUES[4]
			+ " varchar(30), "
			+ IM_HISTORY_ARGUES[5] + " varchar )";

	private String CREAET_TABLE_MessageUser = "create table if not exists MessageUser ("
			+ MESSAGE_USERS[0]
			+ " integer primary key autoincrement, "
			+ MESSAGE_USERS[1]
			+ " var(20), "
			+ MESSAGE_USERS[2]
			+ " integer not null default 0, "
			+ MESSAGE_USERS[3]
			+ " integer not null default 0, "
			+ MESSAGE_USERS[4]
			+ " var(100), "
			+ MESSAGE_USERS[5]
			+ " integer, "
			+ MESSAGE_USERS[6]
			+ " integer not null default 0, "
			+ MESSAGE_USERS[7]
			+ " var(20), "
			+ MESSAGE_USERS[8]
			+ " var(200), "
			+ MESSAGE_USERS[9]
			+ " var(100), "
			+ MESSAGE_USERS[10]
			+ " var(100), "
			+ MESSAGE_USERS[11] + " var(100) )";

	public DataBaseHelper(Context context) {
		// Passing null as the factory makes queries return the platform's default cursor type.
		super(context, DATABASE_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREAET_TABLE_Question);
		db.execSQL(CREATE_TABLE_Im_history);
		db.execSQL(CREAET_TABLE_MessageUser);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the tables first is required, because the create statements skip any table that
		// already exists and would otherwise keep the old schema.
		db.execSQL("DROP TABLE IF EXISTS Question");
		db.execSQL("DROP TABLE IF EXISTS Im_History");
		db.execSQL("DROP TABLE IF EXISTS MessageUser");
		onCreate(db);
	}
}
