/*
 * Wizard page with a single text field. Each edit is sent to the page in a Bundle keyed by the
 * question id. Question 498 gets extra limits: a single line, an input filter that rejects any
 * insertion pushing the length past 16 as StringUtils measures it, a watcher that deletes before
 * the cursor when the limit is passed, and collapsing of repeated leading or trailing spaces.
 * Arguments give the question id, hint and starting text; the starting text is shown and saved
 * before the watcher is attached. When the page becomes visible, the field takes focus, and 800 ms
 * later, on a Timer thread, the soft keyboard is toggled or hidden.
 */
package com.talreren.welove.ee.fragment.profile;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ui.TitleBar;

import java.util.Timer;
import java.util.TimerTask;

public class EditTextFragment extends BaseChoiceFragment
{
    private EditText mEditText;
    
    /**
     * Last value passed to setUserVisibleHint. It is kept so onCustomCreateView can apply focus
     * when the page became visible before its view existed.
     */
    private boolean mIsVisibleHint = false;
    
    private String mHint = "";
    
    private String mNormalContent = "";
    
    /**
     * Length cap for question 498, in the units StringUtils measures in.
     */
    private static final int MAXLENGTH = 16;
    
    /**
     * Number of consecutive text changes whose text starts or ends with a space; any change
     * without an edge space resets it to 0.
     */
    private int spaceCount = 0;
    
    private TextWatcher mTextWatcher = new TextWatcher()
    {
        
        private CharSequence temp;// 监听前的文本
        
        private int selectionStart;
        
        private int selectionEnd;
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // For example, typing "ab", then "ab ", then "ab  " sets the count to 0, 1, then 2.
            if (s.toString().endsWith(" ") || s.toString().startsWith(" "))
            {
                spaceCount++;
            }
            else
            {
                spaceCount = 0;
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            temp = s;
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
            selectionStart = mEditText.getSelectionStart();
            selectionEnd = mEditText.getSelectionEnd();
            
            // Saves on every change for every question id, before the 498 checks. The setText
            // calls below run this watcher again, so the corrected text is saved as well.
            notifyDataChangedSave(s.toString());
            
            if (mQuestionID == 498)
            {
                // Above the cap, deletes from just before the selection start to its end; a cursor
                // at 0 falls back to the text end. For example, a cursor at 17 deletes range 16 to
                // 17.
                if (StringUtils.getStringLength(temp.toString()) > MAXLENGTH)
                {
                    if (selectionStart < 1)
                    {
                        selectionStart = selectionEnd = s.length();
                    }
                    s.delete(selectionStart - 1, selectionEnd);
                    // setText runs the watcher again on the shortened text, then the cursor is
                    // moved to the end.
                    mEditText.setText(s);
                    mEditText.setSelection(mEditText.length());
                }
                
                // Two space-edged changes in a row trim both ends and keep a single trailing
                // space; for example, "ab  " becomes "ab ", and any leading spaces are dropped.
                if (spaceCount > 1)
                {
                    spaceCount = 0;
                    String str = s.toString().trim();
                    str += " ";
                    mEditText.setText(str);
                    mEditText.setSelection(str.length());
                }
            }
        }
    };
    
    public static EditTextFragment create(Bundle data)
    {
        EditTextFragment f = new EditTextFragment();
        f.setArguments(data);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        
        Bundle args = getArguments();
        mKey = args.getString(ARG_KEY);
        mPage = mCallbacks.onGetPage(mKey);
        mCurentPageIndex = mCallbacks.onGetPageIndex(mKey);
        mQuestionID = args.getInt(QUESTIONID);
        mHint = args.getString(HINTS);
        mNormalContent = args.getString(CONTENT);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRootView = inflater.inflate(R.layout.fragment_edittext, container, false);
        
        mEditText = (EditText) (mRootView.findViewById(R.id.edittext));
        if (!StringUtils.isEmpty(mNormalContent))
        {
            mEditText.setText(mNormalContent);
            notifyDataChangedSave(mNormalContent);
        }
        mEditText.setHint(mHint);
        
        // Applies the focus held back by setUserVisibleHint when the view did not exist yet.
        if (mIsVisibleHint)
        {
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();
            
            onFocusChange(mEditText.isFocused());
        }
        if (mQuestionID == 498)
        {
            mEditText.setSingleLine(true);
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAXLENGTH)
            {
                
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
                {
                    // Length the text would have after the edit: dest without the replaced range
                    // dstart to dend, plus the inserted part of source. Any insertion over 16 is
                    // rejected whole rather than cut; for example, 15 kept plus 2 inserted is 17,
                    // so "" is returned.
                    int destLen = StringUtils.getChineseLength(dest.subSequence(0, dstart).toString()
                        + dest.subSequence(dend, dest.length()).toString());
                    int sourceLen = StringUtils.getChineseLength(source.subSequence(start, end).toString());
                    if ((destLen + sourceLen) > MAXLENGTH)
                    {
                        return "";
                    }
                    
                    return source;
                }
            }});
            
        }
        
        // Attached after the prefill, so the setText above does not reach the watcher; the prefill
        // is saved explicitly instead.
        mEditText.addTextChangedListener(mTextWatcher);
        
        return mRootView;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // Before the view is built, mEditText is null and only the flag is stored.
        if (isVisibleToUser && null != mEditText)
        {
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();
            
            onFocusChange(mEditText.isFocused());
        }
        this.mIsVisibleHint = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }
    
    /**
     * Waits 800 ms on a Timer thread; the task cancels its own Timer, so it runs once. Focus
     * toggles the soft input, and no focus hides it for the field's window.
     */
    private void onFocusChange(boolean hasFocus)
    {
        final boolean isFocus = hasFocus;
        final Timer timers = new Timer();
        timers.schedule(new TimerTask()
        {
            
            @Override
            public void run()
            {
                timers.cancel();
                InputMethodManager inputManager =
                    (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);// 修改键盘
                if (isFocus)
                {
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                else
                {
                    inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
            }
        }, 800);
    }
    
    @Override
    protected void initTitleBar(TitleBar titleBar)
    {
        super.initTitleBar(titleBar);
    }
    
    /**
     * Stores the text under "content_" plus the question id (for question 498, "content_498")
     * together with QUESTIONID; the page index goes to the page separately.
     */
    private void notifyDataChangedSave(String value)
    {
        Bundle bundle = new Bundle();
        bundle.putString(BaseChoiceFragment.CONTENT + "_" + mQuestionID, value);
        bundle.putInt(BaseChoiceFragment.QUESTIONID, mQuestionID);
        mPage.notifyDataChangedSave(mCurentPageIndex, bundle);
        
    }
}
