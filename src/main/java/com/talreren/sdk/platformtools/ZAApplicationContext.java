/*
 * Holds process-wide static state for the SDK: the Android context and settings given to
 * setContext, the member id and login flag, a stack of activities, and lazily created shared
 * services. The HttpClient is built on first use from the settings stored by setContext, and
 * releaseHttpClient clears its cookies and shuts it down. The task observer and executor are also
 * created on demand; only the executor's creation and release are guarded by a lock.
 */
package com.talreren.sdk.platformtools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.talreren.sdk.http.HttpClient;
import com.talreren.sdk.task.TaskObserver;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ZAApplicationContext {
	private static Context mContext = null;
	/**
	 * Error codes mapped to messages, as supplied to setContext and kept by reference.
	 */
	private static Map<Integer, String> mErrorCodeMap;
	private static String mChannelId = "";
	private static String mSub_channel_id = "";
	private static String mInterfaceVersion = "";
	private static String mUrl = "";
	private static String mMemberId = "";
    private static HttpClient mHttpClient;
    private static TaskObserver mTaskObserver;
    /**
     * Used as a stack: activities are appended and removed at the end.
     */
    private static LinkedList<Activity> mActivityList = new LinkedList<Activity>();
	// 是否用户登陆
	private static boolean mIsUserLogin = false;
    
    private static ExecutorService executor = null;
	private static final Object LOCK = new Object();

    /**
     * Bounded to 10 waiting tasks; with 5 core threads, tasks 6 to 15 queue, and the 16th starts a
     * sixth thread, up to 128.
     */
    private static final BlockingQueue<Runnable> DEFAULT_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(10);

	private static final ThreadFactory DEFAULT_THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(0);

        @Override
        public Thread newThread(final Runnable runnable) {
            // The counter lives in the factory, so thread numbers keep rising even after the
            // executor is rebuilt.
            return new Thread(runnable, "talrerenFreeLove" + counter.incrementAndGet());
        }
    };
	
	private ZAApplicationContext() {
		
	}
	
	public static void setContext(final Context context, final Map<Integer, String> errorCodeMap, final String channelId, final String sub_channel_id,final String url,final String interfaceVersion) {
		mContext = context;
		mErrorCodeMap = errorCodeMap;
		mChannelId = channelId;
		mSub_channel_id = sub_channel_id;
		mUrl = url;
		mInterfaceVersion = interfaceVersion;
		// Nulling the client makes the next getHttpClient build one from these new settings.
		mHttpClient = null;
	}
	
	public static Context getContext() {
		return mContext;
	}

	public static  Map<Integer, String> getErrorCodeMap() {
		return mErrorCodeMap;
	}
	
	public static TaskObserver getTaskObserver() {
		if (mTaskObserver == null) {
			// Created on first request and reused afterwards, so every listener and service shares
			// one observable.
			mTaskObserver = new TaskObserver();
		}
		return mTaskObserver;
	}
	
    public static HttpClient getHttpClient(){
        if(mHttpClient==null){
        	mHttpClient = new HttpClient(mContext, mChannelId, mSub_channel_id, mUrl, mInterfaceVersion);
        }
        return mHttpClient;
    }

	public static void setMemberId(String memberId) {
		mMemberId = memberId;
	}
	
	public static String getMemberId() {
		return mMemberId;
	}

	public static void addCookie(String key, String value) {
		getHttpClient().addCookie(key, value);
	}
    
    public static void releaseHttpClient() {
    	if (mHttpClient != null) {
        	// Cookies are cleared before shutdown, and the field is nulled so a later call builds
        	// a fresh client.
        	mHttpClient.clearCookie();
        	mHttpClient.shutdown();
        	mHttpClient = null;
        }
    }

    public static ExecutorService getExecutorService() {
        // The lock makes concurrent first callers share one executor instead of each creating a
        // pool.
        synchronized (LOCK) {
            if (executor == null) {
				executor = new ThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS, DEFAULT_WORK_QUEUE, DEFAULT_THREAD_FACTORY);
            }
        }
        return executor;
    }

    public static void releaseExecutorService() {
        synchronized (LOCK) {
            if (executor != null) {
                executor.shutdown();
                // With shutdown, already submitted tasks still run; the next getExecutorService
                // call creates a new pool.
                executor = null;
            }
        }
    }
    
	public static void addToActivityList(Activity act) {
		mActivityList.add(act);
	}

	public static Activity removeFromActivityList_Last() {
		// Returns null on an empty list instead of letting removeLast throw
		// NoSuchElementException.
		if (getActivityList_size() <= 0) {
			return null;
		}
		return mActivityList.removeLast();
	}

	public static int getActivityList_size() {
		return mActivityList.size();
	}
	
	public static LinkedList<Activity> getActivityList(){
		// Returns the live list, so callers' changes alter the shared stack.
		return mActivityList;
	}

	public static boolean isUserLogin() {
		return mIsUserLogin;
	}

	public static void setUserLogin(boolean isUserLogin) {
		ZAApplicationContext.mIsUserLogin = isUserLogin;
	}
	
    public static boolean isRunningForeground (Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the top activity of the most recent task; true when its package equals the
		// given context's package.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
			return true;
		}
		return false;
	}
}
