/*
 * Shows a paged introduction in a DefinedScrollView: the first two arrows snap to screens 1 and 2,
 * and the last button opens MainActivity and closes the introduction. A line with the
 * free-privilege end time is shown only when the caller passes isShowDeadline as true and the
 * account's ifFreePrivilegeVip flag equals 1.
 */
package com.talreren.welove.ee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.widget.DefinedScrollView;

public class IntroductionActivity extends WLActivity {
	private ImageView next1;
	private ImageView next2;
	private Button next3;
	private DefinedScrollView scrollView;
	private TextView deadline;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_introduction);
		
		// Defaults to false, so a caller that omits the extra never sees the end-time line.
		boolean isShowDeadline = getIntent().getBooleanExtra("isShowDeadline", false);
		
		deadline = (TextView) findViewById(R.id.tip_textview);
		if(TalrerenApplication
				.getAccount().userInfo.serviceInfos.ifFreePrivilegeVip==1){
			deadline.setText(getString(R.string.introduction_free_dute, 
					TalrerenApplication.getAccount().userInfo.serviceInfos.FreePrivilegeVipEndServiceTime));
			deadline.setVisibility(View.VISIBLE);
			
		}else{
			deadline.setVisibility(View.GONE);
		}

		// Runs after the flag check and overrides it: with the extra false, the text is still
		// filled in but stays hidden.
		if(!isShowDeadline)
			deadline.setVisibility(View.GONE);
		
		scrollView = (DefinedScrollView) findViewById(R.id.definedview);
		scrollView.setPageListener(new DefinedScrollView.PageListener(){
			@Override
			public void page(int page) {
			}
		});

		next1 = (ImageView) findViewById(R.id.next1);
		next2 = (ImageView) findViewById(R.id.next2);
		next3 = (Button) findViewById(R.id.next3);
		next3.setText("立即体验");

		next1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView.snapToScreen(1);
			}
		});
		next2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView.snapToScreen(2);
			}
		});
		next3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntroductionActivity.this,
						MainActivity.class);
				startActivity(intent);
				// Finishing removes the introduction from the back stack, so Back from
				// MainActivity does not return here.
				finish();
			}
		});
	}

	@Override
	public void onDebouncedClick(View v) {

	};

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (mActionBar != null) {
			mActionBar.hide();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dropping the listener and the view reference releases the anonymous listener, which
		// holds this activity.
		scrollView.setPageListener(null);
		scrollView = null;
	}
}
