/*
 * Wraps REWContextService so that executeStartupRequests and executeShallowUpdate each only queue
 * the parent's code as a task and return at once. getInstance_ returns a new wrapper on every
 * call.
 */
package com.galterix.rewandroid.service.timed_service;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Runs the startup requests (the blocking device registration, then the deep update) and the
 * blocking shallow update on a BackgroundExecutor thread. Timer ticks reach the shallow update
 * through serviceRequest.
 */
public final class REWContextService_
    extends REWContextService
{

    private Context context_;

    private REWContextService_(Context context) {
        context_ = context;
        init_();
    }

    public static REWContextService_ getInstance_(Context context) {
        return new REWContextService_(context);
    }

    @Override
    public void executeStartupRequests(final Context context) {
        // Both methods use the serial key "service_thread". A shallow update queued while startup
        // is running therefore starts only after the whole startup task, registration and deep
        // update, has finished.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "service_thread") {


            @Override
            public void execute() {
                try {
                    // context is a final parameter so the task can hand it to the parent later,
                    // after this method has returned.
                    REWContextService_.super.executeStartupRequests(context);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void executeShallowUpdate() {
        // Each timer tick adds one task. Ticks that come faster than the updates finish pile up on
        // the queue and run one after another.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "service_thread") {


            @Override
            public void execute() {
                try {
                    REWContextService_.super.executeShallowUpdate();
                } catch (Throwable e) {
                    // A throwable from the parent goes to the default uncaught-exception handler
                    // of the executor thread, not back to the timer that queued the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    private void init_() {
    }

}
