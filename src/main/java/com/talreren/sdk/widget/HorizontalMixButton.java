/*
 * Custom view that lays out and draws a single row of text with an optional drawable on each side
 * of it, plus optional drawables pinned to the right edge, the bottom edge and a toggleable flag
 * near the right edge. Layout attributes are read once in the constructor. The setters and
 * onSizeChanged call initDrawable, which computes the row's positions into fields. onDraw only
 * reads those cached positions. The text is either one string drawn with mTextPaint or, after
 * setMixColorText, two strings drawn side by side with their own paints.
 */
package com.talreren.sdk.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.talreren.sdk.R;
import com.talreren.sdk.util.ScreenUtils;

/**
 * Button that draws its text with optional drawables on the left and right of it,
 * plus optional drawables on the right edge, the bottom edge and a flag.
 */
public class HorizontalMixButton extends View {

    /**
     * Attribute ids in the exact order the constructor reads them by index (gravity 0, text 1 …
     * flag margin 14, flag drawable 15), so reordering this array shifts every index below.
     */
    private static int[] MixButton;
    /**
     * Gravity value 0 centers the row horizontally; initDrawable treats any other value as
     * left-aligned at the left padding.
     */
    public static int GRAVITY_CENTER = 0;
    /**
     * When true and a flag drawable exists, onDraw draws the flag.
     */
    private boolean isFlagDrawable = false;

    static {
        int[] id_MixButton = new int[]{
                R.attr.mixGravity, R.attr.mixText,
                R.attr.mixTextSize, R.attr.mixTextColor, R.attr.mixLeftDrawable,
                R.attr.mixLeftSpace,
                R.attr.mixLeftDrawableWidth,
                R.attr.mixLeftDrawableHeight, R.attr.mixRightDrawable, R.attr.mixRightSpace,
                R.attr.mixRightDrawableWidth,
                R.attr.mixRightDrawableHeight,
                R.attr.mixRightBoundDrawable, R.attr.mixBottomBoundDrawable, R.attr.mixFlagMarginRight, R.attr.mixFlagDrawable
        };
        MixButton = id_MixButton;
    }

    /**
     * Top-left corners of each drawable, in view pixels, cached so onDraw can set bounds without
     * recomputing.
     */
    private int mLeftBounds_FlagDrawable, mTopBounds_FlagDrawable;
    private int mLeftBounds_RightBDrawable, mTopBounds_RightBDrawable;
    private int mLeftBounds_RightDrawable, mTopBounds_RightDrawable;
    private int mLeftBounds_LeftDrawable, mTopBounds_LeftDrawable;
    private int mLeftBounds_BottomDrawable, mTopBounds_BottomDrawable;

    private Context mContext;
    private String mMixText;

    private TextPaint textPaint1;
    private TextPaint textPaint2;
    private ColorStateList mMixTextColor = null;
    private int mMixTextSize = 14;
    private TextPaint mTextPaint;
    private Drawable mMixLeftDrawable;
    private Drawable mMixRightDrawable;
    /**
     * Current color of mTextPaint, kept so setTextColor can skip a redraw when the color is
     * unchanged.
     */
    private int mBlackColor = 0xFF000000;
    /**
     * Start x of the text and its baseline y, produced by initDrawable.
     */
    private float mBaseX;
    private float mBaseY;
    private int mMixLeftDrawableHeight;
    private int mMixLeftDrawableWidth;
    private int mMixLeftSpace;
    private int mMixRightDrawableHeight;
    private int mMixRightDrawableWidth;
    private int mMixRightSpace;
    private int mMixGravity;
    private Drawable mMixRightBoundDrawable;
    private Drawable mMixBottomBoundDrawable;
    private Drawable mMixFlagDrawable;
    private int mMixFlagMarginRight;

    private String text1, text2;
    /**
     * True selects the two-string mode drawn with textPaint1 and textPaint2 instead of mMixText.
     */
    private boolean isMixColor = false;
    /**
     * Set once setTextColor is called; from then on onDraw no longer applies the XML color state
     * list.
     */
    private boolean isSetColor = false;

    /**
     * Caps applied by resolveAdjustedSize; unbounded unless changed.
     */
    private int mMaxWidth = Integer.MAX_VALUE;
    private int mMaxHeight = Integer.MAX_VALUE;
    /**
     * Reused by onMeasure for text bounds so measuring does not allocate.
     */
    private Rect bound = new Rect();

    public HorizontalMixButton(Context context) {
        super(context);
        mContext = context;
        mMixGravity = GRAVITY_CENTER;
        setTextPaint();
    }

    public HorizontalMixButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, MixButton, 0, 0);
        try {
            // Indexes refer to positions in MixButton, not to the order of the reads; width and
            // height default to -1 but initDrawable replaces them with intrinsic sizes or 0.
            mMixGravity = typedArray.getInteger(0, GRAVITY_CENTER);
            mMixText = typedArray.getString(1);
            mMixTextSize = typedArray.getDimensionPixelSize(2, 14);
            mMixTextColor = typedArray.getColorStateList(3);
            mMixLeftDrawable = typedArray.getDrawable(4);
            mMixLeftDrawableWidth = typedArray.getDimensionPixelSize(6, -1);
            mMixLeftDrawableHeight = typedArray.getDimensionPixelSize(7, -1);
            mMixLeftSpace = typedArray.getDimensionPixelSize(5, 0);
            mMixRightDrawable = typedArray.getDrawable(8);
            mMixRightSpace = typedArray.getDimensionPixelSize(9, 0);
            mMixRightDrawableWidth = typedArray.getDimensionPixelSize(10, -1);
            mMixRightDrawableHeight = typedArray.getDimensionPixelSize(11, -1);
            mMixRightBoundDrawable = typedArray.getDrawable(12);
            mMixBottomBoundDrawable = typedArray.getDrawable(13);

            mMixFlagDrawable = typedArray.getDrawable(15);
            mMixFlagMarginRight = typedArray.getDimensionPixelSize(14, 0);

            setTextPaint();
        } finally {
            // The TypedArray is recycled even if reading an attribute throws.
            typedArray.recycle();
        }
    }

    private void setTextPaint() {
        // The two mixed-color paints start 10 px smaller than the main text; setMixColorText
        // replaces their sizes and colors.
        textPaint1 = new TextPaint(TextPaint.FILTER_BITMAP_FLAG);
        textPaint1.setStyle(Paint.Style.FILL);
        textPaint1.setTextSize(mMixTextSize - 10);

        textPaint2 = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.FILTER_BITMAP_FLAG);
        textPaint2.setStyle(Paint.Style.FILL);
        textPaint2.setTextSize(mMixTextSize - 10);

        mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(mMixTextSize);
        mTextPaint.setColor(mBlackColor);
    }

    /**
     * Computes the row layout from the current view size. Example: width 200, left drawable 24
     * wide with space 8, text 100 wide, right drawable 16 wide with space 4 gives total 152, left
     * edge (200-152)>>1 = 24, text x 24+24+8 = 56, right drawable x 56+100+4 = 160.
     */
    private void initDrawable() {

        int cw = getWidth();
        int ch = getHeight();

        if (mMixLeftDrawable != null) {
            mMixLeftDrawableWidth = mMixLeftDrawable.getIntrinsicWidth();
            mMixLeftDrawableHeight = mMixLeftDrawable.getIntrinsicHeight();

        } else {
            // Without a left drawable its space is zeroed too, so the text is not shifted right by
            // an empty gap.
            mMixLeftSpace = 0;
            mMixLeftDrawableWidth = 0;
            mMixLeftDrawableHeight = 0;
        }
        if (mMixRightDrawable != null) {
            mMixRightDrawableWidth = mMixRightDrawable.getIntrinsicWidth();
            mMixRightDrawableHeight = mMixRightDrawable.getIntrinsicHeight();
        } else {
            mMixRightDrawableWidth = 0;
            mMixRightDrawableHeight = 0;
        }
        float textWidth = 0;
        float textHeight = 0;
        Paint.FontMetrics fm;
        if (!isMixColor) {
            fm = mTextPaint.getFontMetrics();
            if (mMixText != null) {
                textWidth = mTextPaint.measureText(mMixText);
                textHeight = fm.bottom - fm.top;
            }

        } else {
            // The taller of the two fonts sets the line height so both strings share one baseline.
            float desired1 = textPaint1.getFontMetrics().bottom - textPaint1.getFontMetrics().top;
            float desired2 = textPaint2.getFontMetrics().bottom - textPaint2.getFontMetrics().top;
            if (desired1 > desired2) {
                fm = textPaint1.getFontMetrics();
            } else {
                fm = textPaint2.getFontMetrics();
            }
            if (text1 != null && text2 != null) {
                // The 5 px gap between the two strings must match the offset used in onDraw.
                textWidth = textPaint1.measureText(text1) + 5 + textPaint2.measureText(text2);
                textHeight = fm.bottom - fm.top;
            }
        }

        int totalWidth = 0;
        if (mMixLeftDrawable != null) {
            totalWidth = mMixLeftDrawableWidth + mMixLeftSpace;
        }

        if (mMixText != null || isMixColor) {
            totalWidth += (int) textWidth;
        }

        if (mMixRightDrawable != null) {
            totalWidth += (mMixRightSpace + mMixRightDrawableWidth);
        }


        // A negative result (row wider than the view) pushes the row's left edge past the view's
        // left side.
        int l1 = (cw - totalWidth) >> 1;
        if (mMixGravity != 0) {
            l1 = getPaddingLeft();
        }
        this.mLeftBounds_LeftDrawable = l1;
        mBaseX = l1 + mMixLeftDrawableWidth + mMixLeftSpace;
        mTopBounds_LeftDrawable = (ch - mMixLeftDrawableHeight) >> 1;
        // Centers the font box vertically: with height 48, top -20 and bottom 5, the box is 25
        // tall and the baseline is (48+25)/2 - 5 = 31.5.
        mBaseY = ((ch + textHeight) / 2) - fm.bottom;

        if (mMixRightDrawable != null) {
            mLeftBounds_RightDrawable = (int) (mBaseX + textWidth + mMixRightSpace);
            mTopBounds_RightDrawable = (ch - mMixRightDrawableHeight) >> 1;
        }
    }

    public void setFlagDrawableTrue() {
        isFlagDrawable = true;
        if (mMixFlagDrawable != null) {
            invalidate();
        }
    }

    /**
     * All four drawables must be non-null because each is mutated. A textColor of -1 keeps the
     * current color, and since -1 is 0xFFFFFFFF, opaque white is treated the same way. The color
     * is not marked as explicit, so an XML color list still overrides it in onDraw.
     */
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable cityDrawable, Drawable arrowDrawable, Drawable flagDrawable, Drawable bottomDrawable, int textColor) {
        mMixLeftDrawable = cityDrawable.mutate();
        mMixRightDrawable = arrowDrawable.mutate();
        mMixRightBoundDrawable = flagDrawable.mutate();
        mMixBottomBoundDrawable = bottomDrawable.mutate();
        // Edge drawables use the current size here; onSizeChanged recomputes them when the size
        // changes.
        mLeftBounds_RightBDrawable = getWidth() - mMixRightBoundDrawable.getIntrinsicWidth();
        mTopBounds_RightBDrawable = (getHeight() - mMixRightBoundDrawable.getIntrinsicHeight()) >> 1;
        mLeftBounds_BottomDrawable = (getWidth() - mMixBottomBoundDrawable.getIntrinsicWidth()) >> 1;
        mTopBounds_BottomDrawable = getHeight() - mMixBottomBoundDrawable.getIntrinsicHeight();
        if (textColor != -1) {
            mBlackColor = textColor;
            mTextPaint.setColor(textColor);
        }
        initDrawable();
        invalidate();
    }

    public void setFlagDrawableFalse() {
        isFlagDrawable = false;
        if (mMixFlagDrawable != null) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mMixLeftDrawable != null) {
            canvas.save();
            // Passing the view's state lets stateful drawables show pressed or selected variants.
            mMixLeftDrawable.setState(getDrawableState());
            mMixLeftDrawable.setBounds(mLeftBounds_LeftDrawable, mTopBounds_LeftDrawable, mMixLeftDrawableWidth + mLeftBounds_LeftDrawable, mMixLeftDrawableHeight + mTopBounds_LeftDrawable);
            mMixLeftDrawable.draw(canvas);
            canvas.restore();
        }

        if (!isMixColor) {
            if (mMixText != null) {
                // Color is taken from the XML state list on every draw unless setTextColor was
                // called, so pressed-state colors follow the view state.
                if (mTextPaint != null && !isSetColor && mMixTextColor != null) {
                    int color = mMixTextColor.getColorForState(getDrawableState(), mMixTextColor.getDefaultColor());
                    mTextPaint.setColor(color);
                }
                canvas.drawText(mMixText, mBaseX, mBaseY, mTextPaint);
            }
        } else {
            if (text1 != null && text2 != null) {
                canvas.drawText(text1, mBaseX, mBaseY, textPaint1);
                // Second string starts after the first one's width plus the same 5 px gap used in
                // initDrawable.
                canvas.drawText(text2, mBaseX + 5 + (textPaint1.measureText(text1)), mBaseY, textPaint2);
            }
        }

        if (mMixRightDrawable != null) {
            mMixRightDrawable.setState(getDrawableState());
            mMixRightDrawable.setBounds(mLeftBounds_RightDrawable, mTopBounds_RightDrawable, mMixRightDrawableWidth + mLeftBounds_RightDrawable, mMixRightDrawableHeight + mTopBounds_RightDrawable);
            mMixRightDrawable.draw(canvas);
        }

        // The right-bound, bottom and flag offsets are only computed in onSizeChanged,
        // setCompoundDrawablesWithIntrinsicBounds and setFlagDrawable. A drawable set after sizing is drawn at the offsets from the last size
        // change, or at 0,0 if there was none.
        if (mMixRightBoundDrawable != null) {
            mMixRightBoundDrawable.setBounds(mLeftBounds_RightBDrawable, mTopBounds_RightBDrawable, mMixRightBoundDrawable.getIntrinsicWidth() + mLeftBounds_RightBDrawable, mMixRightBoundDrawable.getIntrinsicHeight() + mTopBounds_RightBDrawable);
            mMixRightBoundDrawable.draw(canvas);
        }

        if (mMixBottomBoundDrawable != null) {
            mMixBottomBoundDrawable.setBounds(mLeftBounds_BottomDrawable, mTopBounds_BottomDrawable, mMixBottomBoundDrawable.getIntrinsicWidth() + mLeftBounds_BottomDrawable, mMixBottomBoundDrawable.getIntrinsicHeight() + mTopBounds_BottomDrawable);
            mMixBottomBoundDrawable.draw(canvas);
        }

        if (isFlagDrawable && mMixFlagDrawable != null) {
            mMixFlagDrawable.setBounds(mLeftBounds_FlagDrawable, mTopBounds_FlagDrawable, mMixFlagDrawable.getIntrinsicWidth() + mLeftBounds_FlagDrawable, mMixFlagDrawable.getIntrinsicHeight() + mTopBounds_FlagDrawable);
            mMixFlagDrawable.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Right-bound drawable sits flush against the right edge, centered vertically; e.g. width
        // 300, height 60, intrinsic 20x20 gives (280, 20).
        if (mMixRightBoundDrawable != null) {
            this.mLeftBounds_RightBDrawable = (w - mMixRightBoundDrawable.getIntrinsicWidth());
            this.mTopBounds_RightBDrawable = (h - mMixRightBoundDrawable.getIntrinsicHeight()) >> 1;
        }

        if (mMixBottomBoundDrawable != null) {
            // Bottom drawable is centered horizontally and flush with the bottom edge.
            this.mLeftBounds_BottomDrawable = (w - mMixBottomBoundDrawable.getIntrinsicWidth()) >> 1;
            this.mTopBounds_BottomDrawable = (h - mMixBottomBoundDrawable.getIntrinsicHeight());
        }

        if (mMixFlagDrawable != null) {
            // Flag sits mMixFlagMarginRight pixels inside the right edge: width 300, margin 10,
            // intrinsic width 20 gives x 270.
            this.mLeftBounds_FlagDrawable = (w - mMixFlagMarginRight - mMixFlagDrawable.getIntrinsicWidth());
            this.mTopBounds_FlagDrawable = (h - mMixFlagDrawable.getIntrinsicHeight()) >> 1;
        }
        // Row layout depends on the new width and height, so it is recomputed after every size
        // change.
        initDrawable();
    }

    /**
     * Accepts null to remove the flag. Before the first layout the width is 0, so the offsets are
     * negative until onSizeChanged recomputes them. A redraw is requested only while the flag is
     * switched on.
     */
    public void setFlagDrawable(Drawable flagDrawable) {
        mMixFlagDrawable = flagDrawable;
        if (mMixFlagDrawable != null) {
            this.mLeftBounds_FlagDrawable = (getWidth() - mMixFlagMarginRight - mMixFlagDrawable.getIntrinsicWidth());
            this.mTopBounds_FlagDrawable = (getHeight() - mMixFlagDrawable.getIntrinsicHeight()) >> 1;
        }
        if (isFlagDrawable) {
            invalidate();
        }
    }

    public void setMixLeftBitmap(Bitmap bitmap) {
        setMixLeftDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
    }

    public void setMixLeftDrawable(Drawable d) {
        // Passing the current instance is a no-op; d must be non-null. mutate() keeps later alpha
        // changes from affecting other drawables that share its state.
        if (mMixLeftDrawable != d) {
            mMixLeftDrawable = d.mutate();
            initDrawable();
            invalidate();
        }
    }

    public void setMixRightDrawable(Drawable d) {
        if (mMixRightDrawable != d) {
            mMixRightDrawable = d.mutate();
            initDrawable();
            invalidate();
        }
    }

    public void setMixText(int resid) {
        String s = getContext().getString(resid);
        setMixText(s);
    }

    /**
     * Switches back to single-string mode; a null text always triggers a relayout, while an equal
     * string skips it.
     */
    public void setMixText(String text) {
        isMixColor = false;
        if (text == null || !text.equals(mMixText)) {
            mMixText = text;
            initDrawable();
            invalidate();
        }
    }

    /**
     * true makes the left drawable fully opaque and false fully transparent; its width stays
     * reserved in the layout either way.
     */
    public final void setMixLeftDrawableInvisible(boolean stutas) {
        if (mMixLeftDrawable != null) {
            mMixLeftDrawable.mutate().setAlpha(stutas ? 0xff : 0);
        }
        invalidate();
    }

    /**
     * Color arguments are used directly as color ints; sizes are scaled by
     * ScreenUtils.screenDensity before being applied.
     */
    public void setMixColorText(String text1, int colorId1, float textSize1, String text2, int colorId2, float textSize2) {
        isMixColor = true;
        this.text1 = text1;
        textPaint1.setColor(colorId1);
        textPaint1.setTextSize(ScreenUtils.screenDensity(mContext.getApplicationContext()) * textSize1);
        this.text2 = text2;
        textPaint2.setColor(colorId2);
        textPaint2.setTextSize(ScreenUtils.screenDensity(mContext.getApplicationContext()) * textSize2);
        initDrawable();
        invalidate();
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        mTextPaint.setShadowLayer(radius, dx, dy, color);
        invalidate();
    }

    public void setTextColor(int colorId) {
        isSetColor = true;
        if (mBlackColor != colorId) {
            mBlackColor = colorId;
            mTextPaint.setColor(mBlackColor);
            invalidate();
        }
    }

    public void setTextSize(float textSize) {
        // Sizes the main paint only and leaves mMixTextSize unchanged, so a later setTextPaint
        // call would restore the attribute size.
        mTextPaint.setTextSize(ScreenUtils.screenDensity(mContext.getApplicationContext()) * textSize);
        initDrawable();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Desired size is the text bounds plus each side drawable's intrinsic width and space:
        // text 80x14 with a left drawable 24 wide and space 8 gives width 112 before padding.
        int w = 0, h = 0;
        boolean resizeWidth = false;
        boolean resizeHeight = false;
        float desiredAspect = 0.0f;

        if (mMixText != null) {
            mTextPaint.getTextBounds(mMixText, 0, mMixText.length(), bound);
            w = bound.width();
            h = bound.height();
        }

        if (mMixLeftDrawable != null) {
            w += (mMixLeftDrawable.getIntrinsicWidth() + mMixLeftSpace);
            h = Math.max(h, mMixLeftDrawableHeight);
            if (w <= 0)
                w = 1;
            if (h <= 0)
                h = 1;
        }
        if (mMixRightDrawable != null) {
            w += (mMixRightDrawable.getIntrinsicWidth() + mMixRightSpace);
            h = Math.max(h, mMixRightDrawableHeight);
            if (w <= 0)
                w = 1;
            if (h <= 0)
                h = 1;
        }


        int pleft = getPaddingLeft();
        int pright = getPaddingRight();
        int ptop = getPaddingTop();
        int pbottom = getPaddingBottom();

        int widthSize;
        int heightSize;

        if (!resizeWidth && !resizeHeight) {
            // Padding is added, then the suggested minimum and the parent's spec are applied
            // through resolveSize.
            w += pleft + pright;
            h += ptop + pbottom;
            w = Math.max(w, getSuggestedMinimumWidth());
            h = Math.max(h, getSuggestedMinimumHeight());

            widthSize = resolveSize(w, widthMeasureSpec);
            heightSize = resolveSize(h, heightMeasureSpec);
        } else {
            w += pleft + pright;
            widthSize = resolveAdjustedSize(w, mMaxWidth, widthMeasureSpec);

            h += ptop + pbottom;
            heightSize = resolveAdjustedSize(h, mMaxHeight, heightMeasureSpec);
            if (desiredAspect != 0.0f) {
                float actualAspect = (float) (widthSize - pleft - pright) / (heightSize - ptop - pbottom);

                if (Math.abs(actualAspect - desiredAspect) > 0.0000001) {
                    boolean done = false;
                    if (resizeWidth) {
                        int newWidth = (int) (desiredAspect * (heightSize - ptop - pbottom)) + pleft + pright;
                        if (newWidth <= widthSize) {
                            widthSize = newWidth;
                            done = true;
                        }
                    }
                    if (!done && resizeHeight) {
                        int newHeight = (int) ((widthSize - pleft - pright) / desiredAspect) + ptop + pbottom;
                        if (newHeight <= heightSize) {
                            heightSize = newHeight;
                        }
                    }
                }
            }
        }

        setMeasuredDimension(widthSize, heightSize);
    }


    /**
     * Picks a size from the spec: UNSPECIFIED gives min(desired, max), AT_MOST also caps by the
     * spec size (desired 120, spec 100 gives 100), and EXACTLY returns the spec size even above
     * maxSize.
     */
    private int resolveAdjustedSize(int desiredSize, int maxSize,
                                    int measureSpec) {
        int result = desiredSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = Math.min(desiredSize, maxSize);
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(Math.min(desiredSize, specSize), maxSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }


    /**
     * Only redraws; the new space takes effect the next time initDrawable runs, such as on a text
     * or size change.
     */
    public void setMixLeftSpace(int space) {
        mMixLeftSpace = space;
        invalidate();
    }

    public void setMixRightSpace(int space) {
        mMixRightSpace = space;
        invalidate();
    }

    /**
     * Like the spacing setters, this only redraws, so the gravity is applied at the next
     * initDrawable.
     */
    public void setMixGravity(int gravity) {
        mMixGravity = gravity;
        invalidate();
    }


}
