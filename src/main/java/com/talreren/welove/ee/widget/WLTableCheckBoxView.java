/*
 * Builds a scrolling set of checkable option buttons from a list of ChoiceOptions and reports each
 * selection change to an OnSelectedListener. setInit replaces the content and lays the buttons out
 * two per table row when more than one choice is allowed, otherwise one per line. Each button's id
 * is the option's order, and saved selections are restored by matching those ids against the
 * caller's list. The view never adds to or removes from that list itself, so the choice limit
 * reflects whatever the caller's listener keeps in it.
 */
package com.talreren.welove.ee.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.sdk.widget.CheckBox_NoButton;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.entity.ChoiceOptions;

import java.util.List;

public class WLTableCheckBoxView extends ScrollView {

	/*
	 * 选择最多项
	 */
	private int mMaxChoices = 0;

	/*
	 * 当前的CheckBox id 列表
	 */
	private List<Integer> mChoicesList;

	private OnSelectedListener mOnSelectedListener;
	
	/**
	 * Root content child. In single-column mode its children are the buttons themselves, which the
	 * single-choice deselection scans. In two-column mode its only child is the TableLayout.
	 */
	private LinearLayout linearLayout;
	
	/**
	 * True before the first setInit and while any setInit runs. While it is true, restoring saved selections skips
	 * the choice limit.
	 */
	private boolean isInit = true;

	private Context mContext;

	public WLTableCheckBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public void setInit(List<ChoiceOptions> choiceList,
			List<Integer> choiceCurrent, int maxChioces,
			OnSelectedListener onSelectedListener) {
		isInit = true;
		this.setVerticalFadingEdgeEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		this.mMaxChoices = maxChioces;
		this.mChoicesList = choiceCurrent;
		this.mOnSelectedListener = onSelectedListener;
		linearLayout = new LinearLayout(mContext);
		LayoutParams tlp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT
				);
		linearLayout.setLayoutParams(tlp);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// Sizes are dp scaled to pixels and truncated by the cast. At density 2 this gives an 80
		// px outer margin, 34 px inner margin, 6 px vertical margin and a 40 px slide. At density
		// 1.5, 17 dp becomes 25 px.
		int margins_normal = (int) (40 * ScreenUtils.getDensity(ZAApplicationContext.getContext()));
		int marginsTwoRow_normal = (int) (17 * ScreenUtils.getDensity(ZAApplicationContext.getContext()));
		int marginTop_normal = (int) ((3 * ScreenUtils.getDensity(ZAApplicationContext.getContext())));
		final int anim_space = (int) (20 * ScreenUtils.getDensity(ZAApplicationContext.getContext()));
		// 多选时两列显示，否则单列显示
		if(mMaxChoices > 1) {
			TableLayout tableLayout = new TableLayout(mContext);
			LinearLayout.LayoutParams llp_table = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			tableLayout.setLayoutParams(llp_table);
			tableLayout.setStretchAllColumns(true);
			// Only even indexes start a row, which holds that option and the next one. Five
			// options give rows (0,1), (2,3) and (4), so the last row holds a single button.
			for (int i = 0; i < choiceList.size(); i++) {
				if(i % 2 == 0) {
					TableRow tableRow = new TableRow(mContext);
					tableRow.addView(
							createCheckBoxFractory(
									choiceList.get(i).options, 
									choiceList.get(i).orders,
									margins_normal, 
									marginTop_normal, 
									anim_space,
									true,
									marginsTwoRow_normal,
									true
									)
							);
					if(i+1 < choiceList.size()) {
						tableRow.addView(
								createCheckBoxFractory(
										choiceList.get(i+1).options, 
										choiceList.get(i+1).orders,
										margins_normal, 
										marginTop_normal, 
										anim_space,
										true,
										marginsTwoRow_normal,
										false
										)
								);
					}
					tableLayout.addView(tableRow);
				}
			}
			linearLayout.addView(tableLayout);
		} else {
			// 遍历选项列表
			for (ChoiceOptions item : choiceList) {
				linearLayout.addView(
						createCheckBoxFractory(
								item.options, 
								item.orders,
								margins_normal, 
								marginTop_normal, 
								anim_space,
								false,
								margins_normal,
								false
								)
						);
			}
		}
		
		// A ScrollView takes a single direct child, so earlier content is cleared first; calling
		// setInit again rebuilds the whole list.
		removeAllViews();
		addView(linearLayout);
		isInit = false;
	}
	
	private CheckBox_NoButton createCheckBoxFractory(String btnText, 
			int curentOrder,
			int margins_normal, 
			int marginTop_normal,
			final int anim_space,
			boolean isTwoRow,
			int marginsTwoRow_normal,
			boolean isLeft
			) {
		CheckBox_NoButton checkbox = new CheckBox_NoButton(mContext);
		// 设置id
		checkbox.setId(curentOrder);
		// 读取多选按钮颜色
		ColorStateList csl = getResources().getColorStateList(R.color.checkbox_text_color);
		if(isTwoRow) {
			TableRow.LayoutParams llp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// The left button has the outer margin on its left and the inner margin on its right,
			// and the right button mirrors this, so the gap between columns is twice the inner
			// margin.
			if(isLeft) {
				llp.setMargins(
						margins_normal, 
						marginTop_normal, 
						marginsTwoRow_normal, 
						marginTop_normal
						);
			} else {
				llp.setMargins(
						marginsTwoRow_normal, 
						marginTop_normal, 
						margins_normal, 
						marginTop_normal
						);
			}
			checkbox.setLayoutParams(llp);
		} else {
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			llp.setMargins(
					margins_normal, 
					marginTop_normal, 
					margins_normal, 
					marginTop_normal
					);
			checkbox.setLayoutParams(llp);
		}
		checkbox.setGravity(Gravity.CENTER_VERTICAL);
		checkbox.setBackgroundResource(R.drawable.wltablecheckboxview_bg);
		checkbox.setClickable(true);
		if(isTwoRow) {
			// Replaces the CENTER_VERTICAL set above, centring the text in two-column cells.
			checkbox.setGravity(Gravity.CENTER);
		} else {
			// Raw pixel padding, not scaled by density like the margins.
			checkbox.setPadding(60, 6, 0, 6);
		}
		checkbox.setText(btnText);
		checkbox.setTextSize(15);// 字号
		checkbox.setTextColor(csl);
		// 文字显示不完全，使用 ... 省略号代替
		checkbox.setSingleLine(true);
		checkbox.setEllipsize(TextUtils.TruncateAt.END);
		// 监听ChecekBox是否选中
		checkbox.setOnCheckedChangeListener(new CheckBox_NoButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CheckBox_NoButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Once the list already holds the limit, a multi-choice view undoes the new
					// check; with a limit of 3 and three ids stored, a fourth tap is reverted.
					// With a limit of 1, the button whose id equals the first stored id is
					// unchecked instead, which reports its own deselection. A limit of 0 makes
					// every check outside setInit revert.
					if (mChoicesList.size() >= mMaxChoices && !isInit) {
						if(mMaxChoices != 1) {
							buttonView.setChecked(false);
							return;
						} else {
							// 单选时取消之前选中的项
							for(int i = 0;  i < linearLayout.getChildCount(); i ++) {
								if(linearLayout.getChildAt(i).getId() == mChoicesList.get(0)) {
									CheckBox_NoButton button = (CheckBox_NoButton)linearLayout.getChildAt(i);
									button.setChecked(false);
									break;
								}
							}
						}
					}
					// Checks are reported and animated only while the window is visible. Unchecks
					// are always reported, but animate only when visible. The slide moves the
					// button by anim_space over 1000 ms and back on uncheck.
					if(WLTableCheckBoxView.this.getWindowVisibility() == View.VISIBLE) {
						mOnSelectedListener.onSeclected(buttonView.getId(),
								buttonView.getText().toString(), true);
						AnimatorSet set_checked = new AnimatorSet();
						set_checked.play(ObjectAnimator.ofFloat(buttonView, "translationX", 0, anim_space));
						set_checked.setDuration(1000).start();
					}
				} else {
					mOnSelectedListener.onSeclected(buttonView.getId(),
							buttonView.getText().toString(), false);
					if(WLTableCheckBoxView.this.getWindowVisibility() == View.VISIBLE) {
						AnimatorSet set_nochecked = new AnimatorSet();
						set_nochecked.play(ObjectAnimator.ofFloat(buttonView, "translationX", anim_space, 0));
						set_nochecked.setDuration(1000).start();
					}
				}
			}
		});
		// 恢复已选中的项
		for (int i : mChoicesList) {
			if (i == curentOrder) {
				checkbox.setChecked(true);
			}
		}
		return checkbox;
	}

	/**
	 * Receives the button id (the option's order), its text and its new checked state.
	 */
	public interface OnSelectedListener {
		public void onSeclected(int checkbox_id, String checkbox_name, boolean isChecked);
	}
}
