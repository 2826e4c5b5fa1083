/*
 * Lets the user choose exactly three open questions to send to the other person. The three can mix
 * up to three self-written questions with recommended questions from the activity's question list.
 * initDatas restores the saved custom texts and recommended picks from SharedPreferences and
 * counts them into openCheckSum. It then shows one expanded group whose rows are the three custom
 * slots followed by the recommended questions. Row clicks and results from
 * FillOpenQuestionActivity update the arrays, the count and the stored preferences, then refresh
 * the title-bar button and the list; uploadDatas sends the three chosen texts through
 * AddOpenQueTask.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.StringUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.FillOpenQuestionActivity;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.OpenQuestionDetail;
import com.talreren.welove.ee.entity.QuestionDetail;
import com.talreren.welove.ee.task.impl.AddOpenQueTask;

import java.util.ArrayList;

/**
 * 开放式问答提问阶段
 */

public class OpenAskFragment extends KnowStepExpandableListFragment {

    // 记录提问阶段开发题的回答数据
    private String openQuestionAsks[] = new String[3]; // 保存三个问题内容
    /**
     * Number of questions currently chosen, custom and recommended together. The action-bar right
     * button is enabled only when it equals 3, and once it reaches 3 the adapter disables
     * unchecked rows.
     */
    private int openCheckSum;
    private boolean openSelectedAsks[] = new boolean[3]; // 三个问题是否被选中
    /**
     * Chosen recommended questions, kept as decimal-string indices into activity.mOpenQuestionList
     * so the list can be joined with commas for SharedPreferences. Child position p maps to index
     * p - 3.
     */
    private ArrayList<String> openSelectedQuestionList = new ArrayList<String>();
    private OpenAskAdapter knowDeepAdapter;

    public static OpenAskFragment newInstance(Bundle args) {
        OpenAskFragment fragment = new OpenAskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initDatas() {
        // 首先重置右上角按钮
        activity.setActionbarRightItemEnabled(false);
        // The third character of mIndexLevel tells whether open questions were already sent. Only
        // '0' lets the user pick; any other value goes straight to the waiting page. The task
        // listener later writes "0010" or "1110", which both carry '1' here.
        if (activity.mIndexLevel.charAt(2) == '0') { // 表明未选择开放式提问
            // 首先获取之前保存的三个问题内容
            openCheckSum = 0;
            // Each slot is cleared before loading, so a slot with no saved entry shows as empty
            // and editable.
            for (int i = 0; i < 3; i++) {
                openQuestionAsks[i] = "";
                getOpenAsk(i, null);
                if (openSelectedAsks[i]) {
                    if (openCheckSum < 3) {
                        openCheckSum++;
                    }
                }
            }
            // 利用之前保存的数据判断哪些问题是被选中的
            openSelectedQuestionList = getOpenSelectedQue();
            // Recommended picks are added to the custom count. For example, two checked custom
            // slots and one saved index give 2 + 1 = 3, which enables the button in
            // updateTitlebar.
            if (openCheckSum < 3) {
                openCheckSum += openSelectedQuestionList.size();
            }

            // 更新标题栏
            updateTitlebar();

            // 显示题库中的开放题
            knowDeepAdapter = new OpenAskAdapter(activity, activity.mType);
            // The adapter reads the fragment's arrays and list directly while drawing, so later
            // changes only need notifyDataSetChanged rather than a new adapter.
            mExpandableListView.setAdapter(knowDeepAdapter);

            // 展开列表
            mExpandableListView.expandGroup(0);
        } else {
            // The page is left without building the list, so knowDeepAdapter stays null; the null
            // checks after clicks and results depend on this.
            activity.transFragment("fragment_waiting");
        }

    }

    private void updateTitlebar() {
        // The button is enabled only at exactly three choices, so any other count, including zero,
        // disables it.
        boolean enabled = openCheckSum == 3;
        activity.setActionbarRightItemEnabled(enabled);
    }

    /**
     * Rows 0–2 are custom slots and rows from 3 up are recommended questions. An empty slot opens
     * the editor, a filled slot toggles its check, and a recommended row toggles its index in
     * openSelectedQuestionList. Each change is saved at once, then the title bar and the list are
     * refreshed.
     */
    @Override
    public boolean onChildrenClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition,
                                   long id) {
        // | 填写问题 | 3个填写问题最多选3题 |
        // | 推荐的 | 多选 |
        // 自定义的问题，未填写问题内容时跳转填写
        if (childPosition < 3) {
            if (openQuestionAsks[childPosition].equals("")) {
                // An empty slot opens the editor only while fewer than three are chosen. At the
                // limit the tap does nothing.
                if (openCheckSum < 3) {
                    Intent it = new Intent(activity, FillOpenQuestionActivity.class);
                    it.putExtra("objNickName", activity.mObjNickName);
                    it.putExtra("content", openQuestionAsks[childPosition]);
                    it.putExtra("type", activity.mType);
                    // The slot index is used as the request code, and onActivityResult uses it to
                    // find which slot to fill.
                    startActivityForResult(it, childPosition);
                }
            }
            // 自定义的问题，已填写问题内容时切换选中状态
            else {
                // Unchecking a filled slot is always allowed. Checking it is allowed only while
                // fewer than three are chosen.
                if (openCheckSum < 3 || openSelectedAsks[childPosition]) {
                    // 标记选中与未选中
                    openSelectedAsks[childPosition] = !openSelectedAsks[childPosition];

                    if (openSelectedAsks[childPosition]) {
                        if (openCheckSum < 3) {
                            openCheckSum++;
                        }
                    } else {
                        if (openCheckSum > 0) {
                            openCheckSum--;
                        }
                    }
                    // Stores both the selected flag and the text under a key made from member id,
                    // target user id and slot index.
                    saveOpenAsk(childPosition, openQuestionAsks[childPosition], openSelectedAsks[childPosition], null);
                }
            }
        }
        // | 推荐的 | 多选
        else {
            // 以题库中的位置记录选中的推荐问题
            String selectedIndex = "" + (childPosition - 3);
            if (openSelectedQuestionList.contains(selectedIndex)) {
                if (openSelectedQuestionList.size() > 0) {
                    openSelectedQuestionList.remove(selectedIndex);
                    if (openCheckSum > 0) {
                        openCheckSum--;
                    }
                }
            } else {
                // At the limit a new recommendation is refused without a message. The adapter
                // already shows such rows greyed out.
                if (openCheckSum < 3) {
                    openSelectedQuestionList.add(selectedIndex);
                    openCheckSum++;
                }
            }
            // Writes the whole list on every toggle, so the stored picks always match what is on
            // screen.
            saveOpenSelectedQue();
        }

        updateTitlebar();
        if (knowDeepAdapter != null)
            knowDeepAdapter.notifyDataSetChanged();
        // Returning false leaves the list view's default child-click handling in place.
        return false;
    }

    // | 填写问题 | 3个填写问题最多选3题
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从FillOpenQuestionActivity返回后
        if (requestCode < openQuestionAsks.length) {
            // Any request code below 3 is treated as a return from FillOpenQuestionActivity for
            // that slot. Missing data or extras leave the state as it was, but the title bar and
            // list are still refreshed.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Unchanged text is ignored. Changed text leaves a checked slot checked and
                    // checks an unchecked one, counting it with a cap of 3.
                    if (!bundle.getString("content").equals(openQuestionAsks[requestCode])) {
                        // 若未选中，则选中
                        if (!openSelectedAsks[requestCode]) {
                            openSelectedAsks[requestCode] = true;
                            if (openCheckSum < 3) {
                                openCheckSum++;
                            }
                        }
                        // 记录填写的问题
                        openQuestionAsks[requestCode] = bundle.getString("content");
                        // Saved with true because the slot is always checked once this branch
                        // runs.
                        saveOpenAsk(requestCode, openQuestionAsks[requestCode], true, null);
                    }
                }
            }
        }

        updateTitlebar();
        if (knowDeepAdapter != null)
            knowDeepAdapter.notifyDataSetChanged();
    }

    /**
     * Submits only at exactly three choices; any other count shows an error toast whose message is
     * formatted with 3.
     */
    public void uploadDatas() {
        // 开放型提问选择三道题后方可提交
        if (openCheckSum != 3) {
            ToastUtils.ErrorToast(activity, getString(R.string.open_que_tip, 3), 1);
        } else {
            addOpenQueTask(activity.mObjUserId);
        }

    }

    // | 填写问题 | 3个填写问题最多选3题 |
    // | 推荐的 | 多选|
    private void saveOpenSelectedQue() {
        SharedPreferences.Editor editor = activity.mSharedPreferences.edit();
        // 选中的推荐问题
        String ques = TextUtils.join(",", openSelectedQuestionList);
        // The key holds both mMemberId and mObjUserId, so picks are kept separately for each
        // target person. The value is a comma list such as "0,4,7", or an empty string when
        // nothing is chosen.
        editor.putString(activity.mMemberId + "_open_selected_que_" + activity.mObjUserId, ques);
        editor.commit();
    }

    // 获取选择的推荐开放题
    private ArrayList<String> getOpenSelectedQue() {
        // Returns a new list on each call. A missing or empty stored string gives an empty list.
        ArrayList<String> selectList = new ArrayList<String>();
        String str = activity.mSharedPreferences.getString(
                activity.mMemberId + "_open_selected_que_" + activity.mObjUserId, "");

        if (!str.equals("")) {
            // For example "2,5" splits into "2" and "5", which are indices into mOpenQuestionList.
            String[] selects = str.split(",");

            if (!selects[0].equals("") && selects.length > 0) {
                for (int i = 0; i < selects.length; i++) {
                    selectList.add(selects[i]);
                }
            }
        }

        return selectList;
    }

    // 问题内容以Base64保存
    // | 填写问题 | 3个填写问题最多选3题
    private void saveOpenAsk(int position, String str, boolean boo, OpenQuestionDetail openQue) {
        // The stored value is the flag's text, a six-dash separator and the Base64 form of the
        // question, for example "true" + "------" + the encoded text. getOpenAsk splits on that
        // same separator.
        SharedPreferences.Editor editor = activity.mSharedPreferences.edit();
        // 保存选中状态和问题内容
        editor.putString(activity.mMemberId + "_ask_" + activity.mObjUserId + "_" + position, boo + "------"
                + StringUtils.base64Encode(str));
        editor.commit();
    }

    // 获取保存的开放题的数据
    // | 填写问题 | 3个填写问题最多选3题
    private void getOpenAsk(int position, OpenQuestionDetail openQue) {
        String str = activity.mSharedPreferences.getString(activity.mMemberId + "_ask_" + activity.mObjUserId + "_"
                + position, "");
        if (!str.equals("")) {
            // Values that do not split into at least two parts are ignored, so the slot keeps the
            // state initDatas gave it.
            String[] items = str.split("------");
            if (items.length > 1) {
                // Boolean.valueOf returns true only for "true", ignoring case; any other text
                // gives false.
                openSelectedAsks[position] = Boolean.valueOf(items[0]);
                openQuestionAsks[position] = StringUtils.base64Decode(items[1]);
            }
        }
    }

    // 添加开放型问答
    private void addOpenQueTask(int objMemberId) {
        // Custom texts are added first in slot order, then recommended texts in the order they
        // were picked.
        ArrayList<String> ques = new ArrayList<String>();

        // | 记录开放式问答信息
        // | 自定义的开放式问题描述
        // | 推荐的开放式问题描述
        for (int i = 0; i < 3; i++) {
            if (openSelectedAsks[i]) {
                ques.add(openQuestionAsks[i]);
            }
        }
        for (int i = 0; i < openSelectedQuestionList.size(); i++) {
            // Each stored string is parsed back into a position in mOpenQuestionList to fetch the
            // question text.
            int index = Integer.parseInt(openSelectedQuestionList.get(i));
            ques.add(activity.mOpenQuestionList.get(index).questionContent);
        }

        // The task is committed only when this gives exactly three texts, which fill its three
        // question arguments in order.
        if (ques.size() == 3) {
            new AddOpenQueTask(activity, addOpenQueTaskListener, TaskKey.ADD_OPEN_QUESTION).commit(objMemberId,
                    ques.get(0), ques.get(1), ques.get(2));
        }
    }

    // 添加开放问答任务
    private TaskListener<Void> addOpenQueTaskListener = new TaskListener<Void>(null) {
        // Shows loading and disables the right button while the request runs, so it cannot be
        // pressed again.
        @Override
        public boolean preExecute(BaseTask<Void> task, Integer taskKey) {
            activity.showLoading();
            // 添加信息中...
            activity.setActionbarRightItemEnabled(false);
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<Void> result) {
            // 添加信息结束
            activity.hideLoading();
            // The button is re-enabled whatever the result code is.
            activity.setActionbarRightItemEnabled(true);
            switch (result.getCode()) {
                // Code -3 and every other failing code both go to the network-error page and show
                // the server's message.
                case -3:
                    activity.transFragment("fragment_network_error");
                    ToastUtils.ErrorToast(activity, result.getErrorMsg(), Toast.LENGTH_SHORT);
                    break;
                case 1:
                    // 标记为已被提问
                    if (activity.mIndexLevel.equals("0000")) {
                        activity.mIndexLevel = "0010";
                    } else {
                        activity.mIndexLevel = "1110";
                    }
                    activity.setBackResult(true);
                    break;
                default:
                    activity.transFragment("fragment_network_error");
                    ToastUtils.ErrorToast(activity, result.getErrorMsg(), Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * One group whose header shows the count as "n/3", with children made of the three custom
     * slots plus one row per entry of mOpenQuestionList. getGroup and getChild return null because
     * each row reads fragment state directly.
     */
    private class OpenAskAdapter extends BaseExpandableListAdapter {
        private Context mContext;
        private int type;
        private String TA;

        public OpenAskAdapter(Context context, int type) {
            super();
            this.mContext = context;
            this.type = type;
            // TA is the "she" string when the account's gender is 0 and the "he" string otherwise.
            // It is inserted into the group title.
            TA = (TalrerenApplication.getAccount().userInfo.memberInfo.gender == 0) ? mContext.getString(R.string.she)
                    : mContext.getString(R.string.he);
        }

        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // For example, five recommended questions give 3 + 5 = 8 rows.
            return activity.mOpenQuestionList.size() + 3;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;
            // The holder is kept as the view's tag, so recycled views skip inflating and looking
            // up their children again.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_expended_group, null);
                holder = new GroupViewHolder();
                holder.groupTextView = (TextView) convertView.findViewById(R.id.textview);
                holder.tipTextView = (TextView) convertView.findViewById(R.id.tip_textview);
                holder.header = convertView.findViewById(R.id.header);
                convertView.findViewById(R.id.imageView).setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            if (groupPosition == 0) {
                holder.header.setVisibility(View.VISIBLE);
            } else {
                holder.header.setVisibility(View.GONE);
            }

            holder.tipTextView.setVisibility(View.VISIBLE);
            // Shows the current count, for example "2/3".
            holder.tipTextView.setText(openCheckSum + "/3");
            holder.groupTextView.setText(String.format(mContext.getString(R.string.select_another), TA));

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            ChildViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.know_step_deep_layout, null);
                holder = new ChildViewHolder();
                holder.childTextView = (TextView) convertView.findViewById(R.id.list_title);
                holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.lay);
                holder.arrow = (RelativeLayout) convertView.findViewById(R.id.arrow);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            // Enabled state and text colour are reset on every bind because a recycled view may
            // still carry the disabled look of another row.
            holder.layout.setEnabled(true);
            holder.childTextView.setTextColor(mContext.getResources().getColor(R.color.know_step_title));

            if (childPosition < 3) {
                // An empty slot shows an edit icon and the fill prompt. A filled slot shows its
                // text with no icon.
                boolean isEditable = openQuestionAsks[childPosition].equals("");
                if (isEditable) {
                    holder.childTextView.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.edit_selector), null, null, null);
                    holder.childTextView.setText(R.string.fill_question);
                } else {
                    holder.childTextView.setCompoundDrawables(null, null, null, null);
                    holder.childTextView.setText(openQuestionAsks[childPosition]);
                }
                boolean isChecked = openSelectedAsks[childPosition];
                holder.checkbox.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                holder.layout.setSelected(isChecked);


                // The slot index is kept in the arrow's tag, and the listener is set again on each
                // bind, so it opens the editor for the slot this view now shows.
                holder.arrow.setTag(childPosition);
                holder.arrow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int index = (Integer) v.getTag();
                        Intent it = new Intent(activity, FillOpenQuestionActivity.class);
                        it.putExtra("objNickName", activity.mObjNickName);
                        it.putExtra("content", openQuestionAsks[index]);
                        it.putExtra("type", type);
                        startActivityForResult(it, index);
                    }
                });

                // For an unchecked slot the arrow is clickable only when the slot has text. At the
                // limit the row is disabled, the arrow hidden and the text greyed.
                if (!isChecked) {
                    holder.arrow.setClickable(!isEditable);
                    // 若是未选中的问题，启用状态与添加问题的个数和问题的填写状态有关
                    if (openCheckSum >= 3) {
                        holder.layout.setEnabled(false);
                        holder.arrow.setVisibility(View.GONE);
                        holder.childTextView.setTextColor(mContext.getResources()
                                .getColor(R.color.know_step_content_disable));
                    } else {
                        holder.arrow.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A checked slot always keeps its arrow visible so its text can be edited.
                    holder.arrow.setVisibility(View.VISIBLE);
                }

                // 三个填写问题的选中状态，在onChildrenClick（）方法中处理
            } else {
                // Recommended rows have no arrow; their text comes from mOpenQuestionList at index
                // childPosition - 3.
                QuestionDetail question = activity.mOpenQuestionList.get(childPosition - 3);
                holder.arrow.setVisibility(View.GONE);
                holder.childTextView.setCompoundDrawables(null, null, null, null);
                holder.childTextView.setText(question.questionContent);
                boolean isChecked = openSelectedQuestionList.contains("" + (childPosition - 3));
                holder.checkbox.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                holder.layout.setSelected(isChecked);

                // Unchecked recommended rows are disabled once three are chosen. Checked rows stay
                // enabled so they can still be unchecked.
                if (!isChecked && openCheckSum >= 3) {
                    holder.layout.setEnabled(false);
                    holder.childTextView.setTextColor(mContext.getResources().getColor(
                            R.color.know_step_content_disable));
                }
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class GroupViewHolder {
            public TextView groupTextView;
            public TextView tipTextView;
            public View header;
        }

        private class ChildViewHolder {
            public TextView childTextView;
            public ImageView checkbox;
            public RelativeLayout layout;
            public RelativeLayout arrow;
        }

    }

}
