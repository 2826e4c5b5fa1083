/*
 * ImageView that paints a filled circle in a chosen colour behind its drawable. It can pick the
 * image and circle colour from sets of eight boy and eight girl avatars. init builds the image and
 * colour tables by adding offsets to the first resource ids, so it relies on those ids being
 * consecutive. The setImage variants map an image position to one of four colour resources and
 * pass it to setBackColor, which resolves it into the paint and redraws. onDraw and getBmp both
 * paint the circle with that paint under the image.
 */
package com.talreren.welove.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.welove.R;

@SuppressLint("NewApi")
public class CircleImageView extends ImageView {
	private int[] boyImageIds;
	private int[] girlImageIds;
	/**
	 * These hold colour resource ids, not colour values; setBackColor resolves them.
	 */
	private int[] girlColors;
	private int[] boyColors;
	Bitmap bitmap;
	Path path;
	float w, h;// 整个view的宽、高
	float imgW, imgH;
	Paint paint;

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Returns the resolved ARGB value held by the paint, not the resource id passed to
	 * setBackColor.
	 */
	public int getBackColor() {
		return paint.getColor();
	}

	public void setImage(int drawId) {
		this.setImageDrawable(ZAApplicationContext.getContext().getResources()
				.getDrawable(drawId));
		// Offsets 0..7 are boy images and 8..15 girl images, which drop by 8 below. Positions 0..3
		// use colours 0..3 and positions 4..7 map through (id-1)%4, so 4→3, 5→0, 6→1 and 7→2.
		int id = drawId - R.drawable.virtual_big_boy1;
		if (id >= 8) {
			id -= 8;
			if (id >= 4) {
				id = (id - 1) % 4;
			}
			setBackColor(girlColors[id]);
		} else {
			if (id >= 4) {
				id = (id - 1) % 4;
			}
			setBackColor(boyColors[id]);
		}
	}
	
	public void setImage(boolean isMan, int imageIndex){
		// imageIndex is an index 0..7 into the image arrays, not a resource id; other values throw.
		int index = imageIndex;
		// Same colour mapping as setImage(int): imageIndex 6 picks image 6 and colour (6-1)%4 = 1.
		if(imageIndex >= 4){
			index = (index -1) % 4;
		}
		if(isMan){
			this.setImageDrawable(ZAApplicationContext.getContext().getResources()
					.getDrawable(boyImageIds[imageIndex]));
			setBackColor(boyColors[index]);
		}else{
			this.setImageDrawable(ZAApplicationContext.getContext().getResources()
					.getDrawable(girlImageIds[imageIndex]));
			setBackColor(girlColors[index]);
		}
	}

	// 参数boolean设置颜色向前移动两位
	public void setImage(int drawId, boolean is) {
		this.setImageDrawable(ZAApplicationContext.getContext().getResources()
				.getDrawable(drawId));
		int id = drawId - R.drawable.virtual_big_boy1;
		if (is) {
			// The shift happens before the boy/girl split: a drawable at offset 3 becomes 5,
			// giving colour (5-1)%4 = 0.
			id = id + 2;
		}
		if (id >= 8) {
			id -= 8;
			if (id >= 4) {
				id = (id - 1) % 4;
			}
			setBackColor(girlColors[id]);
		} else {
			if (id >= 4) {
				id = (id - 1) % 4;
			}
			setBackColor(boyColors[id]);
		}
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CircleImageView(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {

		paint = new Paint();
		paint.setAntiAlias(true);
		boyImageIds = new int[8];
		girlImageIds = new int[8];
		for (int i = 0; i < 8; i++) {
			boyImageIds[i] = R.drawable.virtual_big_boy1 + i;
			girlImageIds[i] = R.drawable.virtual_big_girl1 + i;
		}
		boyColors = new int[4];
		girlColors = new int[4];
		for (int i = 0; i < 4; i++) {
			boyColors[i] = R.color.virtual_color_boy_1 + i;
			girlColors[i] = R.color.virtual_color_girl_1 + i;
		}

		// setLayerType exists only from API 11, so older devices skip it.
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_NONE, paint);
		}
	}

	public void setBackColor(int color) {
		paint.setColor(ZAApplicationContext.getContext().getResources()
				.getColor(color));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		w = this.getMeasuredWidth();
		h = this.getMeasuredHeight();
		imgW = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		imgH = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

		if (path == null) {
			path = new Path();
			path.addCircle(w / 2f, h / 2f,
					(float) Math.min(imgW / 2f, imgH / 2f), Path.Direction.CW);
			path.close();
		}
		// The circle is centred in the whole view, but its radius is half the smaller padded
		// dimension, so padding shrinks it. Drawing it before super.onDraw puts the image on top.
		canvas.drawCircle(w / 2f, h / 2f, (float) Math.min(imgW / 2f,
				imgH / 2f), paint);
		super.onDraw(canvas);
	}

	public Bitmap getBmp() {
		// Throws ClassCastException unless the current drawable is a BitmapDrawable.
		BitmapDrawable bmpDrawable = (BitmapDrawable) getDrawable();
		Bitmap tmpBmp = bmpDrawable.getBitmap();
		int w = tmpBmp.getWidth();
		int h = tmpBmp.getHeight();
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Canvas tmpCanvas = new Canvas(bitmap);
		if (path == null) {
			path = new Path();
			path.addCircle(w / 2f, h / 2f,
					(float) Math.min(w / 2f, h / 2f), Path.Direction.CW);
			path.close();
		}
		// Draws the layers in order: title_bg fills the whole bitmap, the circle in the current
		// paint colour goes over it, and the source bitmap is drawn at the origin on top of both.
		tmpCanvas.drawColor(ZAApplicationContext.getContext().getResources()
				.getColor(R.color.title_bg));
		tmpCanvas.drawCircle(w / 2f, h / 2f, (float) Math.min(w / 2f, h / 2f),
				paint);
		tmpCanvas.drawBitmap(tmpBmp, 0f, 0f, paint);

		return bitmap;
	}

	public void setWhite() {
		paint.setColor(ZAApplicationContext.getContext().getResources()
				.getColor(R.color.white));
		invalidate();
	}
}
