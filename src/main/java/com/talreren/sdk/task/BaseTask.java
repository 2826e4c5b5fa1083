/*
 * Runs a job in the background and reports back on the main thread. execute or
 * executeOnSettingsExecutor first hops to the main thread; start then asks the listener's
 * preExecute, registers with the task observer, and submits doInBackgroundForChildren, whose
 * result is posted back for onResult. A cancelled task, whether through cancel or through a
 * matching key passed to update, has its future cancelled and its result dropped.
 */
package com.talreren.sdk.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.DebugUtils;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * A background job: the listener's preExecute runs on the main thread, then
 * doInBackgroundForChildren runs on ZAApplicationContext's executor, and its result reaches the
 * listener's onResult on the main thread. The task observes ZAApplicationContext's TaskObserver:
 * cancelTask(key) with this task's key cancels it, and a cancelled task reports nothing.
 */
public abstract class BaseTask<T> implements Observer {
	/**
	 * One daemon thread shared by every task, so settings jobs run one at a time in submission
	 * order and do not keep the process alive.
	 */
	private static final ExecutorService SETTINGS_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "talrerenSettings");
			thread.setDaemon(true);
			return thread;
		}
	});
	protected Context mContext;
	protected TaskListener<T> mTaskListener;
	protected Integer mTaskKey;
	protected Integer mCodeValude;
	/**
	 * Volatile because cancel may run on another thread than the main-thread callback that reads
	 * it.
	 */
	private volatile boolean mCancelled = false;
	private Future<?> mFuture;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public BaseTask(Context context, TaskListener<T> taskListener, Integer taskKey) {
		this(context, taskListener, taskKey, null);
	}

	public BaseTask(Context context, TaskListener<T> taskListener, Integer taskKey, Integer codeValude) {
		mContext = context;
		mTaskListener = taskListener;
		mTaskKey = taskKey;
		mCodeValude = codeValude;
	}

	protected Context getContext() {
		return mContext;
	}

	protected abstract TaskResult<T> doInBackgroundForChildren(TaskParams... params);

	public void execute(final TaskParams... params) {
		executeOn(null, params);
	}

	/**
	 * Like execute, on one thread of its own kept for settings work (e.g. clearing caches), so
	 * it never waits behind network tasks.
	 */
	public void executeOnSettingsExecutor(final TaskParams... params) {
		executeOn(SETTINGS_EXECUTOR, params);
	}

	private void executeOn(final ExecutorService executor, final TaskParams... params) {
		// preExecute has to run on the main thread, so calls from other threads are posted there
		// first.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			start(executor, params);
		} else {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					start(executor, params);
				}
			});
		}
	}

	private void start(ExecutorService executor, final TaskParams... params) {
		// A listener that returns false from preExecute stops the task before anything is
		// registered or submitted.
		if (mTaskListener != null && !mTaskListener.preExecute(this, mTaskKey)) {
			return;
		}
		if (executor == null) {
			executor = ZAApplicationContext.getExecutorService();
		}
		// Registered before submitting, so a cancelTask for this key while the job runs reaches
		// update.
		ZAApplicationContext.getTaskObserver().addObserver(this);
		mFuture = executor.submit(new Runnable() {
			@Override
			public void run() {
				TaskResult<T> result;
				try {
					result = doInBackgroundForChildren(params);
				} catch (Exception e) {
					DebugUtils.error(e.getMessage(), e);
					// A thrown exception becomes code -3 with the exception attached; a null
					// result becomes an empty TaskResult with code 0.
					result = new TaskResult<T>();
					result.setCode(-3);
					result.setException(e);
				}
				final TaskResult<T> taskResult = result == null ? new TaskResult<T>() : result;
				taskResult.setCodeValue(mCodeValude);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The observer is removed on the main thread whether or not the result is
						// delivered.
						ZAApplicationContext.getTaskObserver().deleteObserver(BaseTask.this);
						if (!mCancelled && mTaskListener != null) {
							mTaskListener.onResult(taskResult);
						}
					}
				});
			}
		});
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		// Set first, so a result already posted to the main thread is dropped even when the future
		// can no longer be cancelled; before start, mFuture is null and true is returned.
		mCancelled = true;
		ZAApplicationContext.getTaskObserver().deleteObserver(this);
		return mFuture == null || mFuture.cancel(mayInterruptIfRunning);
	}

	@Override
	public void update(Observable observable, Object taskKey) {
		if (taskKey != null && taskKey.equals(mTaskKey)) {
			cancel(true);
		}
	}
}
