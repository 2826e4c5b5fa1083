/*
 * Backs a chat list in which each IMMessage becomes one row showing either a right-hand bubble
 * (the sender id matches the logged-in account's member id) or a left-hand bubble. Each bubble
 * holds emoticon-converted text, an optional clock label and an optional day divider. Rows reuse a
 * holder of view references kept in the convertView tag. appendMsg adds to the very list the
 * caller passed in and then refreshes the list. Tapping a failed outgoing message posts that
 * message to the handler given to setmHandler, and the tap does nothing until one is set.
 */
package com.talreren.welove.ee.activity.im;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talreren.sdk.util.DebugUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.im.FaceConversionUtil;
import com.talreren.welove.im.IMMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IMessageAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller's list and appendMsg's additions are one object; getCount
	 * treats null as empty, but getItem and getView index it directly.
	 */
	private ArrayList<IMMessage> mMessagesList;
	private Context mContext;
	private LayoutInflater mInflater;
	private Handler mHandler;

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	/**
	 * 86,400,000 ms fits in an int; both constants divide a long difference, so the results are
	 * whole days or minutes.
	 */
	private int msPerDay = 1000 * 60 * 60 * 24;
	private int msPerMinute = 60 * 1000;

	public IMessageAdapter(Context context, ArrayList<IMMessage> myList) {
		mContext = context;
		mMessagesList = myList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void appendMsg(IMMessage msg) {
		if (msg != null) {
			mMessagesList.add(msg);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mMessagesList == null ? 0 : mMessagesList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mMessagesList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		IMMessage msg = mMessagesList.get(pos);
		// Parses the account's memberId string on every row; a non-numeric id throws
		// NumberFormatException here.
		boolean isSelf = (msg.senderId == Integer.parseInt(TalrerenApplication
				.getAccount().memberId) ? true : false);
		MessageViewHolder holder;
		// A new row finds each child view once and stores them in the tag, so recycled rows skip
		// the findViewById lookups.
		if (convertView == null) {
			holder = new MessageViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_chat_msg, null);
			holder.mRightLayout = ((LinearLayout) convertView
					.findViewById(R.id.right_part_ll));
			holder.mRightContentTV = ((TextView) convertView
					.findViewById(R.id.message_list_item_to_tv));
			holder.mRightTimeTV = ((TextView) convertView
					.findViewById(R.id.message_list_item_to_time_tv));
			holder.mSendFailIV = ((ImageView) convertView
					.findViewById(R.id.chat_send_fail_iv));
			holder.pBar = ((ProgressBar) convertView
					.findViewById(R.id.progressbar));
			holder.mLeftLayout = ((LinearLayout) convertView
					.findViewById(R.id.left_part_ll));
			holder.mLeftContentTV = ((TextView) convertView
					.findViewById(R.id.message_list_item_from_tv));
			holder.mLeftTimeTV = ((TextView) convertView
					.findViewById(R.id.message_list_item_from_time_tv));
			holder.mDayDividerTV = ((TextView) convertView
					.findViewById(R.id.show_day_divider));
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		if (isSelf) {
			holder.mRightLayout.setVisibility(View.VISIBLE);
			holder.mLeftLayout.setVisibility(View.INVISIBLE);
			// Status 0 hides both indicators, 2 shows the spinner and 1 shows the retry icon; any
			// other value leaves whatever the recycled row showed before.
			if (msg.sendStatus == 0) {
				holder.mSendFailIV.setVisibility(View.GONE);
				holder.pBar.setVisibility(View.GONE);
			} else if (msg.sendStatus == 2) {
				holder.mSendFailIV.setVisibility(View.GONE);
				holder.pBar.setVisibility(View.VISIBLE);
			} else if (msg.sendStatus == 1) {
				holder.pBar.setVisibility(View.GONE);
				// The click listener reads the message back from this tag and forwards it to the
				// handler.
				holder.mSendFailIV.setTag(msg);
				holder.mSendFailIV.setVisibility(View.VISIBLE);
				holder.mSendFailIV.setOnClickListener(mMsgSendFailTipClick);
			}

			holder.mRightContentTV.setVisibility(View.VISIBLE);
			holder.mRightContentTV.setText(FaceConversionUtil.getInstace()
					.getExpressionString(mContext, msg.content, true));
			// Background is set in both branches because a recycled row may carry the other
			// background from its previous message.
			if (FaceConversionUtil.getInstace().getIsFace()) {
				holder.mRightContentTV.setBackgroundDrawable(null);
			}else {
				holder.mRightContentTV.setBackgroundResource(R.drawable.msg_me);
			}
		
			holder.mRightTimeTV.setText(timeShow(msg.createTime));
			// The divider shows the first 10 characters, the yyyy-MM-dd part of a "yyyy-MM-dd
			// HH:mm:ss" string; a shorter createTime shows the divider with the recycled row's old
			// text.
			if(msg.showDateDivider){
				holder.mDayDividerTV.setVisibility(View.VISIBLE);
				if(msg.createTime.length()>=10){
					holder.mDayDividerTV.setText(msg.createTime.substring(0, 10));
				}
			}else{
				holder.mDayDividerTV.setVisibility(View.GONE);
			}
			// The first row always gets a divider, whatever showDateDivider says.
			if(pos ==0){
				holder.mDayDividerTV.setVisibility(View.VISIBLE);
				if(msg.createTime.length()>=10){
					holder.mDayDividerTV.setText(msg.createTime.substring(0, 10));
				}
			}
			// timeShow returns an empty string for recent or unparsable times, and the label is
			// hidden then.
			holder.mRightTimeTV.setVisibility( "".equals(holder.mRightTimeTV.getText().toString())?View.GONE:View.VISIBLE);
			// The other side's views are hidden explicitly because a recycled row may last have
			// shown an incoming message.
			holder.mLeftTimeTV.setVisibility(View.GONE);
			holder.mLeftContentTV.setVisibility(View.GONE);
		} else {
			// Mirror of the outgoing branch, but with no send-status indicators and the incoming
			// bubble drawable.
			holder.mRightLayout.setVisibility(View.INVISIBLE);
			holder.mLeftLayout.setVisibility(View.VISIBLE);
			holder.mLeftContentTV.setVisibility(View.VISIBLE);
			holder.mLeftContentTV.setText(FaceConversionUtil.getInstace()
					.getExpressionString(mContext, msg.content, true));
			if (FaceConversionUtil.getInstace().getIsFace()) {
				holder.mLeftContentTV.setBackgroundDrawable(null);
			}else {
				holder.mLeftContentTV.setBackgroundResource(R.drawable.msg_from);
			}
			
			holder.mLeftTimeTV.setText(timeShow(msg.createTime));
			if(msg.showDateDivider){
				holder.mDayDividerTV.setVisibility(View.VISIBLE);
				if(msg.createTime.length()>=10){
					holder.mDayDividerTV.setText(msg.createTime.substring(0, 10));
				}
			}else{
				holder.mDayDividerTV.setVisibility(View.GONE);
			}
			if(pos ==0){
				holder.mDayDividerTV.setVisibility(View.VISIBLE);
				if(msg.createTime.length()>=10){
					holder.mDayDividerTV.setText(msg.createTime.substring(0, 10));
				}
			}
			holder.mLeftTimeTV.setVisibility( "".equals(holder.mLeftTimeTV.getText().toString())?View.GONE:View.VISIBLE);
			holder.mRightTimeTV.setVisibility(View.GONE);
			holder.mRightContentTV.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Shared by every row; sends what = 1 with the tagged message as obj, and does nothing when
	 * the view has no tag or no handler is set.
	 */
	private View.OnClickListener mMsgSendFailTipClick = new View.OnClickListener(){
		public void onClick(View v){
			if(v.getTag()!=null){
				if(mHandler !=null){
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.obj = v.getTag();
					msg.sendToTarget();
				}
				
			}
			
		}
	}; 

	class MessageViewHolder {
		public LinearLayout mRightLayout;
		public TextView mRightContentTV;
		public TextView mRightTimeTV;
		public ImageView mSendFailIV;
		public ProgressBar pBar;
		public LinearLayout mLeftLayout;
		public TextView mLeftContentTV;
		public TextView mLeftTimeTV;
		public TextView mDayDividerTV;
	}
	
	/**
	 * Formats epoch milliseconds as a 24-hour clock in the default time zone.
	 */
	private String formatDateReturnHM(long time) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(new Date(time));
	}
	
	/**
	 * Returns true only when the parsed time is less than one whole day before now, since integer
	 * division makes any diff under 86,400,000 ms, including a negative one, give 0; a parse
	 * failure returns false.
	 */
	private boolean showDivider(String strTime){
		boolean isDividerShow = false;
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = format1.parse(strTime);
			long time = date.getTime();
			long currentTime = System.currentTimeMillis();
			long diff = currentTime - time;
			DebugUtils.info("newest time and old time and diff :"
									+ currentTime + " and " + time
									+ " and " + diff);
			if(diff/msPerDay <1){
				isDividerShow = true;
			}	
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isDividerShow;
	}
	/**
	 * For example, a message 3 minutes old gives diff 180,000, so min is 3, which matches neither
	 * branch, and the result stays empty; at 10 minutes the result is its HH:mm time.
	 */
	private String timeShow(String strTime) {
		String strLeftTime = "";
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = format1.parse(strTime);
			long time = date.getTime();
			long currentTime = System.currentTimeMillis();
			long diff = currentTime - time;
			DebugUtils.info("newest time and old time and diff :"
									+ currentTime + " and " + time
									+ " and " + diff);
			// day is only logged; the label depends on min alone.
			long day = diff / msPerDay;
			long min = diff / msPerMinute;
			DebugUtils.info("diff day and min:" + day + " and " + min);
			// only messages at least five minutes old get a time label
			if (min <= 1) {
				strLeftTime = "";
			}else if(min>=5){
				strLeftTime = formatDateReturnHM(time);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return strLeftTime;
	}
}
