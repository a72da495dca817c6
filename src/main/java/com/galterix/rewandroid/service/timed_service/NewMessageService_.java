/*
 * Wraps NewMessageService so that serviceRequest returns at once after queuing the parent's
 * request on the executor's "service_thread" serial queue. There it runs after any earlier task
 * with that key.
 */
package com.galterix.rewandroid.service.timed_service;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Runs serviceRequest, which blocks on the network, on a BackgroundExecutor thread instead of the
 * main-looper timer thread.
 */
public final class NewMessageService_
    extends NewMessageService
{

    private Context context_;

    private NewMessageService_(Context context) {
        context_ = context;
        init_();
    }

    public static NewMessageService_ getInstance_(Context context) {
        return new NewMessageService_(context);
    }

    @Override
    public void serviceRequest() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "service_thread") {


            @Override
            public void execute() {
                try {
                    NewMessageService_.super.serviceRequest();
                } catch (Throwable e) {
                    // Anything the parent's request throws goes to the default uncaught-exception
                    // handler on the executor thread, because the caller has already returned.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    private void init_() {
    }

}
