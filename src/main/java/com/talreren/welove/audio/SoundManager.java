/*
 * Plays one recorded voice file at a time through MediaPlayer and reports the elapsed seconds to a
 * listener. playSound replaces any current player and prepares the new one; its prepared listener
 * starts playback and a one-second Timer, and its completion listener releases the player and
 * stops the timer. The listener from setIPlayVoiceComplete must be set before playback, because
 * both callbacks and the timer call it without a null check. getVoiceLength and setMediaPlayNull
 * share the same player field.
 */
package com.talreren.welove.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 这个类用于语音消息，播放录音的音效
 * <p>
 * 属于音效播放的一个类
 */
public class SoundManager {
    private final AudioManager mAudioManager;
    private MediaPlayer mMediaPlayer;
    private String mStrFilePath;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Seconds played so far; the timer task increments it and stopTiming resets it to 0.
     */
    private int itime = 0;
    private float mVolume = 0.5f;
    private IPlayVoiceComplete mIPlayVoiceComplete;

    /**
     * The string "audio" is the AUDIO_SERVICE name, so this returns the system AudioManager.
     */
    public SoundManager(Context paramContext, String strFilePath) {
        // 获取音频管理器
        this.mAudioManager = ((AudioManager) paramContext
                .getSystemService("audio"));
        this.mStrFilePath = strFilePath;
    }

    /**
     * 注销 MediaPlayer资源
     */
    private void releaseSound() {
        this.mMediaPlayer.release();
    }

    /**
     * 停止声音播放
     */
    public void StopSound() {
        // Does nothing unless the player is playing; any exception during stop or release is
        // swallowed.
        try {
            // 判断该文件是否在播放啊
            if ((this.mMediaPlayer != null) && (this.mMediaPlayer.isPlaying())) {
                // 停止语音播放，释放MediaPlayer资源
                this.mMediaPlayer.stop();
                this.mMediaPlayer.reset();
                releaseSound();
                this.mMediaPlayer = null;
                stopTiming();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * @param strFilePath 声音的路径
     */
    public boolean playSound(String strFilePath) {
        // Returns true only when prepare succeeds. It returns false when the ringer is silent or
        // vibrate, or when the data source is rejected.
        boolean blnFlag = false;
        this.mStrFilePath = strFilePath;
        // 获取当前音频的模式，并判断是否要播放这个音频文件
        if (this.mAudioManager.getRingerMode() == 2) // 声音模式
        {
            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.release();
                stopTiming();
            }
            this.mMediaPlayer = new MediaPlayer();
            try {
                this.mMediaPlayer.reset();
                // Stream type 3 is STREAM_MUSIC.
                this.mMediaPlayer.setAudioStreamType(3);
                this.mMediaPlayer.setDataSource(strFilePath);

            } catch (IllegalArgumentException e) { // 非法参数
                e.printStackTrace();
                releaseSound();
                this.mMediaPlayer = null;
                return blnFlag;
            } catch (IllegalStateException e) { // 异常状态
                e.printStackTrace();
                releaseSound();
                this.mMediaPlayer = null;
                return blnFlag;
            } catch (IOException e) { // IO异常
                e.printStackTrace();
                releaseSound();
                this.mMediaPlayer = null;
                return blnFlag;
            }

            // 监听语音准备完毕
            this.mMediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer paramAnonymousMediaPlayer) {
                            mMediaPlayer.start(); // 开始播放
                            // The displayed time restarts at "00'" for each new playback.
                            mIPlayVoiceComplete.onSetTime("00'");
                            startTiming();
                        }
                    });


            // 监视播放完毕
            this.mMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        public void onCompletion(
                                MediaPlayer paramAnonymousMediaPlayer) {
                            // 播放完毕回调
                            mIPlayVoiceComplete.onVoiceComplete();
                            try {
                                // 重置资源，释放资源
                                mMediaPlayer.reset();
                                releaseSound();
                            } catch (NullPointerException e) {
                            }
                            mMediaPlayer = null;
                            stopTiming();
                        }
                    });
            // 设置声音
            if (mMediaPlayer != null) {
                this.mMediaPlayer.setVolume(this.mVolume, this.mVolume);
            }

            try {
                this.mMediaPlayer.prepare();
                blnFlag = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return blnFlag;
    }

    /**
     * 播放完毕之后的回调函数
     */
    public void setIPlayVoiceComplete(IPlayVoiceComplete IPlayVoiceComplete) {
        this.mIPlayVoiceComplete = IPlayVoiceComplete;
    }

    /**
     * 录音之类的计时器
     */
    public void startTiming() {
        // After cancel, a Timer or TimerTask cannot be scheduled again, which is why stopTiming
        // nulls both and new ones are created here.
        if (this.mTimer == null)
            this.mTimer = new Timer();
        if (this.mTimerTask == null) {
            mTimerTask = new TimerTask() {
                // Runs on the Timer's background thread, not the UI thread. A count of 7 is shown
                // as "07'" and 12 as "12'".
                public void run() {
                    itime++;
                    if (itime < 10) {
                        mIPlayVoiceComplete.onSetTime("0" + itime + "'");

                    } else {
                        mIPlayVoiceComplete.onSetTime(itime + "'");
                    }
                }
            };

        }
        // 延迟一秒后开始，每秒执行一次
        this.mTimer.schedule(this.mTimerTask, 1000L, 1000L);
    }

    public void stopTiming() {
        // Also resets the counter, so the next playback counts from zero.
        if (this.mTimer != null) {
            this.mTimer.cancel();
            this.mTimer = null;
        }

        if (this.mTimerTask != null) {
            this.mTimerTask.cancel();
            this.mTimerTask = null;
        }

        this.itime = 0;
    }

    /**
     * 返回语音的时长（秒）
     */
    public int getVoiceLength() {
        // Reuses any existing player and points it at mStrFilePath, so this should not be called
        // during playback. It returns 0 when the path is rejected or cannot be read.
        if (this.mMediaPlayer == null) {
            this.mMediaPlayer = new MediaPlayer();
        }

        try {
            this.mMediaPlayer.setAudioStreamType(3);
            this.mMediaPlayer.setDataSource(this.mStrFilePath);
            this.mMediaPlayer.prepare();
        } catch (IllegalArgumentException e) { // 非法参数
            e.printStackTrace();
            return 0;
        } catch (IllegalStateException e) { // 异常状态
            e.printStackTrace();
        } catch (IOException e) { // IO异常
            e.printStackTrace();
            return 0;
        }

        // Milliseconds to whole seconds, so 75000 ms gives 75.
        return this.mMediaPlayer.getDuration() / 1000;
    }

    /**
     * Unlike StopSound, this releases the player even when it is not playing. A stop() call on a
     * player in the wrong state is ignored.
     */
    public void setMediaPlayNull() {
        if (this.mMediaPlayer != null) {
            try {
                this.mMediaPlayer.stop();
            } catch (IllegalStateException e) {
            }
            this.mMediaPlayer.release();
            this.mMediaPlayer = null;
        }
    }

    public boolean getSoundPlaying() {
        if (this.mMediaPlayer != null) {
            return this.mMediaPlayer.isPlaying();

        }
        return false;
    }

    public interface IPlayVoiceComplete {
        void onVoiceComplete();

        void onSetTime(String time);
    }
}
