/*
 * Binds a list of chat conversations to adapter_chat_list rows showing avatar, nickname, last
 * message, time and an unread marker. Tapping an avatar stores the row position in
 * MessageChatFragment.mSelectedPosition and starts ThirdpartyProfile for a result through
 * mChatFragment, so setmChatFragment must be called before any avatar is tapped. The message text
 * is shown only to a VIP account when the conversation's loveLevel is 3; in every other case a
 * replacement view is shown instead. removeItem and insertItem change the caller's list in place.
 */
package com.talreren.welove.ee.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talreren.sdk.util.StringUtils;
import com.talreren.sdk.util.TimeUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.ThirdpartyProfile;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.IntentCode;
import com.talreren.welove.ee.entity.ChatUserDetail;
import com.talreren.welove.ee.entity.ServiceInfos;
import com.talreren.welove.ee.fragment.MessageChatFragment;
import com.talreren.welove.ee.util.PhotoUrlUtils;
import com.talreren.welove.ui.CircleImageView;
import com.talreren.welove.im.FaceConversionUtil;

import java.util.ArrayList;

public class ChatListAdapter extends BaseAdapter {        // 聊天列表的适配器

	private LayoutInflater mInflater;

	private Context mContext;
	
	/**
	 * Built once in the constructor: gender-based default avatar for loading, empty and failed
	 * states, exact scaling, RGB_565, memory and disk caching.
	 */
	private DisplayImageOptions mImageParams;
	
	/**
	 * Fragment that launches the profile screen, so its onActivityResult receives the
	 * MESSAGE_LIST_TO_THIRDPARTY_RES_CODE result.
	 */
	private MessageChatFragment mChatFragment;

	public MessageChatFragment getmChatFragment() {
		return mChatFragment;
	}

	public void setmChatFragment(MessageChatFragment mChatFragment) {
		this.mChatFragment = mChatFragment;
	}


	/**
	 * Same list object the caller passed in, so the caller sees every insert and remove made here.
	 */
	ArrayList<ChatUserDetail> mMessages = null;

	public ChatListAdapter(Context context, ArrayList<ChatUserDetail> dataList) {
		this.mContext = context;
		mMessages = dataList;
		mInflater = LayoutInflater.from(context);
		int defaultResId;
		if (TalrerenApplication.getAccount().userInfo.memberInfo.gender == 0)
			defaultResId = R.drawable.female_icon;
		else
			defaultResId = R.drawable.male_icon;
		mImageParams = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mMessages.size();
	}
	
	/**
	 * Removes the first element equal to item and leaves the list unchanged if none matches; it
	 * does not notify the view.
	 */
	public void removeItem(ChatUserDetail item) {
		mMessages.remove(item);
	}
	
	/**
	 * index must be between 0 and the current size inclusive, or ArrayList throws
	 * IndexOutOfBoundsException; it does not notify the view.
	 */
	public void insertItem(ChatUserDetail item, int index) {
		mMessages.add(index, item);
	}

	@Override
	public Object getItem(int position) {

		return mMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public LayoutInflater getInflater() {
		return mInflater;
	}

	public interface OnItemClickListener {
		public void OnItemClickPerson(int position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.adapter_chat_list, null);
			holder = new ViewHolder();
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar_image);
			holder.noticeImageView = (ImageView) convertView.findViewById(R.id.newmsg_img);
			holder.nickName = (TextView) convertView.findViewById(R.id.nickname_textview);
			holder.contents = (TextView) convertView.findViewById(R.id.message_content_textview);
			holder.lastTime = (TextView) convertView.findViewById(R.id.lastTime_TV);
			holder.view = convertView.findViewById(R.id.view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar URL is first passed through PhotoUrlUtils.weLoveFormat with the argument "0".
		ImageLoader.getInstance().displayImage(PhotoUrlUtils.weLoveFormat(mMessages.get(position).fullAvatar, "0"), holder.avatar, mImageParams);
		// A new listener is attached on every bind, so a reused row always captures its current
		// position.
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MessageChatFragment.mSelectedPosition = position;
				Intent intent=new Intent(mContext,ThirdpartyProfile.class);//调转到第三者资料页面
				Bundle b=new Bundle();
				// Both ids are sent as strings under the keys the profile screen reads, taken from
				// the item at this position when the tap happens.
				b.putString("Thirdparty_id", String.valueOf(mMessages.get(position).memberId));
				b.putString("Thirdparty_photoid", String.valueOf(mMessages.get(position).photoId));
				intent.putExtras(b);
				mChatFragment.startActivityForResult(intent, IntentCode.MESSAGE_LIST_TO_THIRDPARTY_RES_CODE);
			}
		});
		holder.contents.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, (mMessages.get(position).lastcontent),false));
		String time = mMessages.get(position).lastTime;
		// The stored lastTime string is reformatted by TimeUtils before display.
		holder.lastTime.setText(TimeUtils.getTime_yyyymmdd_hhmm(time));
		
		String nickname = mMessages.get(position).nickName;
		// isRead 1 makes the marker INVISIBLE, which keeps its layout space, rather than GONE; any
		// other value shows it.
		if (mMessages.get(position).isRead == 1) {//消息已读
			holder.noticeImageView.setVisibility(View.INVISIBLE);
			holder.nickName.setText(StringUtils.subLength(nickname, 12));
			holder.nickName.setTextColor(Color.BLACK);
		} else {//未读
			holder.noticeImageView.setVisibility(View.VISIBLE);	
			holder.nickName.setText(StringUtils.subLength(nickname, 12));
			holder.nickName.setTextColor(Color.BLACK);
			holder.noticeImageView.setVisibility(View.VISIBLE);
		}
		ServiceInfos service=TalrerenApplication.getAccount().userInfo.serviceInfos;
		// Shows the content only when either VIP flag is 1 and loveLevel is 3; for example, a VIP
		// whose conversation has loveLevel 2 sees the replacement view.
		if ((service.ifCommonVip == 1||service.ifFreePrivilegeVip==1) && mMessages.get(position).loveLevel==3) {//是vip并且level为3
			holder.view.setVisibility(View.GONE);
			holder.contents.setVisibility(View.VISIBLE);
		} else {
			holder.view.setVisibility(View.VISIBLE);
			holder.contents.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {

		public CircleImageView avatar;
		
		public ImageView noticeImageView;

		public TextView nickName;

		public TextView contents;

		public TextView lastTime;
		
		public View view;
	}
}
