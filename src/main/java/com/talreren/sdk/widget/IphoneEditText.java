/*
 * A RelativeLayout that inflates a text field with a delete button beside it, configures the field
 * from styled attributes read by index, and shows the button only while the field holds text. The
 * widget listens to its own inner EditText: afterTextChanged first forwards to the single callback
 * stored by addTextChangedListener, then shows or hides the button. Clicking the button empties
 * the field, which runs afterTextChanged again and hides the button. The text accessors and the
 * focus listener pass straight through to the inner field.
 */
package com.talreren.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talreren.sdk.R;

public class IphoneEditText extends RelativeLayout implements
		OnClickListener,
		android.text.TextWatcher {
	private EditText mEditText;
	private ImageButton mImageButton;
	private LinearLayout mCleanLayout;
	/**
	 * Holds 1.5 only until the constructor replaces it with the display's real density.
	 */
	private float mScreendensity = 1.5f;
	private TextWatcher mTextWatcher;

	public IphoneEditText(Context context) {
		this(context, null);
	}

	private static final int SIGNED = 2;
	private static final int DECIMAL = 4;
	
	
	public IphoneEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.iphone_edittext, this);

		mEditText = (EditText) findViewById(R.id.iphoneEditText);
		mEditText.addTextChangedListener(this);
		// The inner field takes this layout's id, so the ALIGN_RIGHT rule below, which uses
		// getId(), points at the field as a sibling inside this layout.
		mEditText.setId(getId());
		
		mImageButton = (ImageButton) findViewById(R.id.iphoneEditText_deleteButton);
		mImageButton.setOnClickListener(this);
		
		mCleanLayout = (LinearLayout) findViewById(R.id.llayout);
		
		WindowManager mWm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		mWm.getDefaultDisplay().getMetrics(metrics);
		// Used to turn the pixel text size into a scaled value and the padding attribute into
		// pixels.
		mScreendensity = metrics.density;

		TypedArray attributes = context
				.obtainStyledAttributes(attrs, R.styleable.IphoneEditText);
		
		// EditText属性
		int editTextHint = attributes.getResourceId(1, -1);
		boolean editTextSingleLine = attributes.getBoolean(2, false);
		// Max lines come from index 9 only for multi-line fields, defaulting to 1.
		if(editTextSingleLine == false){
			int editTextMaxLines = attributes.getInt(9, 1);
			mEditText.setMaxLines(editTextMaxLines);
		}
		
		float editTextSize = attributes.getDimension(3, 15f);
		// getDimension returns pixels and setTextSize(float) takes scaled units, so the value is
		// divided by density: 30px at density 2 becomes 15.
		editTextSize /= mScreendensity;
		

		int editTextBackground = attributes.getResourceId(0, -1);
		String editText = attributes.getString(4);
		boolean editTextPassword = attributes.getBoolean(5, false);
		boolean editTextPhoneNumber = attributes.getBoolean(6, false);
		int editTextMaxLength = attributes.getInt(8, 0);
		int editTextnumeric = attributes.getInt(13, 0);
		// Defaulting to the field's current type makes the OR further down a no-op when the
		// attribute is absent.
		int editTextInputType = attributes.getInt(15, mEditText.getInputType());
		int editTextPaddingLeft = attributes.getInt(10, 0);
		// An int times a float is truncated back to an int: 10 at density 1.5 gives 15, and 5
		// gives 7.
		editTextPaddingLeft *= mScreendensity;
		

		// 删除按钮属性
		float editTextPaddingRight = attributes.getDimension(11, 0);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
		// 与mEditText右对齐
		rl.addRule(RelativeLayout.ALIGN_RIGHT, getId());
		// The float margin is truncated to whole pixels, keeping the delete area clear of the
		// field's right edge.
		rl.setMargins(0, 0, (int)editTextPaddingRight, 0);
		mCleanLayout.setLayoutParams(rl);
		
		
		
				

		int editTextHintTextColor = attributes.getResourceId(12, -1);
		if (editTextHintTextColor != -1) {
			mEditText.setHintTextColor(context.getResources().getColor(
					editTextHintTextColor));
		}

		mEditText.setSingleLine(editTextSingleLine);
		mEditText.setText(editText);
		mEditText.setTextSize(editTextSize);
		if (editTextHint != -1) {
			mEditText.setHint(editTextHint);
		}

		// Each flag ORs into whatever type the field already has, so the settings below add to one
		// another in this order.
		if (editTextPassword) {
			mEditText
					.setInputType(mEditText.getInputType()
							| InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		if (editTextPhoneNumber) {
			mEditText.setInputType(mEditText.getInputType()
					| InputType.TYPE_CLASS_PHONE);
		}
		
        // Any non-zero value adds the number class; bit 2 adds signed and bit 4 adds decimal, so 6
        // gives a signed decimal number.
        if (editTextnumeric != 0) {
        int digits = mEditText.getInputType() | InputType.TYPE_CLASS_NUMBER;
        if ((editTextnumeric & SIGNED) != 0) {
        digits |= InputType.TYPE_NUMBER_FLAG_SIGNED;
        }
        if ((editTextnumeric & DECIMAL) != 0) {
        digits |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
        mEditText.setInputType(digits);
        }

		if (editTextBackground != -1) {
			mEditText.setBackgroundResource(editTextBackground);
		}
		mEditText
				.setInputType(mEditText.getInputType() | editTextInputType);
		// Zero means no length limit; otherwise the length filter replaces the field's whole
		// filter list.
		if (editTextMaxLength != 0) {
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					editTextMaxLength) });
		}

		if (editTextPaddingLeft > 0) {
			// Only left padding is set; top, right and bottom go to 0.
			mEditText.setPadding(editTextPaddingLeft, 0, 0, 0);
		}
		
		// Recycled only after the last attribute read, since the array can't be read after this.
		attributes.recycle();
		
		setGravity(Gravity.BOTTOM);
	
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizes are zero before the first layout, so the first pass skips this; later passes give
		// the field the last laid-out size of this layout.
		if (getHeight() > 0 && getWidth() > 0) {
			mEditText.setHeight(getHeight());
			mEditText.setWidth(getWidth());
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Only the delete button uses this listener, so this check is the one branch that runs.
		if (viewId == R.id.iphoneEditText_deleteButton) {
			mEditText.setText("");
		}
	}

	public CharSequence getText() {
		return mEditText.getText();
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		mEditText.setOnFocusChangeListener(l);
	}

	public void setText(int strResource) {
		mEditText.setText(strResource);
	}

	public void setText(String str) {
		mEditText.setText(str);
	}

	/**
	 * Keeps one callback, replacing any earlier one; it is reached only through afterTextChanged
	 * and is never added to the inner field.
	 */
	public void addTextChangedListener(TextWatcher textWather) {
		this.mTextWatcher = textWather;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (mTextWatcher != null) {
			mTextWatcher.afterTextChanged(s);
		}
		// An empty field hides the button with GONE, so it takes no layout space.
		if (s.length() == 0) {
			mImageButton.setVisibility(View.GONE);
		} else {
			mImageButton.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public interface TextWatcher {
		/**
		 * Called after the text of the inner EditText has changed.
		 */
		public void afterTextChanged(Editable s);

	}

}
