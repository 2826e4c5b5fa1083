/*
 * Preloads short sound resources into one MediaPlayer each on a background task, then plays them
 * by resource id. addSounds starts the one-shot AsyncTask, which fills its own map and hands it
 * over as a whole in onPostExecute on the UI thread. As a result, playSound and hasSounds see
 * either no sounds or the finished set. release cancels loading and frees every player.
 */
package com.talreren.welove.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 管理短音效，预先加载后再播放
 */
public class SoundManagerOfShort {

    private final AudioManager mAudioManager;
    private final Context mContext;
    /**
     * Stays empty until the load task finishes, and is then replaced by the task's map.
     */
    private Map<Integer, MediaPlayer> mSounds = new HashMap<Integer, MediaPlayer>();
    private AsyncTask<Integer, Void, Void> mAddSoundsTask;
    private float mVolume = 0.5f;

    public SoundManagerOfShort(Context paramContext) {
        this.mAddSoundsTask = new AddSoundsTask();
        this.mContext = paramContext;
        this.mAudioManager = ((AudioManager) paramContext
                .getSystemService("audio"));
    }

    /**
     * Releases every non-null player and then empties the map, so calling it twice does nothing
     * the second time.
     */
    private static void releaseSounds(Map<Integer, MediaPlayer> paramMap) {
        // 遍历这个容器，对所有的mediaPlayer 进行资源的回收
        Iterator<Integer> localIterator = paramMap.keySet().iterator();
        while (localIterator.hasNext()) {
            Integer localInteger = localIterator.next();
            MediaPlayer localMediaPlayer = paramMap.get(localInteger);
            if (localMediaPlayer != null)
                localMediaPlayer.release();
        }
        paramMap.clear();
    }

    /**
     * An AsyncTask can run only once, so only the first call loads anything; later calls, or calls
     * after release, are ignored.
     */
    public void addSounds(Integer[] paramArrayOfInteger) {
        AsyncTask.Status localStatus = this.mAddSoundsTask.getStatus();
        if (localStatus == AsyncTask.Status.PENDING) // 任务尚未执行过
            this.mAddSoundsTask.execute(paramArrayOfInteger);
    }

    public boolean hasSounds() {
        return !this.mSounds.isEmpty();
    }

    /**
     * Ids that were never loaded, or whose player failed to create, are skipped. Sound also plays
     * only in normal ringer mode.
     */
    public void playSound(int paramInt) {
        Integer localInteger = Integer.valueOf(paramInt);
        MediaPlayer localMediaPlayer = mSounds.get(localInteger);
        if ((localMediaPlayer != null) && (this.mAudioManager.getRingerMode() == 2))
            localMediaPlayer.start();
    }

    public void release() {
        // Cancelling with false does not interrupt a load in progress; the task frees its own
        // players when it finishes or is cancelled.
        this.mAddSoundsTask.cancel(false);
        releaseSounds(this.mSounds);
    }

    class AddSoundsTask extends AsyncTask<Integer, Void, Void> {
        private Map<Integer, MediaPlayer> mTaskSounds = new HashMap<Integer, MediaPlayer>();

        /**
         * Once the task is cancelled, each later player is released as soon as it is created, so
         * nothing that is still loading leaks. A failed create is stored as null, and the key
         * still exists.
         */
        protected Void doInBackground(Integer... paramVarArgs) {
            // 把传入的所有声音资源id加载到内存中
            int j = paramVarArgs.length;
            for (int k = 0; k < j; k++) {
                int m = paramVarArgs[k].intValue();
                MediaPlayer localMediaPlayer = MediaPlayer.create(mContext, m);
                if (isCancelled()) {
                    if (localMediaPlayer != null)
                        localMediaPlayer.release();
                    continue;
                }
                if (localMediaPlayer != null)
                    localMediaPlayer.setVolume(mVolume, mVolume);

                Map<Integer, MediaPlayer> localMap = this.mTaskSounds;
                Integer localInteger = Integer.valueOf(m);
                localMap.put(localInteger, localMediaPlayer);
            }
            return null;
        }

        protected void onPostExecute(Void paramVoid) {
            // If cancelled, the loaded players are freed instead of being published to mSounds.
            if (isCancelled())
                SoundManagerOfShort.releaseSounds(this.mTaskSounds);
            else
                mSounds = mTaskSounds;
            super.onPostExecute(paramVoid);
        }

        protected void onCancelled() {
            SoundManagerOfShort.releaseSounds(this.mTaskSounds);
            super.onCancelled();
        }
    }
}
