/*
 * Shows one question as a row of five radio buttons and reports the chosen answer to an
 * OnTackListener. loadData copies the question's choices into an array in map order. When the last
 * choice's choiceOrder is over 100, initRadio fills in the text and checks the button for the
 * saved answer. Picking a button then runs onCheckedChanged, which writes the choice id back into
 * the shared QuestionDetail and notifies the listener. setOnTackListener and
 * setRadioNormalTitlerbg both change what initRadio shows, so they take effect on the next
 * loadData.
 */
package com.talreren.welove.ee.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreren.sdk.widget.CircleRadioButton;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.entity.ChoiceDetail;
import com.talreren.welove.ee.entity.QuestionDetail;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataContainer extends RelativeLayout implements RadioGroup.OnCheckedChangeListener {
    /**
     * Receives answer changes from onCheckedChanged; the three calls there are made only when the
     * stored answer actually changes.
     */
    public interface OnTackListener {
        public void onSetNum(int yes, int no);

        public void onUpdateList(QuestionDetail detail);

        public void next_previousStep(boolean isShownext);

        public void onSetTitlebarState(boolean isEnabled, boolean isFinish);
    }

    private OnTackListener listener;
    private Context mContext;
    private View mView;
    private TextView mQuesttionTextView;
    private ListView mListView;
    private TextView mRadioQuestion;
    private LinkedHashMap<String, ChoiceDetail> choiceMap = new LinkedHashMap<String, ChoiceDetail>();
    private QuestionDetail mQuestion;
    private RadioGroup mRadioGroup;
    private LinearLayout mListLayout;
    private LinearLayout mRadioLayout;
    private CircleRadioButton[] mRadioButtons;
    private ChoiceDetail[] mCurrentChoices;
    /**
     * True while buttons are being changed by code, so onCheckedChanged ignores the callbacks
     * those changes cause.
     */
    private boolean isFresh = false;
    /**
     * Index of the button whose ring is currently shown, or -1 before the first pick.
     */
    private int mSelected = -1;
    private boolean mIsMatch = false;

    public DataContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public void setRadioNormalTitlerbg() {
        mQuesttionTextView.setTextSize(15f);
        mQuesttionTextView.setBackgroundColor(getResources().getColor(R.color.question_answer_background_normal));
        mView.setVisibility(View.GONE);
        // Besides the smaller title on the normal background, this flag makes every later
        // initRadio keep mView hidden.
        mIsMatch = true;
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.data_container_layout, this);
        mView = findViewById(R.id.view);
        mQuesttionTextView = (TextView) findViewById(R.id.my_viewpoint_question);
        mListView = (ListView) findViewById(R.id.listview);
        mRadioLayout = (LinearLayout) findViewById(R.id.radio_linearlayout);
        mListLayout = (LinearLayout) findViewById(R.id.list_linearlayout);
        mRadioQuestion = (TextView) findViewById(R.id.my_viewpoint_question_level);
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        mRadioButtons = new CircleRadioButton[5];
        // the five radio button ids are consecutive
        for (int i = 0; i < 5; i++) {
            mRadioButtons[i] = (CircleRadioButton) findViewById(R.id.radiobutton1 + i);
        }
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    public void loadData(QuestionDetail question) {
        mQuestion = question;
        int i = 0;
        int num = 0;
        hideAll();
        choiceMap = mQuestion.choiceMap;
        mCurrentChoices = new ChoiceDetail[question.choiceMap.size()];
        // Only the last entry's choiceOrder is left in i. With orders 101 to 105, i ends at 105
        // and the radio layout is shown; at 100 or less both layouts stay invisible.
        for (Map.Entry<String, ChoiceDetail> choice : choiceMap.entrySet()) {
            mCurrentChoices[num++] = choice.getValue();
            i = choice.getValue().choiceOrder;
        }
        if (i > 100) {
            initRadio();
        }
    }

    private void hideAll() {
        mListLayout.setVisibility(View.INVISIBLE);
        mRadioLayout.setVisibility(View.INVISIBLE);
    }

    private void initRadio() {
        mView.setVisibility(mIsMatch ? View.GONE : View.VISIBLE);
        // The title row is set up only when a listener is attached, so setOnTackListener must come
        // before loadData for it to appear.
        if (listener != null) {
            mQuesttionTextView.setVisibility(View.VISIBLE);
            mQuesttionTextView.setText(R.string.level_title);
        }
        mRadioQuestion.setText(mQuestion.questionContent);
        mRadioLayout.setVisibility(View.VISIBLE);
        // An unanswered question (id 0) clears every button and its ring; isFresh keeps these
        // changes from being taken as user picks.
        if (mQuestion.myAnswerId == 0) {
            isFresh = true;
            for (int i = 0; i < 5; i++) {
                mRadioButtons[i].setChecked(false);
                mRadioButtons[i].setShow(false);
            }
            isFresh = false;
        }
        for (int i = 0; i < mCurrentChoices.length; i++) {
            if (mQuestion.myAnswerId == mCurrentChoices[i].choiceId && (mCurrentChoices[i].choiceOrder - 1) >= 0) {
                // Maps choiceOrder onto a button index: order 103 gives (103 - 1) % 5 = 2, the
                // third button, and order 101 gives the first.
                int num = (mCurrentChoices[i].choiceOrder - 1) % 5;
                mRadioButtons[num].setChecked(true);
                mRadioButtons[num].invalidate();
            }
        }
    }

    public void enableAll(boolean enable) {
        mListView.setEnabled(enable);
        for (int i = 0; i < 5; i++) {
            mRadioButtons[i].setEnabled(enable);
        }
    }

    public void setOnTackListener(OnTackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (isFresh) {
            return;
        }
        if (mSelected >= 0) {
            mRadioButtons[mSelected].setShow(false);
        }
        // Relies on the consecutive button ids. The same index picks the choice from
        // mCurrentChoices, so the map's order must line up with the button order.
        mSelected = checkedId - R.id.radiobutton1;
        mRadioButtons[mSelected].setShow(true);
        // Only a real change of answer is stored and reported; re-checking the same choice sends
        // nothing.
        if (mQuestion.myAnswerId != mCurrentChoices[mSelected].choiceId) {
            mQuestion.myAnswerId = mCurrentChoices[mSelected].choiceId;
            if (listener != null) {
                listener.onSetNum(0, 0);
                listener.onUpdateList(mQuestion);
                listener.next_previousStep(true);
            }
        }
    }

    /**
     * Lets callers mute onCheckedChanged while they change the buttons themselves; leaving it true
     * drops every later pick.
     */
    public void setOnOFF(boolean isfresh) {
        isFresh = isfresh;
    }
}
