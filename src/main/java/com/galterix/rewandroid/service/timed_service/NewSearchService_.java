/*
 * Wraps NewSearchService so that serviceRequest queues the parent's request on the
 * "service_thread" serial queue and returns without waiting. The request later runs on the
 * executor thread.
 */
package com.galterix.rewandroid.service.timed_service;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Runs serviceRequest, which blocks on the network, on a BackgroundExecutor thread instead of the
 * main-looper timer thread.
 */
public final class NewSearchService_
    extends NewSearchService
{

    private Context context_;

    private NewSearchService_(Context context) {
        context_ = context;
        init_();
    }

    public static NewSearchService_ getInstance_(Context context) {
        // Each call builds a separate wrapper, and nothing here keeps a shared instance.
        return new NewSearchService_(context);
    }

    @Override
    public void serviceRequest() {
        // A delay of 0 lets the task run as soon as the serial queue reaches it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "service_thread") {


            @Override
            public void execute() {
                try {
                    NewSearchService_.super.serviceRequest();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    private void init_() {
    }

}
