/*
 * Shows two scroll wheels over one shared list of labels, with a parallel list of integer values,
 * and reports the chosen pair to the hosting page. onCreate reads the arguments, and
 * onCustomCreateView then builds the wheels, their listeners and the Handler, and restores any
 * earlier "left,right" selection. Wheel events store indices and values in fields and post
 * messages through sendMessage; the Handler then sets the two label TextViews. Once both values
 * are nonzero, notifyDataChangedSave sends the comma-joined values and their labels to mPage.
 */
package com.talreren.welove.ee.fragment.profile;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ui.TitleBar;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class PickerDoubleFragment extends BaseChoiceFragment {
    /**
     * Bundle keys for the messages that sendMessage builds and the Handler reads back.
     */
    private static final String DIRECTION = "direction";
    private static final String VALUE = "value";
    /**
     * Direction codes that tell the Handler which label TextView to update.
     */
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final String MSPLIT = ",";

    private String mTip;
    private String mTitle;

    private ImageView mArrowIV;
    private TextView spinner1Textview, spinner2Textview,unit_textview01,unit_textview02;
    private LinearLayout mTipLayout;
    private TextView mTipContent;
    private Handler mHandler;

    /**
     * mArrays and mArraysValue must line up by index: a wheel position indexes the labels and the
     * values alike.
     */
    private ArrayList<String> mArrays;
    private ArrayList<Integer> mArraysValue;
    /**
     * The _left/_right indices are wheel positions, while the Value fields hold mArraysValue
     * entries; a value of 0 counts as not yet chosen.
     */
    private int mCurentSelected_left = 0;
    private int mCurentSelected_right = 0;
    private int mCurentSelectedValue_left = 0;
    private int mCurentSelectedValue_right = 0;
    
    private String mUnit = "";
    private String mNormalContent = "";
    /**
     * onCreate overwrites this with getInt, which yields 0 when "mShowType" is absent.
     */
    private int mShowType=10;

    public static PickerDoubleFragment create(Bundle bundle) {
        PickerDoubleFragment picker = new PickerDoubleFragment();
        picker.setArguments(bundle);
        return picker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, and mCallbacks must already be non-null here
        // to resolve mPage and the page index from mKey.
        Bundle bundle = getArguments();
        mTip = bundle.getString("tip");
        mKey = bundle.getString("key");
        mPage = mCallbacks.onGetPage(mKey);
        mCurentPageIndex = mCallbacks.onGetPageIndex(mKey);

        mTitle = bundle.getString("pageTitle");
        mQuestionID = bundle.getInt("QuestionID");
        mArrays = (ArrayList<String>) bundle.getSerializable("pageDatas");
        mArraysValue = (ArrayList<Integer>) bundle.getSerializable("pageDatasValue");
        mNormalContent = bundle.getString("content");
        mShowType = bundle.getInt("mShowType");
        // Without a "unit" argument the unit labels show the empty default.
        if(bundle.containsKey("unit")){
        	mUnit = bundle.getString("unit");
        }
        
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {  // 无标题栏
    }

    @Override
    public void onDebouncedClick(View v) {
        switch (v.getId()) {
            case R.id.ok:  // 点击确定按钮标记必填项已选择
                mPage.notifyPageChanged(true);
                break;

            default:
                break;
        }
   }

    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_pickerdouble, container, false);
        mTipLayout = (LinearLayout) mRootView.findViewById(R.id.modify_condition_tip_tv);
        mTipContent = (TextView) mRootView.findViewById(R.id.tipContentTV);
        mArrowIV = (ImageView) mRootView.findViewById(R.id.arrowIV);
        mArrowIV.setVisibility(View.GONE);
        // The tip row appears only when the tip is non-empty and the question ID is 68 or 72.
        if (mTip != null && !"".equals(mTip) && (mQuestionID == 68 || mQuestionID == 72)) {
            mTipLayout.setVisibility(View.VISIBLE);
            mTipContent.setText(mTip);
        } else {
            mTipLayout.setVisibility(View.GONE);
        }
        TextView titleView = (TextView) mRootView.findViewById(R.id.title_textview);
        titleView.setText(mTitle);
        spinner1Textview = (TextView) mRootView.findViewById(R.id.spinner1);
        spinner2Textview = (TextView) mRootView.findViewById(R.id.spinner2);
        // The wheels are looked up in the view inflated from this stub, while the unit TextViews
        // are looked up from mRootView.
        ViewStub vs = (ViewStub) mRootView.findViewById(R.id.linearlayout);
        vs.setLayoutResource(R.layout.wheel_two);
        View viewstub = vs.inflate();
        
        unit_textview01 = (TextView)mRootView.findViewById(R.id.textview01);
        unit_textview01.setText(mUnit);
        unit_textview02 = (TextView)mRootView.findViewById(R.id.textview02);
        unit_textview02.setText(mUnit);
        // Third setTextType argument scales with density: times 3, capped at 7, so density 2.0
        // gives 6 and 3.0 gives 9, capped to 7.
        float density2 = ScreenUtils.screenDensity(ZAApplicationContext.getContext()) * 3;
        density2 = density2 > 7 ? 7 : density2;
        WheelView wv_province = (WheelView) viewstub.findViewById(R.id.wheelview_left);
        
        // Densities up to 1.5 use size 15 and density times 2 instead, so 1.5 gives 3.
        if(ScreenUtils.screenDensity(ZAApplicationContext.getContext()) > 1.5){
        	wv_province.setTextType(18, R.color.wheel_selected_color, Math.round(density2));
        }else{
        	wv_province.setTextType(15, R.color.wheel_selected_color, Math.round(ScreenUtils.screenDensity(ZAApplicationContext.getContext()) * 2));
        }
        
        WheelView wv_city = (WheelView) viewstub.findViewById(R.id.wheelview_right);
      if(ScreenUtils.screenDensity(ZAApplicationContext.getContext()) > 1.5){
    	  wv_city.setTextType(18, R.color.wheel_selected_color, Math.round(density2));
        }else{
        	wv_city.setTextType(15, R.color.wheel_selected_color, Math.round(ScreenUtils.screenDensity(ZAApplicationContext.getContext()) * 2));
        }

        // 把列表数据传进去
        wv_province.setViewAdapter(new DataStringAdapter(mContext, mArrays));
        // Both wheels share mArrays, so left and right positions index the same mArraysValue list.
        wv_city.setViewAdapter(new DataStringAdapter(mContext, mArrays));

        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // One listener serves both wheels and picks the side by view ID.
                if (wheel.getId() == R.id.wheelview_left) {
                    mCurentSelected_left = wheel.getCurrentItem();
                    // Returning here also skips notifyDataChanged and the save below.
                    if (mCurentSelected_left < 0) return;  // 未选中项时索引为-1
                    sendMessage(LEFT, mCurentSelected_left);
                    mCurentSelectedValue_left = mArraysValue.get(mCurentSelected_left);
                    mPage.getData().putInt("item_selected_left", mCurentSelectedValue_left);
                } else if (wheel.getId() == R.id.wheelview_right) {
                    mCurentSelected_right = wheel.getCurrentItem();
                    if (mCurentSelected_right < 0) return;  // 未选中项时索引为-1
                    sendMessage(RIGHT, mCurentSelected_right);
                    mCurentSelectedValue_right = mArraysValue.get(mCurentSelected_right);
                    mPage.getData().putInt("item_selected_right", mCurentSelectedValue_right);
                }
                mPage.notifyDataChanged();  // 通知主页当前页数据状态更新

                // Saves only when both sides hold a nonzero value, e.g. values 160 and 170 give
                // "160,170".
                if (mCurentSelectedValue_left != 0 && mCurentSelectedValue_right != 0) {
                    notifyDataChangedSave(mCurentSelectedValue_left + MSPLIT + mCurentSelectedValue_right);  // 保存数据
                }
            }
        };

        // Scroll events only refresh the label TextViews; page data changes only in onChanged.
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                if (wheel.getId() == R.id.wheelview_left) {
                    mCurentSelected_left = wheel.getCurrentItem();
                    if (mCurentSelected_left < 0) return;
                    sendMessage(LEFT, mCurentSelected_left);
                } else if (wheel.getId() == R.id.wheelview_right) {
                    mCurentSelected_right = wheel.getCurrentItem();
                    if (mCurentSelected_right < 0) return;
                    sendMessage(RIGHT, mCurentSelected_right);
                }
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (wheel.getId() == R.id.wheelview_left) {
                    mCurentSelected_left = wheel.getCurrentItem();
                    if (mCurentSelected_left < 0) return;
                    sendMessage(LEFT, mCurentSelected_left);
                } else if (wheel.getId() == R.id.wheelview_right) {
                    mCurentSelected_right = wheel.getCurrentItem();
                    if (mCurentSelected_right < 0) return;
                    sendMessage(RIGHT, mCurentSelected_right);
                }
            }
        };

        wv_province.addChangingListener(wheelListener);  // 左边WheelView的选择监听
        wv_province.addScrollingListener(scrollListener);  // 左边WheelView的滑动监听
        wv_city.addChangingListener(wheelListener);  // 右边WheelView的选择监听
        wv_city.addScrollingListener(scrollListener);  // 右边WheelView的滑动监听

        // The no-argument Handler binds to the current thread's Looper, so label updates run later
        // on that thread, not inside the wheel callback.
        mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                Bundle bundle = msg.getData();
                switch (bundle.getInt(DIRECTION)) {
                    case LEFT:
                        // VALUE holds a wheel index, so it indexes mArrays for the label text.
                        spinner1Textview.setText(mArrays.get(bundle.getInt(VALUE)));
                        break;
                    case RIGHT:
                        spinner2Textview.setText(mArrays.get(bundle.getInt(VALUE)));
                        break;
                }
                super.handleMessage(msg);
            }

        };

        // mNormalContent is expected as "leftValue,rightValue"; each value is mapped back to a
        // position with indexOf.
        if (!StringUtils.isEmpty(mNormalContent)) {
        		mCurentSelected_left = mArraysValue.indexOf(Integer.valueOf(mNormalContent.split(",")[0]));
        		wv_province.setCurrentItem(mCurentSelected_left);
                // indexOf yields -1 for a value not in the list; no label message is sent then.
                if (mCurentSelected_left >= 0) sendMessage(LEFT, mCurentSelected_left);
                
                // A right value of -1 selects the last entry: indexOf of the last value, which is
                // the last index unless that value also appears earlier. For example, "160,-1"
                // selects 160 on the left and the final item on the right.
                if(Integer.valueOf(mNormalContent.split(",")[1]) == -1){
                	mCurentSelected_right = mArraysValue.indexOf(mArraysValue.get(mArraysValue.size()-1));
                }else{
                    mCurentSelected_right = mArraysValue.indexOf(Integer.valueOf(mNormalContent.split(",")[1]));
                }
                
                wv_city.setCurrentItem(mCurentSelected_right);
                if (mCurentSelected_right >= 0) sendMessage(RIGHT, mCurentSelected_right);
        }
        return mRootView;
    }

    /**
     * Packs the direction and index into a Bundle and posts them to mHandler; it needs mHandler,
     * which onCustomCreateView builds before its restore step calls this.
     */
    private void sendMessage(int direction, int value) {
        android.os.Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt(DIRECTION, direction);
        bundle.putInt(VALUE, value);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * 通知 主页 更新当前页数据 方法
     *
     * @param value 当前项selected值
     */
    private void notifyDataChangedSave(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("content_" + mQuestionID, value);
        bundle.putInt("QuestionID", mQuestionID);
        // Stores the labels at the current wheel positions, joined by a comma like the values.
        bundle.putString("value_String" + mQuestionID,mArrays.get(mCurentSelected_left)+","+mArrays.get(mCurentSelected_right));
        bundle.putInt("mShowType", mShowType);
        // The bundle goes to mPage with the page index taken from mCallbacks in onCreate.
        mPage.notifyDataChangedSave(mCurentPageIndex, bundle);

    }

    /**
     * Adds nothing to ArrayWheelAdapter; it only fixes the item type to String.
     */
    private class DataStringAdapter extends ArrayWheelAdapter<String> {
        public DataStringAdapter(Context context, ArrayList<String> list) {
            super(context, list);
        }
    }
}
