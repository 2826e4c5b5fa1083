package com.talreren.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreren.sdk.R;

/**
 * A clickable list row: a left icon, a title and, on the right, a content text. Title, content and
 * icon come from the layout (itemTitle, itemContent, itemLeftIcon) or from the setters.
 */
public class ListItemLinearlayout extends LinearLayout {

	private ImageView mImageViewLeft;
	private TextView mTextViewTitle;
	private TextView mTextViewContent;

	public ListItemLinearlayout(Context context) {
		this(context, null);
	}

	public ListItemLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
			setPadding(padding, padding, padding, padding);
		}

		mImageViewLeft = new ImageView(context);
		LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconLp.rightMargin = padding;
		addView(mImageViewLeft, iconLp);

		mTextViewTitle = new TextView(context);
		mTextViewTitle.setTextSize(16);
		mTextViewTitle.setSingleLine(true);
		addView(mTextViewTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		mTextViewContent = new TextView(context);
		mTextViewContent.setTextSize(14);
		mTextViewContent.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		addView(mTextViewContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		int icon = 0;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItemLinearlayout);
			mTextViewTitle.setText(a.getString(R.styleable.ListItemLinearlayout_itemTitle));
			mTextViewContent.setText(a.getString(R.styleable.ListItemLinearlayout_itemContent));
			icon = a.getResourceId(R.styleable.ListItemLinearlayout_itemLeftIcon, 0);
			a.recycle();
		}
		setLeftIcon(icon);
	}

	public void setTextTitle(String title) {
		mTextViewTitle.setText(title);
	}

	public void setTextContent(String content) {
		mTextViewContent.setText(content);
	}

	/** 0 hides the icon. */
	public void setLeftIcon(int resId) {
		if (resId == 0) {
			mImageViewLeft.setImageDrawable(null);
			mImageViewLeft.setVisibility(View.GONE);
		} else {
			mImageViewLeft.setImageResource(resId);
			mImageViewLeft.setVisibility(View.VISIBLE);
		}
	}

	public TextView getmTextViewContent() {
		return mTextViewContent;
	}
}
