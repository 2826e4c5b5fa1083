/*
 * Draws a heart bitmap with up to three concentric rings behind it, animated while loading.
 * startLoading submits a MyThread to the shared executor, which steps count through 0, 1, 2, 3
 * every 500 ms and requests a redraw. onDraw draws as many rings as count says. stopLoading ends
 * the worker and leaves count at 3, so all rings stay visible. Both sides change count under a
 * lock on the view.
 */
package com.talreren.welove.ee.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.welove.ee.R;

public class HeartProgress extends View {

    /**
     * Inner, middle and outer ring colours, drawn at radii of 30, 50 and 70 dp.
     */
    private int[] colors;
    private Paint mPaint;
    private Bitmap bitmap;
    /**
     * Number of rings to draw, from 0 to 3.
     */
    private int count = 0;

    public HeartProgress(Context context) {
        super(context);
        init();
    }

    public HeartProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeartProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        colors = new int[3];
        colors[0] = getResources().getColor(R.color.heart_progress_inner);
        colors[1] = getResources().getColor(R.color.heart_progress_middle);
        colors[2] = getResources().getColor(R.color.heart_progress_outer);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(colors[0]);
        bitmap = ((BitmapDrawable) getResources().getDrawable(
                R.drawable.heart)).getBitmap();
    }

    public void startLoading() {
        // Stopping first means two workers never advance count at the same time.
        stopLoading();
        count = 0;
        thread = new MyThread();
        ZAApplicationContext.getExecutorService().execute(
                thread);
    }

    public void stopLoading() {
        synchronized (this) {
            if (thread != null) {
                thread.setFinish(true);
            }
            thread = null;
            // The worker rechecks isFinish under the same lock before incrementing, so once this
            // block sets count to 3 a stopped worker cannot change it.
            count = 3;
        }
        this.invalidate();
    }

    MyThread thread;

    /**
     * Run only as a Runnable on the executor, so its sleep pauses the pool thread running it.
     */
    class MyThread extends Thread {
        private volatile boolean isFinish = false;

        public void setFinish(boolean isFinish) {
            this.isFinish = isFinish;
        }

        @Override
        public void run() {
            // One full cycle of four steps takes about 2 s; an interrupt is printed and the loop
            // carries on.
            while (!isFinish) {
                try {
                    synchronized (HeartProgress.this) {
                        if (isFinish) {
                            break;
                        }
                        count++;
                        if (count > 3) {
                            count = 0;
                        }
                    }
                    postInvalidate();
                    sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int vWidth = getWidth();
        int vHeight = getHeight();
        float density = ScreenUtils
                .screenDensity(ZAApplicationContext.getContext());
        // Rings are drawn outermost first so the smaller ones stay visible on top; count 0 draws
        // only the heart.
        if (count == 1) {
            mPaint.setColor(colors[0]);
            canvas.drawCircle(vWidth / 2, vHeight / 2, 30 * density, mPaint);
        } else if (count == 2) {
            mPaint.setColor(colors[1]);
            canvas.drawCircle(vWidth / 2, vHeight / 2, 50 * density, mPaint);
            mPaint.setColor(colors[0]);
            canvas.drawCircle(vWidth / 2, vHeight / 2, 30 * density, mPaint);
        } else if (count == 3) {
            mPaint.setColor(colors[2]);
            canvas.drawCircle(vWidth / 2, vHeight / 2, 70 * density, mPaint);
            mPaint.setColor(colors[1]);
            canvas.drawCircle(vWidth / 2, vHeight / 2, 50 * density, mPaint);
            mPaint.setColor(colors[0]);
            canvas.drawCircle(vWidth / 2, vHeight / 2, 30 * density, mPaint);
        }
        // Centres the bitmap and shifts it 2 dp down.
        canvas.drawBitmap(bitmap,
                vWidth / 2 - bitmap.getWidth()
                        / 2, vHeight / 2 - bitmap.getHeight() / 2
                        + 2 * density, mPaint);
        super.onDraw(canvas);
    }
}
