/*
 * Shows one of two option lists (likes or hates from a StandPointData) as checkboxes, lets the
 * user pick at most five in each, and stores the picked positions per member and per object in
 * SharedPreferences. The stored preferences are the source of truth. Every check change writes the
 * current list, then notifyDataSetChanged reloads the selection, labels and bit table for
 * whichever list mIsLike selects. After a user change, updateTitleOrTag tells the listener whether
 * both lists are full and may switch to the list that still has room. getChoices turns a stored
 * selection into a bitmask.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.entity.StandPointData;
import com.talreren.welove.ee.manager.PreferencesHelper;

import java.util.ArrayList;

/**
 * 产品态度的适配器
 *
 */
public class LikeHateAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    private Context mContext;
    private boolean mIsLike = true;
    /**
     * Number of stored like picks, kept in step with saveTempList while the like list is shown and
     * capped at five by onCheckedChanged; mHateSum does the same for hates.
     */
    private int mLikeSum;
    private int mHateSum;
    private int mObjUserId;//对象ID

    private SharedPreferences mSharedPreferences;
    private StandPointData standData;

    private ArrayList<String> saveTempList;// 临时choice keyList
    // 用于处理CheckBox调用OnCheckedChangeListener后调用updateTitleOrTag的标识
    private boolean isAutoChangeTag = false;
    /**
     * Labels of the list currently shown, taken from standData.likes or standData.hates by
     * notifyDataSetChanged.
     */
    private String[] datas;
    /**
     * One bit per position of datas, rebuilt together with it, so position 3 maps to 8.
     */
    private int[] choices;
    private int mMemberId;
    private UpdateLikeHateCheckListener listener;

    /**
     * 接口:在adapter中监听选择的变化，改变Activity中title和tag的样式
     *
     */
    public interface UpdateLikeHateCheckListener {
        //如果选择有变化，调整title的样式
        public void updateTitlebar(boolean flag);

        //切换like或hate的tag
        public void changeTag(boolean isLike);
    }


    /**
     * The account memberId must parse as an int. setSum runs before notifyDataSetChanged, so
     * updateTitleOrTag may already switch mIsLike to the list that still has room before any list
     * is loaded.
     */
    public LikeHateAdapter(Context context, int objId, StandPointData standpoint, UpdateLikeHateCheckListener listener) {
        mMemberId = Integer.parseInt(TalrerenApplication.getAccount().memberId);
        mSharedPreferences = PreferencesHelper.getSharedPreferences(TalrerenApplication.getAccount().memberId);
        this.mContext = context;
        this.listener = listener;
        this.mObjUserId = objId;
        this.standData = standpoint;
        saveTempList = new ArrayList<String>(5);
        setSum();
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloading from preferences replaces the in-memory list, so saveSelected must run before
        // this call whenever a pick changes, or the change is lost.
        saveTempList = getSelected(mIsLike);
        datas = mIsLike ? standData.likes : standData.hates;
        choices = new int[datas.length];
        // 每个选项对应一个二进制位
        for (int i = 0; i < choices.length; i++) {
            choices[i] = 1 << i;
        }

        super.notifyDataSetChanged();
    }

    /**
     * Only changes the mode; datas, choices and saveTempList still belong to the old list until
     * notifyDataSetChanged is called.
     */
    public void setIsLike(boolean flag) {
        mIsLike = flag;
    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int position) {
        return datas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public CheckBox checkbox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_like_hate_item, null);
            holder = new ViewHolder();
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // While this is false, the onCheckedChanged calls fired by the setChecked calls below skip
        // updateTitleOrTag. A recycled view still carries this listener, and its tag already holds
        // the new position, so those calls only restate what saveTempList holds and leave the
        // counts unchanged.
        isAutoChangeTag = false;
        holder.checkbox.setText(datas[position]);
        holder.checkbox.setTag(position);//设置tag表示第几个checkbox
        // 根据保存的checkobx对应状态的内容，找到对应的位置选中
        if (saveTempList.contains(position + "")) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }
        // Once the shown list has five picks, unchecked boxes are disabled so only a checked one
        // can be cleared; below five every box is enabled.
        if (mIsLike) {
            if (mLikeSum < 5) {
                holder.checkbox.setEnabled(true);
            } else {
                if (holder.checkbox.isChecked()) {
                    holder.checkbox.setEnabled(true);
                } else {
                    holder.checkbox.setEnabled(false);
                }
            }
        } else {
            if (mHateSum < 5) {
                holder.checkbox.setEnabled(true);
            } else {
                if (holder.checkbox.isChecked()) {
                    holder.checkbox.setEnabled(true);
                } else {
                    holder.checkbox.setEnabled(false);
                }
            }
        }

        holder.checkbox.setOnCheckedChangeListener(this);
        isAutoChangeTag = true;
        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The position was put in the tag by getView, so the event maps back to its entry in
        // datas.
        int position = (Integer) buttonView.getTag();
        if (mIsLike) {
            // Adding needs the count under five, fewer than five entries and the position not yet
            // present; removing needs it present. A repeated event for the same state therefore
            // changes nothing.
            if (isChecked) {
                if (mLikeSum < 5) {
                    if (saveTempList.size() < 5 && !saveTempList.contains(position + "")) {
                        mLikeSum++;
                        saveTempList.add(position + "");
                    }
                }
            } else {
                if (mLikeSum > 0 && saveTempList.size() > 0 && saveTempList.contains(position + "")) {
                    mLikeSum--;
                    saveTempList.remove(position + "");
                }
            }
        } else {
            if (isChecked) {
                if (mHateSum < 5) {
                    if (saveTempList.size() < 5 && !saveTempList.contains(position + "")) {
                        mHateSum++;
                        saveTempList.add(position + "");
                    }
                }
            } else {
                if (mHateSum > 0 && saveTempList.size() > 0 && saveTempList.contains(position + "")) {
                    mHateSum--;
                    saveTempList.remove(position + "");
                }
            }
        }
        // saveSelected writes under the key of the current mode, so it must come before
        // updateTitleOrTag, which may flip mIsLike. The final notifyDataSetChanged then loads the
        // list for the possibly new mode.
        saveSelected();
        if (isAutoChangeTag) {
            updateTitleOrTag();
        }
        notifyDataSetChanged();
    }


    /**
     * 总选中数影响标题栏样式；like选满而hate未选满时自动切换到hate，反之切换到like
     */
    private void updateTitleOrTag() {
        // Example: with mLikeSum at 5 and mHateSum at 2, the title gets false and the mode
        // switches to hate. With both at 5 the title gets true and the mode stays as it was.
        if (mLikeSum == 5 && mHateSum == 5) {
            listener.updateTitlebar(true);
        } else {
            listener.updateTitlebar(false);
        }

        if (mLikeSum == 5 && !(mHateSum == 5)) {
            mIsLike = false;
            listener.changeTag(false);
        } else if (!(mLikeSum == 5) && mHateSum == 5) {
            mIsLike = true;
            listener.changeTag(true);
        }
    }

    /**
     * adapter中的监听改变了title，传回Activity
     */
    public void updateTitle() {
        // Applies the same title rule as updateTitleOrTag without touching the mode.
        if (mLikeSum == 5 && mHateSum == 5) {
            listener.updateTitlebar(true);
        } else {
            listener.updateTitlebar(false);
        }
    }

    /**
     * 初始化选中的数目
     */
    public void setSum() {
        // Both counts come from the stored lists, whatever list is shown now.
        mLikeSum = getSelected(true).size();
        mHateSum = getSelected(false).size();
        updateTitleOrTag();
    }

    /**
     * 保存 选择的like 或 hate(存储在本地)
     */
    public void saveSelected() {
        // Positions are joined with "-", so ["0","3","4"] becomes "0-3-4". An empty list stores
        // the empty string, which getSelected reads back as no picks.
        String ss = TextUtils.join("-", saveTempList);

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 根据当前的单选标识 保存 选择的like 或 hate(存储在本地)
        if (mIsLike) {
            // The key combines member and object, so each member keeps a separate like and hate
            // selection for each object.
            editor.putString(mMemberId + "_like_" + mObjUserId, ss);
        } else {
            editor.putString(mMemberId + "_hate_" + mObjUserId, ss);
        }
        editor.commit();
    }

    /**
     * 获取点击保存选择的Like 或 Hate
     *
     * @param getLike true:like false:hate
     * @return 选中项的位置列表
     */
    public ArrayList<String> getSelected(boolean getLike) {
        ArrayList<String> list = new ArrayList<String>();
        String str = "";
        // 根据当前的单选标识 获取 存储的选择的like 或 hate(存储在本地)
        if (getLike) {
            str = mSharedPreferences.getString(mMemberId + "_like_" + mObjUserId, "");
        } else {
            str = mSharedPreferences.getString(mMemberId + "_hate_" + mObjUserId, "");
        }

        // 如果获取到了已经选择的数据
        if (!str.equals("")) {
            String[] selects = str.split("-");
            for (int i = 0; i < selects.length; i++) {
                list.add(selects[i]);
            }
        }
        return list;
    }


    public int getChoices(boolean getLike) {
        // Each stored position ORs in its bit from choices, so "0-3-4" gives 1|8|16 = 25. choices
        // is sized to the list last loaded by notifyDataSetChanged, so the stored positions must
        // fall within that list.
        int returnChoice = 0;
        ArrayList<String> temp = getSelected(getLike);
        for (String s : temp) {
            returnChoice = returnChoice | choices[Integer.parseInt(s)];
        }

        return returnChoice;
    }

}
