package com.talreren.welove.ee.fragment.knowstep;

import android.content.Context;

import com.talreren.welove.ee.R;
import com.talreren.welove.ee.entity.OpenQuestionDetail;

/**
 * Waiting page of the open questions. Group 0 lists the questions I asked, still waiting for the
 * other person's answers, so only their titles show. Unless onlyObj is set, group 1 lists the
 * other person's questions with my answers. Rows are drawn as in {@link OpenBothAdapter}.
 */
public class OpenWaittingAdapter extends OpenBothAdapter {
	private static final int TYPE_ASK = 0;
	private static final int TYPE_ANS = 1;

	public OpenWaittingAdapter(Context context, String objNickName, OpenQuestionDetail myAnswer,
			OpenQuestionDetail objAnswer, boolean onlyObj) {
		super(context, objNickName, myAnswer, objAnswer, onlyObj);
	}

	@Override
	protected String groupTitle(int groupPosition) {
		return String.format(mContext.getString(groupPosition == 0 ? R.string.ask_waitting : R.string.ask_ans_waitting), TA);
	}

	// 等待对方回答的问题不显示答案
	@Override
	protected boolean showsContent(int groupPosition) {
		return groupPosition != 0;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return groupPosition == 0 ? TYPE_ASK : TYPE_ANS;
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}
}
