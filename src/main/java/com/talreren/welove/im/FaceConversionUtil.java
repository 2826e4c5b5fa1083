/*
 * Loads a table of face codes and their drawable ids from the "emoji" asset, then turns bracketed
 * codes in chat text into ImageSpans. getFileText builds a new map and swaps it into the volatile
 * mEmojiMap in one write, so readers see either the old table or the complete new one. Until it
 * has run the map is empty and text passes through unchanged. getExpressionString also records in
 * mIsFace whether the last text was a single face. That flag is shared by all callers of the
 * singleton, so getIsFace must be read right after the conversion it belongs to.
 */
package com.talreren.welove.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：读取应用自带的表情表（assets/emoji，每行"图片名,表情代码"，如"emoji_01,[微笑]"），
 * 把聊天文字里的表情代码换成表情图片。
 */
public class FaceConversionUtil {

	private static final String EMOJI_FILE = "emoji";

	/** 表情代码的形式：方括号括起来的一段文字 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	/** 行内表情的边长（dp） */
	private static final int FACE_SIZE_DP = 20;

	/** 单独发送的一个表情的边长（dp） */
	private static final int BIG_FACE_SIZE_DP = 60;

	private static FaceConversionUtil mFaceConversionUtil;

	/** 表情代码 → 图片资源id，按表里的顺序 */
	private volatile Map<String, Integer> mEmojiMap = new LinkedHashMap<String, Integer>();

	/** 最近一次转换的文字是否只有一个表情（大图显示，不带气泡） */
	private boolean mIsFace = false;

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * 读取表情表。A line whose picture is not among the drawables is skipped.
	 */
	public void getFileText(Context context) {
		Map<String, Integer> emojiMap = new LinkedHashMap<String, Integer>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(EMOJI_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// The limit of 2 keeps any further commas in the code: "a,b,c" gives the picture
				// "a" and the code "b,c".
				String[] parts = line.trim().split(",", 2);
				if (parts.length < 2) {
					continue;
				}
				// getIdentifier answers 0 when no drawable has that name, so such a line is
				// dropped.
				int resId = context.getResources().getIdentifier(parts[0], "drawable", context.getPackageName());
				if (resId != 0) {
					emojiMap.put(parts[1], resId);
				}
			}
		} catch (Exception e) {
			// Lines read before the failure are kept, since the map is assigned after the try
			// block.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		mEmojiMap = emojiMap;
	}

	/**
	 * 把文字中的表情代码换成图片。
	 *
	 * @param isChat true in a chat bubble: a message that is exactly one face is drawn large and
	 *               getIsFace() then answers true; false (e.g. a list preview) draws every face at
	 *               text size.
	 */
	public SpannableString getExpressionString(Context context, String str, boolean isChat) {
		String text = str == null ? "" : str;
		SpannableString spannableString = new SpannableString(text);
		Map<String, Integer> emojiMap = mEmojiMap;
		// The whole trimmed text must equal one code: " [微笑] " is drawn large, but "[微笑][微笑]" or
		// "hi [微笑]" is not.
		boolean onlyOneFace = isChat && emojiMap.containsKey(text.trim());
		float density = context.getResources().getDisplayMetrics().density;
		// At density 2 this gives 40 px for inline faces and 120 px for a lone face.
		int size = (int) ((onlyOneFace ? BIG_FACE_SIZE_DP : FACE_SIZE_DP) * density);
		Matcher matcher = FACE_PATTERN.matcher(text);
		while (matcher.find()) {
			Integer resId = emojiMap.get(matcher.group());
			// Bracketed text that is not in the table stays as plain text.
			if (resId == null) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, size, size);
			spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		mIsFace = onlyOneFace;
		return spannableString;
	}

	public boolean getIsFace() {
		return mIsFace;
	}

	/** 表情代码 → 图片资源id，按表里的顺序（聊天输入框旁的表情面板） */
	public Map<String, Integer> getEmojiMap() {
		return mEmojiMap;
	}
}
