/*
 * Draws a horizontal row of up to eight filled circles, one per level, and lets the user pick one
 * of them. The level count and gravity come from XML attributes or from setLevelCount.
 * setLevelCount also builds the two paints that onDraw uses, so it has to run before a nonzero
 * count is drawn. A touch only records the x position of ACTION_DOWN; performClick later maps that
 * x to a level index, marks it in a BitSet, redraws and notifies the listener. The selection is
 * carried through instance-state saving by SavedState.
 */
package com.talreren.welove.ee.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.welove.ee.R;

import java.util.BitSet;

public class LevelWidget extends View {

    /**
     * The attributes are read by position: index 0 is the gravity, and index 1 (minLevel) is taken
     * as the level count.
     */
    private static final int[] ATTRS = new int[] {
            android.R.attr.gravity,R.attr.minLevel
    };

    private int mGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    private int mLevelCount;

    private float mCircleRadius;
    private float mCirclesSpacing; //圆间距

    private Paint mNormalPaint;
    private Paint mSelectedPaint;

    private static final int SELECTEDCOLOR= 0xFF71DB09;
    /**
     * Blue shades run from lightest to darkest. onDraw uses the last mLevelCount entries, so the
     * rightmost circle always gets the darkest shade. For example, 3 levels use indices 4, 5 and
     * 6. With 8 levels the index is clamped at 0, so the first two circles share the lightest
     * shade.
     */
    private static final int[] LEVELCOLOR= new int[]{
            0XFFEEF5FE,0XFFD9E9FE,0XFFBDDAFD,0XFFA0C9FC,
            0XFF83B9FB,0XFF6EADFB,0XFF5CA3FA
    };
    private OnLevelSelectedListener mOnLevelSelectedListener;
    /**
     * -1 means no level is selected.
     */
    private int mCurentSelectedItem = -1;
    /**
     * X of the last ACTION_DOWN in view coordinates, consumed by performClick through hitTest.
     */
    private float mClickX = 0;
    /**
     * Bit i set means level i is selected. Every setter clears the set before setting a bit, so at
     * most one bit is set.
     */
    private BitSet openItems;

    public LevelWidget(Context context) {
        this(context, null, 0);
    }

    public LevelWidget(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public LevelWidget(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        mGravity = a.getInteger(0, mGravity);
        mLevelCount = a.getInteger( 1, mLevelCount);
        a.recycle();
        // Example of the screen-split radius: on a 1080 px wide screen with 5 levels and 20 px
        // spacing, the radius is (1080 - 4*20) / 5 / 2 = 100.
        Resources res = getResources();
        mCirclesSpacing = res.getDimensionPixelSize(R.dimen.level_spacing);
        //注意 等分屏幕宽度时mCircleRadius依赖mCirclesSpacing，所以mCirclesSpacing需先赋值；
        // onDraw方法中会按实际宽度重新计算半径
       mCircleRadius = (mGravity == Gravity.NO_GRAVITY)?
               res.getDimensionPixelSize(R.dimen.step_pager_tab_width):(ScreenUtils.screenDisplayMetrics(ZAApplicationContext.getContext()).widthPixels - (mLevelCount-1)*mCirclesSpacing)/mLevelCount/2;
        // The constructor argument is only a size hint; the BitSet grows if a higher bit is set.
        openItems = new BitSet(mLevelCount);
        openItems.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(mLevelCount !=0 ) {
            // The radius is recomputed from the actual content width. For example, a width of
            // 1000, no padding, 4 levels and 20 px spacing give (1000 - 60) / 4 / 2 = 117.5.
            float reCircleRadius = (getWidth() - getPaddingRight() -getPaddingLeft() - (mLevelCount - 1) * mCirclesSpacing) / mLevelCount / 2;
            float tempCircleRadius = 0;
            for (int i = 0; i < mLevelCount; i++) {
                // The centre of circle i is r + i*(2r + spacing); the i == 0 branch gives the same
                // value. With r = 117.5 and spacing 20, circle 1 sits at 372.5. Centres are
                // measured from the view's left edge, and the vertical position is y = r, with no
                // padding added.
                tempCircleRadius = (i == 0) ? reCircleRadius : (reCircleRadius*2*i + reCircleRadius+mCirclesSpacing*i);
                // The paint colour is changed before each circle because one Paint object is
                // shared by all the unselected circles.
                mNormalPaint.setColor(LEVELCOLOR[Math.max(0, LEVELCOLOR.length - mLevelCount + i)]);
                canvas.drawCircle(tempCircleRadius, reCircleRadius, reCircleRadius,
                        openItems.get(i) ? mSelectedPaint : mNormalPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired width is n diameters plus n-1 gaps plus padding. For example, 4 levels, r =
        // 100 and spacing 20 give 4*220 - 20 = 860. resolveSize then lets the parent's spec cap or
        // override it.
        int width = (int)(mLevelCount * (mCircleRadius *2 + mCirclesSpacing) - mCirclesSpacing)+getPaddingLeft()+getPaddingRight();
        width = resolveSize(width, widthMeasureSpec);

        // The radius is cast to int before doubling, so the height is twice the truncated radius.
        int hight = (int)mCircleRadius*2 + getPaddingTop() + getPaddingBottom();
        hight = resolveSize(hight, heightMeasureSpec );
        setMeasuredDimension(width, hight);
    }

    /**
     * 设置等级数量，最多8级
     * @param level
     */
    public void setLevelCount(int level) {
        mLevelCount = level;
        // Counts above 8 are capped at 8; LEVELCOLOR's index clamp in onDraw covers the 8th
        // circle.
        if( mLevelCount > 8 ){
            mLevelCount = 8 ;
        }
        // Changing the count drops any current selection.
        openItems = new BitSet(mLevelCount);
        openItems.clear();
        mCirclesSpacing = getResources().getDimensionPixelSize(R.dimen.level_spacing);
        // This radius ignores gravity and is the one onMeasure uses; onDraw recomputes its own
        // radius from the real width.
        mCircleRadius = (ScreenUtils.screenDisplayMetrics(ZAApplicationContext.getContext()).widthPixels - (mLevelCount-1)*mCirclesSpacing)/mLevelCount/2;
        mNormalPaint = new Paint();
        mNormalPaint.setAntiAlias(true);
        mNormalPaint.setColor(getResources().getColor(R.color.step_pager_selected_tab_color));
        mSelectedPaint = new Paint();
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setColor(SELECTEDCOLOR);
        invalidate();
    }

    /**
     * 设置默认选中项
     * @param selectedItem
     */
    public void setSelectedItem(int selectedItem){
        if(openItems == null){
            openItems = new BitSet(mLevelCount);
            openItems.clear();
        }
        // A negative index clears the selection. Otherwise only that bit is set; onDraw reads only
        // the bits below mLevelCount.
        if(selectedItem <0){
            mCurentSelectedItem = -1;
            openItems.clear();
        }else{
            mCurentSelectedItem = selectedItem;
            openItems.clear();
            openItems.set(selectedItem);
        }
        invalidate();
    }

    public void setOnLevelSelectedListener(OnLevelSelectedListener onLevelSelectedListener){
        mOnLevelSelectedListener = onLevelSelectedListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The position is recorded only while a listener is set. The super call does the click
        // detection that ends in performClick.
        if( mOnLevelSelectedListener !=null ){
            switch (event.getActionMasked()){
                case MotionEvent.ACTION_DOWN:
                    mClickX = event.getX();
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Splits the width minus one spacing into mLevelCount equal slots. For example, width 860,
     * spacing 20 and 4 levels give right = 840, and x = 500 maps to (int)(500/840*4) = 2. An x
     * exactly at right yields mLevelCount, and an x past right yields -1.
     */
    private int hitTest(float x ){
        if(mLevelCount == 0 ){
            return -1;
        }
        int position[] = new int[2];
        getLocationOnScreen(position);
        float left  = 0;
        float right = left + getWidth()-  mCirclesSpacing;
        int hitTest = -1;
        if( x>=left && x<= right && right>left){
            hitTest = (int)((x -left)/(right - left) * mLevelCount);
        }
        return hitTest;
    }

    /**
     * Returns the lowest set bit below mLevelCount, or -1 when none is set.
     */
    public int getCurentSelectedLevel(){
        if(openItems.cardinality()!=0){
            for (int i = 0; i < mLevelCount; i++) {
                if(openItems.get(i)){
                    return i;
                }
            }
            return -1;
        }else {
            return -1;
        }

    }

    /**
     * Parcels the selected index and the BitSet with writeValue; BitSet is Serializable, so
     * writeValue can store it. The constructor must read the fields in the order writeToParcel
     * writes them.
     */
    static class SavedState extends BaseSavedState {
        int curentSelectedItem;
        BitSet bitset;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            curentSelectedItem = (Integer) in.readValue(Integer.class.getClassLoader());
            bitset = (BitSet)in.readValue(BitSet.class.getClassLoader());

        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(curentSelectedItem);
            out.writeValue(bitset);


        }

        @Override
        public String toString() {
            return "CompoundButton.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " curentSelectedItem=" + curentSelectedItem + "}";
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.curentSelectedItem = mCurentSelectedItem;


        // The live set is stored by reference, so any change made before parceling is included.
        ss.bitset = openItems;
        return ss;
    }
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state was produced by this class's onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        mCurentSelectedItem = ss.curentSelectedItem;
        openItems = ss.bitset;

    }
    public interface OnLevelSelectedListener{
        public void onLevelSelected(int selectedId);
    }

    @Override
    public boolean performClick() {
        // Clicks change the selection only while a listener is registered.
        if( mOnLevelSelectedListener !=null ) {
            int hitTest = hitTest(mClickX);
            // Tapping the level that is already selected changes nothing and does not call the
            // listener.
            if (hitTest >= 0 && hitTest < mLevelCount && !openItems.get(hitTest)) {
                {
                    openItems.clear();
                    openItems.set(hitTest);
                        // The listener runs after the bit is set but before mCurentSelectedItem is
                        // updated.
                        mOnLevelSelectedListener.onLevelSelected(hitTest);
                    mCurentSelectedItem = hitTest;
                    invalidate();
                }
            } else if (hitTest >= 0 && hitTest >= mLevelCount && !openItems.get(mLevelCount-1)) {

                // A hit index at or beyond the count, as from a tap exactly on the right bound,
                // selects the last level.
                openItems.clear();
                openItems.set(mLevelCount-1);
                mOnLevelSelectedListener.onLevelSelected(mLevelCount-1);
                mCurentSelectedItem = mLevelCount-1;
                invalidate();

            }
        }
        // The super call runs any ordinary OnClickListener and returns its handled flag.
        return super.performClick();
    }
}
