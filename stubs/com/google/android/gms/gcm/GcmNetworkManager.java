/*
 * Stand-in for Google Play services' GcmNetworkManager (not served): schedule() makes the task's
 * GcmTaskService and runs its onRunTask once a period on the main looper, until the task is
 * cancelled. A task scheduled again with the same service and tag replaces the earlier one.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GcmNetworkManager {

    private static GcmNetworkManager sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ScheduledTask> mTasks = new ArrayList<>();

    private GcmNetworkManager(Context context) {
        mContext = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new GcmNetworkManager(appContext);
        }
        return sInstance;
    }

    public synchronized void schedule(Task task) {
        // Only PeriodicTask is taken: a OneoffTask throws ClassCastException here, though Google
        // Play services schedules both.
        PeriodicTask periodicTask = (PeriodicTask) task;
        cancel(periodicTask.mService, periodicTask.mTag);
        GcmTaskService service;
        try {
            service = periodicTask.mService.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create " + periodicTask.mService.getName(), e);
        }
        service.attach(mContext);
        service.onCreate();
        ScheduledTask scheduledTask = new ScheduledTask(periodicTask, service);
        mTasks.add(scheduledTask);
        mHandler.postDelayed(scheduledTask, scheduledTask.periodMillis());
    }

    public synchronized void cancelAllTasks(Class<? extends GcmTaskService> service) {
        cancel(service, null);
    }

    /**
     * Cancels the service's task with the tag, or all of its tasks when tag is null.
     */
    private void cancel(Class<? extends GcmTaskService> service, String tag) {
        Iterator<ScheduledTask> iterator = mTasks.iterator();
        while (iterator.hasNext()) {
            ScheduledTask scheduledTask = iterator.next();
            if (scheduledTask.mTask.mService == service && (tag == null || tag.equals(scheduledTask.mTask.mTag))) {
                mHandler.removeCallbacks(scheduledTask);
                scheduledTask.mService.onDestroy();
                iterator.remove();
            }
        }
    }

    private class ScheduledTask implements Runnable {

        private final PeriodicTask mTask;
        private final GcmTaskService mService;

        ScheduledTask(PeriodicTask task, GcmTaskService service) {
            mTask = task;
            mService = service;
        }

        long periodMillis() {
            return mTask.mPeriodSecs * 1000L;
        }

        @Override
        public void run() {
            // onRunTask runs on the main looper here, whereas Google Play services calls it on a
            // background thread.
            mService.onRunTask(new TaskParams(mTask.mTag));
            synchronized (GcmNetworkManager.this) {
                // The run may have cancelled its own task.
                if (mTasks.contains(this)) {
                    mHandler.postDelayed(this, periodMillis());
                }
            }
        }
    }
}
