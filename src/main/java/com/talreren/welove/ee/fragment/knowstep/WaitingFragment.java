/*
 * Shows the waiting screen of a question step between two users. Depending on the step type, it
 * either shows a tip text with an image, or loads answers and lists them in an ExpandableListView
 * whose groups are opened by code. onCreateView picks the pronoun, then setTipText chooses the
 * mode from the host activity's mType. In the free and open ask modes, freeMode or openMode works
 * with its task listener as a loop: each call either starts a request or, once all data is held,
 * builds the adapter. Each successful result advances a 1-2-3 flag and calls the mode method
 * again. The host KnowStepActivity supplies the user id, nick name, question list and index level,
 * and handles the loading indicator and fragment switching.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.KnowStepActivity;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.AnswerDetail;
import com.talreren.welove.ee.entity.OpenQuestionDetail;
import com.talreren.welove.ee.task.impl.GetObjFreeAnsTask;
import com.talreren.welove.ee.task.impl.GetObjOpenAnsTask;

public class WaitingFragment extends Fragment
{
    /**
     * Set in onCreateView by casting the host activity, so any other host type throws
     * ClassCastException there.
     */
    private KnowStepActivity mActivity;
    /**
     * Pronoun string formatted into the tip texts; a member gender of 0 picks R.string.she and any
     * other value picks R.string.he.
     */
    private String TA;
    private TextView mTextTip;
    private ImageView mImageView;
    private ExpandableListView mExpandedListView;
    
    /**
     * Fetch state for freeMode. 1 means the first request (argument 1) is due, 2 means the second
     * request (argument -1) is due, and 3 means all needed data is held and the list can be built.
     * mOpenDataFlag steps through the same states for openMode.
     */
    private int mFreeDataFlag = 1;
    private int mOpenDataFlag = 1;
    
    /**
     * Filled from the second request's result, while mObjAnswers holds the first; the
     * open-question pair below follows the same split.
     */
    private AnswerDetail mMyAnswers;
    private AnswerDetail mObjAnswers;
    
    private OpenQuestionDetail mMyOpenAnswers;
    private OpenQuestionDetail mObjOpenAnswers;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_wait, container, false);
        
        mActivity = (KnowStepActivity) getActivity();
        
        mTextTip = (TextView) rootView.findViewById(R.id.text_tip);
        mImageView = (ImageView) rootView.findViewById(R.id.imageview);
        mExpandedListView = (ExpandableListView) rootView.findViewById(R.id.expendedListview);
        // Removes the default expand arrow and the dividers between rows.
        mExpandedListView.setGroupIndicator(null);
        mExpandedListView.setDividerHeight(0);
        mExpandedListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                // groups stay expanded
                return true;
            }
        });
        TA =
            TalrerenApplication.getAccount().userInfo.memberInfo.gender == 0 ? getActivity().getString(R.string.she)
                : getActivity().getString(R.string.he);
        
        // Must run after the views above are found, because every branch touches mTextTip,
        // mImageView or mExpandedListView.
        setTipText(mActivity.mType);
        
        return rootView;
    }
    
    public static WaitingFragment newInstance(Bundle bundle)
    {
        WaitingFragment fragment = new WaitingFragment();
        fragment.setArguments(bundle);
        
        return fragment;
    }
    
    public void setTipText(int step)
    {
        switch (step)
        {
            case KnowStepConstants.FLAG_FREE_ASK:
            case KnowStepConstants.FLAG_OPEN_ASK:
                
                // Both %s placeholders receive TA. In the ask modes the tip is then hidden, and
                // the list is shown instead.
                mTextTip.setText(String.format(getActivity().getString(R.string.wait_answer), TA, TA));
                if (step == KnowStepConstants.FLAG_FREE_ASK)
                {
                    mTextTip.setVisibility(View.GONE);
                    mImageView.setVisibility(View.GONE);
                    mExpandedListView.setVisibility(View.VISIBLE);
                    
                    freeMode();
                    break;
                }
                else
                {
                    mTextTip.setVisibility(View.GONE);
                    mImageView.setVisibility(View.GONE);
                    mExpandedListView.setVisibility(View.VISIBLE);
                    
                    openMode();
                    
                    break;
                }
            case KnowStepConstants.FLAG_FREE_BOTH:
            case KnowStepConstants.FLAG_OPEN_BOTH:
                // Both-answer steps only show the tip and image, and start no request.
                mTextTip.setText(String.format(getActivity().getString(R.string.wait_tillanswer), TA, TA));
                mTextTip.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.VISIBLE);
                mExpandedListView.setVisibility(View.GONE);
                break;
            case KnowStepConstants.FLAG_LIKE_HATE_BOTH:
                
                mTextTip.setText(String.format(getActivity().getString(R.string.wait_till_stand_answer), TA, TA));
                
                // At a like/hate step, an index level starting with "01" hands the screen to
                // another fragment instead of showing the tip.
                if (mActivity.mIndexLevel.startsWith("01"))
                {
                    mActivity.transFragment("fragment_like_hate_both_obj");
                }
                else
                {
                    mTextTip.setVisibility(View.VISIBLE);
                    mImageView.setVisibility(View.VISIBLE);
                    mExpandedListView.setVisibility(View.GONE);
                }
            // The like/hate case has no break and falls into default, which only breaks.
            default:
                break;
        }
    }
    
    /**
     * Called first from setTipText and again from the listener after each successful result. For
     * example, with index level "11", flag 1 sends a request and its result sets flag 2; the
     * second request then stores mMyAnswers and sets flag 3, so the list is built with two groups
     * open. With level "10", the first result goes straight to flag 3, and only one group is
     * opened.
     */
    private void freeMode()
    {
        if (mFreeDataFlag == 1)
        {
            new GetObjFreeAnsTask(mActivity, getObjFreeAnsTaskListener, TaskKey.GET_OBJ_FREE_ANSWER)
                .commit(mActivity.mObjUserId, 1);
        }
        else
        {
            if (mFreeDataFlag == 2)
            {
                new GetObjFreeAnsTask(mActivity, getObjFreeAnsTaskListener, TaskKey.GET_OBJ_FREE_ANSWER)
                    .commit(mActivity.mObjUserId, -1);
            }
            else
            {
                mTextTip.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
                mExpandedListView.setVisibility(View.VISIBLE);
                
                FreeWaittingAdapter adapter =
                    new FreeWaittingAdapter(mActivity, mActivity.mObjNickName, mActivity.mFreeQuestionList,
                        mMyAnswers, mObjAnswers);
                
                mExpandedListView.setAdapter(adapter);
                
                // The second character of mIndexLevel decides how many groups are opened; the
                // string needs at least two characters, or charAt throws.
                if (mActivity.mIndexLevel.charAt(1) == '1')
                {
                    mExpandedListView.expandGroup(0);
                    mExpandedListView.expandGroup(1);
                }
                else
                {
                    mExpandedListView.expandGroup(0);
                }
            }
        }
    }
    
    /**
     * Same three-state loop as freeMode, but with open-question answers and OpenWaittingAdapter.
     * The adapter's last argument is false when two groups are opened and true when only one is.
     */
    private void openMode()
    {
        if (mOpenDataFlag == 1)
        {
            new GetObjOpenAnsTask(mActivity, getObjOpenAnsTaskListener, TaskKey.GET_OBJ_OPEN_ANSWER)
                .commit(mActivity.mObjUserId, 1);
        }
        else
        {
            if (mOpenDataFlag == 2)
            {
                new GetObjOpenAnsTask(mActivity, getObjOpenAnsTaskListener, TaskKey.GET_OBJ_OPEN_ANSWER)
                    .commit(mActivity.mObjUserId, -1);
            }
            else
            {
                mTextTip.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
                mExpandedListView.setVisibility(View.VISIBLE);
                
                OpenWaittingAdapter adapter;
                if (mActivity.mIndexLevel.charAt(1) == '1')
                {
                    adapter =
                        new OpenWaittingAdapter(mActivity, mActivity.mObjNickName, mMyOpenAnswers, mObjOpenAnswers,
                            false);
                    mExpandedListView.setAdapter(adapter);
                    mExpandedListView.expandGroup(0);
                    mExpandedListView.expandGroup(1);
                }
                else
                {
                    adapter =
                        new OpenWaittingAdapter(mActivity, mActivity.mObjNickName, mMyOpenAnswers, mObjOpenAnswers,
                            true);
                    mExpandedListView.setAdapter(adapter);
                    mExpandedListView.expandGroup(0);
                }
            }
        }
    }
    
    /**
     * Shows the loading indicator before each request and hides it on every result. Only result
     * code 1 with non-null data whose first questions entry is non-zero stores the data and moves
     * on. Null data or a zero first entry ends without rebuilding anything, so the current views
     * stay. Any other code switches to the network error fragment.
     */
    private TaskListener<AnswerDetail> getObjFreeAnsTaskListener = new TaskListener<AnswerDetail>(null)
    {
        
        @Override
        public boolean preExecute(BaseTask<AnswerDetail> task, Integer taskKey)
        {
            mActivity.showLoading();
            return super.preExecute(task, taskKey);
        }
        
        @Override
        public void onResult(TaskResult<AnswerDetail> result)
        {
            mActivity.hideLoading();
            switch (result.getCode())
            {
                case 1:
                    if (result.getData() != null)
                    {
                        // questions must hold at least one element, since its first entry is read.
                        if (result.getData().questions[0] != 0)
                        {
                            // A flag-1 result is stored as mObjAnswers; the next flag depends on
                            // whether the second request is needed.
                            if (mFreeDataFlag == 1)
                            {
                                mObjAnswers = result.getData();
                                
                                if (mActivity.mIndexLevel.charAt(1) == '1')
                                {
                                    mFreeDataFlag = 2;
                                }
                                else
                                {
                                    mFreeDataFlag = 3;
                                }
                            }
                            else
                            {
                                mFreeDataFlag = 3;
                                mMyAnswers = result.getData();
                            }
                            
                            // Re-enters freeMode, so it either sends the second request or builds
                            // the list.
                            freeMode();
                        }
                    }
                    break;
                // Code -3 shares the default path.
                case -3:
                default:
                    mActivity.transFragment("fragment_network_error");
                    break;
            }
        }
    };
    
    /**
     * Mirrors the free listener for open questions, except that the stop condition is an empty
     * questions list rather than a zero first entry.
     */
    private TaskListener<OpenQuestionDetail> getObjOpenAnsTaskListener = new TaskListener<OpenQuestionDetail>(null)
    {
        
        @Override
        public boolean preExecute(BaseTask<OpenQuestionDetail> task, Integer taskKey)
        {
            mActivity.showLoading();
            
            return super.preExecute(task, taskKey);
        }
        
        @Override
        public void onResult(TaskResult<OpenQuestionDetail> result)
        {
            mActivity.hideLoading();
            
            switch (result.getCode())
            {
                case 1:
                    
                    if (result.getData() != null)
                    {
                        if (result.getData().questions.size() > 0)
                        {
                            if (mOpenDataFlag == 1)
                            {
                                mObjOpenAnswers = result.getData();
                                
                                if (mActivity.mIndexLevel.charAt(1) == '1')
                                {
                                    mOpenDataFlag = 2;
                                }
                                else
                                {
                                    mOpenDataFlag = 3;
                                }
                            }
                            else
                            {
                                mOpenDataFlag = 3;
                                
                                mMyOpenAnswers = result.getData();
                            }
                            
                            // Re-enters openMode, so it either sends the next request or builds
                            // the list.
                            openMode();
                        }
                    }
                    
                    break;
                case -3:
                default:
                    mActivity.transFragment("fragment_network_error");
                    break;
            }
        }
    };
}
