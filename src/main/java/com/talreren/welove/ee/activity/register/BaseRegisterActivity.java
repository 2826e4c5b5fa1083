/*
 * Runs a step-by-step registration wizard. A view pager shows one fragment per page of the wizard
 * model, a step strip tracks progress, and a fast-slide layout turns flings and long presses into
 * jumps across several pages. Subclasses must set mWizardModel and mPagerAdapter before calling
 * initView, which ties the pager, strip and gesture layout together. The model reports data and
 * tree changes back through the ModelCallbacks methods, and these recompute the cut-off so the
 * adapter stops at the first required page that is not completed. Page selection drives the action
 * bar's up arrow and next item, and swipe direction is passed to an optional ChangeViewCallback.
 */
package com.talreren.welove.ee.activity.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.talreren.sdk.util.StringUtils;
import com.talreren.sdk.widget.PageFastSlideLayout;
import com.talreren.sdk.widget.WLViewPager;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.WLActivity;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.fragment.profile.AbstractRegisterWizardModel;
import com.talreren.welove.ee.fragment.profile.PageFragmentCallbacks;
import com.talreren.welove.ee.fragment.profile.UploadIdentityPhotoFragment;
import com.talreren.welove.ee.manager.PreferencesHelper;
import com.talreren.welove.ee.widget.PopupWindowForCompleteSteps;
import com.talreren.welove.ui.wizardpager.ModelCallbacks;
import com.talreren.welove.ui.wizardpager.Page;
import com.talreren.welove.ui.wizardpager.StepPagerStrip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRegisterActivity extends WLActivity implements ModelCallbacks, PageFastSlideLayout.OnGestureListener, PageFragmentCallbacks {

    public final static String BUNDLECONTENT = "content_";
    /**
     * Page-type codes numbered 1 to 14, one per kind of wizard input page.
     */
    public final static int MPAGEEDITTEXT = 1;          //单行输入页
    public final static int MPAGEFILLIN = 2;            //多行输入页
    public final static int MPAGEYESORNO = 3;           //选择是否或性别
    public final static int MPAGELEVEL_SIX = 4;         //6级标题选择页
    public final static int MPAGELEVEL_SEVEN = 5;       //7级标题选择页
    public final static int MPAGELISTTYPE_NOREGION = 6; //普通单列表
    public final static int MPAGELISTTYPE_REGION = 7;   //工作地类单列表
    public final static int MPAGEBIRTHDAYTYPE = 8;      //出生日期
    public final static int MPAGEDOUBLELISTTYPE_RELATION = 9;  //相关联的双列表
    public final static int MPAGEDOUBLELISTTYPE_UNRELATION_REGION = 10;  //非相关联的双列表-工作地
    public final static int MPAGEDOUBLELISTTYPE_UNRELATION_NOREGION = 11;  //非相关联的双列表
    public final static int MPAGESELECT_SINGLE = 12;             //单选
    public final static int MPAGESELECT_MULTIPLE = 13;          //多选
    public final static int MPAGESELECT_UPLOAD_PHOTO = 14;          //上传头像
    protected Context mContext;
    protected Bundle mBundle;
    /**
     * Holds one Bundle per page position; onPageSelected reads its "content" string, so an entry
     * must exist for every page that can be selected.
     */
    protected ArrayList<Bundle> mList = new ArrayList<>();
    private boolean mIsLongPressed = false;
    protected AbstractRegisterWizardModel mWizardModel;
    protected List<Page> mCurrentPageSequence;
    protected WLViewPager mPager;
    protected PageFastSlideLayout mPageFastSlideLayout;
    protected PopupWindowForCompleteSteps mPopupWindowForCompleteSteps;
    protected SharedPreferences mSharedPreferences;
    protected Map<String, String> mOptions = new LinkedHashMap<>();
    protected boolean mIsUploading = false;
    protected BaseMyPagerAdapter mPagerAdapter;
    protected StepPagerStrip mStepPagerStrip;   // 进度导航条
    private boolean mConsumePageSelectedEvent;
    /**
     * When true, the pager may scroll left back to page 0, and the up arrow is shown on every page
     * after the first.
     */
    public boolean isCanUpdateLeft = false;
    /**
     * Direction of the current drag: 1 for left, -1 for right, 0 for none; reset to 0 after each
     * scroll-state change.
     */
    private int mLeftOrRight;
    private boolean mIsScrolling;//true:滑动状态  false:非滑动状态
    /**
     * Pixel offset from the previous onPageScrolled call; -1 until the first call.
     */
    private int mSliding = -1;
    private ChangeViewCallback changeViewCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public interface ChangeViewCallback {
        void changeView(int l_or_r);

        void getCurrentPageIndex(int index);
    }

    /**
     * Needs mWizardModel and mPagerAdapter already set and the content view already inflated.
     * Saved model state is loaded before the listener is registered.
     */
    protected void initView(Bundle savedInstanceState) {

        mContext = this;
        if (savedInstanceState != null) {
            mWizardModel.load(savedInstanceState.getBundle("model"));
        }

        mWizardModel.registerListener(this);

        mPager = (WLViewPager) findViewById(R.id.fragment_viewpager);
        mPageFastSlideLayout = (PageFastSlideLayout) findViewById(R.id.pagefastslide_layout);
        // The gesture layout gets the page count only here; later tree changes update only the
        // strip and the adapter.
        mPageFastSlideLayout.setOnGestUreListener(this, mWizardModel.getCurrentPageSequence().size());
        mPageFastSlideLayout.setIsLongpressEnabled(false);
        mPager.setAdapter(mPagerAdapter);
        mStepPagerStrip = (StepPagerStrip) findViewById(R.id.strip);
        mStepPagerStrip.setOnPageSelectedListener(new StepPagerStrip.OnPageSelectedListener() {
            @Override
            public void onPageStripSelected(int position) {
                // Clamps a strip tap to the adapter range, which may be shorter because of the
                // cut-off. For example, with 5 pages a tap on 7 becomes 4.
                position = Math.min(mPagerAdapter.getCount() - 1, position);
                if (mPager.getCurrentItem() != position) {
                    mPager.setCurrentItem(position, true);
                }
            }
        });


        mPager.setOnPageChangeListener(new WLViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (changeViewCallback != null) {
                    changeViewCallback.getCurrentPageIndex(position);
                }
                onBasePageSelected(position);
                // The keyboard stays open only on the last strip page.
                if (position != mStepPagerStrip.getPageCount() - 1) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mPager.getWindowToken(), 0); // 隐藏键盘
                }
                mStepPagerStrip.setCurrentPage(position);
                // Blocks scrolling to the right past the furthest completed step.
                mPager.setUnScrollPage(mStepPagerStrip.getCurentSuccessStep());

                // Left bound example: with 6 pages and success step 3 the bound is 2; with success
                // step 6 it is 4.
                if (isCanUpdateLeft) {
                    mPager.setUnScrollLeftPage(0);
                } else if (mStepPagerStrip.getPageCount() == 1) {
                    mPager.setUnScrollLeftPage(0);
                } else if (mStepPagerStrip.getPageCount() != mStepPagerStrip.getCurentSuccessStep()) {
                    mPager.setUnScrollLeftPage(mStepPagerStrip.getCurentSuccessStep() - 1);
                } else {
                    mPager.setUnScrollLeftPage(mStepPagerStrip.getCurentSuccessStep() - 2);
                }
                // On the furthest reached step (not the first page), an empty content disables
                // next. A filled content enables next only if the strip also marks that step
                // passable.
                if (position != 0 && position == mStepPagerStrip.getCurentSuccessStep() && StringUtils.isEmpty(mList.get(position).getString("content"))) {//当为最后item时不能选择时
                    setEnabledActionBarRightItem(false);
                    setActionBarShowUp();
                } else if (position != 0 && position == mStepPagerStrip.getCurentSuccessStep() && !StringUtils.isEmpty(mList.get(position).getString("content"))) {//当为最后item时能选择时
                    setActionBarShowUp();
                    getActionBarRightItem().setTitle(R.string.next_step);
                    getActionBarRightItem().setIcon(R.drawable.ic_action_next);
                    setEnabledActionBarRightItem(true);
                    if (mStepPagerStrip.getCurentStep(position) == false) {
                        setEnabledActionBarRightItem(false);
                    }
                } else if (mStepPagerStrip.getCurentStep(position) == false) {// 当不能向下走时
                    if (position != 0) {
                        setActionBarShowUp();
                    } else {
                        setActionBarDisplayUp();
                    }
                    setEnabledActionBarRightItem(false);
                    mPager.setUnScrollPage(position);
                } else {
                    getActionBarRightItem().setTitle(R.string.next_step);
                    getActionBarRightItem().setIcon(R.drawable.ic_action_next);
                    setEnabledActionBarRightItem(true);
                    // The first test reduces to isCanUpdateLeft together with position 0.
                    if (isCanUpdateLeft && (isCanUpdateLeft && position == 0)) {
                        setActionBarDisplayUp();
                    } else if (isCanUpdateLeft && position != 0) {
                        setActionBarShowUp();
                    } else if (!isCanUpdateLeft && position == mStepPagerStrip.getPageCount() - 1 && mStepPagerStrip.getCurentStep(position) && position != 0) {
                        setActionBarShowUp();
                    } else {
                        setActionBarDisplayUp();
                    }
                }
                // The identity-photo page always enables next and drops the right edge limit,
                // overriding the branches above.
                if (mPagerAdapter.getItem(mPager.getCurrentItem()) instanceof UploadIdentityPhotoFragment) {
                    setEnabledActionBarRightItem(true);
                    mPager.setIsCanSetRightEdge(false);
                }
                if (mConsumePageSelectedEvent) {
                    mConsumePageSelectedEvent = false;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // 通过触发滑动监听来判断布局左滑右滑
                if (mIsScrolling) {// 如果是滑动状态
                    // Compares offsets to find direction. For example, a previous offset of 300
                    // and a current one of 250 gives 1 (left).
                    if (mSliding > arg2) {// 上一次的偏移大于这一次的偏移表示向左滑动
                        mLeftOrRight = 1;
                    } else if (mSliding < arg2) {// 上一次的偏移小于这一次的偏移表示向右滑动
                        mLeftOrRight = -1;
                    } else {
                        mLeftOrRight = 0;
                    }
                }
                // Stored even when not dragging, so the next comparison has a baseline.
                mSliding = arg2;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The direction hooks run on every state change, before the direction is cleared
                // below.
                if (mLeftOrRight == -1) {
                    relactionDialog();
                } else if (mLeftOrRight == 1) {
                    setShowDialogTipTime();
                }
                // Only state 1 counts as dragging. Direction is reported to the callback only on
                // state 2.
                if (state == 1) {
                    mIsScrolling = true;
                } else {
                    mIsScrolling = false;
                }
                if (state == 2) {
                    if (changeViewCallback != null) {
                        changeViewCallback.changeView(mLeftOrRight);//-1 right,1 left
                    }
                }
                // Cleared so a stale direction is not reported on the next state change.
                mLeftOrRight = 0;
            }
        });
        // Preferences are scoped to the current account's member id.
        mSharedPreferences = PreferencesHelper.getSharedPreferences(TalrerenApplication.getAccount().memberId);

    }

    /**
     * Empty hook; called when a drag moves right (direction -1).
     */
    protected void relactionDialog() {
    }

    /**
     * Empty hook; called when a drag moves left (direction 1).
     */
    protected void setShowDialogTipTime() {
    }

    private void setActionBarDisplayUp() {
        // 16: show custom view only
        mActionBar.setDisplayOptions(16);
    }

    private void setActionBarShowUp() {
        // 22: show custom view, home and home-as-up
        mActionBar.setDisplayOptions(22);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "model", the same key initView reads back.
        outState.putBundle("model", mWizardModel.save());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops model callbacks from reaching an activity that has been destroyed.
        mWizardModel.unregisterListener(this);
    }

    @Override
    public void onLongPress(MotionEvent event) {
        // The strip learns of the long press so it can change how it behaves while the press is
        // held.
        mIsLongPressed = true;
        mStepPagerStrip.setLongPressedstatus(mIsLongPressed);
    }

    @Override
    public void onLongPressUp(MotionEvent event) {
        mIsLongPressed = false;
        mStepPagerStrip.setLongPressedstatus(mIsLongPressed);
        // Redraws the pager once the long press ends.
        mPager.invalidate();
    }

    /**
     * Jumps flingCount pages, clamped to the adapter range and never past the success step. For
     * example, from page 1 with flingCount 3, count 6 and success step 3, the target is 4, so the
     * pager goes to 3. Always returns false.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, int flingCount) {
        if (flingCount > 0) {
            // No forward jump when already on the last page.
            if (mPager.getCurrentItem() != mPagerAdapter.getCount() - 1) {
                int curSuccessStep;
                int position = mPager.getCurrentItem() + flingCount;
                position = Math.min(mPagerAdapter.getCount() - 1, position);
                if (position < (curSuccessStep = mStepPagerStrip.getCurentSuccessStep())) {
                    mPager.setCurrentItem(position, true);
                } else {
                    mPager.setCurrentItem(curSuccessStep, true);
                }
            }
        } else if (flingCount < 0) {
            // No backward jump when already on the first page.
            if (mPager.getCurrentItem() != 0) {

                int curSuccessStep;

                int position = mPager.getCurrentItem() + flingCount;
                position = Math.max(0, position);
                if (position < (curSuccessStep = mStepPagerStrip.getCurentSuccessStep())) {
                    mPager.setCurrentItem(position, true);
                } else {
                    mPager.setCurrentItem(curSuccessStep, true);
                }
            }
        }
        return false;
    }

    @Override
    public void onPageDataChanged(Page page) {
        if (page.isRequired()) {
            if (recalculateCutOffPage()) {
                mPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPageTreeChanged() {
        // Refreshes the sequence and strip count, and always notifies the adapter.
        mCurrentPageSequence = mWizardModel.getCurrentPageSequence();
        recalculateCutOffPage();
        mStepPagerStrip.setPageCount(mCurrentPageSequence.size());
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true when the cut-off moved. For example, with pages [A required and done, B
     * required and not done, C] the cut-off is 1; if all are complete it is the size, 3.
     */
    protected boolean recalculateCutOffPage() {
        // Cut off the pager adapter at first required page that isn't completed
        int cutOffPage = mCurrentPageSequence.size();
        for (int i = 0; i < mCurrentPageSequence.size(); i++) {
            Page page = mCurrentPageSequence.get(i);
            if (page.isRequired() && !page.isCompleted()) {
                cutOffPage = i;
                break;
            }
        }

        if (mPagerAdapter.getCutOffPage() != cutOffPage) {
            mPagerAdapter.setCutOffPage(cutOffPage);
            return true;
        }

        return false;
    }

    @Override
    public Page onGetPage(String key) {
        // Returns null, or index 0 below, when the model is not set yet.
        return mWizardModel == null ? null : mWizardModel.findByKey(key);
    }

    @Override
    public int onGetPageIndex(String key) {
        return mWizardModel == null ? 0 : mWizardModel.findPageIndexByKey(key);
    }

    /**
     * Empty hook, called on each selection before the action bar is updated.
     */
    protected void onBasePageSelected(int position) {

    }

    public void setChangeViewCallback(ChangeViewCallback changeViewCallback) {
        this.changeViewCallback = changeViewCallback;
    }
}
