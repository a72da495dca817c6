/*
 * Subclass that runs MortgageResultsService's serviceRequest for a given form presenter on a
 * background task instead of on the caller's thread. getInstance_ builds a new object on each
 * call.
 */
package com.galterix.rewandroid.service;

import android.content.Context;

import com.galterix.rewandroid.presenter.MortgageFormPresenter;

import org.androidannotations.api.BackgroundExecutor;

public final class MortgageResultsService_
    extends MortgageResultsService
{

    private Context context_;

    private MortgageResultsService_(Context context) {
        context_ = context;
        init_();
    }

    public static MortgageResultsService_ getInstance_(Context context) {
        return new MortgageResultsService_(context);
    }

    @Override
    public void serviceRequest(final MortgageFormPresenter formPresenter) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "service_thread") {


            @Override
            public void execute() {
                try {
                    MortgageResultsService_.super.serviceRequest(formPresenter);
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
