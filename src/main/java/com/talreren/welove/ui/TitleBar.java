/*
 * Title bar that inflates R.layout.titlebar into itself and offers setters for a left slot, a
 * right slot and a centre area. Each side has a text Button and an ImageButton, and the setters
 * that configure one of them hide the other. The centre holds a title TextView, an ImageView and a
 * LinearLayout that callers may append views to. setCenterTitle and addCenterView hide the text
 * and image first, and hideCenterCirclesViews and showCenterViews switch between the appended
 * views and the title.
 */
package com.talreren.welove.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.welove.R;

public class TitleBar extends FrameLayout {

	private FrameLayout mFrameLayout;

	public TitleBar(Context context) {
		this(context, null);
	}

	private Button mLeftButton, mRightButton;
	private ImageButton mLeftImageButton, mRightImageButton;
	private TextView mCenterTextView;
	private LinearLayout mCenterLinearLayout;
	private ImageView mImageView;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.titlebar, this);
		mFrameLayout = (FrameLayout) findViewById(R.id.titlebar_layout);
		mLeftButton = (Button) findViewById(R.id.titlebar_left_button);
		mLeftImageButton = (ImageButton) findViewById(R.id.titlebar_left_imagebutton);
		mRightButton = (Button) findViewById(R.id.titlebar_right_button);
		mRightImageButton = (ImageButton) findViewById(R.id.titlebar_right_imagebutton);
		mCenterTextView = (TextView) findViewById(R.id.titlebar_title_textview);
		mCenterLinearLayout = (LinearLayout) findViewById(R.id.titlebar_title_viewgroup);

		mImageView = (ImageView) findViewById(R.id.imageview);
		// The background given in XML is copied onto the inflated inner layout so it shows there
		// too.
		if (getBackground() != null) {
			mFrameLayout.setBackgroundDrawable(getBackground());
		}
	}

	/**
	 * 设置右边button标题
	 */
	public void setRightButtonText(String text) {
		mRightButton.setText(text);
	}

	public void setBackButton(View.OnClickListener onClickListener) {
		setLeftImageButton(R.drawable.icon_back_bg_selector, onClickListener);
	}

	public void setSlideButton(View.OnClickListener onClickListener) {
		setLeftImageButton(R.drawable.bar_slide_btn, onClickListener);
	}

	public void setLeftButtonBg(int resId,
			View.OnClickListener onClickListener) {
		// Passes empty text and visibility 0, which is View.VISIBLE, so the button shows only its
		// background.
		setLeftButton("", resId, 0, onClickListener);
	}

	public void setRightButtonBg(int resId,
			View.OnClickListener onClickListener) {
		// Same as setLeftButtonBg but for the right text button; setRightButton hides the right
		// image button.
		setRightButton("", resId, 0, onClickListener);
	}

	public void setLeftImageButton(int resId,
			View.OnClickListener onClickListener) {
		// Hides the text button so that only the image variant fills the left slot.
		mLeftButton.setVisibility(View.GONE);
		mLeftImageButton.setVisibility(View.VISIBLE);
		mLeftImageButton.setImageResource(resId);
		mLeftImageButton.setOnClickListener(onClickListener);
	}

	public void setLeftButton(String text, int resId, int visibility,
			View.OnClickListener onClickListener) {
		mLeftImageButton.setVisibility(View.GONE);
		// This VISIBLE is overridden below by the visibility argument, which sets the final state.
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftButton.setText(text);
		mLeftButton.setBackgroundResource(resId);
		mLeftButton.setVisibility(visibility);
		mLeftButton.setOnClickListener(onClickListener);
	}

	/**
	 * 左侧的button只有文字
	 */
	public void setLeftButton(String text, int visibility,
			View.OnClickListener onClickListener) {
		mLeftImageButton.setVisibility(View.GONE);
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftButton.setText(text);
		mLeftButton.setVisibility(visibility);
		mLeftButton.setOnClickListener(onClickListener);
	}

	/**
	 * 设置右侧按钮
	 */
	public void setRightButton(String text, int resId, int visibility,
			View.OnClickListener onClickListener) {
		// Unlike the left setters, the text button's visibility comes only from the argument,
		// while the image button is always hidden.
		mRightImageButton.setVisibility(View.GONE);
		mRightButton.setText(text);
		mRightButton.setBackgroundResource(resId);
		mRightButton.setVisibility(visibility);
		mRightButton.setOnClickListener(onClickListener);
	}

	/**
	 * 右侧仅显示文字
	 */
	public void setRightButton(String text, int visibility,
			View.OnClickListener onClickListener) {
		mRightImageButton.setVisibility(View.GONE);
		mRightButton.setText(text);
		mRightButton.setVisibility(visibility);
		mRightButton.setOnClickListener(onClickListener);
	}

	public void setRightButtonIcon(int foreId, int bgId, int visibility,
			View.OnClickListener onClickListener) {
		// Hides the text button; foreId is the icon and bgId the background behind it.
		mRightButton.setVisibility(View.GONE);
		mRightImageButton.setImageResource(foreId);
		mRightImageButton.setBackgroundResource(bgId);
		mRightImageButton.setVisibility(visibility);
		mRightImageButton.setOnClickListener(onClickListener);
	}

	public void setRightButtonTextColor(int color) {
		mRightButton.setTextColor(color);
	}

	/**
	 * These show and hide methods change one button only and leave the other variant as it is.
	 */
	public void hideLeftButton() {
		mLeftButton.setVisibility(View.GONE);
	}

	public void hideLeftImageButton() {
		mLeftImageButton.setVisibility(View.GONE);
	}
	
	public void ShowLeftButton() {
		mLeftButton.setVisibility(View.VISIBLE);
	}

	public void ShowLeftImageButton() {
		mLeftImageButton.setVisibility(View.VISIBLE);
	}

	public void hideRightButton() {
		mRightButton.setVisibility(View.GONE);
	}

	public void hideRightImageButton() {
		mRightImageButton.setVisibility(View.GONE);
	}

	public void showRightButton() {
		mRightButton.setVisibility(View.VISIBLE);
	}

	public void showRightImageButton() {
		mRightImageButton.setVisibility(View.VISIBLE);
	}

	/**
	 * A disabled button stays visible but stops responding to clicks.
	 */
	public void enabledLeftButton(boolean bool) {
		mLeftButton.setEnabled(bool);
	}

	public void enabledLeftImageButton(boolean bool) {
		mLeftImageButton.setEnabled(bool);
	}

	public void enabledRightButton(boolean bool) {
		mRightButton.setEnabled(bool);
	}

	public void enabledRightImageButton(boolean bool) {
		mRightImageButton.setEnabled(bool);
	}

	/**
	 * Leaves any views appended to the centre layout as they are.
	 */
	private void hideCenterViews() {
		mCenterTextView.setVisibility(View.GONE);
		mImageView.setVisibility(View.GONE);
	}

	/**
	 * 隐藏居中的文字和图片，显示添加的圈子中的View
	 */
	public void hideCenterCirclesViews() {
		mCenterTextView.setVisibility(View.GONE);
		mImageView.setVisibility(View.GONE);
		// Starts at index 2, so the first two children of the centre layout stay untouched and all
		// later ones are shown.
		for (int i = 2; i < mCenterLinearLayout.getChildCount(); i++) {
			mCenterLinearLayout.getChildAt(i).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示居中文字，隐藏图片和圈子中添加的view
	 */
	public void showCenterViews() {
		mCenterTextView.setVisibility(View.VISIBLE);
		mImageView.setVisibility(View.GONE);
		for (int i = 2; i < mCenterLinearLayout.getChildCount(); i++) {
			mCenterLinearLayout.getChildAt(i).setVisibility(View.GONE);
		}
	}

	/**
	 * 设置居中的文字
	 */
	public void setCenterTitle(String title) {
		hideCenterViews();
		// Clears any compound drawables on the title text before setting it.
		mCenterTextView
				.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		mCenterTextView.setVisibility(View.VISIBLE);
		mCenterTextView.setText(title);
		float desity = ScreenUtils.screenDensity(ZAApplicationContext
				.getContext());
		// getDimension returns pixels while setTextSize(float) takes sp, so dividing by density
		// converts back: a 36px dimension at density 2 becomes 18.
		mCenterTextView.setTextSize(getResources().getDimension(
				R.dimen.titlebar_textsize)
				/ desity);
	}

	/**
	 * 添加圈子内容
	 */
	public void addCenterView(View view) {
		hideCenterViews();
		// Each view is appended after the existing children, so repeated calls stack views rather
		// than replacing them.
		mCenterLinearLayout.addView(view);
	}

	/**
	 * 获取包装圈子内容的ViewGroup
	 */
	public ViewGroup getCenterView() {
		return mCenterLinearLayout;
	}

	/**
	 * 设置标题右侧的图片
	 */
	public void setCenterTitleDrawableRight(int drawableID) {
		// Shows the title text together with the image, whereas setCenterTitle hides the image.
		mCenterTextView.setVisibility(View.VISIBLE);
		mImageView.setImageResource(drawableID);
		mImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置标题右侧的图片
	 */
	public void setCenterTitleDrawableRight(int drawableID,
			View.OnClickListener onClickListener) {
		setCenterTitleDrawableRight(drawableID);
		// The listener is set on the whole centre layout, so a tap anywhere in the centre area
		// fires it.
		mCenterLinearLayout.setOnClickListener(onClickListener);
	}

	public void setCenterLinearLayoutEnabled(boolean enabled) {
		mCenterLinearLayout.setEnabled(enabled);
	}

	public TextView getCenterTextView() {
		return mCenterTextView;
	}

	public void setImageViewAnimation(Animation animation) {
		// Clearing first replaces any animation still running on the image.
		mImageView.clearAnimation();
		mImageView.startAnimation(animation);
	}
	
	/**
	 * true：获取左边的button；false：获取右边的button
	 */
	public Button getButton(boolean isLeft) {
		// Returns only the text buttons; the image buttons have no getter.
		return isLeft ? mLeftButton : mRightButton;
	}

}
