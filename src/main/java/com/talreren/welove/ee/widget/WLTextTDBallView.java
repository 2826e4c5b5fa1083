/*
 * Lays a list of option texts out on a rotating sphere and draws them as text whose size and fade
 * follow depth, letting taps toggle a selected state. setInit builds two lists joined by index:
 * widgets holds display state (selection, font size, drawing point) and mcList holds sphere
 * coordinates, and action then places the points and runs the first updatePosition. Each
 * updatePosition rotates every point by small angles, doPosition copies depth into widgets,
 * depthSort orders them by font size and the view redraws. Touches go through onTouchEvent to a
 * GestureDetector: scrolls turn the ball directly, while flings and off-center selecting taps
 * start a FlingDownTimer whose ticks call updatePosition with a falling speed.
 */
package com.talreren.welove.ee.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.talreren.welove.ee.entity.ChoiceOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 3D TEXT BALL VIEW
 */
public class WLTextTDBallView extends View implements GestureDetector.OnGestureListener {

    /**
     * Nothing reassigns these, so getMovieX and getMovieY measure offsets from the view center.
     */
    private float offsetLeft = 0;
    private float offsetTop = 0;
    private float radius = (float) 120;
    /**
     * Turns a tag's depth alpha into a Paint alpha for every tag but the front one; alpha 0.4 is
     * drawn at 80.
     */
    private double alphaScale = 200;
    private double degToRad = Math.PI / 180;
    /**
     * Perspective distance: depth cz gives scale 765/(765+cz), so cz = -300 gives about 1.65 and
     * cz = 300 about 0.72.
     */
    private double viewDistance = 765;
    private List<WidgetWH> mcList = new ArrayList<>();    // 小球具体属性列表
    private boolean active = false;
    /**
     * Last rotation angles in degrees; when nothing is active each updatePosition call reuses them
     * times 0.98, and the start value 1 lets the first pass from positionAll move and lay out the
     * tags.
     */
    private float lasta = 1;
    private float lastb = 1;
    /**
     * true spreads the points evenly with the spiral formula in positionAll; false places them at
     * random.
     */
    private boolean distr = true;
    /**
     * Rotation gains picked by screen density in updatePosition: density above 2 uses 15, above
     * 1.5 uses 6, otherwise 9.
     */
    private float tspeed = 9;
    private float tspeed_hdip = 6;
    private float tspeed_xxhdip = 15;
    /**
     * Clamp for the offset fed into the rotation angle, in the units left after onScroll divides
     * by 5.
     */
    private float size = 150;
    /**
     * Finger offset from the center divided by 5, written by onScroll; a fling keeps turning in
     * the direction of the last drag position because it reuses these values.
     */
    private float mouseX = 0;
    private float mouseY = 0;

    private int howElliptical = 1;

    /**
     * Same index as mcList; onDraw, the hit tests and drawBg's index all walk this list in order.
     */
    private List<WidgetWH> widgets = new ArrayList<>();    //小球属性列表

    /**
     * Copy of widgets sorted by font size, largest first; element 0 is the tag treated as front
     * and drawn enlarged.
     */
    private List<WidgetWH> sortedWidgets = new ArrayList<>();
    private GestureDetector gestureDetector = null;
    private float mFontSizeNormal = 28;

    private String normal_color = "#ff808080";
    private String selected_color = "#ffff9727";

    private Context mContext;
    // 高密度屏幕（density > 2）使用较小的字体缩放
    private float mFontScale;
    private Paint paint;
    /**
     * Last touch position; after a tap the run-to-center animation reads them through getMovieX
     * and getMovieY.
     */
    private float x = 0;
    private float y = 0;
    private Rect rect_big;
    private Rect rect_small;
    private Paint paint_small, paint_bg;
    private DisplayMetrics dm;
    private WindowManager mWm;

    private float mDensity;

    private float halfWidth, halfHeight;

    /**
     * setInit sets this to the option count, so setMaxChoices only takes effect when called after
     * setInit.
     */
    private int mMaxChoices = 0;    // 最多选择个数
    private List<Integer> mChoicesList; // 选择结果
    private boolean mIsClickable = false;   // 标签是否正在点击状态中
    private int mClickItem = 0; // 当前点击的标签index
    private boolean mIsShowBg = true;   // 点击时标签后面是否显示圆角背景

    private OnSelectedListener onSelectedListener;
    private List<ChoiceOptions> mAllOptions;
    /**
     * Sine and cosine of the current rotation angles, filled by sineCosine before each rotation
     * loop.
     */
    private double sinA;
    private double sinB;
    private double sinC;
    private double cosA;
    private double cosB;
    private double cosC;

    private FlingDownTimer timer;

    public WLTextTDBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect_big = new Rect();
        rect_small = new Rect();
        paint_small = new Paint();
        mContext = context;
        mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
        mFontScale = mDensity > 2 ? 0.6f : 0.85f;
    }

    public void setInit(List<ChoiceOptions> options, List<Integer> selectedOptions,
                        OnSelectedListener onSelectedListener) {

        this.onSelectedListener = onSelectedListener;
        // Must run after the view has been measured: radius, offsetWidth/offsetHeight and the half
        // sizes all come from the measured size. A width of 1020 gives radius 300 and halfWidth
        // 510. Each call rebuilds widgets and mcList from the given options.
        radius = getMeasuredWidth() / 3.4f;
        offsetWidth = getMeasuredWidth();
        offsetHeight = getMeasuredHeight();
        halfWidth = offsetWidth / 2;
        halfHeight = offsetHeight / 2;
        mChoicesList = selectedOptions;
        mMaxChoices = options.size();
        mAllOptions = options;
        widgets.clear();
        mcList.clear();

        for (ChoiceOptions s : mAllOptions) {
            WidgetWH localWidgetWH = new WidgetWH();
            localWidgetWH.str = s.options;
            localWidgetWH.offsetWidth = 40;
            localWidgetWH.offsetHeight = 20;
            localWidgetWH.x = 0;
            localWidgetWH.y = 0;
            localWidgetWH.alpha = 1;
            localWidgetWH.isSelected = false;
            localWidgetWH.order = s.orders;
            // 输入的是已选中的标签，渲染时要作不同的展示
            for (Integer order : selectedOptions) {
                if (s.orders == order) {
                    localWidgetWH.isSelected = true;
                    break;
                }
            }
            widgets.add(localWidgetWH);
        }
        action();
    }

    private void action() {
        // 手势识别器
        gestureDetector = new GestureDetector(mContext, this);
        // Copies only text, position and size; selection and order stay in widgets, and the shared
        // index is what ties an mcList entry to its widget.
        for (int i = 0; i < widgets.size(); i++) {
            WidgetWH oTag = new WidgetWH();
            oTag.str = widgets.get(i).str;
            oTag.x = widgets.get(i).x;
            oTag.y = widgets.get(i).y;
            oTag.offsetWidth = widgets.get(i).offsetWidth;
            oTag.offsetHeight = widgets.get(i).offsetHeight;
            mcList.add(oTag);
        }
        sineCosine(0, 0, 0);
        positionAll();
    }

    /**
     * Rotates every point by angle a about the x axis and b about the y axis, in degrees, then
     * lays out and redraws. While active the angle follows the clamped offset; example: density 3
     * gives gain 15, and mouseY -30 with radius 300 gives a = -(30/300)*15*3*1 = -4.5 degrees.
     * Speed 0 or less ends the active phase and stops the timer.
     */
    private void updatePosition(float flingSpeed, boolean isRunToCenter) {
        if (flingSpeed <= 0) {
            flingSpeed = 0;
            active = false;
            if (timer != null) {
                timer.cancel();
            }
        }
        float a;
        float b;
        if (active) {
            float speedDensity;
            if (mDensity > 2) {
                speedDensity = tspeed_xxhdip;
            } else if (mDensity > 1.5) {
                speedDensity = tspeed_hdip;
            } else {
                speedDensity = tspeed;
            }
            if (!isRunToCenter) {
                a = (-Math.min(Math.max(-mouseY, -size), size) / radius) * speedDensity * mDensity * flingSpeed;
                b = (Math.min(Math.max(-mouseX, -size), size) / radius) * speedDensity * mDensity * flingSpeed;
            } else {
                // Running to center uses the stored tap offset divided by 8 in place of the drag
                // offset.
                a = (-Math.min(Math.max(getMovieY(y) / 8, -size), size) / radius) * speedDensity * mDensity * flingSpeed;
                b = (Math.min(Math.max(getMovieX(x) / 8, -size), size) / radius) * speedDensity * mDensity * flingSpeed;
            }
        } else {
            a = lasta * 0.98f;
            b = lastb * 0.98f;
        }
        lasta = a;
        lastb = b;
        // Once both angles are within 0.01 degrees nothing is moved or redrawn, which ends the 2%
        // per call decay.
        if (Math.abs(a) <= 0.01f && Math.abs(b) <= 0.01f) {
            return;
        }
        float c = 0;

        sineCosine(a, b, c);

        for (int j = 0; j < mcList.size(); j++) {
            double rx1 = mcList.get(j).cx;
            // Rotation about x by a, then about y by b, then about z by c, which is always 0 here.
            double ry1 = mcList.get(j).cy * cosA + mcList.get(j).cz * (-sinA);
            double rz1 = mcList.get(j).cy * sinA + mcList.get(j).cz * cosA;

            double rx2 = rx1 * cosB + rz1 * sinB;
            double ry2 = ry1;
            double rz2 = rx1 * (-sinB) + rz1 * cosB;

            float rx3 = (float) (rx2 * cosC + ry2 * (-sinC));
            float ry3 = (float) (rx2 * sinC + ry2 * cosC);
            float rz3 = (float) rz2;

            mcList.get(j).cx = rx3;
            mcList.get(j).cy = ry3;
            mcList.get(j).cz = rz3;

            // Larger for negative depth, so tags with negative cz grow; alpha becomes per - 0.6,
            // e.g. 0.4 at depth 0.
            double per = viewDistance / (viewDistance + rz3);

            // The projected x and y are stored, but doPosition places tags from cx and cy, so
            // perspective shows only through scale and alpha.
            mcList.get(j).x = (float) ((howElliptical * rx3 * per) - (howElliptical * 2));
            mcList.get(j).y = (float) (ry3 * per);
            mcList.get(j).scale = per;
            mcList.get(j).alpha = per;
            mcList.get(j).alpha = (mcList.get(j).alpha - 0.6) * 1;
        }

        doPosition(isRunToCenter);
        depthSort();
        invalidate();
    }

    /**
     * Rebuilt each pass; sorting by font size follows depth because font size rises with scale.
     */
    private void depthSort() {
        this.sortedWidgets.clear();
        for (WidgetWH aa : widgets) {
            this.sortedWidgets.add(aa);
        }
        Collections.sort(sortedWidgets, this.sortCZ);
    }

    Comparator<WidgetWH> sortCZ = new Comparator<WidgetWH>() {
        public int compare(WidgetWH o1, WidgetWH o2) {
            // Equal sizes compare as 0, and Collections.sort is stable, so ties keep widgets
            // order.
            return o1.fontSize > o2.fontSize ? -1 : o1.fontSize < o2.fontSize ? 1 : 0;
        }
    };

    /**
     * Puts N points on the sphere: phi = acos(-1 + (2i-1)/N) spaces the heights evenly and theta =
     * sqrt(N*pi)*phi winds them into a spiral. For N = 4, i = 1 gives cos(phi) = -0.75, so cz =
     * -0.75*radius. One updatePosition pass then lays out the tags.
     */
    private void positionAll() {
        int max = mcList.size();
        double phi = 0;
        double theta = 0;
        for (int i = 1; i < max + 1; i++) {
            if (distr) {
                phi = Math.acos(-1 + (2 * i - 1) / (double) max);
                theta = Math.sqrt(max * Math.PI) * phi;
            } else {
                phi = Math.random() * (Math.PI);
                theta = Math.random() * (2 * Math.PI);
            }
            mcList.get(i - 1).cx = (float) (radius * Math.cos(theta) * Math.sin(phi));
            mcList.get(i - 1).cy = (float) (radius * Math.sin(theta) * Math.sin(phi));
            mcList.get(i - 1).cz = (float) (radius * Math.cos(phi));
        }
        updatePosition(1, false);
    }

    Comparator<WidgetWH> sortRandom = new Comparator<WidgetWH>() {
        public int compare(WidgetWH o1, WidgetWH o2) {
            return Math.random() < 0.5 ? 1 : -1;
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        int i = 0;
        for (WidgetWH widget : widgets) {
            // the front-most tag is drawn enlarged
            if (widget.str.equals(sortedWidgets.get(0).str)) {
                paint.setColor(Color.parseColor(widget.isSelected ? selected_color : normal_color));
                paint.setAlpha(255);
                // The front tag is drawn 5*density*fontScale larger at full alpha; both sizes are
                // measured so the larger text can be shifted over the slot laid out at normal
                // size.
                paint.setTextSize(widget.fontSize + (5 * mDensity) * mFontScale);
                paint.getTextBounds(widget.str, 0, widget.str.length(), rect_big);

                paint_small.setTextSize(widget.fontSize);
                paint_small.getTextBounds(widget.str, 0, widget.str.length(), rect_small);

                // If the enlarged text would be wider than half the view, it is drawn at its
                // normal size and place.
                if (rect_big.width() > halfWidth) {

                    paint.setTextSize(widget.fontSize);
                    drawBg(canvas, paint, i, widget, widget.left, widget.top);
                    canvas.drawText(widget.str, widget.left, widget.top, paint);
                } else {
                    // Shifting left and up by half the size difference keeps the enlarged text
                    // over the normal text; top is the baseline.
                    drawBg(canvas, paint, i, widget,
                            widget.left - (rect_big.width() - rect_small.width()) / 2,
                            widget.top - (rect_big.height() - rect_small.height()) / 2);

                    canvas.drawText(widget.str, widget.left - (rect_big.width() - rect_small.width()) / 2,
                            widget.top - (rect_big.height() - rect_small.height()) / 2, paint);
                }

            } else {
                paint.setColor(Color.parseColor(widget.isSelected ? selected_color : normal_color));
                paint.setAlpha((int) (alphaScale * widget.alpha));
                paint.setTextSize(widget.fontSize);
                drawBg(canvas, paint, i, widget, widget.left, widget.top);
                canvas.drawText(widget.str, widget.left, widget.top, paint);
            }
            i++;
        }
        super.onDraw(canvas);
    }

    /**
     * Paints a rounded box only behind the tag pressed in onDown while the finger is down and
     * mIsShowBg is on. Bounds come from the passed paint, so the enlarged front tag gets a larger
     * box, reaching 5 px above the glyph top, 15 px below the baseline and 10 px past each side.
     * Its alpha is 200*alpha*0.3, e.g. 24 at alpha 0.4.
     */
    private void drawBg(Canvas canvas, Paint paint, int curentItem, WidgetWH widget, float left, float top) {
        RectF rect_curentBg;
        Rect rect_bg = new Rect();
        if (curentItem == mClickItem && mIsClickable && mIsShowBg) {
            paint.getTextBounds(widget.str, 0, widget.str.length(), rect_bg);
            paint_bg.setColor(Color.parseColor(widget.isSelected ? selected_color : normal_color));
            paint_bg.setAlpha((int) (alphaScale * widget.alpha * 0.3f));

            rect_curentBg = new RectF(left - 10, top - rect_bg.height() - 5,
                    left + rect_bg.width() + 10, top + 10 + 5);
            canvas.drawRoundRect(rect_curentBg, 10, 10, paint_bg);
        }
    }

    /**
     * Copies depth and alpha into widgets, sets font size from scale and alpha, measures the text
     * and centers it on the rotated offset. Example at density 3 (fontScale 0.6): scale 1 gives
     * (ceil(14)+10)*1.8 = 43.2, and alpha 0.4 is raised to 0.7, giving 30.24.
     */
    private void doPosition(boolean isRunToCenter) {
        Rect rect = new Rect();
        Paint paint = new Paint();
        for (int i = 0; i < mcList.size(); i++) {
            // Front elements big, otherwise, small.
            widgets.get(i).cz = mcList.get(i).cz;
            widgets.get(i).alpha = mcList.get(i).alpha;
            widgets.get(i).fontSize = (float) ((Math.ceil(mFontSizeNormal * mcList.get(i).scale / 2) + 10) * mDensity * mFontScale * Math.max(0.7, widgets.get(i).alpha));
            paint.setTextSize(widgets.get(i).fontSize);
            paint.getTextBounds(mcList.get(i).str, 0, mcList.get(i).str.length(), rect);

            mcList.get(i).offsetWidth = rect.width();
            mcList.get(i).offsetHeight = rect.height();

            widgets.get(i).offsetWidth = rect.width();
            widgets.get(i).offsetHeight = rect.height();

            // Measured from the view center; top is later passed to drawText as the baseline.
            widgets.get(i).left = halfWidth + mcList.get(i).cx - mcList.get(i).offsetWidth / 2;
            widgets.get(i).top = halfHeight + mcList.get(i).cy - mcList.get(i).offsetHeight / 2;
        }

    }

    /**
     * Converts the angles from degrees and caches their sine and cosine for the next rotation
     * loop.
     */
    private void sineCosine(double a, double b, double c) {
        sinA = Math.sin(degToRad * a);
        cosA = Math.cos(degToRad * a);
        sinB = Math.sin(degToRad * b);
        cosB = Math.cos(degToRad * b);
        sinC = Math.sin(degToRad * c);
        cosC = Math.cos(degToRad * c);
    }

    /**
     * Measured view size from setInit; half of it is the center used by getMovieX and getMovieY.
     */
    private float offsetWidth, offsetHeight;

    /**
     * Called with the tag each time a tap toggles it, after its isSelected has changed.
     */
    public interface OnSelectedListener {
        void onSeclected(WidgetWH widgetWH);
    }

    /**
     * Stops any running timer before marking the ball as dragged and records the tag under the
     * finger for the highlight. Returning true makes the detector accept the down event, which the
     * view needs to get the rest of the gesture.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        active = false;
        if (timer != null) {
            timer.onFinish();
            timer.cancel();
            timer = null;
        }
        active = true;
        setOnClickItem(event);
        postInvalidate();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
        // Velocity in px/s divided by 2500: only flings above 625 px/s start the timer, and the
        // start speed is at least 2.5. At 0.025 less per 30 ms tick, 2.5 reaches 0 after about 100
        // ticks, about 3 s, inside the 5 s timer.
        float maxspeed = Math.max(Math.abs(velocityX), Math.abs(velocityY)) / 2500f;
        if (maxspeed > 0.25f) {
            timer = new FlingDownTimer(5000, 30);
            timer.setMaxSpeed(Math.max(maxspeed, 2.5f), false);
            timer.start();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX, float distanceY) {
        // Each scroll event turns the ball once at speed 1; a finger 300 px right of center gives
        // mouseX 60.
        mouseX = getMovieX(endEvent.getX());
        mouseY = getMovieY(endEvent.getY());
        mouseX /= 5f;
        mouseY /= 5f;
        updatePosition(1, false);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (timer != null) {
            timer.onFinish();
            timer.cancel();
            timer = null;
        }
        Rect rect = new Rect();
        Paint paint = new Paint();
        x = event.getX();

        List<Integer> selected = new ArrayList<>();
        int i = 0;
        float space = 5f;
        for (WidgetWH aa : widgets) {
            if (aa.str.equals(sortedWidgets.get(0).str)) {
                paint.setTextSize(aa.fontSize + (5 * mDensity) * mFontScale);
            } else {
                paint.setTextSize(aa.fontSize);
            }
            paint.getTextBounds(aa.str, 0, aa.str.length(), rect);
            // Adding the text height to the tap y and testing against top-5..top+h+5 tests the tap
            // against the glyph box, which runs from top-h down to the baseline. y keeps the value
            // from the last widget after the loop.
            y = event.getY() + rect.height();

            if (x >= (aa.left - space) &&
                    x <= (aa.left + rect.width() + space) &&
                    y >= (aa.top - space) &&
                    y <= (aa.top + rect.height() + space)) {
                selected.add(i);
            }
            i++;
        }
        if (selected.size() > 0) {
            // The last hit in list order wins, which is the tag onDraw paints last, on top.
            int slectedItem = selected.get(selected.size() - 1);
            // The cap is checked against the size of the list given to setInit, which this class
            // never changes; a tap on an unselected tag at the cap does nothing.
            if (mChoicesList.size() < mMaxChoices && !widgets.get(slectedItem).isSelected) {
                widgets.get(slectedItem).isSelected = true;
                // a tag tapped near the center only redraws, otherwise the ball turns it to the center
                if (!(x < (halfWidth - 20)) && !(x > (halfWidth + 20)) && !(y < (halfHeight - 20))
                        && !(y > (halfHeight + 20)) || !widgets.get(slectedItem).isSelected) {
                    postInvalidate();
                } else {
                    active = true;
                    timer = new FlingDownTimer(500, 30);
                    timer.setMaxSpeed(2.5f, true);
                    timer.start();
                }
                if (onSelectedListener != null) {
                    onSelectedListener.onSeclected(widgets.get(slectedItem));
                }
            } else if (widgets.get(slectedItem).isSelected) {
                widgets.get(slectedItem).isSelected = false;
                postInvalidate();
                if (onSelectedListener != null) {
                    onSelectedListener.onSeclected(widgets.get(slectedItem));
                }
            }

        }
        return false;
    }

    /**
     * Same hit test as onSingleTapUp, but it only records the hit for drawBg; a miss leaves
     * mIsClickable as it was until ACTION_UP clears it.
     */
    private void setOnClickItem(MotionEvent event) {
        Rect rect = new Rect();
        Paint paint = new Paint();
        x = event.getX();
        List<Integer> selected = new ArrayList<Integer>();
        int i = 0;
        float space = 5f;
        for (WidgetWH aa : widgets) {
            if (aa.str.equals(sortedWidgets.get(0).str)) {
                paint.setTextSize(aa.fontSize + (5 * mDensity) * mFontScale);
            } else {
                paint.setTextSize(aa.fontSize);
            }
            paint.getTextBounds(aa.str, 0, aa.str.length(), rect);
            y = event.getY() + rect.height();

            if (x >= (aa.left - space) &&
                    x <= (aa.left + rect.width() + space) &&
                    y >= (aa.top - space) &&
                    y <= (aa.top + rect.height() + space)) {
                selected.add(i);
            }
            i++;
        }
        if (selected.size() > 0) {
            mClickItem = selected.get(selected.size() - 1);
            mIsClickable = true;
        }
    }

    private float getMovieX(float x) {
        return x - (offsetLeft + offsetWidth / 2);
    }

    private float getMovieY(float y) {
        return y - (offsetTop + offsetHeight / 2);
    }

    /**
     * Clears only the first tag with exactly this text; the listener is not called and the list
     * given to setInit is not touched.
     */
    public void setCancelSelectedItem(String data) {
        for (WidgetWH aa : widgets) {
            if (aa.str.equals(data)) {
                aa.isSelected = false;
                break;
            }
        }
        postInvalidate();
    }

    public void setIsShowBg(boolean isShowBg) {
        mIsShowBg = isShowBg;
    }

    /**
     * mcList entries use cx, cy, cz, x, y and scale; widgets entries use selection, order, font
     * size and left/top. doPosition copies cz, alpha and text size across.
     */
    public class WidgetWH { // 球上的单个标签
        public float cx;
        public float cy;
        public float cz;
        public float x;
        public float y;
        public float left;
        public float top;
        public int offsetWidth;
        public int offsetHeight;
        public int order;
        public boolean isSelected; //标签是否已被选中

        public float fontSize;
        public String str;
        public double scale;
        public double alpha;
    }

    /**
     * 用于滑动惯性及转到中心的动画
     */
    class FlingDownTimer extends CountDownTimer {
        /**
         * Each tick lowers it by 0.025 before passing it to updatePosition, which stops the timer
         * once it reaches 0.
         */
        private float maxSpeed = 1;
        private boolean isRunToCenter = false;

        public FlingDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void setMaxSpeed(float maxspeed, boolean isRunToCenter) {
            this.maxSpeed = maxspeed;
            this.isRunToCenter = isRunToCenter;
        }

        @Override
        public void onFinish() {
            // onDown and onSingleTapUp also call this directly before cancel(), since
            // CountDownTimer.cancel does not call onFinish.
            active = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {

            maxSpeed -= 0.025f;

            updatePosition(maxSpeed, isRunToCenter);

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (getParent() != null) {
            // Keeps scrolling parents from taking over drags on the ball.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                mIsClickable = false;    // 抬起时清除点击背景
                postInvalidate();
                break;
        }

        // setInit must run before the first touch, since it creates gestureDetector.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * setInit resets the cap to the option count, so this has to be called after it.
     */
    public void setMaxChoices(int maxChoices) {
        mMaxChoices = maxChoices;
    }
}
