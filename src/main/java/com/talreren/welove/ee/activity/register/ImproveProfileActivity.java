package com.talreren.welove.ee.activity.register;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.json.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ProgressUtils;
import com.talreren.sdk.util.StringUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.constant.WLIntentCode;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.PhotoFactoryActivity;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.IntentCode;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.ChoiceOptions;
import com.talreren.welove.ee.entity.MultipleChoiceQuestionDetail;
import com.talreren.welove.ee.entity.RegisterComplete;
import com.talreren.welove.ee.entity.RegisterQuestionDetail;
import com.talreren.welove.ee.fragment.profile.RegisterWizardModel;
import com.talreren.welove.ee.fragment.profile.UploadIdentityPhotoFragment;
import com.talreren.welove.ee.manager.PreferencesHelper;
import com.talreren.welove.ee.task.impl.GetQuestionTreeIRTask;
import com.talreren.welove.ee.task.impl.SetUserInfoTask;
import com.talreren.welove.ee.task.impl.UploadIdentPhotoTask;
import com.talreren.welove.ee.widget.PopupWindowForCompleteSteps;
import com.talreren.welove.util.PhotoUploadUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps mList and the pager in the same order as mAuestionArray.questions, so a page index, a
 * question index and an mList index refer to the same question everywhere below.
 */
public class ImproveProfileActivity extends BaseRegisterActivity {

    /**
     * Draft answer key prefix; a full key is prefix + page index + "_" + question id, so page 2
     * holding question 68 is stored as "profile_content_2_68".
     */
    private final static String IMPROVE_PROFILE_CONTENT = "profile_content_";
    /**
     * Pager position saved in onPause and restored in the runnable posted from
     * onCreateOptionsMenu.
     */
    private final static String IMPROVE_PROFILE_CURENTPAGE = "profile_curentPage";
    /**
     * Furthest successfully completed step of the strip, saved in onPause and restored in
     * onCreate.
     */
    private final static String IMPROVE_PROFILE_CURENTSUCCESSEDPAGE = "profile_curentSuccessedPage";
    /**
     * Splits a question's content: segment 0 is always the page title, and later segments carry
     * hints, units or level labels depending on the show type.
     */
    private final static String MSPLIT = "#";
    /**
     * Only the successful submit result sets this to true; after that onPause stops saving
     * progress and the back key moves on to the next registration step instead of closing.
     */
    private boolean isUploadData = false;// 是否提交过数据
    /**
     * Sent as text as the first argument of the SetUserInfoTask commit.
     */
    private int isCmpReg;
    /**
     * Path returned by PhotoFactoryActivity; the upload listener hands it to the fragment once the
     * upload succeeds.
     */
    private String photoPath;
    private RegisterQuestionDetail mAuestionArray;
    /**
     * Ids of questions flagged as secret; getItem turns membership in this list into each page's
     * "secrect" boolean.
     */
    private List<Integer> mSecrect = new ArrayList<Integer>();// 保密字段
    /**
     * Running history of answers fed by showDialogTip; it is cleared when seven equal answers in a
     * row trigger the warning.
     */
    private ArrayList<Integer> mAnswerList = new ArrayList<Integer>();// 选项列表，重复选择会用到
    /**
     * Scratch list that holds only the last seven answers during one showDialogTip call.
     */
    private ArrayList<Integer> mAnswerSet = new ArrayList<Integer>();
    /**
     * 0 selects the age dialog text and 1 the height dialog text in popSelectAgainDialog.
     */
    private int mSelectAgainDialogType = -1;// 再选择的Dialog显示类型
    /**
     * Key 0 (age) and key 1 (height) record whether the narrow-range dialog has already been
     * shown, so it appears once; going back a page, closing the dialog or setShowDialogTipTime
     * reset both keys to false.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    // -1 默认值 0 点击向右箭头，1点击手机返回键
    private int nextStepType = -1;
    /**
     * These six fields are question ids, not answers: uploadData looks them up as mOptions keys,
     * and rightButtonClicked and relactionDialog compare them with the current question's id.
     */
    private int mMyAge = 33; // 我的年龄
    private int mMyDeclaration = 63; // 我的宣言
    private int mMatchAge = 68; // 期望对象年龄
    private int mMatchHeight = 72; // 期望对象身高
    private int mMatchIncome = 76; // 期望对象年收入
    private int mNickname = 498; // 昵称

    /**
     * Reads the questions and the secret list, builds the wizard model and pager, loads drafts
     * into mList and mOptions, and then restores the completed step.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable("data") != null) {
            mAuestionArray = (RegisterQuestionDetail) getIntent().getExtras().getSerializable("data");
            isCmpReg = mAuestionArray.isCmpReg;
            // The start time is stored per gotoStep and only when none exists yet, so the elapsed
            // time sent by setInfoTask also covers earlier visits to the same step.
            if (PreferencesHelper.getQuestionStartTime(TalrerenApplication.getAccount().gotoStep) == 0)
                PreferencesHelper.setQuestionStartTime(TalrerenApplication.getAccount().gotoStep, System.currentTimeMillis());
            // A secret list such as "3,7" becomes [3, 7]; Integer.valueOf throws on any part that
            // is not numeric.
            if (!StringUtils.isEmpty(mAuestionArray.secrect)) {
                String[] sec = mAuestionArray.secrect.split(",");
                for (String s : sec)
                    mSecrect.add(Integer.valueOf(s));
            }
        }
        // Show types are collected in question order, so the wizard model's page sequence lines up
        // with mList and with getItem's index.
        List<Integer> mAuestionArrayShowType = new ArrayList<Integer>();
        for (MultipleChoiceQuestionDetail m : mAuestionArray.questions)
            mAuestionArrayShowType.add(m.mshowType);

        // isOneBack equal to 0 is the only case that turns on isCanUpdateLeft.
        isCanUpdateLeft = mAuestionArray.isOneBack == 0 ? true : false;
        mWizardModel = new RegisterWizardModel(this, mAuestionArrayShowType);

        setContentView(R.layout.activity_improve_profile);

        // The adapter exists before initView, and initData fills mList before onPageTreeChanged,
        // because getItem reads mList.get(i) for every page it builds.
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());

        initView(savedInstanceState);
        initData();
        onPageTreeChanged();

        // 页面跳转后页面状态跟踪处理
        mStepPagerStrip.setCurentSuccessStep(mSharedPreferences.getInt(IMPROVE_PROFILE_CURENTSUCCESSEDPAGE, 0));
        // Reuses the restored completed step as the pager's unscroll page, which is the same call
        // used elsewhere to stop swiping past unfinished questions.
        mPager.setUnScrollPage(mStepPagerStrip.getCurentSuccessStep());

        setIsShowFloatFeedBack(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The right item always starts disabled; it is enabled only if the first question's preset
     * answer is neither "" nor "0".
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setVisibleActionBarRightItem(true);
        setEnabledActionBarRightItem(false);
        if (!"".equals(mAuestionArray.questions.get(0).ordersed) && !"0".equals(mAuestionArray.questions.get(0).ordersed))
            setEnabledActionBarRightItem(true);// 第一题已有答案时，设置为可点击

        // The posted runnable runs after the current UI pass, so the popup is created and the
        // saved page is selected once the pager exists on screen.
        mPager.post(new Runnable() {
            @Override
            public void run() {
                mPopupWindowForCompleteSteps = new PopupWindowForCompleteSteps(ImproveProfileActivity.this, 0, ImproveProfileActivity.this);
                mPager.setCurrentItem(mSharedPreferences.getInt(IMPROVE_PROFILE_CURENTPAGE, 0));
            }
        });
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("完善資料主頁");
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("完善資料主頁");
        // Progress is saved only before a successful submit, so clearTemp's removals are not
        // written back after the upload; commit writes synchronously.
        if (!isUploadData) { // 保存当前页面进度
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt(IMPROVE_PROFILE_CURENTPAGE, mPager.getCurrentItem());
            editor.putInt(IMPROVE_PROFILE_CURENTSUCCESSEDPAGE, mStepPagerStrip.getCurentSuccessStep());
            editor.commit();
        }
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setActionBarTitle(R.string.app_name);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * Moves forward only when pre_next is true and the current page is not the last. At or beyond
     * the last page it always restores the next-step title and icon and submits. In every other
     * case it does nothing.
     */
    @Override
    public void onPagePrevNext(boolean pre_next) {
        if (mPager.getCurrentItem() < mPagerAdapter.getCount() - 1 && pre_next) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
        } else if (mPager.getCurrentItem() >= mPagerAdapter.getCount() - 1) {
            getActionBarRightItem().setTitle(R.string.next_step);
            getActionBarRightItem().setIcon(R.drawable.ic_action_next);
            setEnabledActionBarRightItem(true);
            uploadData();// 直接提交
        }
    }

    /****
     * 初始化本地缓存数据
     ****/
    private void initData() {
        // Rebuilds mList and mOptions from the drafts, using each question's server answer
        // (ordersed) where no draft exists; the question-tree listener calls it again after
        // merging new questions.
        mList.clear();
        mOptions.clear();

        map.clear();
        // Both narrow-range dialogs may show again after a rebuild.
        map.put(0, false);
        map.put(1, false);


        for (int i = 0; i < mAuestionArray.questions.size(); i++) {
            mBundle = new Bundle();
            // The key pairs the page index with the question id, so a draft is found only while
            // the question stays at the same position.
            String content = mSharedPreferences.getString(IMPROVE_PROFILE_CONTENT + i + "_" + mAuestionArray.questions.get(i).id, mAuestionArray.questions.get(i).ordersed);
            mBundle.putString("content", content);
            mBundle.putInt("QuestionID", mAuestionArray.questions.get(i).id);
            // Every question gets an mList entry, including show type 14, which stays out of
            // mOptions; this keeps mList indices equal to pager positions.
            mList.add(mBundle);

            // showType 为 14 的问题不上报
            if (mAuestionArray.questions.get(i).mshowType != 14)
                putToHashMap(mAuestionArray.questions.get(i).id, content);
        }
    }

    /**
     * Submit listener. preExecute marks an upload in progress and shows a wait dialog. onResult
     * closes the dialog and resets mIsUploading whatever the code.
     */
    private TaskListener<RegisterComplete> setInfoTaskListener = new TaskListener<RegisterComplete>(null) {
        @Override
        public boolean preExecute(BaseTask<RegisterComplete> task, Integer taskKey) {
            mIsUploading = true;
            showProgressDialog(R.string.wait_for_a_moment);
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<RegisterComplete> result) {
            ProgressUtils.closeProgressDialog();
            switch (result.getCode()) {
                case -3:
                    ToastUtils.ErrorToast(mContext, result.getErrorMsg(), Toast.LENGTH_SHORT);
                    break;
                // Code 1 with data is the only path that records success; code 1 without data just
                // ends the upload quietly.
                case 1:
                    if (result.getData() != null) {
                        // The popup is the one created in the runnable posted from
                        // onCreateOptionsMenu.
                        mPopupWindowForCompleteSteps.setProgress(result.getData().moduleGuideWord);
                        mPopupWindowForCompleteSteps.showAtLocation(mPager, Gravity.BOTTOM, 0, 0);
                        // Stores the next registration step and prize on the account;
                        // gotoActivitity later reads the account to decide where to go.
                        TalrerenApplication.getAccount().gotoStep = result.getData().gotoStep;
                        TalrerenApplication.getAccount().talrerenPrize = result.getData().talrerenPrize;
                        // Drafts are removed before isUploadData becomes true, and from then on
                        // onPause no longer stores progress.
                        clearTemp();
                        isUploadData = true;
                    }
                    break;
                default:
                    ToastUtils.ErrorToast(mContext, result.getErrorMsg(), Toast.LENGTH_SHORT);
                    break;
            }
            mIsUploading = false;
        }

    };

    /**
     * Builds the JSON payload from mOptions and starts SetUserInfoTask with isCmpReg, the payload
     * and the time spent since the stored start time.
     */
    private void setInfoTask() {

        // 问题 69 可能有多条记录，内容以逗号拼接后提交
        if (mOptions.containsKey("69")) {
            // Question 69 can appear on several pages; non-empty answers are joined, so page
            // contents "a", "" and "b" give "a,b,", and the substring call removes the trailing
            // comma to leave "a,b".
            String area_69 = "";
            for (Bundle b : mList)
                if (b.getInt("QuestionID") == 69)
                    if (!StringUtils.isEmpty(b.getString("content")))
                        area_69 = area_69 + b.getString("content") + ",";
            mOptions.put("69", area_69.substring(0, area_69.length() - 1));
        }
        // Every value in the payload is a string, because putToHashMap stores String.valueOf of
        // each answer.
        JSONObject json = new JSONObject(mOptions);
        new SetUserInfoTask(this, setInfoTaskListener, TaskKey.SET_MEMBER_INFO).commit(isCmpReg + "", json.toString(), System.currentTimeMillis() - PreferencesHelper.getQuestionStartTime(TalrerenApplication.getAccount().gotoStep));

    }

    /**
     * Removes the draft for each page index below the adapter's current count, plus both saved
     * progress keys.
     */
    private void clearTemp() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        for (int i = 0; i < mPagerAdapter.getCount(); i++)
            editor.remove(IMPROVE_PROFILE_CONTENT + i + "_" + mAuestionArray.questions.get(i).id);
        editor.remove(IMPROVE_PROFILE_CURENTPAGE);
        editor.remove(IMPROVE_PROFILE_CURENTSUCCESSEDPAGE);
        editor.commit();
    }

    /**
     * Writes one answer under the same key format that initData reads.
     */
    private void saveTemp(int pageIndex, int questionId, String content) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(IMPROVE_PROFILE_CONTENT + pageIndex + "_" + questionId, content);
        editor.commit();
    }

    /***
     * 用户填写完临时数据回调保存，回调完接下一题
     ***/
    @Override
    public void onPageDataChangedSave(int pageIndex, Bundle bundle) {
        int questionId = bundle.getInt("QuestionID", 0);
        // The fragment sends its answer under "content_" followed by its question id, for example
        // "content_68".
        String content = bundle.getString("content_" + questionId);
        // The previous answer is kept so the isRelateOther check at the end can detect a change.
        String records = mList.get(pageIndex).getString("content");
        mList.get(pageIndex).putString("content", content);

        // Saved to preferences and to mOptions before any validation, so even a rejected range is
        // kept as a draft.
        saveTemp(pageIndex, questionId, content);
        putToHashMap(questionId, content);

        // Checks only apply to a non-empty answer on the page now shown; answers from pages off
        // screen skip them.
        if (!StringUtils.isEmpty(content) && pageIndex == mPager.getCurrentItem()) {
            // 范围选择，起始值须小于结束值
            if (bundle.containsKey("mShowType")) {
                int showType = bundle.getInt("mShowType");
                // Applies to the range pages (show types 10 and 11): "20,30" passes, while "30,20"
                // or "25,25" disables the next button and locks the pager and the strip at this
                // page.
                if (content.contains(",") && (showType == 10 || showType == 11)) {
                    String[] values = content.split(",");
                    if (Integer.valueOf(values[0]) >= Integer.valueOf(values[1])) {
                        setEnabledActionBarRightItem(false);
                        mPager.setUnScrollPage(pageIndex);
                        mStepPagerStrip.setUnSuccessStep(pageIndex);
                        return;
                    } else {
                        // A valid range lifts the lock back to the furthest completed step.
                        mPager.setUnScrollPage(mStepPagerStrip.getCurentSuccessStep());
                        mStepPagerStrip.setCurentStep(pageIndex);
                    }
                }
            }

            // 多选
            if (bundle.containsKey("minChoices")) {
                // A multi-choice page with minChoices 2 and 1 selection is blocked just like an
                // invalid range.
                int minChoices = bundle.getInt("minChoices");
                int selectChoices = bundle.getInt("selectChoices");
                if (selectChoices < minChoices) {
                    setEnabledActionBarRightItem(false);
                    mPager.setUnScrollPage(pageIndex);
                    mStepPagerStrip.setUnSuccessStep(pageIndex);
                    return;
                } else {
                    mPager.setUnScrollPage(mStepPagerStrip.getCurentSuccessStep());
                    mStepPagerStrip.setCurentStep(pageIndex);
                }
            }

            // Reached only when every check passed; the next button is turned back on, and its
            // title and icon are reset in case the last page changed them.
            setEnabledActionBarRightItem(true);
            // The title and icon update is skipped when no right item is returned.
            if (getActionBarRightItem() != null) {
                getActionBarRightItem().setTitle(R.string.next_step);
                getActionBarRightItem().setIcon(R.drawable.ic_action_next);
                setEnabledActionBarRightItem(true);
            }

            mStepPagerStrip.setCurentStep(pageIndex);
        } else {
            // Either the answer is empty or the page is not the one shown. The step advances only
            // when the answer is non-empty and the page is exactly the completed step. For pages
            // beyond it, an empty answer disables the next button instead.
            if (pageIndex <= mStepPagerStrip.getCurentSuccessStep()) {
                // 当前问题即已完成的进度且有内容时，更新进度
                if (pageIndex == mStepPagerStrip.getCurentSuccessStep() && !StringUtils.isEmpty(content))
                    mStepPagerStrip.setCurentStep(pageIndex);
            } else {// 当前问题大于完成问题之前,且当前问题输入不为空，设置当前进度
                if (pageIndex > mStepPagerStrip.getCurentSuccessStep()) { // 当前问题大于完成问题之前
                    if (!StringUtils.isEmpty(content)) {
                        mStepPagerStrip.setCurentStep(pageIndex);
                    } else {
                        setEnabledActionBarRightItem(false);
                    }
                }
            }
        }

        // 关联问题的答案改变后，后续问题需重新填写
        if (mAuestionArray.questions.get(pageIndex).isRelateOther == 1 && !mList.get(pageIndex).getString("content").equals(records)) {
            // When a question that loads related questions gets a different answer, progress and
            // swiping are cut back to this page, so the later questions have to be answered again.
            mStepPagerStrip.setUnSuccessStep(pageIndex);
            mPager.setUnScrollPage(pageIndex);
        }
    }

    /**
     * Every key and value is stored as a string; a null answer becomes the text "null".
     */
    private void putToHashMap(int id, Object order) {
        mOptions.put(String.valueOf(id), String.valueOf(order));
    }

    /**
     * Before a successful submit, back closes the wizard; after it, back continues to the next
     * registration step and the callback closes the progress popup.
     */
    @Override
    public void onBackPressed() {
        // 若已提交过个人信息，跳转至下一步，否则只是关闭完善资料页面
        if (isUploadData) {
            TalrerenApplication.gotoActivitity(this, TalrerenApplication.getAccount(), new IRegisterCallback() {
                @Override
                public void preExecute() {

                }

                @Override
                public void onResult() {
                    mPopupWindowForCompleteSteps.dismiss();
                }

            });
        } else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * The submit button continues in the same way as the back key does after a successful upload.
     */
    @Override
    public void onDebouncedClick(View v) {
        switch (v.getId()) {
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
            default:

                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home moves back one page, except on page 0, and re-arms both narrow-range dialogs.
            case android.R.id.home:
                // 第一页没有上一页
                if (mPager.getCurrentItem() != 0) {
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                    map.put(0, false);
                    map.put(1, false);
                }
                break;
            case R.id.titlebar_right_button:
                // Marks the move as forward, so the "keep" button in popSelectAgainDialog advances
                // or submits.
                nextStepType = 0;
                rightButtonClicked();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 问题数据提交检查
     ***/
    private void uploadData() {

        // i counts the entries visited before an empty one is found, and the pager is moved to
        // that position.
        Iterator entry = mOptions.entrySet().iterator();
        int i = 0;
        while (entry.hasNext()) {
            Map.Entry<String, String> entry2 = (Map.Entry<String, String>) entry.next();
            if (StringUtils.isEmpty(entry2.getValue())) {
                mPager.setCurrentItem(i, true);
                Toast.makeText(this, R.string.no_selected, Toast.LENGTH_SHORT).show();
                return;
            }
            i++;
        }

        // 昵称验证 昵称, 必须2个字以上,且不得全是阿拉伯数字,首尾是否有空格
        if (mOptions.containsKey("" + mNickname)) {
            // The length check runs on the trimmed nickname. The digits-only check ignores all
            // spaces. The value stored for submit is trimmed.
            if (mOptions.get("" + mNickname).trim().length() < 2) {
                Toast.makeText(TalrerenApplication.getContext(), R.string.nickname_not_less_than_two, Toast.LENGTH_SHORT).show();
                return;
            }
            // For example, "12 34" becomes "1234" and is rejected as all digits.
            if (StringUtils.isNumberFormat(mOptions.get("" + mNickname).toString().trim().replace(" ",
                    ""))) {
                Toast.makeText(TalrerenApplication.getContext(),
                        R.string.all_number_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the trimmed nickname goes into the payload.
            mOptions.put("" + mNickname, mOptions.get("" + mNickname).trim());
        }

        // 我的宣言为空
        if (mOptions.containsKey("" + mMyDeclaration)) {
            // The declaration must be non-empty and between 20 and 140 characters after trimming,
            // and StringUtils.isValid must return "". Any other result from isValid is shown as a
            // sensitive-words error.
            if (StringUtils.isEmpty((mOptions.get("" + mMyDeclaration)))) {
                Toast.makeText(TalrerenApplication.getContext(),
                        R.string.inner_monologue_null_error, Toast.LENGTH_SHORT).show();
                return;
            } else if (mOptions.get("" + mMyDeclaration).trim().length() > 140) {// 我的宣言超过140字
                Toast.makeText(TalrerenApplication.getContext(),
                        R.string.more_than_number, Toast.LENGTH_SHORT).show();
                return;
            } else if (mOptions.get("" + mMyDeclaration).trim().length() < 20) {// 我的宣言少于20字
                Toast.makeText(TalrerenApplication.getContext(),
                        R.string.less_than_number, Toast.LENGTH_SHORT).show();
                return;
            } else if (!StringUtils.isValid(mOptions.get("" + mMyDeclaration)).equals("")) {
                Toast.makeText(TalrerenApplication.getContext(), getString(R.string.sensitive_words), Toast.LENGTH_SHORT).show();
                return;
            }

        }

        // 我的年龄不满18
        if (mOptions.containsKey("" + mMyAge)) {
            try {
                // Own age is stored as yyyyMMdd text. A parse failure, or the exception getAge
                // throws for a future birth date, falls into the catch and shows the same birthday
                // error.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                if (StringUtils.isEmpty(mOptions.get("" + mMyAge)) || getAge(simpleDateFormat.parse(mOptions.get("" + mMyAge))) < 18) {
                    Toast.makeText(mContext, getString(R.string.birthday_error), Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                Toast.makeText(mContext, getString(R.string.birthday_error), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return;
            }
        }

        // 对方年龄不正确
        if (mOptions.containsKey("" + mMatchAge)) {
            // The partner age must be "low,high" with low < high. "25," splits to ["25"] because
            // String.split drops trailing empty parts, so length 1 fails; "30,25" fails the order
            // check.
            String[] values = mOptions.get("" + mMatchAge).split(",");
            if (values.length < 2 || StringUtils.isEmpty(values[0]) || StringUtils.isEmpty(values[1])) {
                Toast.makeText(this, R.string.age_region_error, Toast.LENGTH_SHORT).show();
                return;
            }
            if (Integer.valueOf(values[0]) >= Integer.valueOf(values[1])) {
                Toast.makeText(this, R.string.age_region_error, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // 对方身高
        if (mOptions.containsKey("" + mMatchHeight)) {

            // Height uses the same "low,high" rule as the partner age, with its own message.
            String[] values = mOptions.get("" + mMatchHeight).split(",");
            if (values.length < 2 || StringUtils.isEmpty(values[0]) || StringUtils.isEmpty(values[1])) {
                Toast.makeText(this, R.string.height_region_error, Toast.LENGTH_SHORT).show();
                return;
            }
            if (Integer.valueOf(values[0]) >= Integer.valueOf(values[1])) {
                Toast.makeText(this, R.string.height_region_error, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // 对方年收入
        if (mOptions.containsKey("" + mMatchIncome)) {
            // Income uses the same "low,high" rule, with its own message.
            String[] values = mOptions.get("" + mMatchIncome).split(",");
            if (values.length < 2 || StringUtils.isEmpty(values[0]) || StringUtils.isEmpty(values[1])) {
                Toast.makeText(this, R.string.salary_region_error, Toast.LENGTH_SHORT).show();
                return;
            }
            if (Integer.valueOf(values[0]) >= Integer.valueOf(values[1])) {
                Toast.makeText(this, R.string.salary_region_error, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // 相关性的填写，需调用其它接口重新获取问题

        if (mAuestionArray.questions.get(mPager.getCurrentItem()).isRelateOther == 1) {
            // When the current question triggers related questions, they are fetched with its
            // answer instead of submitting; the questions are merged by
            // getQuestionTreeIRTaskListener, and submitting happens on a later pass.
            int questionID = mAuestionArray.questions.get(mPager.getCurrentItem()).id;
            new GetQuestionTreeIRTask(this, getQuestionTreeIRTaskListener, TaskKey.GET_INTEREST_QUESTION_TREE).commit(questionID, mOptions.get("" + questionID));
        } else //提交个人数据
            setInfoTask();
    }

    /***
     * 根据出生日期获得年龄
     ***/
    public int getAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();
        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        // The current year, month and day are read before cal is moved to the birth date, because
        // the same Calendar is reused.
        cal.setTime(birthDay);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;
        // One year is taken off while this year's birthday is still ahead: with a year difference
        // of 18, the same month, today's day 10 and birth day 15, the result is 17.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth)
                    age--;
            } else
                age--;
        }
        return age;
    }

    /**
     * Creates each page's fragment from its question and mList entry; the page count can be capped
     * by a cut-off page.
     */
    public class MyPagerAdapter extends BaseMyPagerAdapter {

        /**
         * Page limit; setCutOffPage turns any negative value into Integer.MAX_VALUE, so the limit
         * has no effect.
         */
        private int mCutOffPage;
        /**
         * Last fragment passed to setPrimaryItem; the photo upload listener reaches the visible
         * page through it.
         */
        private Fragment mPrimaryItem;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItemFragment() {
            return mPrimaryItem;
        }

        /**
         * Fills a Bundle with the title, prompt, question id, current answer and secret flag, then
         * adds data for each show type, and hands the Bundle to the page sequence's
         * createFragment.
         */
        @Override
        public Fragment getItem(int i) {
            ArrayList<String> content = null;//题目内容
            ArrayList<Integer> content_value = null;//答案对应的序号
            Bundle bundle = new Bundle();
            MultipleChoiceQuestionDetail curentQuestion = mAuestionArray.questions.get(i);
            // The title is the first segment of content split on "#".
            bundle.putString("pageTitle", curentQuestion.content.split(MSPLIT)[0]);
            bundle.putString("titleNormals", mAuestionArray.prompt);
            bundle.putInt("QuestionID", curentQuestion.id);
            // Reads the answer from mList, so mList must have an entry for every page index the
            // pager asks for.
            bundle.putString("content", mList.get(i).getString("content")); // 初始化当前的值
            if (mSecrect.contains(curentQuestion.id))
                bundle.putBoolean("secrect", true);
            else
                bundle.putBoolean("secrect", false);

            switch (curentQuestion.mshowType) {

                // Text pages take an optional hint from segment 1.
                case 1:// 单行文本
                    if (curentQuestion.content.split(MSPLIT).length > 1)
                        bundle.putString("Hints", curentQuestion.content.split(MSPLIT)[1]);

                    break;
                case 2:// 多行文本
                    if (curentQuestion.content.split(MSPLIT).length > 1)
                        bundle.putString("Hints", curentQuestion.content.split(MSPLIT)[1]);
                    break;

                // Two level labels from segments 1 and 2; any content with more than one segment
                // is expected to have both.
                case 4:
                    // 设置文本
                    if (curentQuestion.content.split(MSPLIT).length > 1) {
                        bundle.putString("LevelString1", curentQuestion.content.split(MSPLIT)[1]);
                        bundle.putString("LevelString2", curentQuestion.content.split(MSPLIT)[2]);
                    }

                    bundle.putInt("LevelCount", 6); // 有6个级别
                    break;
                // Three level labels from segments 1 to 3, and seven levels.
                case 5:
                    // 设置文本
                    if (curentQuestion.content.split(MSPLIT).length > 1) {
                        bundle.putString("LevelString1", curentQuestion.content.split(MSPLIT)[1]);
                        bundle.putString("LevelString2", curentQuestion.content.split(MSPLIT)[2]);
                        bundle.putString("LevelString3", curentQuestion.content.split(MSPLIT)[3]);
                    }

                    bundle.putInt("LevelCount", 7); // 有7个级别
                    break;
                // Single choice: the labels in pageDatas and the numeric order values in
                // pageDatasValue are parallel lists, and both stay null when there are no options.
                case 6:// 单选
                    if (curentQuestion.content.split(MSPLIT).length > 1)
                        bundle.putString("unit", curentQuestion.content.split(MSPLIT)[1]);
                    List<ChoiceOptions> choices = curentQuestion.options;

                    if (choices != null && choices.size() > 0) {
                        content = new ArrayList<String>();
                        content_value = new ArrayList<Integer>();
                        for (int j = 0; j < choices.size(); j++) {
                            content.add(choices.get(j).options);
                            content_value.add(Integer.valueOf(choices.get(j).orders));
                        }
                    }
                    bundle.putSerializable("pageDatas", content);
                    bundle.putSerializable("pageDatasValue", content_value);
                    break;
                case 7:// 数值范围选择
                    // Segment 1 is "min@max@step@unit"; for example "150@160@5@cm" gives 150, 155,
                    // 160 with the unit "cm".
                    if (curentQuestion.content.split(MSPLIT).length > 1) {
                        String[] units = curentQuestion.content.split(MSPLIT)[1].split("@");
                        bundle.putString("unit", units[3]);// 单位

                        ArrayList<String> content1 = new ArrayList<String>();
                        ArrayList<Integer> content_value1 = new ArrayList<Integer>();
                        for (int j = Integer.valueOf(units[0]); j <= Integer.valueOf(units[1]); j = j + Integer.valueOf(units[2])) { // 最小，最大，步进
                            content1.add("" + j);
                            content_value1.add(j);
                        }
                        bundle.putSerializable("pageDatas", content1);
                        bundle.putSerializable("pageDatasValue", content_value1);
                    }
                    break;
                // The answer has already been added above; this puts the same value again.
                case 8:// 日期选择
                    bundle.putString("content", mList.get(i).getString("content"));

                    break;
                case 9: // 省市 -》区县
                    // Segment 1 is "childrenKey@parentKey" (index 0 is the child key, index 1 the
                    // parent key), and an optional segment 2 holds the integer "unlimited" value.
                    bundle.putSerializable("parentKey", curentQuestion.content.split(MSPLIT)[1].split("@")[1]); // 父级key值
                    bundle.putSerializable("childrenKey", curentQuestion.content.split(MSPLIT)[1].split("@")[0]); // 子集key值
                    if (curentQuestion.content.split(MSPLIT).length > 2)
                        bundle.putInt("unlimited", Integer.valueOf(curentQuestion.content.split(MSPLIT)[2]));
                    break;
                // Built like case 7, but mShowType 10 lets onPageDataChangedSave apply the
                // low-must-be-below-high check.
                case 10: // 数值区间选择
                    if (curentQuestion.content.split(MSPLIT).length > 1) {
                        String[] d_units = curentQuestion.content.split(MSPLIT)[1].split("@");
                        bundle.putString("unit", d_units[3]);// 单位
                        ArrayList<String> content1 = new ArrayList<String>();
                        ArrayList<Integer> content_value1 = new ArrayList<Integer>();
                        for (int j = Integer.valueOf(d_units[0]); j <= Integer.valueOf(d_units[1]); j = j + Integer.valueOf(d_units[2])) { // 最小，最大，步进
                            content1.add("" + j);
                            content_value1.add(j);
                        }
                        bundle.putSerializable("pageDatas", content1);
                        bundle.putSerializable("pageDatasValue", content_value1);
                        bundle.putInt("mShowType", 10);
                    }
                    break;
                // Built like case 6, with mShowType 11 so the same range check applies to the two
                // chosen option values.
                case 11: // 选项区间选择
                    if (curentQuestion.content.split(MSPLIT).length > 1)
                        bundle.putString("unit", curentQuestion.content.split(MSPLIT)[1]);
                    List<ChoiceOptions> d_choices = curentQuestion.options;

                    if (d_choices != null && d_choices.size() > 0) {
                        content = new ArrayList<String>();
                        content_value = new ArrayList<Integer>();
                        for (int j = 0; j < d_choices.size(); j++) {
                            content.add(d_choices.get(j).options);
                            content_value.add(Integer.valueOf(d_choices.get(j).orders));
                        }
                    }
                    bundle.putSerializable("pageDatas", content);
                    bundle.putSerializable("pageDatasValue", content_value);
                    bundle.putInt("mShowType", 11);
                    break;
                // 验证身份证照片
                case 12:
                // The identity photo pages get the whole question object.
                case 13:
                    bundle.putSerializable("pageDatas", curentQuestion);
                    break;
            }
            return mCurrentPageSequence.get(i).createFragment(bundle);
        }

        /**
         * Only the primary fragment keeps its position; every other page reports POSITION_NONE, so
         * a data change on the adapter recreates those pages from the rebuilt data.
         */
        @Override
        public int getItemPosition(Object object) {
            return object == mPrimaryItem ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mPrimaryItem = (Fragment) object;
        }

        @Override
        public int getCount() {
            // For example, a cut-off of 4 with 10 pages gives 4; with no page sequence it counts
            // 1, unless the cut-off is lower.
            return Math.min(mCutOffPage, mCurrentPageSequence == null ? 1 : mCurrentPageSequence.size());
        }

        @Override
        public void setCutOffPage(int cutOffPage) {
            mCutOffPage = cutOffPage < 0 ? Integer.MAX_VALUE : cutOffPage;
        }

        @Override
        public int getCutOffPage() {
            return mCutOffPage;
        }
    }

    @Override
    public void onPageAction(Bundle bundle) {
        // Lets a fragment turn the next button on or off directly with a "rightButton" boolean.
        if (bundle != null && bundle.containsKey("rightButton"))
            setEnabledActionBarRightItem(bundle.getBoolean("rightButton"));
    }

    // 右上角按钮点击监听
    private void rightButtonClicked() {
        // On the partner age page, a span of 6 or less (for example "25,30") shows the dialog
        // once; "25,35" goes straight on. On the last strip page the same press submits instead of
        // advancing.
        if (mAuestionArray.questions.get(mPager.getCurrentItem()).id == mMatchAge) {
            // 对方年龄
            String[] values = mOptions.get("" + mMatchAge).split(",");
            // 期望对象年龄间隔小于等于6岁时，弹出相应提示框
            if (values.length > 1 && Integer.valueOf(values[1]) - Integer.valueOf(values[0]) <= 6
                    && !map.get(0)) {
                mSelectAgainDialogType = 0;
                map.put(0, true);
                popSelectAgainDialog(mSelectAgainDialogType);
            } else if (mPager.getCurrentItem() != mStepPagerStrip
                    .getPageCount() - 1) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            } else
                uploadData();
        } else if (mAuestionArray.questions.get(mPager.getCurrentItem()).id == mMatchHeight) {
            // 对方身高
            String[] values = mOptions.get("" + mMatchHeight).split(",");
            // 期望对象身高间隔小于等于10cm时，弹出相应提示框
            if (values.length > 1 && Integer.valueOf(values[1]) - Integer.valueOf(values[0]) <= 10
                    && map.get(1) == false) {
                mSelectAgainDialogType = 1;
                map.put(1, true);
                popSelectAgainDialog(mSelectAgainDialogType);
            } else if (mPager.getCurrentItem() != mStepPagerStrip
                    .getPageCount() - 1) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            } else
                uploadData();
        } else {
            // Other questions just advance, or submit when on the last strip page.
            if (mPager.getCurrentItem() != mStepPagerStrip.getPageCount() - 1) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            } else {
                uploadData();
            }
        }
    }

    /**
     * @param type 对应的问题
     */
    private void popSelectAgainDialog(final int type) {
        // Shows the narrow-range dialog chosen by type. Which button acts depends on nextStepType:
        // 0 means the right button was pressed, 1 means relactionDialog opened the dialog.
        String content = "";
        if (type == 0) {
            content = TalrerenApplication
                    .getContext()
                    .getString(
                            R.string.my_viewpoint_condition_age_select_dialog_title);
        } else if (type == 1) {
            content = TalrerenApplication
                    .getContext()
                    .getString(
                            R.string.my_viewpoint_condition_height_select_dialog_title);
        }
        // 弹出选择框，提示重新选择
        ProgressUtils
                .showYesNoDialogCustomBtn(
                        this,
                        TalrerenApplication
                                .getContext()
                                .getString(
                                        R.string.my_viewpoint_condition_select_dialog_title),
                        content,
                        TalrerenApplication
                                .getContext()
                                .getString(
                                        R.string.my_viewpoint_condition_select_dialog_keep_still),
                        TalrerenApplication
                                .getContext()
                                .getString(
                                        R.string.my_viewpoint_condition_select_dialog_select_again),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // “仍然保持不变”为提交数据
                                if (nextStepType == 0) {
                                    // "Keep" continues the forward move that was interrupted: it
                                    // advances, or submits on the last page.
                                    if (mPager.getCurrentItem() != mStepPagerStrip
                                            .getPageCount() - 1) {
                                        mPager.setCurrentItem(mPager
                                                .getCurrentItem() + 1);
                                    } else
                                        uploadData();
                                }
                                // Both flags are reset, so the dialog can appear again on the next
                                // attempt.
                                map.put(0, false);
                                map.put(1, false);
                                ProgressUtils.closeProgressDialog();
                            }
                        }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "Select again" only acts when the dialog came from relactionDialog; it
                        // sets the flag again so the same dialog does not reopen at once, and goes
                        // back to the range page.
                        if (nextStepType == 1) {
                            if (mPager.getCurrentItem() != mStepPagerStrip
                                    .getPageCount() + 1) {
                                if (type == 0)
                                    map.put(0, true);
                                else
                                    map.put(1, true);
                                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                            }
                        }
                        ProgressUtils.closeProgressDialog();
                    }
                }, false);
    }

    @Override
    protected void setShowDialogTipTime() {
        // Re-arms both narrow-range dialogs before the base class handling runs.
        map.put(0, false);
        map.put(1, false);
        super.setShowDialogTipTime();
    }

    @Override
    protected void relactionDialog() {
        // Marks the dialog as opened from this path, so "select again" goes back a page.
        nextStepType = 1;
        if (mPager.getCurrentItem() > 0) {
            // Looks at the page before the current one, meaning the range question just left.
            if (mAuestionArray.questions.get(mPager.getCurrentItem() - 1).id == mMatchAge) {
                // 对方年龄
                String[] values = mOptions.get("" + mMatchAge).split(",");
                // Requires exactly two parts with a non-blank first part before the span check;
                // other values skip the dialog and do not lock the pager.
                if (values != null && values.length == 2 && values[0] != null
                        && values[1] != null
                        && !values[0].toString().trim().equals("")
                        && !values[0].toString().trim().equals(" ")) {
                    // 期望对象年龄间隔小于等于6岁时，弹出相应提示框
                    if (Integer.valueOf(values[1]) - Integer.valueOf(values[0]) <= 6
                            && !map.get(0)) {
                        mSelectAgainDialogType = 0;
                        map.put(0, true);
                        popSelectAgainDialog(mSelectAgainDialogType);
                    } else {
                        // With a wide enough span, the pager is limited to the current page.
                        mPager.setUnScrollPage(mPager.getCurrentItem());
                    }
                }
            } else if (mAuestionArray.questions.get(mPager.getCurrentItem() - 1).id == mMatchHeight) {
                // 对方身高
                String[] values = mOptions.get("" + mMatchHeight).split(",");
                if (values != null && values.length == 2 && values[0] != null
                        && values[1] != null
                        && !values[0].toString().trim().equals("")
                        && !values[0].toString().trim().equals(" ")) {
                    // 期望对象身高间隔小于等于10cm时，弹出相应提示框
                    if (Integer.valueOf(values[1]) - Integer.valueOf(values[0]) <= 10
                            && map.get(1) == false) {
                        mSelectAgainDialogType = 1;
                        map.put(1, true);
                        popSelectAgainDialog(mSelectAgainDialogType);
                    } else {
                        mPager.setUnScrollPage(mPager.getCurrentItem());
                    }
                }
            }
        }
        // The base handling always runs last, whether or not a dialog was shown.
        super.relactionDialog();
    }

    public void gotoNextQuestion() {
        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
    }

    /**
     * Related-question listener. Codes -3 and -1 show an error. Code 1 merges the new questions
     * and rebuilds the wizard. mIsUploading is cleared for every code.
     */
    private TaskListener<RegisterQuestionDetail> getQuestionTreeIRTaskListener = new TaskListener<RegisterQuestionDetail>(null) {
        @Override
        public void onResult(TaskResult<RegisterQuestionDetail> result) {

            switch (result.getCode()) {
                case -3:
                    Toast.makeText(TalrerenApplication.getContext(), R.string.get_questions_error, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(TalrerenApplication.getContext(), R.string.get_questions_error, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // 合并新获取的问题，已存在的不重复添加
                    if (result.getData().questions.size() > 0) {
                        // New questions are appended after the existing ones, skipping any whose
                        // id is already present, so existing page indices and their draft keys
                        // stay the same.
                        for (MultipleChoiceQuestionDetail mcq : result.getData().questions) {
                            boolean isExist = false;
                            for (MultipleChoiceQuestionDetail amcq : mAuestionArray.questions) {
                                if (amcq.id == mcq.id) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (!isExist)
                                mAuestionArray.questions.add(mcq);
                        }
                        // initData restores answers from the drafts saved by
                        // onPageDataChangedSave, so nothing typed so far is lost when mList and
                        // mOptions are rebuilt.
                        initData();
                        List<Integer> mAuestionArrayShowType = new ArrayList<Integer>();
                        for (MultipleChoiceQuestionDetail m : mAuestionArray.questions)
                            mAuestionArrayShowType.add(m.mshowType);

                        // The wizard model is recreated with the longer list of show types so that
                        // the new pages exist.
                        mWizardModel = new RegisterWizardModel(ImproveProfileActivity.this, mAuestionArrayShowType);
                        mWizardModel.onPageTreeChanged();
                        onPageTreeChanged();
                        // Unregistering before registering keeps the activity from being attached
                        // to the model twice.
                        mWizardModel.unregisterListener(ImproveProfileActivity.this);
                        mWizardModel.registerListener(ImproveProfileActivity.this);
                        // Moves to the first page after the one that triggered the fetch.
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                    } else
                        Toast.makeText(TalrerenApplication.getContext(), R.string.get_questions_error, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;

            }
            mIsUploading = false;
            super.onResult(result);
        }

        @Override
        public boolean preExecute(BaseTask<RegisterQuestionDetail> task, Integer taskKey) {
            mIsUploading = true;
            return super.preExecute(task, taskKey);
        }

    };

    /**
     * The album and camera results go through doProcessPhoto; the result from PhotoFactoryActivity
     * starts the identity photo upload; all other results go to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == WLIntentCode.PHOTO_UPLOAD_ALBUM_REQ_CODE && resultCode == RESULT_OK) {
            doProcessPhoto(data.getData());
        } else if (requestCode == WLIntentCode.PHOTO_UPLOAD_CAMERA_REQ_CODE && resultCode == RESULT_OK) {
            // The camera writes to the temp file from PhotoUploadUtils, so that file is processed
            // instead of the returned intent.
            File photo = PhotoUploadUtils.getTempFile(true);

            doProcessPhoto(Uri.fromFile(photo));
        }
        // 设置证件照
        else if (requestCode == IntentCode.PHOTO_UPLOAD_PROCESS_REQ_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                // Kept in the field so the upload listener can show the same file when the upload
                // succeeds.
                photoPath = data.getStringExtra("photoPath");
                File photo = new File(photoPath);
                // new File never returns null, so the real check here is exists().
                if (photo != null && photo.exists()) {
                    new UploadIdentPhotoTask(this, uploadPhotoTaskListener,
                            1026).commit(TalrerenApplication.getAccount().memberId, new File(photoPath));
                } else {
                    Toast.makeText(this, "您要上传的照片不存在", 2000).show();
                }
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves the URI to a file, checks that it exists and is readable, and compresses it.
     * Running out of memory shows a message instead of crashing. The compressed path is sent to
     * PhotoFactoryActivity, whose result comes back to onActivityResult under
     * PHOTO_UPLOAD_PROCESS_REQ_CODE.
     */
    private void doProcessPhoto(Uri photoUri) {
        String photoPath = PhotoUploadUtils.getUriFilePath(this, photoUri);
        File srcPhoto = new File(photoPath);
        if (!(srcPhoto.exists() && srcPhoto.canRead())) {
            ToastUtils.TipToast(ImproveProfileActivity.this, R.string.upload_photo_not_exist, Toast.LENGTH_SHORT);
            return;
        }

        File compressFile;
        try {
            compressFile = PhotoUploadUtils.compressUploadPhoto(srcPhoto, "compress_identity_photo.jpg");
        } catch (OutOfMemoryError e) {
            ToastUtils.TipToast(ImproveProfileActivity.this, R.string.no_enough_mem_to_upload, Toast.LENGTH_SHORT);
            return;
        }
        if (compressFile == null) {
            ToastUtils.TipToast(ImproveProfileActivity.this, R.string.upload_photo_not_exist, Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent(this, PhotoFactoryActivity.class);
            intent.putExtra("photoPath", compressFile.getAbsolutePath());
            startActivityForResult(intent, IntentCode.PHOTO_UPLOAD_PROCESS_REQ_CODE);
        }
    }

    /**
     * Both callbacks cast the adapter's primary page to UploadIdentityPhotoFragment. preExecute
     * disables that page's buttons and switches its progress view before the upload starts.
     */
    private TaskListener<Integer> uploadPhotoTaskListener = new TaskListener<Integer>(getTaskMap()) {
        @Override
        public boolean preExecute(BaseTask<Integer> task, Integer taskKey) {
            ((UploadIdentityPhotoFragment) ((MyPagerAdapter) mPagerAdapter).getItemFragment()).setButtonEnable(false, false);
            ((UploadIdentityPhotoFragment) ((MyPagerAdapter) mPagerAdapter).getItemFragment()).setProgressShow(View.GONE, View.VISIBLE);

            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<Integer> result) {
            // The progress view is hidden first for every code. Code 1 shows the photo and hides
            // the skip text. Codes -1 and -3 enable the buttons again, show the skip text and a
            // toast. Code -3 also restores the first view.
            Fragment curentFragment = ((MyPagerAdapter) mPagerAdapter).getItemFragment();
            ((UploadIdentityPhotoFragment) curentFragment).setProgressShow(View.GONE, View.GONE);
            switch (result.getCode()) {
                case 1:
                    ((UploadIdentityPhotoFragment) curentFragment).setPhoto(photoPath);
                    ((UploadIdentityPhotoFragment) curentFragment).setSkipTextViewVisible(View.GONE);
                    break;
                case -1:
                    ((UploadIdentityPhotoFragment) curentFragment).setButtonEnable(true, true);
                    ((UploadIdentityPhotoFragment) curentFragment).setSkipTextViewVisible(View.VISIBLE);
                    ToastUtils.ErrorToast(ZAApplicationContext.getContext(), result.getErrorMsg(), Toast.LENGTH_SHORT);
                    break;
                case -3:
                    ((UploadIdentityPhotoFragment) curentFragment).setButtonEnable(true, true);
                    ((UploadIdentityPhotoFragment) curentFragment).setProgressShow(View.VISIBLE, View.GONE);
                    ((UploadIdentityPhotoFragment) curentFragment).setSkipTextViewVisible(View.VISIBLE);
                    ToastUtils.ErrorToast(ZAApplicationContext.getContext(), result.getErrorMsg(), Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
            super.onResult(result);
        }
    };

    /**
     * @param answer 答案的选项值
     * @return true 显示选项一致性弹框，false不显示弹框
     */
    public boolean showDialogTip(Integer answer) {
        // Returns true only when the newest seven answers are all the same, for example
        // 2,2,2,2,2,2,2; the history is then cleared, so another seven equal answers are needed
        // before the dialog shows again.
        boolean isShowDialogTip = false;

        mAnswerList.add(answer);
        if (mAnswerList.size() >= 7) {
            // 清空mAnswerSet，取出最后七次回答的答案选项
            if (!mAnswerSet.isEmpty())
                mAnswerSet.clear();
            // Copies exactly seven answers, newest first: index size-1 down to size-7.
            for (int i = mAnswerList.size() - 1; i >= mAnswerList.size() - 7; i--) {
                mAnswerSet.add(mAnswerList.get(i));
            }
            // The value counted is the oldest of the seven; if it appears 7 times, every answer in
            // the window equals it.
            int c = Collections.frequency(mAnswerSet,
                    mAnswerSet.get(mAnswerSet.size() - 1));
            if (c == 7) {
                mAnswerList.clear();
                ProgressUtils
                        .showAboutDialogHasButton(
                                this,
                                TalrerenApplication
                                        .getContext()
                                        .getString(
                                                R.string.my_viewpoint_condition_select_dialog_title),
                                "你的答案看起来非常一致，请放慢速度，好好想一想。",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ProgressUtils.closeAboutDialog();
                                    }
                                }, false);
                isShowDialogTip = true;
            }
        }

        return isShowDialogTip;
    }
}
