/*
 * Shows one question's choices so the user can pick an answer, and returns the picked choice's id
 * as the activity result code. onCreate reads the question from the launching intent, then
 * initView binds the widgets. initData copies the choice map into mChoices, finds the index of the
 * saved answer, and picks a display: a tappable list when there are no choices or the first
 * choice's order is 100 or less, otherwise a row of level radio buttons. The list adapter and the
 * radio handlers share mSelected as the index into mChoices, and either kind of pick ends the
 * activity with finish().
 */
package com.talreren.welove.ee.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.widget.CircleRadioButton;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.entity.ChoiceDetail;
import com.talreren.welove.ee.entity.QuestionDetail;

import java.util.Iterator;
import java.util.Map;

public class SelectViewpointChildActivity extends WLActivity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener{

    private ChoiceDetail[] mChoices;
    private ListView mListView;
    private MyAdapter mMyAdapter;
    private Context mContext;
    private LinearLayout mRadioLayout;//等级选项的layout
    private LinearLayout mListLayout;//列表的layout
    private Bundle mBundle;
    private TextView mListViewQuestion;//listview模式下 title
    private TextView mLevelQuestionTextView;//等级题目
    private TextView mQuesttionTextView;//等级模式下显示标题
    private RadioGroup mRadioGroup;
    private CircleRadioButton[] mRadioButtons;
    /**
     * Fixed number of level buttons; mRadioButtons is indexed by mSelected, so only indices 0 to 4
     * address a button.
     */
    private int mRadioCount = 5 ;
    private QuestionDetail mQuestion;//题目
    /**
     * Index into mChoices, not a choice id; -1 means nothing is selected, which leaves every list
     * row unchecked and no radio button shown.
     */
    private int mSelected = -1;//选中的选项的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_viewpoint_child);
        mContext = this;
        mBundle = getIntent().getExtras();
        // initView must run before initData, because initData sets text and visibility on the
        // views that initView looks up.
        initView();
        initData();
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("\u9009\u62e9\u89c2\u70b9\u5b50\u9801");
    }

    @Override
    public void onPause(){
        MobclickAgent.onPageEnd("\u9009\u62e9\u89c2\u70b9\u5b50\u9801");
        super.onPause();
    }

    /**
     * 初始化数据
     */
    private void initData(){
        //获取数据准备控件
        if (null != mBundle && mBundle.containsKey("question")){
            mQuestion = (QuestionDetail) mBundle.get("question");
            // 去掉负数
            if (mQuestion.myAnswerId < 0 ){
                // A negative saved answer id is flipped, so -7 is matched against choiceId 7
                // below.
                mQuestion.myAnswerId = -mQuestion.myAnswerId;
            }
        }

        //获取选项的选择详情
        mChoices = new ChoiceDetail[null == mQuestion.choiceMap ? 0 : mQuestion.choiceMap.size()];
        if (null != mQuestion.choiceMap && mQuestion.choiceMap.size() != 0){
            // Fills mChoices in the map's own iteration order; the position whose choiceId equals
            // the saved answer becomes mSelected, and if several match, the last one wins.
            Iterator iter = mQuestion.choiceMap.entrySet().iterator();
            int i = 0;
            while (iter.hasNext()){
                Map.Entry entry = (Map.Entry) iter.next();
                if (mQuestion.myAnswerId == ((ChoiceDetail)entry.getValue()).choiceId){
                    mSelected = i;
                }
                mChoices[i++] = (ChoiceDetail)entry.getValue();
            }
        }
        //显示的控件选择 list || radiogroup
        if (mChoices.length == 0 || mChoices[0].choiceOrder <= 100) {
            //显示list 并隐藏其他控件
            initListData();
            // Reached when there are no choices or the first choice's choiceOrder is at most 100;
            // e.g. order 3 shows this list, while 101 takes the level-button branch.
            mListLayout.setVisibility(View.VISIBLE);
            mRadioLayout.setVisibility(View.INVISIBLE);
        } else {
            //显示等级项并隐藏其他控件
            initRadioData();
            // INVISIBLE rather than GONE keeps the hidden list's space in the layout.
            mListLayout.setVisibility(View.INVISIBLE);
            mRadioLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 寻找所需控件 初始化
     */
    private void initView(){
        mListView = (ListView)findViewById(R.id.data_list);
        mRadioLayout = (LinearLayout)findViewById(R.id.radio_linearlayout);
        mListLayout = (LinearLayout)findViewById(R.id.list_linearlayout);

        mQuesttionTextView = (TextView)findViewById(R.id.my_viewpoint_question);
        mListViewQuestion = (TextView)findViewById(R.id.my_viewpoint_question_level2);
        mLevelQuestionTextView = (TextView)findViewById(R.id.my_viewpoint_question_level);

        mRadioGroup = (RadioGroup)findViewById(R.id.radiogroup);
        mRadioButtons = new CircleRadioButton[mRadioCount];
        for (int i = 0 ; i < mRadioCount ; i++){
            // Relies on the level button ids being consecutive integers starting at R.id.level_1,
            // so level_1+i is the i-th button.
            mRadioButtons[i] = (CircleRadioButton)findViewById(R.id.level_1+i);
        }
    }

    /**
     * 初始化listview内容
     */
    private void initListData(){
        mQuesttionTextView.setVisibility(View.GONE);
        // In list mode the question text goes into the list's own title view, and the level-mode
        // title is removed with GONE.
        mListViewQuestion.setText(mQuestion.questionContent);

        mMyAdapter = new MyAdapter();
        mListView.setAdapter(mMyAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 初始化radiogroup内容
     */
    private void initRadioData(){
        mQuesttionTextView.setVisibility(View.VISIBLE);
        mQuesttionTextView.setText(getString(R.string.level_title));
        mLevelQuestionTextView.setText(mQuestion.questionContent);

        if (mSelected>= 0){
            mRadioButtons[mSelected].setChecked(true);
            mRadioButtons[mSelected].setShow(true);
        }

        // The listener is attached only after the saved answer is pre-checked, so restoring it
        // does not fire onCheckedChanged and close the screen.
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setActionBarTitle(R.string.my_viewpoint);
    }

    @Override
    public void onDebouncedClick(View v) {

    }

    /**
     * list item 点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row index is the mChoices index, because the adapter maps position i to
        // mChoices[i].
        mSelected = position ;
        if (mSelected >= 0 ){
            // The chosen choiceId is passed as the result code itself, with no result Intent, so
            // the caller reads the answer from resultCode.
            setResult(mChoices[mSelected].choiceId);
            mMyAdapter.notifyDataSetChanged();
            finish();
        }
    }

    /**
     * 等级选择
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (mSelected >= 0){
            // Hides the marker on the previously shown button before showing it on the new one.
            mRadioButtons[mSelected].setShow(false);
        }
        // Converts the checked button id back to a 0-based index; e.g. the third button,
        // level_1+2, gives mSelected 2 and returns mChoices[2].choiceId.
        mSelected = checkedId - R.id.level_1;
        mRadioButtons[mSelected].setShow(true);
        setResult(mChoices[mSelected].choiceId);
        finish();
    }

    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mChoices.length;
        }

        @Override
        public Object getItem(int position) {
            return mChoices[position];
        }

        @Override
        public long getItemId(int position) {
            // Row ids are choice ids; onItemClick ignores them and uses the position.
            return mChoices[position].choiceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and then recycled; the ViewHolder tag saves the findViewById
            // call on reuse.
            if (null == convertView){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.viewpoint_single_choice_greenbg, null);
                holder = new ViewHolder();
                holder.checkTextView = (CheckedTextView)convertView.findViewById(R.id.textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.checkTextView.setText(mChoices[position].choiceContent);
            // The checked state is set on every bind, so a recycled row does not keep another
            // row's check.
            holder.checkTextView.setChecked(mSelected == position? true :false);
            return convertView ;
        }
    }

    private class ViewHolder{
        public CheckedTextView checkTextView;
    }
}
