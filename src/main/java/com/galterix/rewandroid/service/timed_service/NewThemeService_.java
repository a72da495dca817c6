/*
 * Wraps NewThemeService so that serviceRequest queues the parent's request on the "service_thread"
 * serial queue and returns at once. Throwables from the request go to the default
 * uncaught-exception handler.
 */
package com.galterix.rewandroid.service.timed_service;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Runs serviceRequest, which blocks on the network, on a BackgroundExecutor thread instead of the
 * main-looper timer thread.
 */
public final class NewThemeService_
    extends NewThemeService
{

    private Context context_;

    private NewThemeService_(Context context) {
        context_ = context;
        init_();
    }

    public static NewThemeService_ getInstance_(Context context) {
        return new NewThemeService_(context);
    }

    /**
     * Keeps the parent's protected access, so only code in the same package or a subclass can
     * queue the request.
     */
    @Override
    protected void serviceRequest() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "service_thread") {


            @Override
            public void execute() {
                try {
                    NewThemeService_.super.serviceRequest();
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
