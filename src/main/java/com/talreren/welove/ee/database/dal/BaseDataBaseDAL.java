/*
 * Abstract data-access base that keeps one DataBaseHelper per instance and exposes open and close
 * helpers, plus the CRUD contract each table-specific subclass implements over varargs
 * ContentValues. Subclasses call dbWriteableOpen or dbReadableOpen, which store the connection in
 * db, then use it and finish with dbClose.
 */
package com.talreren.welove.ee.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talreren.welove.ee.database.DataBaseHelper;

import java.util.ArrayList;

public abstract class BaseDataBaseDAL<T> {
	/**
	 * 数据库的操作接口</br>
	 */
	protected SQLiteDatabase db;
	
	/**
	 * 数据库的实例
	 */
	protected DataBaseHelper dbOpenHelper;
	
	
	/**对应数据库的实例化
	 * @param context
	 */
	public BaseDataBaseDAL(Context context) {
		if(dbOpenHelper==null)
			dbOpenHelper = new DataBaseHelper(context);
		else
		{
			dbOpenHelper=null;
			dbOpenHelper = new DataBaseHelper(context);
		}
	}
	
	/**数据库的打开
	 * 
	 */
	public void dbWriteableOpen()
	{
		db = dbOpenHelper.getWritableDatabase();
	}
	
	/**数据库的只读打开
	 * 
	 */
	public void dbReadableOpen()
	{
		db = dbOpenHelper.getReadableDatabase();
	}
	
	/**数据库的关闭
	 * 
	 */
	public void dbClose()
	{
		dbOpenHelper.close();
	}
	
	/**从数据库中获取对应的类型的数据集合</br>
	 * @param contentValues
	 * @return
	 */
	public abstract ArrayList<T> dbGetValue(ContentValues... contentValues);
	
	/**插入对应的数据
	 * @param contentValues
	 */
	public abstract void dbInsert(ContentValues... contentValues);
	
	/**删除
	 * @param contentValues
	 * @return
	 */
	public abstract int dbDelete(ContentValues... contentValues);
	
	/**删除整个表
	 * @return
	 */
	public abstract int dbDeleteAll();
	
	/**获取表的总数
	 * @return
	 */
	public abstract int dbGetCount();
	
	/**修改对应的数据
	 * @param contentValues
	 * @return
	 */
	public abstract int dbUpdate(ContentValues... contentValues);

	
}
