/*
 * Shows, as part of construction, a full-screen notice centered on the given view whose text is
 * the R.string.popup_object format filled with objName, and dismisses it when the ok view is
 * tapped.
 */
package com.talreren.welove.ee.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.welove.ee.R;

public class PopupNewMessage extends PopupWindow implements View.OnClickListener{
	
	private View mWindow;
	private Context mContext;
	private TextView mTitle,mBtn;
	
	public PopupNewMessage(Context context,String objName,View parentView) {
		super(context);
		mContext = context;
		mWindow = LayoutInflater.from(context).inflate(R.layout.popup_know_step_newmsg, null);
		BitmapDrawable bm = new BitmapDrawable(ZAApplicationContext.getContext().getResources());
		setBackgroundDrawable(bm);
		setFocusable(true);
		setContentView(mWindow);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight( ViewGroup.LayoutParams.MATCH_PARENT);
		
		mTitle = (TextView)mWindow.findViewById(R.id.textview);
		// objName is the single format argument of the string resource.
		mTitle.setText(mContext.getString(R.string.popup_object, objName));
		
		mBtn = (TextView)mWindow.findViewById(R.id.ok);
		mBtn.setOnClickListener(this);
		
		// The window appears during construction, so callers do not call a show method themselves.
		showAtLocation(parentView, Gravity.CENTER, 0, 0);
		
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ok:
			dismiss();
			break;
		}
	}
	
}
