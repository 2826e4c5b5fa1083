/*
 * Builds and shows confirm/cancel dialogs for several inputs: a nickname text field, a birthday
 * picker with an 18-year minimum age, single-choice lists and spinners, a two-spinner range
 * picker, and an image code check. Each method adds its views to a YesNoDialog and wires only the
 * left button to validate the input and report it through the DialogTools_Expand callback. The
 * chosen positions live in static fields. View listeners write them and the left-button listener
 * reads them, so every open dialog shares them. On failed validation, a toast is shown and the
 * dialog stays open for another try.
 */
package com.talreren.welove.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.StringUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.sdk.widget.NoScrollbarListView;
import com.talreren.sdk.widget.dialog.DatePickerYesNoDialog;
import com.talreren.sdk.widget.dialog.DatePickerYesNoDialog.OnDateSetListener;
import com.talreren.sdk.widget.dialog.DialogTools_Expand;
import com.talreren.sdk.widget.dialog.YesNoDialog;
import com.talreren.welove.R;

import java.util.Date;
import java.util.List;

public class DialogUtils {
	
	/**
	 * Shared by the three single-choice methods. Each call resets it to the caller's index, and
	 * list clicks or spinner selections overwrite it. The value is reported on confirm, so opening
	 * another single-choice dialog before confirming the first replaces the position the first one
	 * reports.
	 */
	private static int mListPosition = 0;

	
	// 带有EditText的单项对话框
	public static final int NICKNAME = 0;
	
	public static void showEditTextDialog(final Context context,
			int title, final String editTextValue, final int type,
			final DialogTools_Expand<String> expand) {
		final YesNoDialog mEditTextDialog = new YesNoDialog(context,
				title, null, true);
			final EditText mNickname = new EditText(context);
			mNickname.setFocusable(true);
			// Asks for the soft keyboard to be visible as soon as the dialog window gets focus, so
			// the user can type at once.
			mEditTextDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// LayoutParams margins are in pixels: 20 on the left and right, none above or below.
			p.setMargins(20, 0, 20, 0);
			
			mNickname.setText(editTextValue);
			mNickname.setSingleLine(true);
			mEditTextDialog.addView(mNickname, p);
			mEditTextDialog.setLeftBtnListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String nickname = mNickname.getText().toString();
					// Checks run in this order. All-digit input such as "12345" is rejected first,
					// then input that fails isChineseEnglishFormat. The empty string passes both
					// checks and is reported as "", so clearing the field is accepted.
					if (StringUtils.isNumberFormat(nickname) && !nickname.equals("") && type == NICKNAME) {
						ToastUtils.ErrorToast(ZAApplicationContext.getContext(), R.string.all_number_error, Toast.LENGTH_LONG);
					}else if (!StringUtils.isChineseEnglishFormat(nickname) && !nickname.equals("") && type == NICKNAME) {
						ToastUtils.ErrorToast(ZAApplicationContext.getContext(), R.string.nickname_error, Toast.LENGTH_LONG);
					}
					else {
						expand.result(nickname);
						// Closes the dialog only after a valid result. The error branches above
						// leave it open so the text can be corrected.
						mEditTextDialog.onBackPressed();
					}
				}
			});
			// Calls show() only when the dialog is not already on screen.
			if (!mEditTextDialog.isShowing()) {
				mEditTextDialog.show();
			}
	}
	
	// 使用DatePickerYesNoDialog的日期选择对话框
	public static void showDateDialog(final Context context,
			int title, final DialogTools_Expand<Integer> expand, int year, int month, int day) {
		// Callers pass a 1-based month, which is turned into the picker's 0-based index at the end
		// of this constructor call. The listener adds 1 back: a caller passing 3 gets picker month
		// 2 and a result of 3.
		final DatePickerYesNoDialog mDatePickerYesNoDialog = new DatePickerYesNoDialog(context, 
				title, null,
				new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Date's deprecated getters return years since 1900, a 0-based month and
						// the day of the month. The cutoff year is therefore the current year
						// minus 18. If the current year is Y, any year after Y-18 is rejected.
						// Year Y-18 is accepted only if its month and day are not later than
						// today's.
						Date date = new Date();
						if ( year > (date.getYear()+1900-18) ) {
							ToastUtils.ErrorToast(context, R.string.birthday_error, Toast.LENGTH_SHORT);
						}
						else if (year == (date.getYear()+1900-18) && (monthOfYear > date.getMonth()
								|| (monthOfYear == date.getMonth() && dayOfMonth > date.getDate()))) {
							ToastUtils.ErrorToast(context, R.string.birthday_error, Toast.LENGTH_SHORT);
						}
						else {
							// Converts the picker's 0-based month back to 1-based, so callers
							// receive the same convention they passed in.
							expand.result(year, monthOfYear+1, dayOfMonth);
						}
					}
				},
				year, month-1, day);
		// The left button defers to the dialog's own onClick handling. The right button only
		// dismisses, so cancelling reports nothing to the callback.
		mDatePickerYesNoDialog.setLeftBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDatePickerYesNoDialog.onClick();
			}
		});
		mDatePickerYesNoDialog.setRightBtnListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDatePickerYesNoDialog.dismiss();
			}
		});
		if (!mDatePickerYesNoDialog.isShowing()) {
			mDatePickerYesNoDialog.show();
		}
	}
	
	// 带有RadioButton的单项对话框
	public static void showSingleChoiceDialog(final Context context,
			int title, final DialogTools_Expand<Integer> expand,
			String[] arrays, int index) {
		// Seeds the shared position so that confirming without touching the list reports the
		// caller's original index.
		mListPosition = index;
		final YesNoDialog mEditTextDialog = new YesNoDialog(context,
				title, null, true);
		// A null array shows a data error toast and no dialog. An empty array still opens a dialog
		// with an empty list.
		if(arrays != null){
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					context, R.layout.select_dialog_singlechoice,
					android.R.id.text1, arrays);
			NoScrollbarListView mListView = new NoScrollbarListView(context);
			mListView.setAdapter(adapter);

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			p.setMargins(10, 0, 10, 0);

			mListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long id) {
					// Records the last tapped row. Tapping does not confirm; only the left button
					// reports the position.
					mListPosition = position;

				}
			});
			// In single-choice mode, setItemChecked draws the initial index as checked, and
			// setSelection scrolls the list to that index.
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mListView.setItemChecked(index, true);
			mListView.setSelection(index);
			// A cache color hint of 0 (transparent) keeps the list background from being painted
			// over while it scrolls.
			mListView.setCacheColorHint(0);
			mListView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.dialog_divider)));
			mListView.setDividerHeight(1);
			// Keeps focusable children from swallowing row clicks, so onItemClick above keeps
			// firing.
			mListView.setItemsCanFocus(false);
			mEditTextDialog.addView(mListView, p);

			mEditTextDialog.setLeftBtnListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reports the shared position, then closes the dialog. There is no range check
					// here.
					expand.result(mListPosition);
					mEditTextDialog.onBackPressed();
				}
			});
			if (!mEditTextDialog.isShowing()) {
				mEditTextDialog.show();
			}

		} else {
			ToastUtils.ErrorToast(context,
					R.string.data_null_error,Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * List<CharSequence> overload with the same behaviour as the array version above, including
	 * the shared position and the null handling.
	 */
	public static void showSingleChoiceDialog(final Context context,
			int title, final DialogTools_Expand<Integer> expand,
			List<CharSequence> arrays, int index) {
		mListPosition = index;
		final YesNoDialog mEditTextDialog = new YesNoDialog(context,
				title, null, true);
		if(arrays != null){
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					context, R.layout.select_dialog_singlechoice,
					android.R.id.text1, arrays);
			NoScrollbarListView mListView = new NoScrollbarListView(context);
			mListView.setAdapter(adapter);

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			p.setMargins(10, 0, 10, 0);

			mListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long id) {
					mListPosition = position;

				}
			});
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mListView.setItemChecked(index, true);
			mListView.setSelection(index);
			mListView.setCacheColorHint(0);
			mListView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.dialog_divider)));
			mListView.setDividerHeight(1);
			mListView.setItemsCanFocus(false);
			mEditTextDialog.addView(mListView, p);

			mEditTextDialog.setLeftBtnListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					expand.result(mListPosition);
					mEditTextDialog.onBackPressed();
				}
			});
			if (!mEditTextDialog.isShowing()) {
				mEditTextDialog.show();
			}

		} else {
			ToastUtils.ErrorToast(context,
					R.string.data_null_error,Toast.LENGTH_SHORT);
		}
	}
	
	// 带有下拉框的单项选择对话框
	public static void showSpinnerSingleChoiceDialog(final Context context,
			int title, final DialogTools_Expand<Integer> expand,
			String[] arrays, int index) {
		// Seeds the shared position so that an untouched spinner reports the caller's index.
		mListPosition = index;

		final YesNoDialog mEditTextDialog = new YesNoDialog(context,
				title, null, true);
		final Spinner spinner = new Spinner(context);
		if(arrays != null){
			ArrayAdapter<String> adapter = new ArrayAdapter<String> (context,
					android.R.layout.simple_spinner_item, arrays);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			OnItemSelectedListener selectListener = new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Reads the spinner's current position, which equals the arg2 position
					// delivered to this callback.
					mListPosition = spinner.getSelectedItemPosition();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			};
			// The listener is attached before setSelection. When the spinner reports the initial
			// selection, the listener writes the same index already stored.
			spinner.setOnItemSelectedListener(selectListener);
			spinner.setAdapter(adapter);
			spinner.setSelection(index);
			
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			p.setMargins(10, 0, 10, 10);
			mEditTextDialog.addView(spinner, p);
			mEditTextDialog.setLeftBtnListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					expand.result(mListPosition);
					mEditTextDialog.onBackPressed();
				}
			});
			if (!mEditTextDialog.isShowing()) {
				mEditTextDialog.show();
			}
			
		} else {
			ToastUtils.ErrorToast(context, R.string.data_null_error, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Range dialog state. The two spinner listeners write these indexes, and the confirm button
	 * reads them.
	 */
	private static int leftIndex = 0;
	private static int rightIndex = 0;
	
	/**
	 * Static adapter references for the range dialog. They are replaced on every call and cleared
	 * after each left-button press.
	 */
	private static ArrayAdapter<String> leftAdapter = null;
	private static ArrayAdapter<String> rightAdapter = null;
	// 带有下拉框的区间选择对话框
	public static void showRangeDialog(final Context context,
			int title, int leftDefaultIndex, int rightDefaultIndex,
			final String[] nameArray, final int valueType,
			final int errorContent, final DialogTools_Expand<String> expand) {
		// Seeds both indexes with the defaults, so confirming without changing a spinner reports
		// them.
		leftIndex = leftDefaultIndex;
		rightIndex = rightDefaultIndex;
		
		final YesNoDialog mEditTextDialog = new YesNoDialog(context,
				title, null, true);
		final Spinner spinner_left = new Spinner(context);
		final Spinner spinner_right = new Spinner(context);
		
		// Two separate adapters over the same nameArray, so each spinner offers the full list of
		// names.
		leftAdapter = new ArrayAdapter<String> (context,
				android.R.layout.simple_spinner_item, nameArray);
		leftAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rightAdapter = new ArrayAdapter<String> (context,
				android.R.layout.simple_spinner_item, nameArray);
		rightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		final TextView textview_to = new TextView(context);
		textview_to.setTextColor(Color.WHITE);
		textview_to.setTextSize(16);
		// The label placed between the two spinners. White 16sp text sits on the dialog
		// background.
		textview_to.setText(R.string.to);
		
		OnItemSelectedListener selectListener_left = new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				leftIndex = spinner_left.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};
		OnItemSelectedListener selectListener_right = new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				rightIndex = spinner_right.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};
		spinner_left.setAdapter(leftAdapter);
		spinner_left.setSelection(leftDefaultIndex);
		spinner_left.setOnItemSelectedListener(selectListener_left);
		spinner_right.setAdapter(rightAdapter);
		spinner_right.setSelection(rightDefaultIndex);
		spinner_right.setOnItemSelectedListener(selectListener_right);
		
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams textP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		p.setMargins(10, 0, 10, 10);
		textP.setMargins(30, 0, 10, 10);
		
		mEditTextDialog.addView(spinner_left, p);
		mEditTextDialog.addView(textview_to, textP);
		mEditTextDialog.addView(spinner_right, p);
		
		mEditTextDialog.setLeftBtnListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// With valueType 1, index 0 acts as an open end, and order is enforced only when
				// both sides are non-zero. For example, left 3 and right 1 is rejected, left 0 and
				// right 5 is accepted, and left 4 and right 0 is accepted. With valueType 2, right
				// must be at least left, with no special case for 0. Any other value accepts every
				// pair.
				if (valueType == 1) {
					if (rightIndex != 0) {
						if (leftIndex == 0 || rightIndex >= leftIndex) {
							// Reports four strings: the left name, the left index, the right name
							// and the right index, with the indexes as decimal text.
							expand.result(nameArray[leftIndex],
									String.valueOf(leftIndex),
									nameArray[rightIndex],
									String.valueOf(rightIndex));
							mEditTextDialog.onBackPressed();
						}
						else {
							ToastUtils.ErrorToast(context, errorContent, Toast.LENGTH_LONG);
						}
					}
					else if (leftIndex != 0) {
						if (rightIndex == 0 || rightIndex >= leftIndex) {
							expand.result(nameArray[leftIndex],
									String.valueOf(leftIndex),
									nameArray[rightIndex],
									String.valueOf(rightIndex));
							mEditTextDialog.onBackPressed();
						}
						else {
							ToastUtils.ErrorToast(context, errorContent, Toast.LENGTH_LONG);
						}
					}
					else {
						expand.result(nameArray[leftIndex],
								String.valueOf(leftIndex),
								nameArray[rightIndex],
								String.valueOf(rightIndex));
						mEditTextDialog.onBackPressed();
					}
				}
				else if (valueType == 2){
					if (rightIndex >= leftIndex) {
						expand.result(nameArray[leftIndex],
								String.valueOf(leftIndex),
								nameArray[rightIndex],
								String.valueOf(rightIndex));
						mEditTextDialog.onBackPressed();
					}
					else {
						ToastUtils.ErrorToast(context, errorContent, Toast.LENGTH_LONG);
					}
				}
				else {
					expand.result(nameArray[leftIndex],
							String.valueOf(leftIndex),
							nameArray[rightIndex],
							String.valueOf(rightIndex));
					mEditTextDialog.onBackPressed();
				}
				// Runs after every left-button press, including rejected ones that leave the
				// dialog open. The spinners still hold their own references to the adapters set at
				// 339 and 342.
				leftAdapter = null;
				rightAdapter = null;
			}
		});
		if (!mEditTextDialog.isShowing()) {
			mEditTextDialog.show();
		}
	}
	/**
	 * Shows an image code and its input field, and reports true only when the typed text matches
	 * the code.
	 */
	public static void showAuthCodeDialog(final Context context, final DialogTools_Expand<Boolean> expand) {
		final YesNoDialog mAuthCodeDialog = new YesNoDialog(context, 
				R.string.enter_auth_code_title, null, true);
		View view = LayoutInflater.from(context).inflate(R.layout.login_auth_code_layout, null);
		final EditText editText = (EditText)view.findViewById(R.id.login_auth_code_edittext);
		final ImageView imageView = (ImageView)view.findViewById(R.id.login_auth_code_imageview);
		
		// AuthCodeUtils is used as a singleton. It draws the image and keeps the code that is
		// compared at 455.
		imageView.setImageBitmap(AuthCodeUtils.getInstance().createBitmap());
		
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the image draws a new one, which replaces the code the entered text is
				// checked against.
				imageView.setImageBitmap(AuthCodeUtils.getInstance().createBitmap());
			}
		});
		
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		p.setMargins(10, 0, 10, 0);
		mAuthCodeDialog.addView(view, p);
		mAuthCodeDialog.setLeftBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed before checking, so surrounding spaces are ignored. Empty input shows a
				// tip and keeps the dialog open.
				String code = editText.getText().toString().trim();
				if (StringUtils.isEmpty(code)) {
					ToastUtils.TipToast(context, "请输入验证码", Toast.LENGTH_SHORT);
					return;
				}
				// Compares the text case-insensitively with the code from the most recent image.
				if (!code.equalsIgnoreCase(AuthCodeUtils.getInstance().getCode())) {
					ToastUtils.TipToast(context, "验证码不正确", Toast.LENGTH_SHORT);
					return;
				}
				// Only true is ever reported. Cancelling or closing the dialog another way
				// produces no callback.
				expand.result(true);
				mAuthCodeDialog.onBackPressed();
			}
		});
		
		// 验证对话框是否弹出
		if (!mAuthCodeDialog.isShowing()) {
			mAuthCodeDialog.show();
		}
	}

}
