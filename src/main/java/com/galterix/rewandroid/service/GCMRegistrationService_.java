/*
 * Subclass that moves serviceRequest onto a background task, so the blocking token fetch in the
 * parent never runs on the caller's thread.
 */
package com.galterix.rewandroid.service;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class GCMRegistrationService_
    extends GCMRegistrationService
{

    private Context context_;

    private GCMRegistrationService_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static GCMRegistrationService_ getInstance_(Context context) {
        return new GCMRegistrationService_(context);
    }

    @Override
    void serviceRequest() {
        // Tasks that share the serial name service_thread run one at a time. The empty id means
        // the task has no id to cancel it by, and the zero delay starts it at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "service_thread") {


            @Override
            public void execute() {
                try {
                    GCMRegistrationService_.super.serviceRequest();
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
