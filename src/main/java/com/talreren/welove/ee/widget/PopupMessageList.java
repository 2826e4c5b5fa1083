/*
 * Shows, as soon as it is built, a full-screen list of a question's answer choices under the
 * question text, centered on the given view. The rows are the choiceContent texts of
 * question.choiceMap in map order, plus a final free-edit row when the answer type is 3. The close
 * button dismisses the window; list rows get no click handling here.
 */
package com.talreren.welove.ee.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.entity.ChoiceDetail;
import com.talreren.welove.ee.entity.QuestionDetail;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class PopupMessageList extends PopupWindow implements View.OnClickListener{
	
	private Context mContext;
	private View mWindow;
	private String[] contents;
	private LinkedHashMap<String, ChoiceDetail> choiceMap;
	private TextView mTextView,mClose;
	private ListView mListView;
	
	@SuppressLint("NewApi")
	public PopupMessageList(Context context,QuestionDetail question,View parentView) {
		super(context);
		mContext = context;
		choiceMap = question.choiceMap;
		mWindow = LayoutInflater.from(context).inflate(R.layout.popup_know_step_question, null);
		BitmapDrawable bm = new BitmapDrawable(ZAApplicationContext.getContext().getResources());
		setBackgroundDrawable(bm);
		setFocusable(true);
		setContentView(mWindow);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight( ViewGroup.LayoutParams.MATCH_PARENT);
		
		int i=0;
		mTextView = (TextView)mWindow.findViewById(R.id.list_title);
		mListView = (ListView)mWindow.findViewById(R.id.listview);
		
		mClose = (TextView)mWindow.findViewById(R.id.close_float_btn);
		mClose.setOnClickListener(this);
		
		
		// answer type 3 gets an extra free-edit entry at the end
		if(question.answerType == 3){
			// The array is sized for the extra row, which is filled after the loop at index
			// choiceMap.size(). With three choices, rows 0 to 2 are choices and row 3 is the
			// free-edit text.
			contents = new String[choiceMap.size() + 1];
		}else{
			contents = new String[choiceMap.size()];
		}
		// LinkedHashMap iterates in insertion order, so rows follow the order the choices were put
		// into the map.
		Iterator<String> iter = choiceMap.keySet().iterator();
		while(iter.hasNext()){
			String key = iter.next();
			contents[i++] = choiceMap.get(key).choiceContent;
		}
		
		// The question text is shortened by StringUtils.subLength with a limit of 45.
		mTextView.setText(StringUtils.subLength(question.questionContent, 45));
		
		if(question.answerType == 3){
			contents[i] = mContext.getString(R.string.free_edit);
		}
		
		mListView.setAdapter(new ArrayAdapter<String>(context, R.layout.popup_list_item, R.id.text_message, contents));
		// Rows are drawn with no divider and no over-scroll effect.
		mListView.setDividerHeight(0);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		showAtLocation(parentView, Gravity.CENTER, 0, 0);
		
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.close_float_btn:
			dismiss();
			break;
		}
	}
}
