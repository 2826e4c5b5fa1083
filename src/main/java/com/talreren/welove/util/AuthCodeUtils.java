package com.talreren.welove.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * A picture check code: createBitmap makes a new code of four letters and digits and draws it,
 * slightly turned, over noise lines; getCode gives the code last drawn.
 */
public class AuthCodeUtils {

	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 140;
	private static final int HEIGHT = 50;
	private static final int FONT_SIZE = 32;
	private static final int LINE_COUNT = 4;

	private static AuthCodeUtils sInstance;

	private final Random mRandom = new Random();
	/**
	 * Empty until createBitmap has run once.
	 */
	private String mCode = "";

	public static synchronized AuthCodeUtils getInstance() {
		if (sInstance == null) {
			sInstance = new AuthCodeUtils();
		}
		return sInstance;
	}

	public Bitmap createBitmap() {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			code.append(CHARS[mRandom.nextInt(CHARS.length)]);
		}
		mCode = code.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		paint.setFakeBoldText(true);
		// step is 140 / 5 = 28, so character i starts at an x from 14 + 28i up to 14 + 28i + 13;
		// the last one starts between 98 and 111.
		int step = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			float x = step / 2f + i * step + mRandom.nextInt(step / 2);
			// The baseline is 25 + 10.67, about 35.7, which puts the 32 px glyphs roughly in the
			// middle of the 50 px height.
			float y = HEIGHT / 2f + FONT_SIZE / 3f;
			canvas.save();
			// Each character is turned by -15 to 14 degrees around its own baseline point; save
			// and restore keep the turn from carrying over to the next character.
			canvas.rotate(mRandom.nextInt(30) - 15, x, y);
			canvas.drawText(String.valueOf(mCode.charAt(i)), x, y, paint);
			canvas.restore();
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), mRandom.nextInt(WIDTH),
					mRandom.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return mCode;
	}

	private int randomColor() {
		// Each channel stays below 160, so text and lines stay darker than the white background.
		return Color.rgb(mRandom.nextInt(160), mRandom.nextInt(160), mRandom.nextInt(160));
	}
}
