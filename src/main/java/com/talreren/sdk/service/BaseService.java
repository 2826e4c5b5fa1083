/*
 * Bound Android service that hands clients a binder returning the service itself, and keeps a map
 * of tracked tasks keyed by integer. Subclasses can pass the map to task listeners and call
 * clearTask to cancel every tracked key through the shared TaskObserver.
 */
package com.talreren.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;

import java.util.HashMap;

public class BaseService extends Service {

    public class MyBinder extends Binder {
        public BaseService getService() {
            return BaseService.this;
        }
    }

    private HashMap<Integer, BaseTask> mTaskMap = new HashMap<Integer, BaseTask>();

    private final IBinder binder = new MyBinder();

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    protected void clearTask() {
        // Each key is broadcast to observers before the map is emptied, so observers get the
        // chance to stop matching tasks.
        for (Integer taskKey : mTaskMap.keySet()) {
            ZAApplicationContext.getTaskObserver().cancelTask(taskKey);
        }
        mTaskMap.clear();
    }

    protected HashMap<Integer, BaseTask> getTaskMap() {
        return mTaskMap;
    }

}
