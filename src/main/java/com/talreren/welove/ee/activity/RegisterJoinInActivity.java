/*
 * Collects a name, a phone number, a company and a gender, and submits them through
 * RegisterNonUserTask. The commit button starts disabled, and afterTextChanged turns it on only
 * while all three fields pass its checks. While the task runs, the listener keeps the button
 * disabled. When the result arrives it re-enables the button, shows the error message for code -1
 * and closes the screen for code 1.
 */
package com.talreren.welove.ee.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.task.impl.RegisterNonUserTask;

public class RegisterJoinInActivity extends WLActivity implements View.OnClickListener , TextWatcher{
    private TextView mCommit;
    private EditText mName;
    private EditText mPhone;
    private EditText mCompany;
    private RadioGroup mGenderGroup;
    /**
     * Set by onCheckedChanged to 0 for male and 1 for female. It stays 0 if the user never touches
     * the radio group, and is sent as the string "0" or "1".
     */
    private int mGender = 0;
    private Context mContext;

    /**
     * Constructed with a null argument, so the task framework gets no extra object from this
     * listener.
     */
    private TaskListener<Void> registerNonListener = new TaskListener<Void>(null) {

        @Override
        public boolean preExecute(BaseTask<Void> task, Integer taskKey) {
            // Disabling here blocks a second submit while the request is still running.
            mCommit.setEnabled(false);
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<Void> result) {
            // Re-enabled for every result code so the user can retry. The fields were already
            // valid when the button was pressed.
            mCommit.setEnabled(true);
            switch (result.getCode()) {
            // Only -1 and 1 are handled. Any other code just re-enables the button, with no
            // message.
            case -1:
                ToastUtils.ErrorToast(ZAApplicationContext.getContext(),result.getErrorMsg(),Toast.LENGTH_LONG);
                break;
            case 1:
                finish();
                break;
            }
            super.onResult(result);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_join);
 
        mContext=this;

        mName = (EditText) findViewById(R.id.name_textview);
        mPhone = (EditText) findViewById(R.id.phone_edittext);
        mCompany = (EditText) findViewById(R.id.company_edit);
        
        // One watcher is shared by all three fields, and afterTextChanged reads every field again
        // instead of using the changed Editable.
        mName.addTextChangedListener(this);
        mPhone.addTextChangedListener(this);
        mCompany.addTextChangedListener(this);

        mCommit = (TextView) findViewById(R.id.register_click);
        mCommit.setOnClickListener(this);
        // Starts disabled because all fields are empty until the watcher sees input.
        mCommit.setEnabled(false);
        
        
        mGenderGroup=(RadioGroup)findViewById(R.id.radiogroup);
        mGenderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.male:
                        mGender=0;
                        break;
                    case R.id.female:
                        mGender=1;
                        break;
                    default:
                        break;
                }
            }
        });
        
        setIsShowFloatFeedBack(false);
    }
    
    @Override
	protected void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    	setActionBarTitle(R.string.register_join_in);
		
	}

    @Override
    public void onDebouncedClick(View v) {
        switch (v.getId()) {
            case R.id.register_click:
                String name=mName.getText().toString();
                String cellphone= mPhone.getText().toString();
                String company= mCompany.getText().toString();
                // Arguments go in the order cellphone, name, company, gender. For example, a
                // female user sends gender "1".
                new RegisterNonUserTask(mContext, registerNonListener, TaskKey.REGIST_NOT_COMPANY_USER).commit(cellphone,name,company,mGender+"");
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The phone check counts characters, not digits. "1380013800" (10 characters) keeps the
        // button off, and any 11 characters turn it on. A name or company made only of spaces is
        // not "" and so counts as filled.
        if(!mName.getText().toString().equals("")&&mPhone.getText().toString().length()==11&&!mCompany.getText().toString().equals("")){
            mCommit.setEnabled(true);
        }
        else {
            mCommit.setEnabled(false);
        }
    }
}
