/*
 * Shows, as soon as it is constructed, a full-screen guide image from the given drawable resource
 * id, centered on the given view, and dismisses it when the close button is tapped.
 */
package com.talreren.welove.ee.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.welove.ee.R;

public class PopupUserGuide extends PopupWindow implements View.OnClickListener{
	
	private View mWindow;

	private ImageView mClose_float_btn,uploadImg;
	
	public PopupUserGuide(Context context,int resourceId,View parentView) {
		super(context);
		mWindow = LayoutInflater.from(context).inflate(R.layout.userguide_layout, null);
		BitmapDrawable bm = new BitmapDrawable(ZAApplicationContext.getContext().getResources());
		setBackgroundDrawable(bm);
		setFocusable(true);
		setContentView(mWindow);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight( ViewGroup.LayoutParams.MATCH_PARENT);
		
		mClose_float_btn = (ImageView)mWindow.findViewById(R.id.close_float_btn);
		uploadImg = (ImageView)mWindow.findViewById(R.id.imageView);
		
		// resourceId must name a drawable; it is shown in the layout's R.id.imageView.
		uploadImg.setImageResource(resourceId);
		
		mClose_float_btn.setOnClickListener(this);
		
		// The window appears during construction, so callers do not show it themselves.
		showAtLocation(parentView, Gravity.CENTER, 0, 0);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.close_float_btn:
			dismiss();
			break;
		}
	}
	
	
	
}
