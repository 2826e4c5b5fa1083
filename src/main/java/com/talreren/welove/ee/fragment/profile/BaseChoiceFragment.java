/*
 * Base for the profile wizard page fragments. It defines the Bundle keys that subclasses read from
 * their arguments and write into saved page data. It requires the host Activity to implement
 * PageFragmentCallbacks and keeps that reference in mCallbacks between onAttach and onDetach. It
 * supplies empty defaults for clicks, view creation and the title bar. Subclasses read their key,
 * page and page index through mCallbacks in their own onCreate before calling super.onCreate,
 * which fills mContext.
 */
package com.talreren.welove.ee.fragment.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talreren.welove.ee.activity.login.NewLoginActivity;
import com.talreren.welove.fragment.BaseFragment;
import com.talreren.welove.ui.TitleBar;
import com.talreren.welove.ui.wizardpager.Page;

public abstract class BaseChoiceFragment extends BaseFragment
{
    /**
     * Each key's string value is what actually goes into the Bundles, so a Bundle written under
     * one value cannot be read back under a changed one.
     */
    public static final String PAGETYPE = "pageType"; // 页面类型
                                       
    public static final String PAGETITLE = "pageTitle";
    
    public static final String SUB_PAGETITLE = "subpageTitle";
    
    public static final String TIPS = "Tips";
    
    public static final String HINTS = "Hints";
    
    public static final String PAGEICON = "pageIcon";
    
    public static final String TITLENORMALS = "titleNormals";
    
    public static final String VALUE_STRING = "value_String";
    
    public static final String QUESTIONID = "QuestionID";
    
    public static final String PAGEDATAS = "pageDatas";
                                         
    public static final String NORMALSELECTED = "normalSelected";
    
    public static final String LEVELCOUNT = "LevelCount";
    
    public static final String LEVELSTRING1 = "LevelString1";
    
    public static final String LEVELSTRING2 = "LevelString2";
    
    public static final String LEVELSTRING3 = "LevelString3";
    
    public static final String ARG_KEY = "key";
    
    public static final String BIRTHDAY_YEAR = "year";
    
    public static final String BIRTHDAY_MONTH = "month";
    
    public static final String BIRTHDAY_DAY = "day";
    
    public static final String DATATYPE = "dataType";
    
    public static final String ITEM_SELECTED_LEFT = "item_selected_left";
    
    public static final String ITEM_SELECTED_RIGHT = "item_selected_right";
    
    public static final String SEX = "sex";
    
    public static final String PARENTKEY = "parentKey";
    
    public static final String CHILDRENKEY = "childrenKey";
    
    public static final String UNIT = "unit";
    
    public static final String CONTAINUNLIMITED = "unlimited";
    
    public static final String CYCLIC = "cyclic";
    
    public static final String MAXCHOICES = "MaxChoices";
    
    public static final String CONTENT = "content";
    
    public static final String PAGETITLEBARTITLE = "pageTitleBarTitle";
    
    public static final String PAGEDATASVALUE = "pageDatasValue";
    
    public static final String LASTPAGE = "lastPage";
    
    /**
     * Set in onAttach and cleared in onDetach. Subclasses use it in onCreate, which the fragment
     * lifecycle runs after onAttach.
     */
    protected PageFragmentCallbacks mCallbacks;
                                                
    protected String mKey;
    
    protected Context mContext;
    
    protected Page mPage;
                          
    protected int mQuestionID;
    
    /**
     * Page position from mCallbacks.onGetPageIndex; ButtonsChoiceFragment also builds its saved
     * content key from it.
     */
    protected int mCurentPageIndex;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Uses the application context rather than the Activity, and assigns it before the base
        // onCreate runs.
        mContext = getActivity().getApplicationContext();
        
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onDebouncedClick(View v)
    {
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        
        // A host without the callbacks interface fails at attach time with this message, instead
        // of failing later on a null or wrong cast.
        if (!(activity instanceof PageFragmentCallbacks))
        {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }
        
        mCallbacks = (PageFragmentCallbacks) activity;
    }
    
    @Override
    public void onDetach()
    {
        super.onDetach();
        // Drops the reference so the detached fragment no longer points at its former host.
        mCallbacks = null;
    }
    
    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Returns no view; subclasses override this to inflate their own layout.
        return null;
    }
    
    @Override
    protected void initTitleBar(TitleBar titleBar)
    {
    }
    
    @Override
    protected void startActivityToLogin()
    {
        Intent intent = new Intent(getActivity(), NewLoginActivity.class);
        // REORDER_TO_FRONT brings an already running NewLoginActivity forward instead of stacking
        // a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        super.startActivityToLogin();
    }
}
