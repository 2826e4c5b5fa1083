/*
 * Draws a tab icon as a cross-fade between a normal and a pressed bitmap, on top of whatever the
 * ImageView itself draws. getBitmap must be called first: it decodes both resources and creates
 * the paint, and onDraw skips the overlay until the paint exists. setAlpha then sets how far the
 * fade has gone and triggers a redraw. The static helpers decode bitmaps from a byte array, Uri,
 * resource or file with an optional sample size, retry in ARGB_4444 when the first attempt throws,
 * and cache the display metrics.
 */
package com.talreren.welove.ee.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.talreren.welove.ee.app.TalrerenApplication;

import java.io.IOException;
import java.io.InputStream;

public class TabIconView extends ImageView {
    public TabIconView(Context context) {
        super(context);
    }

    public TabIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shared by every instance and filled lazily on the first getDisplayMetrics call.
     */
    private static DisplayMetrics mDisplayMetrics = null;
    private Bitmap mBitmapNromal;
    private Bitmap mBitmapPressed;
    private Paint mPaint;
    private Rect mRectNormal;
    private Rect mRectPressed;
    /**
     * Opacity of the pressed bitmap, from 0 to 255 as Paint.setAlpha expects; the normal bitmap
     * gets the remainder.
     */
    private int mAlpha = 0;

    public final void getBitmap(int resIn, int resOut) {
        // Both loads pass no size limit (0, 0), so each resource is decoded at its full decoded
        // size in ARGB_8888.
        this.mBitmapPressed = loadBitmap(resIn, null, null, null, 0, 0, 0);
        this.mBitmapNromal = loadBitmap(resOut, null, null, null, 0, 0, 0);
        // Each destination rect matches its bitmap's own size at the top-left, so drawBitmap
        // places the bitmaps without scaling.
        this.mRectPressed = new Rect(0, 0, mBitmapPressed.getWidth(),
                mBitmapPressed.getHeight());
        this.mRectNormal = new Rect(0, 0, mBitmapNromal.getWidth(),
                mBitmapNromal.getHeight());

        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.mPaint != null) {
            // The two alphas always sum to 255: an mAlpha of 64 draws the normal bitmap at 191 and
            // the pressed one at 64, and 255 shows only the pressed bitmap.
            this.mPaint.setAlpha(255 - mAlpha);
            canvas.drawBitmap(this.mBitmapNromal, null, this.mRectNormal,
                    this.mPaint);
            this.mPaint.setAlpha(mAlpha);
            canvas.drawBitmap(this.mBitmapPressed, null, this.mRectPressed,
                    this.mPaint);
        }
    }

    /**
     * Overrides ImageView's setAlpha(int), so callers set the cross-fade level rather than the
     * image's own alpha.
     */
    public final void setAlpha(int index) {
        this.mAlpha = index;
        invalidate();
    }

    /** 加载图片 */
    private static Bitmap loadBitmap(int resId, String filePath, byte[] data,
                                     Uri uri, float inDensity, int reqWidth, int reqHeight) {
        int inSampleSize = 0;
        Bitmap bm = null;
        // A negative requested width or height skips decoding entirely and returns null.
        if(reqWidth >= 0 && reqHeight >= 0) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                if(inDensity != 0) opts.inDensity = (int) (inDensity * DisplayMetrics.DENSITY_DEFAULT);
                opts.inJustDecodeBounds = true;
                // A bounds-only decode fills outWidth and outHeight without allocating pixels; a
                // fresh Options object is then used for the real decode.
                decodeBitmap(opts, data, filePath, uri, false, resId);
                int w = opts.outWidth;
                int h = opts.outHeight;
                opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                if(reqWidth > 0 && reqHeight > 0 && (w > reqWidth || h > reqHeight)) {
                    // The sample size is the larger integer ratio: a 400x300 image with a 100x100
                    // request gives max(4, 3) = 4. It is kept for the fallback.
                    opts.inSampleSize = Math.max(w / reqWidth, h / reqHeight);
                    inSampleSize = opts.inSampleSize;
                }
                resetBitmap(opts);
                bm = decodeBitmap(opts, data, filePath, uri, false, resId);
            } catch (IncompatibleClassChangeError e) {
                // An IncompatibleClassChangeError is rethrown, wrapped with the original as its
                // cause, instead of going to the fallback.
                throw (IncompatibleClassChangeError) new IncompatibleClassChangeError(
                        "May cause dvmFindCatchBlock crash!").initCause(e);
            } catch (Throwable t) {

                // Any other failure, such as running out of memory, retries with ARGB_4444 and the
                // same sample size; if that also fails, null is returned.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                if(inDensity != 0) opts.inDensity = (int) (inDensity * DisplayMetrics.DENSITY_DEFAULT);
                opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
                if(inSampleSize != 0) opts.inSampleSize = inSampleSize;
                resetBitmap(opts);
                try {
                    bm = decodeBitmap(opts, data, filePath, uri, false, resId);
                } catch (IncompatibleClassChangeError e) {
                    throw (IncompatibleClassChangeError) new IncompatibleClassChangeError(
                            "May cause dvmFindCatchBlock crash!").initCause(e);
                } catch (Throwable t2) {

                }
            }
        }

        return bm;
    }

    public static Bitmap resetBitmap(int width, int height,
                                     Bitmap.Config config, boolean isFunctionImg) {
        Bitmap bm = null;
        try {
            bm = Bitmap.createBitmap(width, height, config);
        } catch (IncompatibleClassChangeError e) {
            throw (IncompatibleClassChangeError) new IncompatibleClassChangeError(
                    "May cause dvmFindCatchBlock crash!").initCause(e);
        } catch (Throwable t) {
            // Function images get no fallback: a failed allocation returns null at once.
            if(isFunctionImg) return bm;
            try {
                DisplayMetrics metrics = getDisplayMetrics();
                // Clamping applies only when both dimensions exceed the screen: 2000x3000 on a
                // 1080x1920 screen becomes 1080x1920, but 2000x500 keeps its size for the
                // ARGB_4444 retry.
                if(width > metrics.widthPixels && height > metrics.heightPixels) {
                    width = metrics.widthPixels;
                    height = metrics.heightPixels;
                }
                bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            } catch (IncompatibleClassChangeError e) {
                throw (IncompatibleClassChangeError) new IncompatibleClassChangeError(
                        "May cause dvmFindCatchBlock crash!").initCause(e);
            } catch (Throwable t2) {

            }
        }
        return bm;
    }

    public static boolean sNativeAllocUnsupported = false;
    /**
     * 按字节数组、Uri、资源id、文件路径的顺序解析图片
     */
    private static Bitmap decodeBitmap(
            BitmapFactory.Options opts, byte[] data, String filePath,
            Uri uri, boolean decodeBounds, int resId) throws IOException {
        Bitmap bitmap = null;
            if(data != null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            } else if(uri != null) {
                ContentResolver cr = TalrerenApplication.getContext()
                        .getContentResolver();
                // The stream comes from the application context's ContentResolver and is closed
                // after decoding.
                InputStream ins = cr.openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(ins, null, opts);
                ins.close();
            } else if(resId > 0) {
                Resources res = TalrerenApplication.getContext().getResources();
                bitmap = BitmapFactory.decodeResource(res, resId, opts);
            } else {
                bitmap = BitmapFactory.decodeFile(filePath, opts);

            }

        return bitmap;
    }
    /**
     * setting for low cost allocation
     */
    public static void resetBitmap(BitmapFactory.Options opts) {
        if(Build.VERSION.SDK_INT < 14 && !sNativeAllocUnsupported) {}
        try {
            // Sets the field "inNativeAlloc" through reflection; any exception, such as the field
            // not existing, sets sNativeAllocUnsupported.
            opts.getClass().getField("inNativeAlloc")
                    .setBoolean(opts, true);
        } catch (Exception e) {
            sNativeAllocUnsupported = true;
        }
    }

    public static DisplayMetrics getDisplayMetrics() {
        // The first call fixes the cached metrics, and later calls return that same object.
        if(mDisplayMetrics == null)
            mDisplayMetrics = TalrerenApplication.getContext().getResources()
                    .getDisplayMetrics();
        return mDisplayMetrics;
    }
}
