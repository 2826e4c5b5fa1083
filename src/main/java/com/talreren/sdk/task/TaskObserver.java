/*
 * Broadcasts a cancelled task's key to every registered observer.
 */
package com.talreren.sdk.task;

import java.util.Observable;

public class TaskObserver extends Observable {
	
	public void cancelTask(Integer taskKey) {
		setChanged();
		notifyObservers(taskKey);
	}

}
