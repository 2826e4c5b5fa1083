/*
 * Base callback that registers each task with a shared map and the global TaskObserver before it
 * runs. Starting a task under a key already in the map cancels the earlier task first, so a key
 * maps to one task at a time.
 */
package com.talreren.sdk.task;

import com.talreren.sdk.platformtools.ZAApplicationContext;

import java.util.HashMap;

public abstract class TaskListener<T> {
	protected HashMap<Integer, BaseTask> mTaskMap;

	public TaskListener(HashMap<Integer, BaseTask> taskMap) {
		mTaskMap = taskMap;
	}

	/**
	 * 任务执行任务之前的通用操作，可以进行重载
	 * 
	 * @param task
	 * @param taskKey
	 * @return boolean
	 */	
	public boolean preExecute(BaseTask<T> task, Integer taskKey) {
		return preExecute(task, taskKey, task.mCodeValude);
	}

	/**
	 * 任务执行任务之前的通用操作，可以进行重载
	 * 
	 * @param task
	 * @param taskKey
	 * @param codeValude
	 * @return boolean
	 */
	public boolean preExecute(BaseTask<T> task, Integer taskKey, Integer codeValude) {
		// After release the map is null, so registration is skipped but true is still returned.
		if (mTaskMap != null) {
			BaseTask<T> taskInMap = mTaskMap.get(taskKey);
			if (taskInMap != null) {
				// The old task is cancelled and its key broadcast before the new task takes its
				// place.
				taskInMap.cancel(true);
				ZAApplicationContext.getTaskObserver().cancelTask(taskKey);
				mTaskMap.remove(taskKey);
			}
			ZAApplicationContext.getTaskObserver().addObserver(task);
			mTaskMap.put(taskKey, task);
		}
		return true;
	}
	
	public void onResult(TaskResult<T> result) {
		result.getCode();
	}

	public void release(){
		mTaskMap = null;
	}
}
