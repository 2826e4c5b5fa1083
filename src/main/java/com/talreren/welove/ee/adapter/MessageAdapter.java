/*
 * Binds each NewMessageDetail to a recycled match_list_horizon row, filling the nickname, member
 * name, occupation and level text, plus a step icon chosen by the adapter-wide isTurnMe flag. The
 * head image starts as a placeholder picked from the signed-in account's gender. When fullAvatar
 * is set, the image loader fetches it and the callback replaces it with a blurred copy whose
 * radius shrinks as loveLevel grows; the lock icon shows only after that succeeds. The list given
 * to the constructor is held directly, so appendList and clearAndAppendList also change the
 * caller's list. Tapping the head hands that row's detail to the MessageItemClickListener.
 */
package com.talreren.welove.ee.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.PhotoProUtil;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.entity.NewMessageDetail;
import com.talreren.welove.ui.CircleImageView;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

    Context mContext;
    public ArrayList<NewMessageDetail> mMessageDetails;
    private MessageItemClickListener listener;
    private boolean isTurnMe;
    /**
     * Placeholder drawable fixed in the constructor from the account's gender; it serves for
     * loading, empty-URI and failed loads, and for rows without an avatar.
     */
    private int defaultResId;

    private DisplayImageOptions mImageParams;

    /**
     * Reads the current account's memberInfo, so an account with user info must exist before the
     * adapter is built; gender 0 selects the female icon and any other value the male one.
     */
    public MessageAdapter(Context context, ArrayList<NewMessageDetail> messageDetails, MessageItemClickListener listener, boolean isTurnMe) {
        this.mContext = context;
        this.mMessageDetails = messageDetails;
        this.listener = listener;
        this.isTurnMe = isTurnMe;
        if (TalrerenApplication.getAccount().userInfo.memberInfo.gender == 0) {
            defaultResId = R.drawable.female_icon;
        } else {
            defaultResId = R.drawable.male_icon;
        }

        // Every pre-load state shares the one placeholder; images are scaled to the view exactly
        // and decoded as RGB_565, which the completion callback copies to ARGB_8888 before
        // blurring.
        mImageParams = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return mMessageDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts when rows before it are added or removed.
        return position;
    }

    /**
     * Adds after the existing rows and redraws; because the list is the one passed in, the caller
     * sees the new items too.
     */
    public void appendList(ArrayList<NewMessageDetail> newDataList) {
        mMessageDetails.addAll(newDataList);
        notifyDataSetChanged();
    }

    public void clearAndAppendList(ArrayList<NewMessageDetail> newDataList) {
        mMessageDetails.clear();
        mMessageDetails.addAll(newDataList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.match_list_horizon, null);
            holder = new ViewHolder();
            holder.headView = (CircleImageView) convertView.findViewById(R.id.head);
            holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.company = (TextView) convertView.findViewById(R.id.companyName);
            holder.lockImageView = (ImageView) convertView.findViewById(R.id.lock_icon_iv);
            holder.tip = (TextView) convertView.findViewById(R.id.tip_textview);
            holder.stepIcon = (ImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NewMessageDetail detail = mMessageDetails.get(position);
        holder.nickName.setText(detail.nickName);
        holder.company.setText(detail.occupation);
        holder.name.setText(detail.memberName);
        // The shown level is one above loveLevel, so a loveLevel of 0 displays as "1".
        holder.tip.setText((detail.loveLevel + 1) + "");
        holder.stepIcon.setImageDrawable(mContext.getResources().getDrawable(isTurnMe ? R.drawable.step_me : R.drawable.step_him));
        Resources resources = ZAApplicationContext.getContext().getResources();
        // Density and third_blur_radius feed the radius below, which drops by one per loveLevel
        // before scaling by density: with a resource value of 10, loveLevel 3 and density 2 it is
        // round(7 * 2) = 14.
        float density = ScreenUtils.screenDensity(ZAApplicationContext.getContext());
        //渐变的模糊程度
        int blurRadiu = Math.round((resources.getInteger(R.integer.third_blur_radius) - detail.loveLevel) * density);
        // Resets the head before any load so a recycled row never keeps the previous item's
        // picture; like defaultResId it follows the account's gender, not the item's.
        holder.headView.setImageResource(TalrerenApplication.getAccount().userInfo.memberInfo.gender == 0 ? R.drawable.female_icon : R.drawable.male_icon);
        //保存的变量仅为lockIV可以在匿名回调的代码中使用
        ImageView lockIV = holder.lockImageView;
        String avatar = detail.fullAvatar;
        // A null or empty fullAvatar skips the loader and hides the lock icon; otherwise the icon
        // stays hidden until a load completes.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().displayImage(avatar,
                    holder.headView,
                    mImageParams,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            lockIV.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            lockIV.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The blur runs on a mutable ARGB_8888 copy, not on the bitmap the
                            // loader returned, and the lock icon is shown together with the
                            // blurred result.
                            lockIV.setVisibility(View.VISIBLE);
                            ((ImageView) view).setImageDrawable(PhotoProUtil.getBlurredImage(ZAApplicationContext.getContext(), loadedImage.copy(Bitmap.Config.ARGB_8888, true), blurRadiu, 170, 170));
                            Log.i("blur", blurRadiu + "");
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        } else {
            holder.headView.setImageResource(defaultResId);
            lockIV.setVisibility(View.GONE);
        }
        // Tagging the view with the current detail lets the click handler read the item bound most
        // recently, even after the row has been recycled.
        holder.headView.setTag(detail);
        holder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick((NewMessageDetail) v.getTag());
            }
        });
        return convertView;
    }

    class ViewHolder {
        public CircleImageView headView;
        public TextView nickName;
        public TextView name;
        public TextView company;
        public TextView companyFullSize;
        public ImageView lockImageView;
        public TextView tip;
        public ImageView stepIcon;

    }

    /**
     * Receives the detail of the row whose head image was tapped.
     */
    public interface MessageItemClickListener {
        void onItemClick(NewMessageDetail detail);
    }
}
