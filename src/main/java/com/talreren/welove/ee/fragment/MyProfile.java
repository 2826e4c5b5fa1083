/*
 * Shows the account's own profile as one ListView: a header view holds the photo pager with
 * indicator dots, basic fields, lifestyle icons and the monologue, and question rows follow it. On
 * the first start after the view is created, the cached account UserInfo is posted to mHandler,
 * which fills the header, orders the questions and wires the list listeners; every start also
 * refetches the avatar list. Tapping a field, icon or row runs a task that fetches the question's
 * detail, and its listener opens EditProfileActivity for result. onActivityResult then writes the
 * edited answer back into userInfo or the matching Question, saves the account and requests member
 * info again; edits that come back from the photo screen replace mPhotos, the dots and the pager
 * the same way. A placeholder view is resized from the header's scroll offset and from the chosen
 * tab, and isLoadingQuestion blocks new question fetches while one is running.
 */
package com.talreren.welove.ee.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.DebugUtils;
import com.talreren.sdk.util.ProgressUtils;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.sdk.util.StringUtils;
import com.talreren.sdk.widget.DisableScrollViewPager;
import com.talreren.sdk.widget.ObservableScrollView;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.EditProfileActivity;
import com.talreren.welove.ee.activity.MainActivity;
import com.talreren.welove.ee.activity.MyProfilePhotosActivity;
import com.talreren.welove.ee.activity.PhotoPreviewActivity;
import com.talreren.welove.ee.adapter.QuestionListAdapter;
import com.talreren.welove.ee.adapter.SamplePagerAdapter;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.IntentCode;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.MultipleChoiceQuestionDetail;
import com.talreren.welove.ee.entity.Question;
import com.talreren.welove.ee.entity.UserInfo;
import com.talreren.welove.ee.entity.UserPhoto;
import com.talreren.welove.ee.task.impl.GetMemberAvatarListTask;
import com.talreren.welove.ee.task.impl.GetMemberInfoTask;
import com.talreren.welove.ee.task.impl.GetQuestionByStepAndIdTask;
import com.talreren.welove.ee.task.impl.GetTufoQuestionOptionTask;
import com.talreren.welove.ee.util.PhotoUrlUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment for the profile screen; it also receives the header's scroll callbacks, taps on pager
 * images, and check changes from the three tab radio buttons.
 */
public class MyProfile extends BaseTaskFragment implements
        ObservableScrollView.Callbacks, SamplePagerAdapter.OnClickBigImageListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Bundle key under which onActivityResult stores the result code in the matching mList entry.
     */
    private static final String CHILDKEYCODE = "childKeyCode";
    /**
     * Bundle key read from an mList entry to get the question id passed to updateMemberInfo.
     */
    private static final String QUESTIONID = "questionId";
    private QuestionListAdapter adapter;
    private LinearLayout mEducationLayout;
    private LinearLayout mWorkcityLayout;
    private LinearLayout mChildrenLayout;
    private LinearLayout mMarriageLayout;
    private LinearLayout mHouseCarLay;
    private TextView mNickNameTextView;
    private TextView mCompanyTextView;
    private TextView mEducationTextView;
    private TextView mGanderTextView;
    private TextView mAgeTextView;
    private TextView mOccupationTextView;
    private TextView mHeightTextView;
    private TextView mMarriageTextView;
    private TextView mWorkcityTextView;
    private ViewGroup mOccupationTextViewLayout;
    private ViewGroup mHeightTextViewLayout;
    private ViewGroup mEducationTextViewLayout;
    private ViewGroup mMarriageTextViewLayout;
    private ViewGroup mWorkcityTextViewLayout;
    private ViewGroup mChildrenTextViewLayout;
    private TextView mChildrenTextView;
    private ImageView mIntroEditBtn;
    private ImageView mProfileEditPhotos;

    /**
     * Start true and are set false by showHouseTextView and showCarTextView; mHandler reads both
     * to decide whether the house and car row is hidden and which side shows the unfilled
     * placeholder.
     */
    private boolean mHouseEmpty = true;
    private boolean mCarEmpty = true;

    /**
     * Per-request bundles, indexed by request code; onActivityResult only touches an entry when
     * the request code is below its size.
     */
    private ArrayList<Bundle> mList = new ArrayList<Bundle>();
    /**
     * Photos shown in the pager, kept in the same order as mFormatPhotos so index i of each is the
     * same photo and the same indicator dot.
     */
    private ArrayList<UserPhoto> mPhotos = new ArrayList<UserPhoto>();
    /**
     * Formatted photo URLs fed to the pager. This list is only cleared and refilled, never
     * reassigned, so it stays the same object passed to every SamplePagerAdapter built here.
     */
    private ArrayList<String> mFormatPhotos = new ArrayList<String>();
    /**
     * Rows of the question list, rebuilt by mHandler as all questionDetails followed by all
     * questionPersonals.
     */
    private ArrayList<Question> questions = new ArrayList<Question>();
    private ArrayList<Question> questionDetails = new ArrayList<Question>();
    private ArrayList<Question> questionPersonals = new ArrayList<Question>();

    /**
     * Dot bitmaps for the pager indicator: Circle_Change gives the selected page bitmapSelected
     * and every other dot bitmapNormal.
     */
    private Bitmap bitmapNormal;
    private Bitmap bitmapSelected;
    private LinearLayout circleViewLayout = null;

    private DisableScrollViewPager mViewpagerPhotos = null;// 图片viewpage

    private TextView mProfile_verify_photo_tv = null;

    private SamplePagerAdapter samplePagerAdapter = null;

    /**
     * Created in onCustomCreateView; each message carries a UserInfo in msg.obj and rebuilds the
     * whole header and question list from it.
     */
    private Handler mHandler;

    /**
     * Measured height of the name block, taken right after measureView runs in onCustomCreateView.
     */
    protected int nameViewHeight;
    private TextView mMonologueTextView;
    private TextView smokeTextView;
    private TextView drinkTextView;
    private TextView carTextView;
    private TextView houseTextView;

    private ListView mQuestionList;
    private View mPlaceholderView;
    private RelativeLayout mInnerRelativeLayout;

    /**
     * Limited by checkRadioButtonReset to the placeholder height minus the name block height.
     */
    private int preScroll = 0;

    /**
     * True from a question task's preExecute until the end of its onResult; every click case in
     * onDebouncedClick checks it, so only one edit fetch can run at a time.
     */
    private boolean isLoadingQuestion = false;

    /**
     * Reset to false each time the view is created, so onStart posts the cached UserInfo once per
     * created view.
     */
    private boolean isInitData = false;

    /**
     * Maps questionId to the Question shown in the list; filled by mHandler and used to find which
     * Question an edit result or option fetch belongs to.
     */
    private HashMap<Integer, Question> questionId_answer = new HashMap<Integer, Question>();

    /**
     * Height of one question row, measured after the adapter is set; the interviews tab multiplies
     * it by questionDetails.size() to skip the detail rows.
     */
    private int mListViewItemHeight = 0;
    private LinearLayout mIntroduceLayout;
    private LinearLayout mMonologueLayout;
    private TextView mDetailsShowTv;

    /**
     * Handles the option fetch for list questions and house or car; it builds the bundle for
     * EditProfileActivity from the Question saved in questionId_answer.
     */
    private TaskListener<MultipleChoiceQuestionDetail> getTufoQuestionOptionTaskListener = new TaskListener<MultipleChoiceQuestionDetail>(getTaskMap()) {

        @Override
        public boolean preExecute(BaseTask<MultipleChoiceQuestionDetail> task, Integer taskKey) {
            // Blocks further question clicks until onResult clears the flag.
            isLoadingQuestion = true;
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<MultipleChoiceQuestionDetail> result) {
            // Only result code 1 opens the editor; any other code just passes to the base listener
            // and clears the loading flag.
            switch (result.getCode()) {
                case 1:
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", result.getData());
                    bundle.putBoolean("secrect", false);
                    // The fetched detail's id is the key into questionId_answer, so the question
                    // must already have been put there by mHandler.
                    Question question = questionId_answer.get(result.getData().id);
                    // Type 1 passes the title and the options text as the current answer; type 2
                    // passes the orders value instead.
                    if (question.questionType == 1) {
                        bundle.putString("title", question.name);
                        bundle.putString("answer", question.options);
                    }
                    if (question.questionType == 2) {
                        bundle.putString("answer", question.orders);
                    }

                    // Marks this as a list question, so onActivityResult takes the
                    // questionId_answer path when the editor returns.
                    bundle.putBoolean("isRegisterQuestion", false);

                    Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, IntentCode.MYPROFILE_QUESTION_EDIT);
                    break;
                default:
                    break;
            }
            // The flag is cleared after the base listener runs, whatever the result code.
            super.onResult(result);
            isLoadingQuestion = false;
        }
    };
    /**
     * Set by mHandler from the posted message; until then it is null and every edit click in
     * onDebouncedClick is ignored.
     */
    UserInfo userInfo;
    /**
     * Handles the fetch for fixed profile fields; the fetched id is matched against each
     * memberInfo field's questionId to choose the current answer and the extras.
     */
    private TaskListener<MultipleChoiceQuestionDetail> getQuestionByIdAndStepTaskListener = new TaskListener<MultipleChoiceQuestionDetail>(getTaskMap()) {
        @Override
        public boolean preExecute(BaseTask<MultipleChoiceQuestionDetail> task, Integer taskKey) {
            isLoadingQuestion = true;
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<MultipleChoiceQuestionDetail> result) {
            switch (result.getCode()) {

                case 1:

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", result.getData());
                    bundle.putBoolean("secrect", false);
                    // Stays empty if the id matches no field, so the editor opens with no preset
                    // answer.
                    String answer = "";
                    int questionId = result.getData().id;
                    // Checked in this order and the first match wins. Occupation sets secrect to
                    // true; education, work city, marriage and children add the register tips
                    // text; salary, drinking and smoking add nothing extra.
                    if (questionId == userInfo.memberInfo.occupation.questionId) {
                        bundle.putBoolean("secrect", true);
                        // Concatenating with an empty string turns the numeric orders into text,
                        // for example orders 3 gives "3".
                        answer = "" + userInfo.memberInfo.occupation.orders;
                    } else if (questionId == userInfo.memberInfo.education.questionId) {
                        bundle.putString("Tips", getString(R.string.register_tips));
                        answer = "" + userInfo.memberInfo.education.orders;
                    } else if (questionId == userInfo.memberInfo.salary.questionId) {
                        answer = "" + userInfo.memberInfo.salary.orders;
                    } else if (questionId == userInfo.memberInfo.workcity.questionId) {
                        bundle.putString("Tips", getString(R.string.register_tips));
                        answer = "" + userInfo.memberInfo.workcity.orders;
                    } else if (questionId == userInfo.memberInfo.marriage.questionId) {
                        bundle.putString("Tips", getString(R.string.register_tips));
                        answer = "" + userInfo.memberInfo.marriage.orders;
                    } else if (questionId == userInfo.memberInfo.children.questionId) {
                        bundle.putString("Tips", getString(R.string.register_tips));
                        answer = "" + userInfo.memberInfo.children.orders;
                    } else if (questionId == userInfo.memberInfo.drinking.questionId) {
                        answer = "" + userInfo.memberInfo.drinking.orders;
                    } else if (questionId == userInfo.memberInfo.smoking.questionId) {
                        answer = "" + userInfo.memberInfo.smoking.orders;
                    } else if (questionId == userInfo.memberInfo.monologue.questionId) {
                        // Monologue passes its options text, not orders, because its answer is
                        // free text.
                        answer = userInfo.memberInfo.monologue.options + "";
                    }

                    // An orders value of 0 or -1 is sent as an empty answer, so the editor shows
                    // nothing preselected.
                    if ("0".equals(answer) || "-1".equals(answer)) {
                        answer = "";
                    }
                    bundle.putString("answer", answer);
                    // Marks a fixed field, so onActivityResult takes the userInfo path when the
                    // editor returns.
                    bundle.putBoolean("isRegisterQuestion", true);
                    Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, IntentCode.MYPROFILE_QUESTION_EDIT);
                    break;
                default:
                    break;
            }
            super.onResult(result);
            isLoadingQuestion = false;
        }
    };

    /**
     * Builds the fragment and attaches the given bundle as its arguments.
     */
    public static MyProfile newInstance(Bundle param) {
        MyProfile fragment = new MyProfile();
        fragment.setArguments(param);
        return fragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    /**
     * Ends the analytics page that onResume starts, under the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("第三方资料页");
    }

    /**
     * Inflates the list root and a separate header layout, looks up every header view, sets their
     * listeners and enabled state, then adds the header to the list. The data is filled in later
     * by mHandler, once onStart posts the cached account.
     */
    @Override
    public View onCustomCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.profile_listview, null);
        // Makes the next onStart post the cached UserInfo again, because this header has just been
        // created and is empty.
        isInitData = false;
        mQuestionList = (ListView) mRootView.findViewById(R.id.questionList);
        // The header is added to the ListView at the end of this method, so it scrolls with the
        // question rows.
        ViewGroup headView = (RelativeLayout) inflater.inflate(R.layout.fragment_myprofile, null);
        mIntroEditBtn = (ImageView) headView.findViewById(R.id.intro_edit_btn);
        mIntroEditBtn.setOnClickListener(this);
        mProfileEditPhotos = (ImageView) headView.findViewById(R.id.profile_edit_photos);
        mProfileEditPhotos.setOnClickListener(this);
        /**
         * 图片指示点
         */
        circleViewLayout = (LinearLayout) headView.findViewById(R.id.circleViewLayout);

        mPlaceholderView = mRootView.findViewById(R.id.placeholder);

        mViewpagerPhotos = (DisableScrollViewPager) headView.findViewById(R.id.viewpager_photos);

        // Gender 0 gets R.drawable.avatar_boy and any other value gets R.drawable.avatar_girl,
        // shown behind the pager while it has no photos.
        mViewpagerPhotos.setBackgroundResource(TalrerenApplication.getAccount().userInfo.memberInfo.gender == 0 ? R.drawable.avatar_boy : R.drawable.avatar_girl);

        mProfile_verify_photo_tv = (TextView) headView.findViewById(R.id.profile_verify_photo_tv);
        // Hidden until a photo is known; refreshAvatar and the page listener show it when the
        // current photo's verifiedFlag is 0.
        mProfile_verify_photo_tv.setVisibility(View.GONE);
        // Decoded once here and reused for every dot that Circle_Change, refreshAvatar and
        // onActivityResult set.
        bitmapNormal = ((BitmapDrawable) getResources().getDrawable(R.drawable.photos_dot_normal)).getBitmap();
        bitmapSelected = ((BitmapDrawable) getResources().getDrawable(R.drawable.photos_dot_selected)).getBitmap();

        mViewpagerPhotos.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int _position) {
                // The size check skips dot and badge updates while mPhotos is empty.
                if (mPhotos.size() > 0) {
                    Circle_Change(_position);
                    // The badge follows the page: it is shown only when the selected photo's
                    // verifiedFlag is 0.
                    mProfile_verify_photo_tv.setVisibility(mPhotos.get(_position).verifiedFlag == 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        mProfile_tab_introduction = (RadioButton) mRootView.findViewById(R.id.profile_tab_introduction);
        mProfile_tab_introduction.setOnCheckedChangeListener(this);

        mProfile_tab_detailsinfo = (RadioButton) mRootView.findViewById(R.id.profile_tab_detailsinfo);
        mProfile_tab_detailsinfo.setOnCheckedChangeListener(this);

        mProfile_tab_interviews = (RadioButton) mRootView.findViewById(R.id.profile_tab_interviews);
        mProfile_tab_interviews.setOnCheckedChangeListener(this);

        //撑起一个空白布局，高度为屏幕宽度
        mProfile_RadioGroup = (RadioGroup) mRootView.findViewById(R.id.radiogroup);
        // Posted so it runs after the current layout pass; the placeholder is made as tall as the
        // screen is wide, for example 1080 px on a screen 1080 px wide.
        mProfile_RadioGroup.post(new Runnable() {

            @Override
            public void run() {
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.screenDisplayMetrics(TalrerenApplication.getContext()).widthPixels);
                mPlaceholderView.setLayoutParams(ll);
            }
        });

        mInnerRelativeLayout = (RelativeLayout) headView.findViewById(R.id.thirdparty_relativelayout);
        // Runs on the main thread; setMemberInfo posts to it, and onStart calls setMemberInfo once
        // per created view.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // The photo edit button is enabled once member data has arrived.
                mProfileEditPhotos.setEnabled(true);
                userInfo = (UserInfo) msg.obj;

                //判断图片数组
                if (userInfo.mPhotos.size() > 0 && mPhotos.size() == 0) {
                    for (UserPhoto up : userInfo.mPhotos) {
                        mFormatPhotos.add(PhotoUrlUtils.weLoveFormat(up.photoPath, "0"));
                        mPhotos.add(up);
                    }
                } else if (mPhotos.size() == 0) {
                }
                // Rebuilds the dots and the verify badge for the photos just loaded, before the
                // pager is given its adapter.
                refreshAvatar();
                //初始化ViewPager
                samplePagerAdapter = new SamplePagerAdapter(mFormatPhotos, false, true);
                // Pager taps go to OnClickBigImage, which opens the full-size preview.
                samplePagerAdapter.setOnClickBigImageListener(MyProfile.this);
                mViewpagerPhotos.setAdapter(samplePagerAdapter);


                mNickNameTextView.setText(userInfo.memberInfo.nickName);

                // Fills the age number into the R.string.age format string.
                mAgeTextView.setText(String.format(getString(R.string.age), userInfo.memberInfo.age));

                mCompanyTextView.setText(userInfo.memberInfo.companyName);

                mOccupationTextView.setText(userInfo.memberInfo.occupation.options);

                mHeightTextView.setText(userInfo.memberInfo.height.options);

                mEducationTextView.setText(userInfo.memberInfo.education.options);

                mMarriageTextView.setText(userInfo.memberInfo.marriage.options);

                mWorkcityTextView.setText(userInfo.memberInfo.workcity.options);

                mGanderTextView.setText(userInfo.memberInfo.genderContent);

                mChildrenTextView.setText(userInfo.memberInfo.children.options);

                mMonologueTextView.setText(userInfo.memberInfo.monologue.options);

                // The details line is shown only when detailsShow is not empty; otherwise it is
                // hidden.
                if (!StringUtils.isEmpty(userInfo.detailsShow)) {
                    mDetailsShowTv.setVisibility(View.VISIBLE);
                    mDetailsShowTv.setText(userInfo.detailsShow);
                } else {
                    mDetailsShowTv.setVisibility(View.GONE);
                }
                /** 吸烟、喝酒、住房、开车选项数据 **/
                showSmokeTextView(userInfo.memberInfo.smoking.options);
                showDrinkTextView(userInfo.memberInfo.drinking.options);

                // Questions with memberDetail 1 come first and the rest follow. The interviews tab
                // offset relies on this order, multiplying questionDetails.size() by the row
                // height. The lists are cleared and rebuilt; onStart sends the message once per
                // created view.
                questionDetails.clear();
                // Cleared before being filled, so a repeated message does not duplicate rows.
                questionPersonals.clear();
                questions.clear();
                for (int i = 0; i < userInfo.questions.size(); i++) {
                    if (userInfo.questions.get(i).memberDetail == 1) {
                        questionDetails.add(userInfo.questions.get(i));
                    } else {
                        questionPersonals.add(userInfo.questions.get(i));
                    }

                }

                // Details first, then personal questions: the order in which the interviews tab
                // offset is counted.
                for (int i = 0; questionDetails != null && i < questionDetails.size(); i++) {
                    questions.add(questionDetails.get(i));
                }

                for (int i = 0; questionPersonals != null && i < questionPersonals.size(); i++) {
                    questions.add(questionPersonals.get(i));
                }

                // houseAndCar 1 routes the options to the house view and 2 to the car view; each
                // call also marks that side as not empty.
                for (int j = 0; j < questions.size(); j++) {
                    if (questions.get(j).houseAndCar == 1) {
                        showHouseTextView(questions.get(j).options);
                    }
                    if (questions.get(j).houseAndCar == 2) {
                        showCarTextView(questions.get(j).options);
                    }
                }


                // 无车无房，隐藏
                if (mHouseEmpty && mCarEmpty) {
                    // Neither side was filled, so the whole row is hidden.
                    mHouseCarLay.setVisibility(View.GONE);
                }

                // 无车有房，房让房自适应，车显示未填写
                if (!mHouseEmpty && mCarEmpty) {
                    // House filled and car not, so the car side shows the fixed unfilled text and
                    // the no-car icon.
                    mHouseCarLay.setVisibility(View.VISIBLE);
                    carTextView.setText("未填写");
                    Drawable notHotCountryDrawable = getResources().getDrawable(R.drawable.icon_nocar);
                    notHotCountryDrawable.setBounds(0, 0, notHotCountryDrawable.getMinimumWidth(), notHotCountryDrawable.getMinimumHeight());
                    carTextView.setCompoundDrawables(null, notHotCountryDrawable, null, null);
                }

                // 有车无房
                if (mHouseEmpty && !mCarEmpty) {
                    // Car filled and house not, so the house side shows the unfilled text and the
                    // no-house icon. When both are filled, no branch here runs and each side keeps
                    // what showHouseTextView and showCarTextView set.
                    mHouseCarLay.setVisibility(View.VISIBLE);
                    houseTextView.setText("未填写");
                    Drawable notHotCountryDrawable = getResources().getDrawable(R.drawable.icon_nohouse);
                    notHotCountryDrawable.setBounds(0, 0, notHotCountryDrawable.getMinimumWidth(), notHotCountryDrawable.getMinimumHeight());
                    houseTextView.setCompoundDrawables(null, notHotCountryDrawable, null, null);
                }


                // Questions are indexed by questionId; a duplicate id keeps the later entry.
                for (int i = 0; i < questions.size(); i++) {
                    questionId_answer.put(questions.get(i).questionId, questions.get(i));
                }

                // Tapping a question row starts the option fetch for that question, and
                // getTufoQuestionOptionTaskListener then opens the editor.
                mQuestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // getAdapter() here is the header-wrapping adapter, so position 0 is the
                        // header, whose item is not a Question and is skipped by the check below.
                        Object o = mQuestionList.getAdapter().getItem(position);
                        if (!(o instanceof Question)) {
                            return;
                        }
                        Question q = (Question) o;
                        new GetTufoQuestionOptionTask(getActivity(), getTufoQuestionOptionTaskListener, TaskKey.GET_TUFOQUESTION_OPTION).commit(q.questionId);
                    }
                });

                // Keeps the placeholder in step with the header while the list scrolls.
                mQuestionList.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // While the header is the first visible child, its top offset drives
                        // onScrollChanged; once it has scrolled off, the placeholder collapses to
                        // zero height.
                        if (mQuestionList.getChildAt(0) != null && "headview".equals(mQuestionList.getChildAt(0).getTag())) {
                            onScrollChanged(mQuestionList.getChildAt(0).getTop());
                        } else if (mQuestionList.getChildAt(0) != null && !"headview".equals(mQuestionList.getChildAt(0).getTag())) {
                            android.widget.LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                            mPlaceholderView.setLayoutParams(ll);
                        }
                    }
                });

                // The adapter reads the same questions list rebuilt above.
                adapter = new QuestionListAdapter(getActivity(), questions, true);
                mQuestionList.setAdapter(adapter);
                // Scrolls back to the top, with the header flush at the top edge.
                mQuestionList.setSelectionFromTop(0, 0);

                // Measured only after setAdapter, because getListViewItemHeight reads the list's
                // current adapter.
                mListViewItemHeight = getListViewItemHeight(mQuestionList);

                super.handleMessage(msg);
            }
        };

        // Header view lookups; they run before any message from onStart can reach mHandler.
        mNickNameTextView = (TextView) headView.findViewById(R.id.nickName);
        mAgeTextView = (TextView) headView.findViewById(R.id.age);
        mCompanyTextView = (TextView) headView.findViewById(R.id.comepany);
        mOccupationTextView = (TextView) headView.findViewById(R.id.occupation);
        mHeightTextView = (TextView) headView.findViewById(R.id.height);
        mEducationTextView = (TextView) headView.findViewById(R.id.education);
        mMarriageTextView = (TextView) headView.findViewById(R.id.marriage);
        mWorkcityTextView = (TextView) headView.findViewById(R.id.workcity);
        mGanderTextView = (TextView) headView.findViewById(R.id.gander);
        mChildrenTextView = (TextView) headView.findViewById(R.id.children);

        mEducationLayout = (LinearLayout) headView.findViewById(R.id.arrow_education);
        mMarriageLayout = (LinearLayout) headView.findViewById(R.id.arrow_marrigae);
        mWorkcityLayout = (LinearLayout) headView.findViewById(R.id.arrow_workcity);
        mChildrenLayout = (LinearLayout) headView.findViewById(R.id.arrow_children);

        mMonologueTextView = (TextView) headView.findViewById(R.id.monologue);
        mMonologueTextView.setOnClickListener(this);
        mDetailsShowTv = ((TextView) headView.findViewById(R.id.tv_detailsshow));

        smokeTextView = (TextView) headView.findViewById(R.id.smoke);
        smokeTextView.setOnClickListener(this);
        drinkTextView = (TextView) headView.findViewById(R.id.drink);
        drinkTextView.setOnClickListener(this);

        mHouseCarLay = (LinearLayout) headView.findViewById(R.id.ll_house_car);

        houseTextView = (TextView) headView.findViewById(R.id.hosue);
        houseTextView.setOnClickListener(this);
        carTextView = (TextView) headView.findViewById(R.id.car);
        carTextView.setOnClickListener(this);

        mOccupationTextViewLayout = (ViewGroup) headView.findViewById(R.id.occupationLayout);
        mOccupationTextViewLayout.setOnClickListener(this);

        mHeightTextViewLayout = (ViewGroup) headView.findViewById(R.id.heightLayout);
        mHeightTextViewLayout.setOnClickListener(this);

        mEducationTextViewLayout = (ViewGroup) headView.findViewById(R.id.educationLayout);
        mEducationTextViewLayout.setOnClickListener(this);
        // Education can be edited once: isModified 0 enables the row and shows its arrow, any
        // other value disables it and hides the arrow. Marriage, work city and children below
        // follow the same rule.
        mEducationTextViewLayout.setEnabled(TalrerenApplication.getAccount().userInfo.educationAnswerDetail.isModified == 0);
        mEducationLayout.setVisibility(TalrerenApplication.getAccount().userInfo.educationAnswerDetail.isModified == 0 ? View.VISIBLE : View.GONE);

        mMarriageTextViewLayout = (ViewGroup) headView.findViewById(R.id.marriageLayout);
        mMarriageTextViewLayout.setOnClickListener(this);
        mMarriageTextViewLayout.setEnabled(TalrerenApplication.getAccount().userInfo.marriageAnswerDetail.isModified == 0);
        mMarriageLayout.setVisibility(TalrerenApplication.getAccount().userInfo.marriageAnswerDetail.isModified == 0 ? View.VISIBLE : View.GONE);

        mWorkcityTextViewLayout = (ViewGroup) headView.findViewById(R.id.workcityLayout);
        mWorkcityTextViewLayout.setOnClickListener(this);
        mWorkcityTextViewLayout.setEnabled(TalrerenApplication.getAccount().userInfo.workcityAnswerDetail.isModified == 0);
        mWorkcityLayout.setVisibility(TalrerenApplication.getAccount().userInfo.workcityAnswerDetail.isModified == 0 ? View.VISIBLE : View.GONE);

        mChildrenTextViewLayout = (ViewGroup) headView.findViewById(R.id.childrenLayout);
        mChildrenTextViewLayout.setOnClickListener(this);
        mChildrenTextViewLayout.setEnabled(TalrerenApplication.getAccount().userInfo.childrenAnswerDetail.isModified == 0);
        mChildrenLayout.setVisibility(TalrerenApplication.getAccount().userInfo.childrenAnswerDetail.isModified == 0 ? View.VISIBLE : View.GONE);

        mIntroduceLayout = (LinearLayout) headView.findViewById(R.id.introduce_layout);
        mMonologueLayout = (LinearLayout) headView.findViewById(R.id.profile_monologue_layout);

        // Measures the name block before layout so its height can be read right away.
        measureView(mInnerRelativeLayout);
        nameViewHeight = mInnerRelativeLayout.getMeasuredHeight();
        ViewGroup.LayoutParams lp = mPlaceholderView.getLayoutParams();
        mPlaceholderView.setLayoutParams(lp);
        // The tag is what the list scroll listener compares to the first child to tell the header
        // from a question row.
        headView.setTag("headview");
        mQuestionList.addHeaderView(headView);
        return mRootView;
    }

    /**
     * Each field, icon and button starts one question fetch, and only when member data has loaded
     * and no fetch is running. The two monologue entries start the same fetch; house and car fetch
     * options by the ids 28 and 29, the same ids onActivityResult routes to showHouseTextView and
     * showCarTextView.
     */
    @Override
    public void onDebouncedClick(View v) {
        switch (v.getId()) {
            case R.id.profile_edit_photos:
                // Opens the photo screen without starting an upload; its result comes back under
                // PHOTOEDIT_REQ_CODE.
                getEditPhotoPage(false);
                break;
            case R.id.intro_edit_btn:
                if (userInfo != null && !isLoadingQuestion) {
                    // Sends the field's question step and question id; the result goes to
                    // getQuestionByIdAndStepTaskListener.
                    new GetQuestionByStepAndIdTask(getActivity(), getQuestionByIdAndStepTaskListener, TaskKey.GET_QUESTIONBYIDANDSTEP).commit(userInfo.monologueAnswerDetail.questionsStep, userInfo.memberInfo.monologue.questionId);
                }
                break;
            case R.id.monologue:
                if (userInfo != null && !isLoadingQuestion) {
                    new GetQuestionByStepAndIdTask(getActivity(), getQuestionByIdAndStepTaskListener, TaskKey.GET_QUESTIONBYIDANDSTEP).commit(userInfo.monologueAnswerDetail.questionsStep, userInfo.memberInfo.monologue.questionId);
                }
                break;
            case R.id.childrenLayout:
                if (userInfo != null && !isLoadingQuestion) {
                    new GetQuestionByStepAndIdTask(getActivity(), getQuestionByIdAndStepTaskListener, TaskKey.GET_QUESTIONBYIDANDSTEP).commit(userInfo.childrenAnswerDetail.questionsStep, userInfo.memberInfo.children.questionId);
                }
                break;
            case R.id.smoke:
                if (userInfo != null && !isLoadingQuestion) {
                    new GetQuestionByStepAndIdTask(getActivity(), getQuestionByIdAndStepTaskListener, TaskKey.GET_QUESTIONBYIDANDSTEP).commit(userInfo.smokingAnswerDetail.questionsStep, userInfo.memberInfo.smoking.questionId);
                }
                break;
            case R.id.drink:
                if (userInfo != null && !isLoadingQuestion) {
                    new GetQuestionByStepAndIdTask(getActivity(), getQuestionByIdAndStepTaskListener, TaskKey.GET_QUESTIONBYIDANDSTEP).commit(userInfo.drinkingAnswerDetail.questionsStep, userInfo.memberInfo.drinking.questionId);
                }
                break;
            case R.id.hosue:
                if (userInfo != null && !isLoadingQuestion) {
                    // Option fetch for house; getTufoQuestionOptionTaskListener looks up the
                    // matching Question by the returned id.
                    new GetTufoQuestionOptionTask(getActivity(), getTufoQuestionOptionTaskListener, TaskKey.GET_TUFOQUESTION_OPTION).commit(28);
                }
                break;
            case R.id.car:
                if (userInfo != null && !isLoadingQuestion) {
                    new GetTufoQuestionOptionTask(getActivity(), getTufoQuestionOptionTaskListener, TaskKey.GET_TUFOQUESTION_OPTION).commit(29);
                }
                break;
            case R.id.educationLayout:
                if (userInfo != null && !isLoadingQuestion) {
                    new GetQuestionByStepAndIdTask(getActivity(), getQuestionByIdAndStepTaskListener, TaskKey.GET_QUESTIONBYIDANDSTEP).commit(userInfo.educationAnswerDetail.questionsStep, userInfo.memberInfo.education.questionId);
                }
                break;
            case R.id.marriageLayout:
                if (userInfo != null && !isLoadingQuestion) {
                    new GetQuestionByStepAndIdTask(getActivity(), getQuestionByIdAndStepTaskListener, TaskKey.GET_QUESTIONBYIDANDSTEP).commit(userInfo.marriageAnswerDetail.questionsStep, userInfo.memberInfo.marriage.questionId);
                }
                break;
            case R.id.occupationLayout:
                if (userInfo != null && !isLoadingQuestion) {
                    new GetQuestionByStepAndIdTask(getActivity(), getQuestionByIdAndStepTaskListener, TaskKey.GET_QUESTIONBYIDANDSTEP).commit(userInfo.occupationAnswerDetail.questionsStep, userInfo.memberInfo.occupation.questionId);
                }
                break;
            case R.id.workcityLayout:
                if (userInfo != null && !isLoadingQuestion) {
                    new GetQuestionByStepAndIdTask(getActivity(), getQuestionByIdAndStepTaskListener, TaskKey.GET_QUESTIONBYIDANDSTEP).commit(userInfo.workcityAnswerDetail.questionsStep, userInfo.memberInfo.workcity.questionId);
                }
                break;
        }

        // The base handling runs after the switch for every clicked view.
        super.onDebouncedClick(v);
    }

    /**
     * 更新界面并消息通知
     */
    private void setMemberInfo(UserInfo ui) {
        // Posts the UserInfo as the message object so the header is rebuilt on the handler's
        // thread.
        Message msg = mHandler.obtainMessage();
        msg.obj = ui;
        mHandler.sendMessage(msg);
    }

    /**
     * Three cases: an edit from EditProfileActivity (both codes equal MYPROFILE_QUESTION_EDIT), a
     * photo edit or upload that returns a photo list, or a request code that indexes mList. Only
     * the last two pass on to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 修改资料页返回时直接使用 ResultCode 接收数据
        if ((resultCode == IntentCode.MYPROFILE_QUESTION_EDIT && requestCode == IntentCode.MYPROFILE_QUESTION_EDIT)) {
            // A missing questionId reads as -1 and a missing isRegisterQuestion reads as true, so
            // such a result takes the fixed field path.
            int questionId = data.getIntExtra("questionId", -1);
            String options = data.getStringExtra("options");
            String orders = data.getStringExtra("orders");
            boolean isRegisterQuestion = data.getBooleanExtra("isRegisterQuestion", true);

            if (!isRegisterQuestion) {
                // List question path: the Question is looked up by id and its orders is updated
                // first.
                Question question = questionId_answer.get(questionId);
                question.orders = orders;
                // The loop does not read the adapter items; it only bounds the checks on the
                // looked-up question, and the match on questionId breaks out in the first pass.
                for (int i = 0; i < adapter.getCount(); i++) {

                    // Ids 28 and 29 also refresh the house or car view in the header.
                    if (question.questionId == 28) {
                        showHouseTextView(options);
                    }
                    if (question.questionId == 29) {
                        showCarTextView(options);
                    }

                    if (question.questionId == questionId) {
                        // Type 2 stores the returned options text; any other type stores the
                        // orders value as the displayed options.
                        if (question.questionType == 2) {
                            question.options = options;
                        } else {
                            question.options = orders;
                        }
                        break;
                    }
                }
                // Redraws the rows so the edited answer shows.
                adapter.notifyDataSetChanged();
            } else {
                // orders is parsed to an int; text that does not parse leaves 0.
                int orderInt = 0;
                try {
                    orderInt = Integer.parseInt(orders);
                } catch (Exception e) {
                }

                // Checked in order against each fixed field's questionId; the first match updates
                // both orders and options and its header view.
                if (questionId == userInfo.memberInfo.occupation.questionId) {
                    userInfo.memberInfo.occupation.orders = orderInt;
                    userInfo.memberInfo.occupation.options = options;
                    mOccupationTextView.setText(options);
                } else if (questionId == userInfo.memberInfo.education.questionId) {
                    userInfo.memberInfo.education.orders = orderInt;
                    userInfo.memberInfo.education.options = options;
                    // Marking the field as modified locks it: the row is disabled and its arrow
                    // hidden, as onCustomCreateView does when isModified is not 0.
                    userInfo.educationAnswerDetail.isModified = 1;
                    mEducationTextViewLayout.setEnabled(false);
                    mEducationLayout.setVisibility(View.GONE);
                    mEducationTextView.setText(options);
                } else if (questionId == userInfo.memberInfo.workcity.questionId) {
                    userInfo.memberInfo.workcity.orders = orderInt;
                    userInfo.memberInfo.workcity.options = options;
                    userInfo.workcityAnswerDetail.isModified = 1;
                    mWorkcityTextViewLayout.setEnabled(false);
                    mWorkcityLayout.setVisibility(View.GONE);
                    mWorkcityTextView.setText(options);
                } else if (questionId == userInfo.memberInfo.marriage.questionId) {
                    userInfo.memberInfo.marriage.orders = orderInt;
                    userInfo.memberInfo.marriage.options = options;
                    userInfo.marriageAnswerDetail.isModified = 1;
                    mMarriageTextViewLayout.setEnabled(false);
                    mMarriageLayout.setVisibility(View.GONE);
                    mMarriageTextView.setText(options);
                } else if (questionId == userInfo.memberInfo.children.questionId) {
                    userInfo.memberInfo.children.orders = orderInt;
                    userInfo.memberInfo.children.options = options;
                    userInfo.childrenAnswerDetail.isModified = 1;
                    mChildrenTextViewLayout.setEnabled(false);
                    mChildrenLayout.setVisibility(View.GONE);
                    mChildrenTextView.setText(options);
                } else if (questionId == userInfo.memberInfo.drinking.questionId) {
                    userInfo.memberInfo.drinking.orders = orderInt;
                    userInfo.memberInfo.drinking.options = options;
                    drinkTextView.setText(options);
                    showDrinkTextView(options);
                } else if (questionId == userInfo.memberInfo.smoking.questionId) {
                    userInfo.memberInfo.smoking.orders = orderInt;
                    userInfo.memberInfo.smoking.options = options;
                    showSmokeTextView(options);
                } else if (questionId == userInfo.memberInfo.monologue.questionId) {
                    // The monologue keeps the returned orders text as its answer, both in userInfo
                    // and in the view.
                    userInfo.memberInfo.monologue.options = orders;
                    mMonologueTextView.setText(orders);
                }
            }

            // The edited answer is persisted with the cached account before member info is
            // requested again.
            TalrerenApplication.saveAccountToFile();

            // Refetches member info at screen width; getMemberInfoTaskListener only updates the
            // details line.
            new GetMemberInfoTask(TalrerenApplication.getContext(), getMemberInfoTaskListener, TaskKey.GET_MEMBERINFO).commit(userInfo.memberInfo.memberId, ScreenUtils.screenDisplayMetrics(TalrerenApplication.getContext()).widthPixels);
        } else {
            if ((requestCode == IntentCode.PHOTOEDIT_REQ_CODE && resultCode == IntentCode.PHOTOEDIT_RES_CODE && data != null) ||
                    (requestCode == IntentCode.PHOTOUPLOAD_REQ_CODE && resultCode == IntentCode.PHOTOUPLOAD_RES_CODE && data != null)) {
                // The old count and a toString comparison of the old and new lists decide which
                // dots to add or remove and whether anything changed.
                int prePhotoCount = mPhotos.size();
                boolean isEquals = mPhotos.toString().equals(
                        ((ArrayList<UserPhoto>) data.getExtras().getSerializable("myPhotos")).toString());

                // mPhotos is replaced by the returned list, while mFormatPhotos is refilled in
                // place.
                mPhotos = (ArrayList<UserPhoto>) data.getExtras().getSerializable("myPhotos");

                mFormatPhotos.clear();
                for (UserPhoto up : mPhotos) {
                    mFormatPhotos.add(PhotoUrlUtils.weLoveFormat(up.photoPath, "0"));
                }

                // The adapter exists once mHandler has run; before that it is built here on
                // mFormatPhotos.
                if (samplePagerAdapter == null) {
                    samplePagerAdapter = new SamplePagerAdapter(mFormatPhotos, false, true);
                    samplePagerAdapter.setOnClickBigImageListener(this);
                    mViewpagerPhotos.setAdapter(samplePagerAdapter);
                } else {
                    samplePagerAdapter.notifyDataSetChanged();
                }

                // Dots are added or removed to match the new count. Example: 2 photos before and 4
                // now adds 2 dots; 3 before and 1 now removes the last 2 and hides the row.
                if (mPhotos.size() != prePhotoCount) {
                    if (prePhotoCount < mPhotos.size()) {
                        for (; prePhotoCount < mPhotos.size(); prePhotoCount++) {
                            circleViewLayout.setVisibility(View.VISIBLE);
                            ImageView localImageView = new ImageView(getActivity());
                            localImageView.setImageBitmap(bitmapNormal);
                            localImageView.setPadding(5, 0, 5, 0);
                            circleViewLayout.addView(localImageView);
                        }
                    } else if (prePhotoCount > mPhotos.size()) {
                        // One photo or none hides the row but keeps its space.
                        if (mPhotos.size() <= 1) {
                            circleViewLayout.setVisibility(mPhotos.size() <= 1 ? View.INVISIBLE : View.VISIBLE);
                        }
                        for (; prePhotoCount > mPhotos.size(); prePhotoCount--) {
                            circleViewLayout.removeViewAt(circleViewLayout.getChildCount() - 1);
                        }
                    }
                }

                // On a real change with photos left, the pager returns to the first photo and the
                // dots and badge follow it.
                if (mPhotos.size() > 0 && !isEquals) {
                    Circle_Change(0);
                    mViewpagerPhotos.setCurrentItem(0);
                    mProfile_verify_photo_tv.setVisibility(mPhotos.get(0).verifiedFlag == 0 ? View.VISIBLE : View.GONE);
                }
                // The new list is saved as the account's photos.
                TalrerenApplication.getAccount().userInfo.mPhotos = mPhotos;
                TalrerenApplication.saveAccountToFile();
                //发送刷新头像广播
                if (!isEquals) {
                    // The broadcast is sent only when the photo list changed.
                    Intent intent = new Intent();
                    intent.setAction("com.talreren.avatar_update");
                    TalrerenApplication.getContext().sendBroadcast(intent);
                }

            } else if (requestCode < mList.size() && data != null) {
                // Stores the returned content and result code in that request's bundle, saves the
                // account and passes the question id and result code to updateMemberInfo.
                String content = data.getExtras().getString("content");
                mList.get(requestCode).putInt(CHILDKEYCODE, resultCode);
                mList.get(requestCode).putString("content", content);
                TalrerenApplication.saveAccountToFile();
                updateMemberInfo(mList.get(requestCode).getInt(QUESTIONID), resultCode);
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a one-entry map from the question id to the value, both as strings.
     */
    private void updateMemberInfo(int questionId, int dataValue) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(String.valueOf(questionId), String.valueOf(dataValue));
    }

    /**
     * @des 用于开启编辑头像界面
     */
    public void getEditPhotoPage(boolean isAutoOpenUpload) {
        // Starts the photo screen with the current photos; isAutoOpenUpload is passed through for
        // that screen to read.
        Intent edit_intent = new Intent(getActivity(), MyProfilePhotosActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("myPhotos", mPhotos);
        bundle.putBoolean("isAutoOpenUpload", isAutoOpenUpload);
        edit_intent.putExtras(bundle);
        startActivityForResult(edit_intent, IntentCode.PHOTOEDIT_REQ_CODE);
    }

    /**
     * @param photoPosition
     * @des 这个函数是打开大图阅览时调用的函数
     */
    private void openBigPhotosPreview(int photoPosition) {
        // Opens the full-size preview at the tapped index, passing the photo list and allowing
        // delete.
        Intent big_intent = new Intent(getActivity(), PhotoPreviewActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("PhotosUrlArray", mPhotos);
        mBundle.putInt("InitLocation", photoPosition);
        mBundle.putBoolean("PhotosDelete", true);
        big_intent.putExtras(mBundle);
        startActivityForResult(big_intent,
                IntentCode.PHOTOPREVIEW_REQ_CODE);
    }

    /**
     * scrollY is the header's top offset, zero or negative while scrolling. The placeholder is the
     * pager height minus how far the header has moved. Example: pager 720 px and top -200 gives
     * 520 px; top -800 is past 720, so it becomes 0.
     */
    @Override
    public void onScrollChanged(int scrollY) {
        int takeBack = 0 - scrollY;
        if (takeBack <= mViewpagerPhotos.getMeasuredHeight()) {

            int height = mViewpagerPhotos.getMeasuredHeight() - takeBack;
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            mPlaceholderView.setLayoutParams(ll);
        } else {
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            mPlaceholderView.setLayoutParams(ll);
        }
    }

    /**
     * The down and up motion callbacks need no action here.
     */
    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent() {
    }

    /**
     * 限制 preScroll 不超过 ViewPager 的高度。
     */
    protected void checkRadioButtonReset() {
        // Example: placeholder 900 px and name block 180 px give a limit of 720; a preScroll of
        // 800 is logged and set to 720.
        int viewPagerHeight = (mPlaceholderView.getMeasuredHeight() - mInnerRelativeLayout.getMeasuredHeight());
        if (preScroll > viewPagerHeight) {
            DebugUtils.warn("preScroll:" + preScroll);
            preScroll = viewPagerHeight;
        }
    }

    /**
     * Every child of the dot row must be an ImageView. A position outside the child range leaves
     * every dot at the normal bitmap.
     */
    private void Circle_Change(int position) {
        ViewGroup layout = circleViewLayout;
        int i = layout.getChildCount();
        for (int j = 0; j < i; j++) {
            View localView = layout.getChildAt(j);
            if (j == position) {
                ((ImageView) localView).setImageBitmap(bitmapSelected);
            } else {
                ((ImageView) localView).setImageBitmap(bitmapNormal);
            }
        }
    }

    @Override
    public void onStart() {
        // Member info is pushed to the handler only on the first start after the view is
        // created; the avatar list is refetched on every start.
        if (!isInitData) {
            // Posts the cached account data, then sets the flag so later starts skip it.
            setMemberInfo(TalrerenApplication.getAccount().userInfo);
            isInitData = true;
        }
        // Runs on every start, so photos changed on another screen come back in.
        refreshMemberAvatarList();
        super.onStart();
    }

    /**
     * 更新最新的头像列表如果资料发生变化
     */
    public void refreshMemberAvatarList() {
        // Passes the screen width in pixels to the avatar list request.
        new GetMemberAvatarListTask(getActivity(), getMemberAvatarList, TaskKey.GET_MEMBERAVATARLIST).commit(ScreenUtils.screenDisplayMetrics(getActivity()).widthPixels);
    }

    /**
     * 更新头像
     */
    private void setAvatar(ArrayList<UserPhoto> photos) {
        // Called after mPhotos and mFormatPhotos have already been updated; it refreshes the
        // pager, saves the list to the account, rebuilds the dots and broadcasts the avatar
        // change.
        if (samplePagerAdapter == null) {
            samplePagerAdapter = new SamplePagerAdapter(mFormatPhotos, false, true);
            samplePagerAdapter.setOnClickBigImageListener(this);
            mViewpagerPhotos.setAdapter(samplePagerAdapter);
        } else {
            samplePagerAdapter.notifyDataSetChanged();
        }
        TalrerenApplication.getAccount().userInfo.mPhotos = photos;
        TalrerenApplication.saveAccountToFile();
        //更新图片指示点
        refreshAvatar();
        //发送刷新头像广播
        Intent intent = new Intent();
        intent.setAction("com.talreren.avatar_update");
        TalrerenApplication.getContext().sendBroadcast(intent);
    }

    /**
     * Reconciles mPhotos with the server list: result code -2 clears local photos, and code 1
     * replaces them only when the lists differ.
     */
    private TaskListener<ArrayList<UserPhoto>> getMemberAvatarList = new TaskListener<ArrayList<UserPhoto>>(
            getTaskMap()) {

        @Override
        public void onResult(TaskResult<ArrayList<UserPhoto>> result) {
            switch (result.getCode()) {
                case -2:
                    // Clears only when there is something to clear, so repeated -2 results do not
                    // resave or rebroadcast.
                    if (mPhotos.size() > 0) {
                        mPhotos.clear();
                        mFormatPhotos.clear();
                        setAvatar(mPhotos);
                    }
                    break;
                case 1:
                    // Lists are compared by their toString output; when it matches, nothing is
                    // saved or broadcast.
                    if (mPhotos != null && result.getData() != null
                            && !mPhotos.toString().equals(result.getData().toString())) {
                        mPhotos = result.getData();
                        mFormatPhotos.clear();
                        for (UserPhoto up : mPhotos) {
                            mFormatPhotos.add(PhotoUrlUtils.weLoveFormat(up.photoPath, "0"));
                        }
                        setAvatar(result.getData());
                    }
                    break;
            }
            // The base listener runs after either branch and for any other result code.
            super.onResult(result);

        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Starts the analytics page and sets the host activity's title; the host must be a
        // MainActivity for the cast to succeed.
        MobclickAgent.onPageStart("第三方资料页");
        ((MainActivity) getActivity()).setActionBarTitle(R.string.mys);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /*
     * 申请网络获取用户信息
     */
    private TaskListener<UserInfo> getMemberInfoTaskListener = new TaskListener<UserInfo>(getTaskMap()) {
        // Closes the progress dialog first, for every result code.
        @Override
        public void onResult(TaskResult<UserInfo> result) {

            ProgressUtils.closeProgressDialog();
            switch (result.getCode()) {
                case 1:

                    // On code 1 only the details line is refreshed; the other header fields
                    // already hold the edited value.
                    if (!StringUtils.isEmpty(result.getData().detailsShow)) {
                        mDetailsShowTv.setVisibility(View.VISIBLE);
                        mDetailsShowTv.setText(result.getData().detailsShow);
                    } else {
                        mDetailsShowTv.setVisibility(View.GONE);
                    }
                    break;
            }
            super.onResult(result);
        }

    };

    /**
     * 点击图片时打开大图预览
     */
    @Override
    public void OnClickBigImage(int position) {
        // Passes the tapped pager position straight to the preview.
        openBigPhotosPreview(position);
    }

    /**
     * 测量控件的大小
     */
    private void measureView(View child) {
        // Measures a view that has not been laid out, so its height can be read in
        // onCustomCreateView. A view with no layout params is measured as fill parent by wrap
        // content.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // With a parent spec of 0, a fixed width becomes an exact size, and match or wrap width is
        // measured without a limit.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive fixed height is exact; match or wrap height is unbounded, so the view gets
        // its natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    //收到右边点击后的回调
    public void clickRight() {

    }

    /**
     * 显示吸烟选项
     */
    private void showSmokeTextView(String option) {
        // Sets the text and the top icon; option text that contains the fixed phrase gets
        // R.drawable.icon_nosmoke, and any other text gets R.drawable.icon_smoke. Does nothing
        // before the view is found.
        if (smokeTextView != null) {
            smokeTextView.setText(option);
            if (option.contains("不抽烟")) {
                Drawable notHotCountryDrawable = getResources().getDrawable(R.drawable.icon_nosmoke);
                notHotCountryDrawable.setBounds(0, 0, notHotCountryDrawable.getMinimumWidth(), notHotCountryDrawable.getMinimumHeight());
                smokeTextView.setCompoundDrawables(null, notHotCountryDrawable, null, null);
            } else {
                Drawable notHotCountryDrawable = getResources().getDrawable(R.drawable.icon_smoke);
                notHotCountryDrawable.setBounds(0, 0, notHotCountryDrawable.getMinimumWidth(), notHotCountryDrawable.getMinimumHeight());
                smokeTextView.setCompoundDrawables(null, notHotCountryDrawable, null, null);
            }
        }
    }

    /**
     * 显示喝酒选项
     */
    private void showDrinkTextView(String option) {
        // Same pattern as smoking: text that contains the fixed phrase gets
        // R.drawable.icon_nodrink, other text gets R.drawable.icon_drink.
        if (drinkTextView != null) {
            drinkTextView.setText(option);
            if (option.contains("不喝酒")) {
                Drawable notHotCountryDrawable = getResources().getDrawable(R.drawable.icon_nodrink);
                notHotCountryDrawable.setBounds(0, 0, notHotCountryDrawable.getMinimumWidth(), notHotCountryDrawable.getMinimumHeight());
                drinkTextView.setCompoundDrawables(null, notHotCountryDrawable, null, null);
            } else {
                Drawable notHotCountryDrawable = getResources().getDrawable(R.drawable.icon_drink);
                notHotCountryDrawable.setBounds(0, 0, notHotCountryDrawable.getMinimumWidth(), notHotCountryDrawable.getMinimumHeight());
                drinkTextView.setCompoundDrawables(null, notHotCountryDrawable, null, null);
            }
        }
    }

    /**
     * 更新图片指示点
     */
    private void refreshAvatar() {
        // Rebuilds all dots from scratch and selects the first. A single photo hides the row; with
        // two or more, the row is shown.
        if (mPhotos != null && mPhotos.size() > 0) {
            circleViewLayout.removeAllViews();
            for (int i = 0; i < mPhotos.size(); i++) {
                // One new dot per photo, each with 5 px padding on the left and right.
                ImageView localImageView = new ImageView(getActivity());
                localImageView.setImageBitmap(bitmapNormal);
                localImageView.setPadding(5, 0, 5, 0);
                circleViewLayout.addView(localImageView);
            }
            circleViewLayout.setVisibility(mPhotos.size() == 1 ? View.INVISIBLE : View.VISIBLE);
            this.Circle_Change(0);
            //第一张图片未认证时显示提示
            mProfile_verify_photo_tv.setVisibility(mPhotos.get(0).verifiedFlag == 0 ? View.VISIBLE : View.GONE);
        } else if (mPhotos != null && mPhotos.size() == 0) {
            // No photos: the dots are cleared, the row hidden and the verify badge removed. A null
            // mPhotos changes nothing.
            circleViewLayout.removeAllViews();
            circleViewLayout.setVisibility(View.INVISIBLE);
            mProfile_verify_photo_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Each tab collapses the placeholder and scrolls the header up by the heights of the sections
     * above its target. Only the newly checked button acts; the uncheck event is ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.profile_tab_introduction:
                if (isChecked) {
                    changeProfileCheckTag(PROFILE_INTRODUCTION, true);
                    android.widget.LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    mPlaceholderView.setLayoutParams(ll);
                    // Scrolls past the pager only, so the introduction section sits at the top.
                    mQuestionList.setSelectionFromTop(0, 0 - mViewpagerPhotos.getHeight());
                }
                break;
            case R.id.profile_tab_detailsinfo:
                if (isChecked) {
                    changeProfileCheckTag(PROFILE_DETAILSINFO, true);
                    android.widget.LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    mPlaceholderView.setLayoutParams(ll);
                    // Skips the pager and the introduction section.
                    mQuestionList.setSelectionFromTop(0, 0 - (mViewpagerPhotos.getHeight() + mIntroduceLayout.getHeight()));
                }
                break;
            case R.id.profile_tab_interviews:
                if (isChecked) {
                    changeProfileCheckTag(PROFILE_INTERVIEWS, true);
                    android.widget.LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    mPlaceholderView.setLayoutParams(ll);
                    // Skips the pager, introduction, monologue and every detail row. Example:
                    // pager 720, intro 300, monologue 200 and 4 detail rows of 100 give a header
                    // top of -1620.
                    mQuestionList.setSelectionFromTop(0, 0 - (mViewpagerPhotos.getHeight() + mIntroduceLayout.getHeight() + mMonologueLayout.getHeight() + ((questionDetails.size()) * mListViewItemHeight)));
                }
                break;
        }
    }

    /**
     * @des 获取LISTVIEW 每个ITEM的高度
     */
    private int getListViewItemHeight(ListView listView) {
        // Measures adapter position 1, the first question row behind the header, with an unbounded
        // spec. Returns 0 when there is no adapter or no question row.
        int totalHeight = 0;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return totalHeight;
        }
        if (listAdapter.getCount() >= 2) {
            View listItem = listAdapter.getView(1, null, listView);
            listItem.measure(0, 0); //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); //取第二个子项的高度
        }
        return totalHeight;
    }

    /**
     * 是否有车。
     */
    private void showCarTextView(String option) {
        // Empty text becomes the fixed unfilled label; text that contains the bought phrase gets
        // R.drawable.icon_car, and any other text the no-car icon.
        if (StringUtils.isEmpty(option)) {
            option = "未填写";
        }
        carTextView.setText(option);
        if (option.contains("已购车")) {
            Drawable notHotCountryDrawable = getResources().getDrawable(R.drawable.icon_car);
            notHotCountryDrawable.setBounds(0, 0, notHotCountryDrawable.getMinimumWidth(), notHotCountryDrawable.getMinimumHeight());
            carTextView.setCompoundDrawables(null, notHotCountryDrawable, null, null);
        } else {
            Drawable notHotCountryDrawable = getResources().getDrawable(R.drawable.icon_nocar);
            notHotCountryDrawable.setBounds(0, 0, notHotCountryDrawable.getMinimumWidth(), notHotCountryDrawable.getMinimumHeight());
            carTextView.setCompoundDrawables(null, notHotCountryDrawable, null, null);
        }

        // Set even for an empty option, so calling this at all marks the car side as filled for
        // mHandler's checks.
        mCarEmpty = false;
    }

    /**
     * 是否有房。
     */
    private void showHouseTextView(String option) {
        // Same as showCarTextView for the house side, with R.drawable.icon_house and
        // R.drawable.icon_nohouse.
        if (StringUtils.isEmpty(option)) {
            option = "未填写";
        }
        houseTextView.setText(option);
        if (option.contains("已购房")) {
            Drawable notHotCountryDrawable = getResources().getDrawable(R.drawable.icon_house);
            notHotCountryDrawable.setBounds(0, 0, notHotCountryDrawable.getMinimumWidth(), notHotCountryDrawable.getMinimumHeight());
            houseTextView.setCompoundDrawables(null, notHotCountryDrawable, null, null);
        } else {
            Drawable notHotCountryDrawable = getResources().getDrawable(R.drawable.icon_nohouse);
            notHotCountryDrawable.setBounds(0, 0, notHotCountryDrawable.getMinimumWidth(), notHotCountryDrawable.getMinimumHeight());
            houseTextView.setCompoundDrawables(null, notHotCountryDrawable, null, null);
        }

        // Marks the house side as filled whatever option was passed.
        mHouseEmpty = false;
    }

}
