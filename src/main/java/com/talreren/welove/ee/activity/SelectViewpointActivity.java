/*
 * Shows a list of questions, lets the user pick five answered ones, and uploads those picks. The
 * list comes from the account cache or from GetLookQuestionsTask, and is then merged with answers
 * stored locally for the member through QuestionDAL. On each question, myAnswerId 0 means
 * unanswered, a positive value means answered but not picked, and a negative value means picked,
 * holding the answer id negated. mCheckSum counts the picked questions. Changed questions collect
 * in mUpdateList and are written to the database in onPause. A successful upload shows the
 * completion popup, and after that the back key goes through TalrerenApplication.gotoActivitity.
 */
package com.talreren.welove.ee.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.register.IRegisterCallback;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.database.DataBaseHelper;
import com.talreren.welove.ee.database.dal.QuestionDAL;
import com.talreren.welove.ee.entity.Account;
import com.talreren.welove.ee.entity.QuestionDetail;
import com.talreren.welove.ee.task.impl.GetLookQuestionsTask;
import com.talreren.welove.ee.task.impl.SetLookQuestionsTask;
import com.talreren.welove.ee.widget.PopupWindowForCompleteSteps;

import java.io.Serializable;
import java.util.ArrayList;

/**   
 * 类描述：   选择观点（首页）
 */
public class SelectViewpointActivity extends WLActivity implements AdapterView.OnItemClickListener {

    private ListView mParentListView;
    private MyAdapter mMyAdapter;
    private Context mContext;
    /**
     * Number of questions whose myAnswerId is negative. The touch handler and onActivityResult
     * only add a pick while this is below 5.
     */
    private int mCheckSum = 0;

    /**
     * Rows stored locally for the current member under questionnaire 0.
     */
    private ArrayList<QuestionDetail> mDatabaseQuestionList;
    private ArrayList<QuestionDetail> mQuestionList;

    private PopupWindowForCompleteSteps mPopupWindowForCompleteSteps;

    private QuestionDAL questionDB = new QuestionDAL(SelectViewpointActivity.this);
    /**
     * Questions whose myAnswerId changed since the list was loaded. onPause writes them to the
     * database as updates.
     */
    private ArrayList<QuestionDetail> mUpdateList = new ArrayList<QuestionDetail>();
    /**
     * First visible row when the answer screen was opened, restored in onActivityResult so the
     * list keeps its scroll position.
     */
    private int mCachePosition = 0;
    /**
     * Set after a successful upload. From then on the back key is routed differently in onKeyDown.
     */
    private boolean isUploadData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_viewpoint_parent);

        mContext = this;
        initView();
        initDatas();
    }

    private void initView() {
        mParentListView = (ListView) findViewById(R.id.data_list);
        mParentListView.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the list view, so the popup is built only after onCreate has finished
                // setting up the views.
                mPopupWindowForCompleteSteps = new PopupWindowForCompleteSteps(SelectViewpointActivity.this, 7, SelectViewpointActivity.this);
            }
        });
    }

    private void initListData() {
        mMyAdapter = new MyAdapter();
        mParentListView.setAdapter(mMyAdapter);
        // Item clicks only refresh the list. Picking and opening the answer screen are handled by
        // the touch listener on each row.
        mParentListView.setOnItemClickListener(this);
    }

    private void initDatas() {
        // Must run before applyStoredAnswersAndShow, which checks the size of this list.
        mDatabaseQuestionList=getQuestionFromDatabase(0);
        // The cached question list on the account is preferred. The network task runs only when
        // the account has none.
        if (mQuestionList == null) {
            if (TalrerenApplication.getAccount().questionList != null) {
                mQuestionList = TalrerenApplication.getAccount().questionList;
                applyStoredAnswersAndShow();
            } else {
                getLookQueAnsTask();
            }
        }
    }

    /** Seeds an empty database from mQuestionList, or applies the stored answers to it, then shows it. */
    private void applyStoredAnswersAndShow() {
        // An empty local store is filled with every question's current answer and answer type.
        // Otherwise the stored answers and picks are copied onto the list.
        if(mDatabaseQuestionList.size()==0){
            saveDBData(false);
        }
        else {
            setQuestionDataFromDB(0);
        }

        // The adapter is attached only when there are questions, so an empty result leaves the
        // list blank.
        if (mQuestionList != null && mQuestionList.size() > 0) {
            initListData();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setActionBarTitle(R.string.set_five_question);
    }

    @Override
    public void onDebouncedClick(View v) {
        switch (v.getId()) {
        case R.id.titlebar_right_button:
            // Upload is allowed only with exactly five picks. Otherwise the button does nothing.
            if (mCheckSum == 5) {
                setLookQueAnsTask();
            }
            break;
        case R.id.submit_btn:
            TalrerenApplication.gotoActivitity(this, TalrerenApplication.getAccount(), new IRegisterCallback() {

                @Override
                public void preExecute() {

                }

                @Override
                public void onResult() {
                    mPopupWindowForCompleteSteps.dismiss();
                }

            });
            break;
        }
    }

    @Override
    protected void onResume() {
        if (mMyAdapter != null) {
            // Forces every row to redraw when the screen returns to the foreground.
            mMyAdapter.notifyDataSetInvalidated();
        }
        super.onResume();
        MobclickAgent.onPageStart("选择观点主頁");
    }
    
    private ArrayList<QuestionDetail> getQuestionFromDatabase(int questionnaireId){
        ContentValues cv = new ContentValues();
        String []args=DataBaseHelper.Q_ARGUES;
        // memberId is a string parsed to an Integer. A non-numeric id throws
        // NumberFormatException.
        cv.put(args[1], Integer.valueOf(TalrerenApplication.getAccount().memberId));
        cv.put(args[2], questionnaireId);
        return questionDB.dbGetValue(cv);
    }
    
    private void saveDBData(boolean isUpdate){
        String memberId=TalrerenApplication.getAccount().memberId;
        String []args=DataBaseHelper.Q_ARGUES;
        if (isUpdate) {
            // Update rows carry member, questionnaire, question and answer id. The answer type is
            // written only by the insert branch below.
            ContentValues[] values =new ContentValues[mUpdateList.size()];
            for (int i=0;i<mUpdateList.size();i++) {
                QuestionDetail q=mUpdateList.get(i);
                values[i]=new ContentValues();
                values[i].put(args[1], Integer.valueOf(memberId));
                values[i].put(args[2], q.questionnaireId);
                values[i].put(args[3], q.questionId);
                values[i].put(args[6], q.myAnswerId);
            }
            questionDB.dbUpdate(values);
        }
        else {
            ContentValues[] values =new ContentValues[mQuestionList.size()];
            for (int i=0;i<mQuestionList.size();i++) {
                QuestionDetail q=mQuestionList.get(i);
                values[i]=new ContentValues();
                values[i].put(args[1], Integer.valueOf(memberId));
                values[i].put(args[2], q.questionnaireId);
                values[i].put(args[3], q.questionId);
                values[i].put(args[6], q.myAnswerId);
                values[i].put(args[12], q.answerType);
            }
            questionDB.dbInsert(values);
        }
    }
    
    private void setQuestionDataFromDB(int questionnaireId){
        if (mDatabaseQuestionList!=null&&mQuestionList!=null) {
            // Matches stored rows to list items by both questionnaireId and questionId. Each
            // stored negative answer adds to mCheckSum, which restores the pick count. For
            // example, stored answers -4, 7 and -2 add 2.
            for (int i=0;i<mDatabaseQuestionList.size();i++) {
                QuestionDetail from=mDatabaseQuestionList.get(i);
                for (int j=0;j<mQuestionList.size();j++) {
                    QuestionDetail to=mQuestionList.get(j);
                    if (from.questionnaireId==to.questionnaireId&&from.questionId==to.questionId) {
                        to.myAnswerId=from.myAnswerId;
                        if (to.myAnswerId<0) {
                            mCheckSum++;
                        }
                    }
                }
            }
        }
        // The list now matches the database, so there are no pending changes.
        mUpdateList.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mMyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The request code is the row position passed to startActivityForResult. Codes past the
        // end of the list are ignored.
        if (requestCode < mQuestionList.size()) {
            QuestionDetail question = mQuestionList.get(requestCode);

            // Only positive result codes count as answer ids, so RESULT_CANCELED (0) and RESULT_OK
            // (-1) change nothing. A result is taken if a pick slot is free or the question is
            // already picked. For example, with five picks and the question at -3, result 6 stores
            // -6 and the count stays at 5.
            if (resultCode > 0 && (mCheckSum < 5 || question.myAnswerId < 0)) {
                if (question.myAnswerId >= 0) {
                    question.myAnswerId = -resultCode;
                    mCheckSum += 1;
                } else {
                    question.myAnswerId = -resultCode;
                }

                if (!mUpdateList.contains(question)) {
                    mUpdateList.add(question);
                }
            }
            mMyAdapter.notifyDataSetChanged();

            // Scrolls back to the row that was on top when the answer screen opened.
            mParentListView.setSelection(mCachePosition);
        }

    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mQuestionList.size();
        }

        @Override
        public Object getItem(int position) {
            return mQuestionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are question ids, not positions.
            return mQuestionList.get(position).questionId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled through the ViewHolder, so every visual property below is set on
            // each call to clear state left over from another row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.select_viewpoint_list_parent_layout, null);
                holder = new ViewHolder();
                holder.selected = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.title = (TextView) convertView.findViewById(R.id.list_title);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.lay);
                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            QuestionDetail question = mQuestionList.get(position);
            
            holder.title.setText(question.questionContent);
            holder.arrow.setVisibility(View.VISIBLE);
            boolean ischecked = false;
            if (question.myAnswerId < 0) ischecked = true;
            holder.selected.setChecked(ischecked);
            holder.layout.setEnabled(true);
            // The position goes into the tag so the click listener finds the right question even
            // after the row is reused.
            holder.arrow.setTag(position);
            holder.arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int index = (Integer) v.getTag();

                    Intent intent = new Intent(SelectViewpointActivity.this, SelectViewpointChildActivity.class);
                    intent.putExtra("question", (Serializable) mQuestionList.get(index));
                    startActivityForResult(intent, index);
                    // Stored for onActivityResult, which scrolls back to it.
                    mCachePosition = mParentListView.getFirstVisiblePosition();

                }
            });
            if (ischecked) {
                holder.layout.setBackgroundResource(R.color.select_viewpoint_alpha_selected);
                holder.arrow.setBackgroundResource(R.drawable.icon_selected_rightarrow_selected);
                holder.title.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                holder.layout.setBackgroundResource(R.drawable.viewpoint_alpha_list_bg_selector);
                // An unanswered row gets the "(未完成)" suffix and a non-clickable arrow. Touching
                // the row itself still opens the answer screen.
                if (question.myAnswerId != 0) {
                    holder.arrow.setClickable(true);
                } else {
                    holder.arrow.setClickable(false);
                    holder.title.setText(question.questionContent + " (未完成) ");
                }
                // Once five are picked, unpicked rows are greyed out and lose their arrow, so no
                // further picks are offered.
                if (mCheckSum >= 5) {
                    holder.layout.setEnabled(false);
                    holder.layout.setClickable(false);
                    holder.arrow.setVisibility(View.GONE);
                    holder.title.setTextColor(mContext.getResources().getColor(R.color.viewpoint_title_text_disable));
                } else {
                    holder.arrow.setVisibility(View.VISIBLE);
                    holder.arrow.setBackgroundResource(R.drawable.icon_select_viewpoint_right_arrow_selector);
                    holder.title.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }

            if (mCheckSum == 5) {
            }
            // The position is tagged under the R.id.lay key so it does not clash with other tags
            // on the view.
            holder.layout.setTag(R.id.lay, position);
            holder.layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean detected = false;
                    int pos = (Integer) v.getTag(R.id.lay);
                    // Down and move highlight the row and return true, so the rest of the gesture
                    // keeps coming to this listener.
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {

                        v.setBackgroundResource(R.color.select_viewpoint_alpha_selected);
                        detected = true;

                    } else {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            QuestionDetail question = mQuestionList.get(pos);

                            // A picked row is unpicked by flipping its sign back to positive. The
                            // count and the pending update change only while mCheckSum is above 0.
                            if (question.myAnswerId < 0) {
                                question.myAnswerId = -question.myAnswerId;

                                if (mCheckSum > 0) {
                                    mCheckSum -= 1;
                                    if (!mUpdateList.contains(question)) {
                                        mUpdateList.add(question);
                                    }
                                }
                            } else if (mCheckSum < 5) {
                                // An unanswered row opens the answer screen, with the row position
                                // as the request code.
                                if (question.myAnswerId == 0) {
                                    // unanswered: open the answer screen first
                                    Intent intent = new Intent(SelectViewpointActivity.this, SelectViewpointChildActivity.class);
                                    intent.putExtra("question", (Serializable) mQuestionList.get(pos));
                                    startActivityForResult(intent, pos);
                                    mCachePosition = mParentListView.getFirstVisiblePosition();
                                } else if (question.myAnswerId > 0) {
                                    question.myAnswerId = -question.myAnswerId;
                                    if (!mUpdateList.contains(question)) {
                                        mUpdateList.add(question);
                                    }
                                    mCheckSum += 1;
                                }
                            }
                        }

                        // Up, cancel and any other non-down, non-move event redraw the list. This
                        // replaces the highlight set on touch-down with the row's real state.
                        if (mMyAdapter!=null) {
                            mMyAdapter.notifyDataSetChanged();
                        }
                        detected = false;

                    }
                    return detected;
                }
            });
            return convertView;
        }

    }

    private void getLookQueAnsTask() {
        new GetLookQuestionsTask(mContext, getLookQueAnsTaskListener, TaskKey.GET_LOOK_QUESTIONS).commit();
    }

    private void setLookQueAnsTask() {
        // Builds "questionId-answerId," for each picked question. For example, question 12 picked
        // as -3 and question 15 picked as -1 give "12-3,15-1," before the last character is
        // removed.
        StringBuilder builder = new StringBuilder();
        for (QuestionDetail q : mQuestionList) {
            if (q.myAnswerId < 0) {
                builder.append(q.questionId + "-" + (-q.myAnswerId) + ",");
            }
        }

        // Drops the trailing comma. This is reached only when mCheckSum is 5, from the title bar
        // button.
        String answer = builder.deleteCharAt(builder.length() - 1).toString();
        new SetLookQuestionsTask(mContext, setLookQueAnsTaskListener, TaskKey.SET_LOOK_QUESTIONS).commit(answer);

    }

    private class ViewHolder {
        public CheckBox selected;
        public TextView title;
        public RelativeLayout layout;
        public ImageView arrow;
    }

    private TaskListener<Account> getLookQueAnsTaskListener = new TaskListener<Account>(null) {
        @Override
        public void onResult(TaskResult<Account> result) {
            switch (result.getCode()) {
            // Code -3 and every other failure code show the same error toast.
            case -3:
                ToastUtils.ErrorToast(mContext, result.getErrorMsg(), Toast.LENGTH_SHORT);
                break;
            case 1:
                if (result.getData() != null && result.getData().questionList != null) {
                    // Caches the list on the account so re-entering the screen skips the network.
                    // The account and this screen share the same list object.
                    TalrerenApplication.getAccount().questionList = result.getData().questionList;
                    mQuestionList = result.getData().questionList;
                    applyStoredAnswersAndShow();
                }
                break;
            default:
                ToastUtils.ErrorToast(mContext, result.getErrorMsg(), Toast.LENGTH_SHORT);
                break;
            }
        }
    };

    private TaskListener<Integer> setLookQueAnsTaskListener = new TaskListener<Integer>(null) {
        @Override
        public boolean preExecute(BaseTask<Integer> task, Integer taskKey) {
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<Integer> result) {
            switch (result.getCode()) {
            case -3:
                ToastUtils.ErrorToast(mContext, result.getErrorMsg(), Toast.LENGTH_SHORT);
                break;
            case 1:
                if (result.getData() != null) {
                    isUploadData=true;
                    // The server's returned step is stored on the account before the completion
                    // popup appears at the bottom.
                    TalrerenApplication.getAccount().gotoStep = result.getData();
                    mPopupWindowForCompleteSteps.showAtLocation(mParentListView, Gravity.BOTTOM, 0, 0);

                }
                break;
            default:
                ToastUtils.ErrorToast(mContext, result.getErrorMsg(), Toast.LENGTH_SHORT);
                break;
            }
        }
    };

    @Override
    protected void onPause() {
        // Pending pick changes are written on every pause. mUpdateList is not cleared here, so the
        // same rows may be written again on a later pause.
        saveDBData(true);
        MobclickAgent.onPageEnd("选择观点主頁");
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // After a successful upload, Back goes through gotoActivitity and dismisses the popup
        // instead of the default handling. It returns false.
        if (keyCode==KeyEvent.KEYCODE_BACK&&isUploadData) {
            TalrerenApplication.gotoActivitity(this, TalrerenApplication.getAccount(), new IRegisterCallback() {

                @Override
                public void preExecute() {

                }

                @Override
                public void onResult() {
                    mPopupWindowForCompleteSteps.dismiss();
                }

            });
                b=false;
        }
        else {
            b=super.onKeyDown(keyCode, event);
        }
        return b;
    }
    
}
