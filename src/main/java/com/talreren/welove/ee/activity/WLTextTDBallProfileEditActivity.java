/*
 * Edits one multiple-choice profile question through a ball-style picker, WLTextTDBallView, plus a
 * wrapping row of tag labels that mirror the current picks. onCreate parses the preselected order
 * numbers from the extras, then after the first layout initialises the picker and adds a tag for
 * each preselected option. Selection changes arrive either from the picker through onSeclected or
 * from tapping a tag, and both paths update mSelecteds and the tag row together. On OK, once the
 * minimum count is met, the tag texts become the content string and the matching ChoiceOptions are
 * returned with result code 1006.
 */
package com.talreren.welove.ee.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.StringUtils;
import com.talreren.sdk.widget.WLWrapFlowLayout;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.entity.ChoiceOptions;
import com.talreren.welove.ee.entity.MultipleChoiceQuestionDetail;
import com.talreren.welove.ee.widget.WLTextTDBallView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WLTextTDBallProfileEditActivity extends WLActivity implements WLTextTDBallView.OnSelectedListener {
    private final static String MSPLIT = " ";
    private WLTextTDBallView mCircleTextView;
    /**
     * Row of tag TextViews, one per picked option in the order added; its texts build the
     * "content" result.
     */
    private WLWrapFlowLayout mSelectedlayout;
    private TextView valueTextview;
    private Button mSubmit_btn;
    private String mCurentSelected = null;
    /**
     * Order numbers of the picked options, kept in step with the tags in mSelectedlayout.
     */
    private List<Integer> mSelecteds = null;
    private MultipleChoiceQuestionDetail mArrays;
    private TextView titleTextview;
    private int mMinChoices = 0;
    private int mMaxChoices = 0;
    /**
     * Used only by saveSelected to sort mSelecteds in place.
     */
    private OrderComparator orderComparator = new OrderComparator();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wltexttdball_profile_edit);

        Bundle args = getIntent().getExtras();
        mArrays = (MultipleChoiceQuestionDetail) args.getSerializable("pageDatas");
        mCurentSelected = args.getString("normalSelected");
        mMaxChoices = mArrays.maxChoice;
        mMinChoices = mArrays.minChoice;
        // "normalSelected" must be present; "3 7" gives [3, 7], and empty pieces are skipped, but
        // a non-numeric piece makes Integer.valueOf throw.
        String[] selecteds = mCurentSelected.split(MSPLIT);
        mSelecteds = new ArrayList<Integer>();
        if (selecteds != null && selecteds.length > 0) {
            for (String s : selecteds) {
                if (!StringUtils.isEmpty(s)) {
                    mSelecteds.add(Integer.valueOf(s));
                }
            }
        }
        mSelectedlayout = (WLWrapFlowLayout) findViewById(R.id.selectedlayout);
        mCircleTextView = (WLTextTDBallView) findViewById(R.id.circleTextView);
        valueTextview = (TextView) findViewById(R.id.value_textview);
        // Cuts the question text before the full-width parenthesis, dropping the character before
        // it too: "Hobby （pick）" shows "Hobby".
        valueTextview.setText(mArrays.content.contains("（") ? mArrays.content.substring(0, mArrays.content.indexOf("（") - 1) : mArrays.content);
        titleTextview = (TextView) findViewById(R.id.title_textview);
        titleTextview.setText(String.format(getString(R.string.multiple_choice_num), mMaxChoices));
        mSubmit_btn = (Button) findViewById(R.id.ok);
        mSubmit_btn.setOnClickListener(this);
        ViewTreeObserver vtObserver = mCircleTextView.getViewTreeObserver();
        vtObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means the picker is set up and tags are added only
                // on the first layout pass, so tags are not duplicated by later passes.
                mCircleTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this); //多次回调
                mCircleTextView.setInit(mArrays.options, mSelecteds, WLTextTDBallProfileEditActivity.this);
                mCircleTextView.setMaxChoices(mMaxChoices);
                // Tags follow the order of mArrays.options, not of normalSelected: with options
                // ordered 1 to 5 and "4 2", the tag for 2 comes before the tag for 4.
                if (mSelecteds != null && mSelecteds.size() > 0) {
                    for (ChoiceOptions co : mArrays.options) {
                        for (int order : mSelecteds) {
                            if (co.orders == order) {
                                addTextView(co.options, co.orders);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDebouncedClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // Below minChoice a toast names the minimum and nothing is returned; the maximum
                // is enforced by the picker through setMaxChoices.
                if (mSelecteds.size() < mMinChoices) {
                    Toast.makeText(ZAApplicationContext.getContext(), String.format(getString(R.string.minchoices_error), mMinChoices), Toast.LENGTH_SHORT).show();
                } else {
                    Bundle bundle = getIntent().getExtras();
                    String dataString = "";
                    // Content comes from the tag texts, so it follows tag order, and each text
                    // carries a trailing space.
                    for (int i = 0; i < mSelectedlayout.getChildCount(); i++) {
                        dataString += (((TextView) mSelectedlayout.getChildAt(i)).getText().toString() + MSPLIT);
                    }
                    bundle.putString("content", dataString);
                    ArrayList<ChoiceOptions> choicesOptions = new ArrayList<>();
                    // choiceList follows the current order of mSelecteds, which saveSelected sorts
                    // in place after every change.
                    for (int selectOrder : mSelecteds) {
                        for (ChoiceOptions co : mArrays.options) {
                            if (co.orders == selectOrder) {
                                choicesOptions.add(co);
                            }

                        }
                    }
                    bundle.putInt("questionId", mArrays.id);
                    bundle.putSerializable("choiceList", choicesOptions);
                    setResult(1006, new Intent().putExtras(bundle));
                    finish();
                }
                break;

            default:
                break;
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Title type 1 selects the assessment title; any other value selects the interest/life
        // title.
        setActionBarTitle(getIntent().getExtras().getInt("EditQuestionTitleType") == 1 ? getString(R.string.my_assessment) : getString(R.string.interest_life));
    }

    @Override
    public void onSeclected(WLTextTDBallView.WidgetWH wh) {
        // A pick appends both the order number and a new tag. An unpick removes every tag whose
        // text equals the option text, together with that order number.
        if (wh.isSelected) {
            mSelecteds.add(Integer.valueOf(wh.order));
            addTextView(wh.str, wh.order);
        } else {
            for (int i = 0; i < mSelectedlayout.getChildCount(); i++) {
                if (((TextView) mSelectedlayout.getChildAt(i)).getText().equals(wh.str)) {
                    mSelecteds.remove(Integer.valueOf(wh.order));
                    mSelectedlayout.removeViewAt(i);
                }
            }
        }

        saveSelected();
    }


    private String saveSelected() {
        String ids_value = "";
        // The in-place sort changes mSelecteds itself, and with it the order of choiceList; the
        // join then runs from the last element to the first with single spaces.
        Collections.sort(mSelecteds, orderComparator);
        for (int i = mSelecteds.size() - 1; i >= 0; i--) {
            if (i > 0) {
                ids_value += String.valueOf(mSelecteds.get(i)) + MSPLIT;
            } else {
                ids_value += mSelecteds.get(i);
            }
        }
        return ids_value;
    }

    private class OrderComparator implements Comparator<Integer> {

        @Override
        public int compare(Integer lhs, Integer rhs) {
            // Returns -1 when lhs is the larger value and 0 otherwise; it never reports lhs as the
            // greater element.
            return lhs > rhs ? -1 : 0;
        }
    }

    /**
     * Builds a one-line white label on the tag background, at most 5 ems wide and ellipsized at
     * the end, tags it with its order number and appends it to mSelectedlayout.
     */
    private void addTextView(String str, int order) {
        final TextView textView = new TextView(this);
        textView.setText(str);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(ll);
        textView.setSingleLine(true);
        textView.setMaxEms(5);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setBackgroundResource(R.drawable.tag);
        textView.setTag(Integer.valueOf(order));
        // Tapping a tag undoes that pick. The picker clears the item by its text, the order number
        // is removed by value, and the tag is removed. The Integer cast makes List.remove(Object)
        // run instead of remove(int).
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCircleTextView.setCancelSelectedItem(textView.getText().toString());
                mSelecteds.remove((Integer) textView.getTag());
                mSelectedlayout.removeView(textView);
                saveSelected();
            }
        });

        mSelectedlayout.addView(textView);
    }
}
