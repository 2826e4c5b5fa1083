/*
 * Lets the user pick several options of one multiple-choice profile question in a table-style
 * checkbox view and returns the picks to the calling screen. onCreate reads the question and the
 * space-separated preselected order numbers from the intent extras into mSelecteds, then hands
 * that same list to WLTableCheckBoxView once layout has run. The view reports each toggle through
 * onSeclected, which keeps mSelecteds in step. Pressing OK checks the minimum count and sends back
 * the question id, option texts and chosen ChoiceOptions with result code 1006.
 */
package com.talreren.welove.ee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.entity.ChoiceOptions;
import com.talreren.welove.ee.entity.MultipleChoiceQuestionDetail;
import com.talreren.welove.ee.widget.WLTableCheckBoxView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格多选编辑界面
 */
public class WLTableCheckBoxProfileEditActivity extends WLActivity implements WLTableCheckBoxView.OnSelectedListener {
    /**
     * Separator used both to parse the "normalSelected" extra and to join option texts in the
     * result.
     */
    private final static String MSPLIT = " ";
    private WLTableCheckBoxView mTableCheckBoxView;
    private TextView valueTextview;
    private Button mSubmit_btn;
    private String mCurentSelected = null;
    /**
     * Order numbers (ChoiceOptions.orders) of the ticked options, in the order they were ticked;
     * the result is built from this list.
     */
    private List<Integer> mSelecteds = null;
    private MultipleChoiceQuestionDetail mArrays;
    private TextView titleTextview;
    private int mMinChoices = 0;
    private int mMaxChoices = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wltablecheckbox_profile_edit);

        Bundle args = getIntent().getExtras();
        mArrays = (MultipleChoiceQuestionDetail) args.getSerializable("pageDatas");
        mCurentSelected = args.getString("normalSelected");
        mMaxChoices = mArrays.maxChoice;
        mMinChoices = mArrays.minChoice;
        // "normalSelected" must be present: "3 7" becomes [3, 7], while an empty string splits
        // into one empty piece that the isEmpty check skips. Any non-empty piece that is not an
        // integer makes Integer.valueOf throw NumberFormatException.
        String[] selecteds = mCurentSelected.split(MSPLIT);
        mSelecteds = new ArrayList<Integer>();
        if (selecteds != null && selecteds.length > 0) {
            for (String s : selecteds) {
                if (!StringUtils.isEmpty(s)) {
                    mSelecteds.add(Integer.valueOf(s));
                }
            }
        }
        mTableCheckBoxView = (WLTableCheckBoxView) findViewById(R.id.circleTextView);
        valueTextview = (TextView) findViewById(R.id.value_textview);
        // Shows the question text cut before a full-width opening parenthesis, also dropping the
        // character just before it: "Hobby （pick）" shows "Hobby". If that parenthesis were the
        // first character, substring(0, -1) would throw.
        valueTextview.setText(mArrays.content.contains("（") ? mArrays.content.substring(0, mArrays.content.indexOf("（") - 1) : mArrays.content);
        titleTextview = (TextView) findViewById(R.id.title_textview);
        titleTextview.setText(String.format(getString(R.string.multiple_choice_num), mMaxChoices));
        mSubmit_btn = (Button) findViewById(R.id.ok);
        mSubmit_btn.setOnClickListener(this);
        // setInit runs on the first global layout pass; the listener removes itself first so later
        // layout passes do not initialise the view again.
        ViewTreeObserver vtObserver = mTableCheckBoxView.getViewTreeObserver();
        vtObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTableCheckBoxView.getViewTreeObserver().removeGlobalOnLayoutListener(this); //多次回调
                mTableCheckBoxView.setInit(mArrays.options, mSelecteds, mMaxChoices, WLTableCheckBoxProfileEditActivity.this);
            }
        });
    }

    @Override
    public void onDebouncedClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // Below minChoice a toast names the minimum and the screen stays open; the maximum
                // is enforced by the view, which received mMaxChoices in setInit.
                if (mSelecteds.size() < mMinChoices) {
                    Toast.makeText(ZAApplicationContext.getContext(), String.format(getString(R.string.minchoices_error), mMinChoices), Toast.LENGTH_SHORT).show();
                } else {
                    // The result reuses the incoming extras, so every key the caller passed comes
                    // back alongside questionId, content and choiceList.
                    Bundle bundle = getIntent().getExtras();
                    String dataString = "";
                    ArrayList<ChoiceOptions> choicesOptions = new ArrayList<>();
                    // Walks picks in tick order and matches each to its option by orders; content
                    // is each option text plus a space, e.g. "Reading Music ".
                    for (int selectOrder : mSelecteds) {
                        for (ChoiceOptions co : mArrays.options) {
                            if (co.orders == selectOrder) {
                                choicesOptions.add(co);
                                dataString += co.options + MSPLIT;
                            }

                        }
                    }
                    bundle.putInt("questionId", mArrays.id);
                    bundle.putString("content", dataString);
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
        // Title type 1 selects the assessment title; any other value, including a missing key read
        // as 0, selects the interest/life title.
        setActionBarTitle(getIntent().getExtras().getInt("EditQuestionTitleType") == 1 ? getString(R.string.my_assessment) : getString(R.string.interest_life));
    }

    /**
     * Joins the order numbers in reverse with single spaces and no trailing separator: [3, 7]
     * gives "7 3", an empty list gives "".
     */
    private String saveSelected() {
        String ids_value = "";
        for (int i = mSelecteds.size() - 1; i >= 0; i--) {
            if (i > 0) {
                ids_value += String.valueOf(mSelecteds.get(i)) + MSPLIT;
            } else {
                ids_value += mSelecteds.get(i);
            }
        }
        return ids_value;
    }

    @Override
    public void onSeclected(int order, String value, boolean isSelected) {
        if (isSelected) {
            if (!mSelecteds.contains(order)) {
                mSelecteds.add(Integer.valueOf(order));
            }
        } else {
            if (mSelecteds.contains(order)) {
                mSelecteds.remove(Integer.valueOf(order));
            }

        }
        saveSelected();
    }

}
