/*
 * Shared constants for the stepwise getting-to-know screens. They hold string keys for each
 * screen, the screen flags that KnowStepState.getType returns, level numbers, and per-step item
 * counts.
 */
package com.talreren.welove.ee.fragment.knowstep;

/**
 * 进入了解页面的常量
 *
 */
public class KnowStepConstants {
	public static final String WAITING = "fragment_waiting";
	public static final String CHAT = "fragment_chat";
	public static final String NETWORK_ERROR = "fragment_network_error";
	public static final String LIKE_HATE = "fragment_like_hate";
	public static final String LIKE_HATE_BOTH = "fragment_like_hate_both";
	public static final String LIKE_HATE_BOTH_OBJ = "fragment_like_hate_both_obj";
	public static final String FREE_ASK = "fragment_free_ask";
	public static final String FREE_ANS = "fragment_free_ans";
	public static final String FREE_BOTH = "fragment_free_both";
	public static final String FREE_BOTH_OBJ = "fragment_free_both_obj";
	public static final String OPEN_ASK = "fragment_open_ask";
	public static final String OPEN_ANS = "fragment_open_ans";
	public static final String OPEN_BOTH = "fragment_open_both";
	public static final String OPEN_BOTH_OBJ = "fragment_open_both_obj";

	/**
	 * KnowStepState.getType starts from 0 and keeps it when no branch matches, so an unmatched
	 * state reads as FLAG_FREE_ASK.
	 */
	public final static int FLAG_FREE_ASK = 0;
	public final static int FLAG_FREE_ANS = 1;
	public final static int FLAG_FREE_BOTH = 2;
	public final static int FLAG_LIKE_HATE = 3;
	public final static int FLAG_LIKE_HATE_BOTH = 4;
	public final static int FLAG_OPEN_ASK = 5;
	public final static int FLAG_OPEN_ANS = 6;
	public final static int FLAG_OPEN_BOTH = 7;
	public final static int FLAG_CHAT = 8;

	public final static int OPENQUESTION_NUM_SELF = 3;

	public final static int LEVEL_0 = 0;
	public final static int LEVEL_1 = 1;
	public final static int LEVEL_2 = 2;
	public final static int LEVEL_3 = 3;

	/**
	 * Bounds the id loops in FreeWaittingAdapter, whose text arrays hold 2 × 5 slots.
	 */
	public final static int FREEQUESTION_NUM = 5;
	/**
	 * Equals the literal selection cap of 5 in LikeAdapter and HateAdapter, although they do not
	 * read this constant.
	 */
	public final static int LIKE_HATE_SUM = 5;
	public final static int OPENQUESTION_NUM = 3;

	
}
