/*
 * Shows the activity_free_action layout under a title bar with a centred title and a back button;
 * the title bar's left image button closes the page.
 */
package com.talreren.welove.ee.activity;

import android.os.Bundle;
import android.view.View;

import com.talreren.welove.activity.BaseKeybackFinishTitleActivity;
import com.talreren.welove.ee.R;
import com.talreren.welove.ui.TitleBar;

/**
 * 免费行动页面
 */
public class FreeActionActivity extends BaseKeybackFinishTitleActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_action);
	}
	
	@Override
	protected void initTitleBar(TitleBar titleBar) {
		titleBar.setCenterTitle(getResources().getString(R.string.server_introduction));
		titleBar.setBackButton(this);
	}
	
	@Override
	public void onDebouncedClick(View v) {
		int id = v.getId();
        //标题栏
		switch (id) {
		// The left image button in the title bar closes the page.
		case R.id.titlebar_left_imagebutton:
			this.finish();
			break;
		
		default:
			break;
		}
		
	}

}
