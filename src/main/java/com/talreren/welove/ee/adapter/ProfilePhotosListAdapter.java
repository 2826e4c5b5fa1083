/*
 * Shows the user's photos, each with its upload day, a status label, and delete and set-as-avatar
 * buttons whose clicks pass row positions to an OnDeleteListener. Thumbnails come from a
 * small-image folder on external storage, named after each photo's file name. When that file is
 * missing or unreadable, the image loader fetches the formatted photo URL, and the callback scales
 * the result to the view, writes it there as JPEG and shows it. mIsIncludeVerifyPhoto records
 * whether any photo is still being verified, which decides whether the avatar row shows its label.
 */
package com.talreren.welove.ee.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.PhotoProUtil;
import com.talreren.sdk.util.StreamUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.entity.UserPhoto;
import com.talreren.welove.ee.util.PhotoUrlUtils;
import com.talreren.welove.ee.util.WeloveDeviceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ProfilePhotosListAdapter extends BaseAdapter {

    List<UserPhoto> mPhotos;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private DisplayImageOptions ImageParams;
    /**
     * Thumbnails are read from and written to this folder, each named by the last path segment of
     * its URL, so photos whose URLs end in the same name share one file.
     */
    private String mSmallImagePath = Environment.getExternalStorageDirectory() + "/talreren/welove/s_images";

    /**
     * Set to true by verifying rows and recomputed from the whole list whenever an avatar row is
     * bound.
     */
    private boolean mIsIncludeVerifyPhoto = false;

    public ProfilePhotosListAdapter(Context context, List<UserPhoto> list) {
        mInflater = LayoutInflater.from(context);
        mPhotos = list;
        mImageLoader = ImageLoader.getInstance();
        // Images are scaled to the view exactly, cached in memory and on disk, and decoded as
        // RGB_565.
        ImageParams = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // The result is not kept here; the same lookup is made again, and checked for null, before
        // each thumbnail write.
        WeloveDeviceUtils.getDiskCacheDir(TalrerenApplication.getContext(), "s_images");

    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    /**
     * The label and buttons depend on state in this order: verifying (verifiedFlag 0), then avatar
     * (type 1), then any other photo, which shows delete and set-as-avatar.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.profile_photos_adapter_layout, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar_image);
            holder.updateTime = (TextView) convertView.findViewById(R.id.upload_time_textview);
            holder.delete_btn = (Button) convertView.findViewById(R.id.delete_btn);
            holder.setavatar_btn = (Button) convertView.findViewById(R.id.setavatar_btn);
            holder.avatar_textview = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final copy for the click handlers, which report the position this row had when it was
        // bound.
        final int setPosition = position;

        // A verifying photo takes this branch even when its type is 1, so only the label shows and
        // both buttons are hidden.
        if (mPhotos.get(position).verifiedFlag == 0) {//等于zero认为处于审核状态
            // 审核状态的照片只显示：审核状态字样
            holder.delete_btn.setVisibility(View.GONE);
            holder.setavatar_btn.setVisibility(View.GONE);

            holder.avatar_textview.setText(R.string.verifying);
            holder.avatar_textview.setTextColor(TalrerenApplication.getContext().getResources().getColor(R.color.verify_photo_color));
            holder.avatar_textview.setVisibility(View.VISIBLE);
            // Avatar rows recompute this from the whole list, so the result does not depend on bind order.
            mIsIncludeVerifyPhoto = true;
        } else if (mPhotos.get(position).type == 1) {//等于一认为是 头像
            holder.delete_btn.setVisibility(View.GONE);
            holder.setavatar_btn.setVisibility(View.GONE);
            holder.avatar_textview.setText(R.string.avatar_image);
            holder.avatar_textview.setTextColor(TalrerenApplication.getContext().getResources().getColor(R.color.white));
            mIsIncludeVerifyPhoto = false;
            for (UserPhoto photo : mPhotos) {
                if (photo.verifiedFlag == 0) {
                    mIsIncludeVerifyPhoto = true;
                }
            }
            // Example: a verified avatar plus one other photo with verifiedFlag 0 hides the avatar
            // label; with no photo at flag 0 the label shows.
            holder.avatar_textview.setVisibility(mIsIncludeVerifyPhoto ? View.GONE : View.VISIBLE);
        } else {//默认显示删除和设为头像
            holder.delete_btn.setVisibility(View.VISIBLE);
            holder.setavatar_btn.setVisibility(View.VISIBLE);
            holder.avatar_textview.setVisibility(View.GONE);
        }
        final String photoUrl = PhotoUrlUtils.weLoveFormat(mPhotos.get(position).photoPath, "0");
        // Takes the text after the last slash: "a/b/c.jpg" gives "c.jpg", and a URL with no slash
        // is used whole, because lastIndexOf returns -1 and the substring starts at 0.
        final String photoName = photoUrl.substring(photoUrl.lastIndexOf("/") + 1);
        // decodeFile returns null when the file is missing or can't be decoded.
        Bitmap smallBitmap = BitmapFactory.decodeFile(mSmallImagePath + "/" + photoName);
        File smallBitmapFile = new File(mSmallImagePath, photoName);
        // With no usable cached file, the full image is loaded and a scaled copy is written for next
        // time. Otherwise the file is shown directly.
        if (!smallBitmapFile.exists() || smallBitmap == null) {
            ImageLoadingListener listener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Scales to the view's current size plus 2 px in width and height.
                    Bitmap smallBitmap = PhotoProUtil.getScaleNormalBitmap(loadedImage, view.getWidth() + 2,
                            view.getHeight() + 2);
                    // Writes only when this lookup returns non-null: an existing file is deleted
                    // first, the stream is closed in finally, and write errors are only printed;
                    // the scaled bitmap is shown either way.
                    if (WeloveDeviceUtils.getDiskCacheDir(TalrerenApplication.getContext(), "s_images") != null) {
                        File f = new File(mSmallImagePath, photoName);
                        if (f.exists()) {
                            f.delete();
                        }
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(f);
                            smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            StreamUtils.closeOutputStream(out);
                        }
                    }
                    ((ImageView) view).setImageBitmap(smallBitmap);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            };
            // Uses the same formatted URL as photoUrl, so the file later written matches the name
            // that was looked up.
            mImageLoader.displayImage(PhotoUrlUtils.weLoveFormat(mPhotos.get(position).photoPath, "0"), holder.avatar,
                    ImageParams, listener);
        } else {
            holder.avatar.setImageBitmap(null);
            holder.avatar.setImageBitmap(smallBitmap);
        }

        // Keeps only the text before the first space in uploadDate, so a date followed by a time
        // shows just the date.
        holder.updateTime.setText(String.format(
                ZAApplicationContext.getContext().getString(R.string.upload_times, mPhotos.get(position).uploadDate.split(" ")[0])));
        // Does nothing until setOnDeleteListener has been called; the set-avatar button behaves
        // the same way.
        holder.delete_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(onDeleteListener!=null){
                    onDeleteListener.onDeleteData(setPosition);
                }
            }
        });
        // The photo becomes the avatar in place of the type 1 one.
        holder.setavatar_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(onDeleteListener!=null){
                    // Ends at the last photo of type 1, or stays 0 when there is none: types [0,
                    // 1, 0] give 1.
                    int avatarPosition = 0;
                    for (int i = 0; i < mPhotos.size(); i++) {
                        if (mPhotos.get(i).type == 1) {
                            avatarPosition = i;
                        }
                    }
                    // Passes the clicked position first and the avatar's position second.
                    onDeleteListener.onSetAvatar(setPosition, avatarPosition);
                }
            }
        });
        return convertView;
    }

    private OnDeleteListener onDeleteListener;

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    class ViewHolder {
        public ImageView avatar;
        public TextView updateTime;
        public Button delete_btn;
        public Button setavatar_btn;
        public TextView avatar_textview;
    }

    /**
     * Both methods are called from button click handlers with row positions taken at bind time.
     */
    public interface OnDeleteListener {
        void onDeleteData(int delPosition);

        void onSetAvatar(int id, int type);
    }
}
