/*
 * Full-screen tip window over a translucent background that shows onboarding progress: a step
 * picture, a progress-bar image, a three-line tip, and a button whose clicks go to the listener
 * passed in. Construction only builds the views; callers show the window themselves and fill it
 * through setProgress. setProgress uses the views set up by the three-argument constructor, so on
 * an instance made with the one-argument constructor those fields are null.
 */
package com.talreren.welove.ee.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talreren.welove.ee.R;

public class PopupWindowForCompleteSteps extends PopupWindow{
	private Context mContext;
	private View mWindow;
	private ImageView mPic,mProgressbar;
	private FrameLayout mRootProgressBar;
	private TextView mNextTip;
	private Button mSumbit_btn;
	
	public PopupWindowForCompleteSteps(Context context) {
		super(context);
	}
	
	public PopupWindowForCompleteSteps(Context context,int gotoStep,View.OnClickListener onclickListener) {
		super(context);
		setInit(context, gotoStep, onclickListener);
	}
	
	private void setInit(final Context context,int progress,View.OnClickListener onclickListener) {
		mContext = context;
		mWindow = LayoutInflater.from(context).inflate(R.layout.complete_step_tips, null);
		ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.black_alpha_80));
		setBackgroundDrawable(dw);
		setContentView(mWindow);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight( ViewGroup.LayoutParams.MATCH_PARENT);
		viewInit(progress,onclickListener);
		setAnimationStyle(R.style.PopupWindow_Animation_PathTransition);
	}
	
	private void viewInit(int progress,View.OnClickListener onclickListener){
		mPic = (ImageView)mWindow.findViewById(R.id.imageview1);
		mProgressbar = (ImageView)mWindow.findViewById(R.id.progressbar);
		mNextTip = (TextView)mWindow.findViewById(R.id.textview_tip);
		mSumbit_btn = (Button)mWindow.findViewById(R.id.submit_btn);
		mRootProgressBar = (FrameLayout)mWindow.findViewById(R.id.layout_tip);
		
		mSumbit_btn.setOnClickListener(onclickListener);
		
		// Until setProgress runs, the tip is empty and the button shows R.string.continues.
		mNextTip.setText("");
		mSumbit_btn.setText(R.string.continues);

	}

	 public void setProgress(String progress){
		 String[] values=progress.split("#");
		//values[4] //按钮
			switch (Integer.valueOf(values[1])) {
				case 0:
				 mPic.setImageResource(R.drawable.guide_1);
				 mProgressbar.setImageResource(R.drawable.guide_progress_bar);
				 break;
				case 20:
					 mPic.setImageResource(R.drawable.guide_2);
					 mProgressbar.setImageResource(R.drawable.guide_progress_2);
					 break;
				case 60:
					 mPic.setImageResource(R.drawable.guide_3);
					 mProgressbar.setImageResource(R.drawable.guide_progress_3);
					 break;
				case 75:
					 mPic.setImageResource(R.drawable.guide_4);
					 mProgressbar.setImageResource(R.drawable.guide_progress_4);
					 break;
				case 90:
					 mPic.setImageResource(R.drawable.guide_5);
					 mProgressbar.setImageResource(R.drawable.guide_progress_5);
					 break;
				// At 100 only the picture changes; the progress bar is hidden below.
				case 100:
					 mPic.setImageResource(R.drawable.guide_6);
					 break;
				// Percentages other than 0, 20, 60, 75, 90 and 100 leave both images as they were.
				default:
					break;
				}
		 
		 if(Integer.valueOf(values[1]) == 100){
			 mRootProgressBar.setVisibility(View.INVISIBLE);
		 }else{
			 mRootProgressBar.setVisibility(View.VISIBLE);
		 }
		 mNextTip.setText(values[0]+"\r\n"+values[2]+"\r\n"+values[3]);
		 mSumbit_btn.setText(values[4]);
	}
	
}
