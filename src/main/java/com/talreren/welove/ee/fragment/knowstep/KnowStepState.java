/*
 * Maps the selected level, the love level and a progress string to one screen flag. It also sets
 * isWaiting when the matched screen should show a waiting state, so isWaiting is meaningful only
 * after getType has run.
 */
package com.talreren.welove.ee.fragment.knowstep;

/**
 * 动态更新进入了解页面的状态
 *
 */
public class KnowStepState {

	public boolean isWaiting = false;

	/**
	 * A selected level below loveLevel always yields that level's BOTH flag without waiting, and
	 * levels above 2 yield FLAG_CHAT. The order of checks decides overlaps: "1000" matches
	 * startsWith("10") and gives FLAG_FREE_ANS before endsWith("00") is tried. A string that
	 * matches no branch, such as "0101", returns 0.
	 */
	public int getType(int selectedLevel, int loveLevel, String indexLevle) {
		int type = 0;
		// Reset on every call so a waiting state from an earlier call does not carry over.
		isWaiting = false;
		if (selectedLevel == 0) {
			if (selectedLevel < loveLevel) {
				type = KnowStepConstants.FLAG_FREE_BOTH;
			} else if (indexLevle.startsWith("10")) {
				type = KnowStepConstants.FLAG_FREE_ANS;
			} else if (indexLevle.endsWith("00")) {
				type = KnowStepConstants.FLAG_FREE_ASK;
			} else if (indexLevle.equals("1111")) {
				type = KnowStepConstants.FLAG_FREE_BOTH;
				isWaiting = true;
			} else if (indexLevle.endsWith("10")) {
				type = KnowStepConstants.FLAG_FREE_ASK;
				isWaiting = true;
			}
		} else if (selectedLevel == 1) {
			if (selectedLevel < loveLevel) {
				type = KnowStepConstants.FLAG_LIKE_HATE_BOTH;
			} else if (indexLevle.charAt(1) == '1') {
				type = KnowStepConstants.FLAG_LIKE_HATE_BOTH;
				isWaiting = true;
			} else {
				type = KnowStepConstants.FLAG_LIKE_HATE;
			}
		} else if (selectedLevel == 2) {
			if (selectedLevel < loveLevel) {
				type = KnowStepConstants.FLAG_OPEN_BOTH;
			} else if (indexLevle.startsWith("10")) {
				type = KnowStepConstants.FLAG_OPEN_ANS;
			} else if (indexLevle.endsWith("00")) {
				type = KnowStepConstants.FLAG_OPEN_ASK;
			} else if (indexLevle.equals("1111")) {
				type = KnowStepConstants.FLAG_OPEN_BOTH;
				isWaiting = true;
			} else if (indexLevle.endsWith("10")) {
				type = KnowStepConstants.FLAG_OPEN_ASK;
				isWaiting = true;
			}
		} else {
			type = KnowStepConstants.FLAG_CHAT;
		}
		return type;
	}
}
