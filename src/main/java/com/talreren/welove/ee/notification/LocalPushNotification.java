/*
 * Schedules a daily check at 20:00 local time and posts one local notification built from a custom
 * layout. executeEightAtNightPerDay hands getNotificationRunnable to a single-thread scheduled
 * executor. Each run either requests push details through GetLocalPushTask, when the device is
 * online and an account exists, or falls back to setNormalNotification. The task result arrives in
 * getLocalPushTaskListener, which picks either the generic text or the server's title and content.
 * Every path ends in createNotification, which posts under the fixed NOTIFICATION_ID, so a later
 * notification replaces the earlier one.
 */
package com.talreren.welove.ee.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.DeviceUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.WelcomeActivity;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.LocalPushDetail;
import com.talreren.welove.ee.task.impl.GetLocalPushTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LocalPushNotification {

    /**
     * 通知栏提醒标识id
     */
    private static final int NOTIFICATION_ID = 1009;

    private static boolean mIsRunning;

    /**
     * Holds at most one scheduler; executeEightAtNightPerDay replaces it on each call.
     */
    private static ScheduledExecutorService executor = null;

    static {
        mIsRunning = false;
    }

    /**
     * Runs on the executor's thread once per period. A server fetch needs both a network
     * connection and a logged-in account; if either is missing, the generic notification is posted
     * directly.
     */
    private static Runnable getNotificationRunnable = new Runnable() {
        @Override
        public void run() {
            mIsRunning = false;
            if (!mIsRunning) {
                mIsRunning = true;
                if (DeviceUtils.isNetworkConnected(TalrerenApplication.getContext())) {
                    if (TalrerenApplication.getAccount() != null) {
                        new GetLocalPushTask(TalrerenApplication.getContext(), getLocalPushTaskListener, TaskKey.GET_LOCAL_PUSH).commit();
                    } else {
                        setNormalNotification();
                    }
                } else {
                    setNormalNotification();
                }
            }
        }
    };

    /**
     * Receives the GetLocalPushTask result. Code 1 with switchs equal to "1" shows a notification:
     * pushType 4 uses the generic text, and any other type uses the server's pushTitle and
     * pushContent. Code 1 with any other switchs value shows nothing, and any code other than 1
     * falls back to the generic text. pushType must parse as an integer.
     */
    private static TaskListener<LocalPushDetail> getLocalPushTaskListener = new TaskListener<LocalPushDetail>(null) {
        @Override
        public void onResult(TaskResult<LocalPushDetail> result) {
            switch (result.getCode()) {
                case 1:
                    if ("1".equals(result.getData().switchs)) {
                        switch (Integer.parseInt(result.getData().pushType)) {
                            case 4:  //本地通用通知
                                setNormalNotification();
                                break;
                            default:
                                LocalPushNotification.createNotification(R.drawable.ic_launcher, result.getData().pushTitle, result.getData().pushContent);
                                break;
                        }
                    }
                    break;
                default:
                    setNormalNotification();
                    break;
            }
            super.onResult(result);
        }
    };

    /***
     * 启动每天晚上20点执行监听，是否需要发送通知
     */
    public static void executeEightAtNightPerDay() {
        //间隔一天启动（24 * 60 * 60 * 1000）
        long period = 24 * 60 * 60 * 1000;
        // Milliseconds until 20:00 today; if that moment has passed, the first run moves to
        // tomorrow. For example, at 21:30 the delay is -5,400,000, and adding 86,400,000 gives
        // 81,000,000 ms, about 22.5 hours.
        long delay = (getTimeMillis("20:00:00") - System.currentTimeMillis());
        if (delay <= 0) {
            delay += period;
        }
        // Shutting down the old executor cancels its periodic task, so repeated calls keep a
        // single daily schedule instead of stacking them.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            executor = null;
        }
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(1);
        }
        // Fixed-rate timing counts each 24-hour period from the first start time, not from when a
        // run finishes.
        executor.scheduleAtFixedRate(getNotificationRunnable, delay, period, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds today's date string in the device time zone, appends the given HH:mm:ss time and
     * parses the result back to epoch milliseconds. If parsing fails, it prints the exception and
     * returns 0.
     */
    private static long getTimeMillis(String time) {
        long time1 = 0;
        try {
            DateFormat dayFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            DateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");
            Date curDate = dayFormat.parse(dateFormat.format(new Date()) + " " + time);
            time1 = curDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time1;
    }

    /**
     * Uses the app name as title with the generic message. When the account, its userInfo and
     * memberInfo are all present, the message is prefixed with the member's nickname and a colon.
     */
    private static void setNormalNotification() {
        if (TalrerenApplication.getAccount() != null &&
                TalrerenApplication.getAccount().userInfo != null &&
                TalrerenApplication.getAccount().userInfo.memberInfo != null) {
            LocalPushNotification.createNotification(R.drawable.ic_launcher, TalrerenApplication.getContext().getString(R.string.app_name), TalrerenApplication.getAccount().userInfo.memberInfo.nickName + ":" + TalrerenApplication.getContext().getString(R.string.push_normal));
        } else {
            LocalPushNotification.createNotification(R.drawable.ic_launcher, TalrerenApplication.getContext().getString(R.string.app_name), TalrerenApplication.getContext().getString(R.string.push_normal));
        }
    }

    /**
     * 创建通知
     * @param icon    图标
     * @param title   标题
     * @param content 内容
     */
    public static void createNotification(int icon, String title, String content) {
        // Decodes the drawable resource to a bitmap so both overloads share one layout-filling
        // path.
        Bitmap bitmap = BitmapFactory.decodeResource(TalrerenApplication.getContext().getResources(), icon);
        createNotification(bitmap, title, content);
    }

    /**
     * 创建通知
     * @param iconBitmap 图标
     * @param title      标题
     * @param content    内容
     */
    @SuppressLint({"NewApi"})
    public static void createNotification(Bitmap iconBitmap, String title, String content) {
        // The status-bar icon is always ic_launcher; the passed bitmap only fills the welove_icon
        // view in the custom layout.
        NotificationManager notificationManager = (NotificationManager) TalrerenApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL; //点击后立即消失
        Intent intent = new Intent(TalrerenApplication.getContext(), WelcomeActivity.class);
        // NEW_TASK is needed because the start comes from the application context, not an
        // Activity; CLEAR_TOP removes activities above an existing WelcomeActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code NOTIFICATION_ID with FLAG_UPDATE_CURRENT reuses one PendingIntent and
        // refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(TalrerenApplication.getContext(), NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;
        //设置自定义布局文件
        RemoteViews rv = new RemoteViews(TalrerenApplication.getContext().getPackageName(), R.layout.notification_layout);
        rv.setTextViewText(R.id.title_textview, title);
        rv.setTextViewText(R.id.message_content_textview, content);
        rv.setImageViewBitmap(R.id.welove_icon, iconBitmap);
        //将自定义布局设置给notification
        notification.contentView = rv;

        // The id is the same each time, so a newer notification replaces the one already shown
        // rather than adding another.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

}
