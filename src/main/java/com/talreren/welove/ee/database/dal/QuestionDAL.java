/*
 * Persists questionnaire questions in the Question table, storing each question's choices as one
 * delimited text column and rebuilding them into ordered ChoiceDetail maps on read. saveDBData
 * turns QuestionDetail lists into ContentValues. When isUpdate is false it inserts full rows in
 * one transaction; otherwise it updates only the answer fields, matched on the three key columns
 * dbUpdate expects. Every operation opens and closes its own connection.
 */
package com.talreren.welove.ee.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.talreren.welove.ee.database.DataBaseHelper;
import com.talreren.welove.ee.entity.ChoiceDetail;
import com.talreren.welove.ee.entity.QuestionDetail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class QuestionDAL extends BaseDataBaseDAL<QuestionDetail>{
	
	private static final String TABLE_NAME="Question";
	

	public QuestionDAL(Context context) {
		super(context);
	}

	@Override
	public ArrayList<QuestionDetail> dbGetValue(ContentValues... contentValues) {
		dbWriteableOpen();
		ArrayList<QuestionDetail> list=new ArrayList<QuestionDetail>();
		QuestionDetail question;
		for(ContentValues cv:contentValues)
		{
			String [] selectionArgs=new String[cv.size()];
			int index=0;
			String sql;
			StringBuilder sqlStr=new StringBuilder("select * "+
						" from "+TABLE_NAME+" where ");
			for(Iterator<Map.Entry<String,Object>> iterator=cv.valueSet().iterator();iterator.hasNext();)
			{
				Map.Entry<String, Object> entry=iterator.next();
				sqlStr.append(entry.getKey()+"=?");
				sqlStr.append(" and ");
				selectionArgs[index++]=String.valueOf(entry.getValue());
			}
			// The trailing " and " is dropped. With no ordering or limit, every matching row is
			// returned, and rows for several filter sets are appended in argument order.
			if(sqlStr.length()>" and ".length())
				sql=sqlStr.substring(0, sqlStr.length()-(" and ".length()));
			else 
				sql="";
			Cursor cursor = db.rawQuery(sql, selectionArgs);
			while(cursor!=null&&cursor.moveToNext())
			{
				question=new QuestionDetail();
				question.memberId=cursor.getInt(1);
				question.questionnaireId=cursor.getInt(2);
				question.questionId=cursor.getInt(3);
				question.question_askUserId=cursor.getInt(4);
				question.question_answerUserId=cursor.getInt(5);
				question.myAnswerId=cursor.getInt(6);
				question.objAnswerId=cursor.getInt(7);
				question.choiceOrder=cursor.getInt(8);
				String str=cursor.getString(9);
				question.questionContent=cursor.getString(10);
				question.selected=cursor.getInt(11);
				question.answerType=cursor.getInt(12);
				// A null or empty choice column leaves choiceMap unassigned. saveDBData stores an
				// empty string when the map it saves is empty, so that case reads back the same
				// way.
				if(str!=null&&!str.equals(""))
				{
					// Choices are stored as "id-content" pieces joined by '|'. Splitting on the
					// first '-' only lets content contain hyphens, but a piece with no '-' or with
					// a non-numeric id throws. For example, "3-Yes|4-Not-sure" with choiceOrder 10
					// gives choice 3 "Yes" with order 10 and choice 4 "Not-sure" with order 11,
					// keyed "3" and "4" in insertion order.
					String [] answers=str.split("\\|");
					LinkedHashMap<String,ChoiceDetail> tempChoiceMap=new LinkedHashMap<String,ChoiceDetail>();
					int index1=0;
					for(String s:answers)
					{
						ChoiceDetail c=new ChoiceDetail();
						String items[]=s.split("-", 2);
						c.choiceId=Integer.parseInt(items[0]);
						c.choiceContent=items[1];
						c.questionId=question.questionId;
						c.choiceOrder=question.choiceOrder+index1;
						index1++;
						tempChoiceMap.put(items[0], c);
					}
					question.choiceMap=tempChoiceMap;
				}
				list.add(question);
			}
			if(cursor!=null)
				cursor.close();
		}
		if(db!=null)
			dbClose();
		return list;
	}

	@Override
	public void dbInsert(ContentValues... contentValues) {
		dbWriteableOpen();
		db.beginTransaction();
		for(ContentValues cv:contentValues)
		{
			db.insert(TABLE_NAME, null, cv);
		}
		// db.insert returns -1 for a failing row instead of throwing, so the transaction still
		// commits the other rows, and all of them become visible together.
		db.setTransactionSuccessful();
		db.endTransaction();
		if(db!=null)
			dbClose();
	}

	@Override
	public int dbDelete(ContentValues... contentValues) {
		dbWriteableOpen();
		int count=0;
		StringBuilder whereClause;
		for(ContentValues cv:contentValues)
		{
			whereClause=new StringBuilder();
			String[] whereArgs=new String[cv.size()];
			int index=0;
			String temp="";
			for(Iterator<Map.Entry<String,Object>> iterator=cv.valueSet().iterator();iterator.hasNext();)
			{
				Map.Entry<String,Object> entry=iterator.next();
				whereClause.append(entry.getKey()+"=?");
				whereClause.append(" and ");
				whereArgs[index++]=String.valueOf(entry.getValue());
			}
			// An empty ContentValues leaves the clause empty, so delete removes every row. The
			// counts from each set are summed.
			if(whereClause.length()>" and ".length())
				temp=whereClause.substring(0, whereClause.length()-" and ".length());
			count+=db.delete(TABLE_NAME,temp, whereArgs);
		}
		if(db!=null)
			dbClose();
		return count;
	}

	@Override
	public int dbDeleteAll() {
		dbWriteableOpen();
		int num=db.delete(TABLE_NAME, null, null);
		if(db!=null)
			dbClose();
		return num;
	}

	@Override
	public int dbGetCount() {
		dbReadableOpen();
		Cursor cursor = db.query(TABLE_NAME, new String[] {"id"}, null, null, null, null, null, null);
		int num= cursor.getCount();
		cursor.close();
		if(db!=null)
			dbClose();
		return num;
	}

	@Override
	public int dbUpdate(ContentValues... contentValues) {
		// Indexes 1 to 3 pick the column names that identify a row. Each ContentValues must carry
		// those three keys: their values form the match, and all of its entries, these keys
		// included, are written.
		int args[]={1,2,3};
		dbWriteableOpen();
		int count=0;
		for(ContentValues cv:contentValues)
		{
			count+=db.update(TABLE_NAME,cv,DataBaseHelper.Q_ARGUES[args[0]]+"=? and "+DataBaseHelper.Q_ARGUES[args[1]]+"=? and "+DataBaseHelper.Q_ARGUES[args[2]]+"=?",
					new String[]{cv.getAsString(DataBaseHelper.Q_ARGUES[args[0]])/*memberId*/,cv.getAsString(DataBaseHelper.Q_ARGUES[args[1]])/*questionnaireId*/,cv.getAsString(DataBaseHelper.Q_ARGUES[args[2]])/*questionId*/});
		}
		if(db!=null)
			dbClose();
		return count;
	}
	
	
	public  void saveDBData(String memberId,ArrayList<QuestionDetail> questionList,boolean isUpdate) {
        String args[]=DataBaseHelper.Q_ARGUES;
        // The update path rewrites only args[6] and args[11], together with the three key columns
        // dbUpdate needs to find each row.
        if(isUpdate){ //需要更新数据
            ContentValues contentValues[]=new ContentValues[questionList.size()];
            QuestionDetail q;
            for(int index=0;index<questionList.size();index++){
                q=questionList.get(index);
                contentValues[index]=new ContentValues();
                // memberId must be numeric text; otherwise Integer.parseInt throws before anything
                // is written.
                contentValues[index].put(args[1], Integer.parseInt(memberId));
                // questionClass 1 is stored as 0 in args[2] and any other value as 1. Both paths
                // do this the same way, so later updates match the rows from the first insert.
                if(q.questionClass==1){
                    contentValues[index].put(args[2], 0);
                }else{
                    contentValues[index].put(args[2], 1);
                }
                contentValues[index].put(args[3], q.questionId);
                contentValues[index].put(args[6], q.myAnswerId);
                contentValues[index].put(args[11], q.selected);
            }
            dbUpdate(contentValues);
        }else{ //第一次插入数据
            ContentValues contentValues[]=new ContentValues[questionList.size()];
            QuestionDetail q;
            LinkedHashMap<String, ChoiceDetail> tempChoiceMap;
            String answer;
            for(int index=0;index<questionList.size();index++){
                q=questionList.get(index); 
                contentValues[index]=new ContentValues();
                contentValues[index].put(args[1], Integer.parseInt(memberId));
                if(q.questionClass==1){
                    contentValues[index].put(args[2], 0);
                }else{
                    contentValues[index].put(args[2], 1);
                }
                contentValues[index].put(args[3], q.questionId);
                contentValues[index].put(args[6], q.myAnswerId);
                contentValues[index].put(args[8], q.choiceOrder);
                contentValues[index].put(args[10], q.questionContent);
                contentValues[index].put(args[12], q.answerType);
            
                // The map is flattened in its iteration order into the same "id-content|..." form
                // that dbGetValue parses, so choice order survives the round trip. A null map
                // leaves args[9] out of the row.
                if(q.choiceMap!=null){
                    tempChoiceMap=q.choiceMap;
                    tempChoiceMap.keySet().iterator();
                    Iterator<String> it=tempChoiceMap.keySet().iterator();
                    String []ans=new String[tempChoiceMap.size()];
                    int j=0;
                    while(it.hasNext()){
                        String key=it.next();
                        ChoiceDetail c=tempChoiceMap.get(key);
                        String content=c.choiceId+"-"+c.choiceContent;
                        ans[j++]=content;
                    }
                    answer=TextUtils.join("|", ans);
                    contentValues[index].put(args[9], answer);
                }
            }  
            dbInsert(contentValues);
        }
    }
	
}
