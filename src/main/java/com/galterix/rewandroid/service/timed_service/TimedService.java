/*
 * Base class for services that call serviceRequest again and again through a Handler on the main
 * looper. update acts as a small state machine. START creates the handler and schedules the first
 * tick after the interval, or after the time left over from a pause. Each tick runs the request
 * and then schedules itself again. PAUSE records the time left and stops the ticks, and DESTROY
 * drops the handler. Subclasses set their interval and dependencies in init before start, so
 * timer-driven requests run on the main thread.
 */
package com.galterix.rewandroid.service.timed_service;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.service.REWService;

public abstract class TimedService extends REWService {

    public enum ServiceState {UNINITIALIZED, INITIALIZE, START, RUN, PAUSE, DESTROY}

    protected Gson gson;
    protected Device device;
    /**
     * Milliseconds; 3000 applies until a subclass sets its own value.
     */
    private int requestInterval = 3000;
    protected ServiceState serviceState = ServiceState.UNINITIALIZED;
    /**
     * Time at which the current countdown began; START, RUN and each tick refresh it.
     */
    private long startTime;
    /**
     * Time left at the last pause, or 0 when no remainder is pending.
     */
    private long remainingTime;
    private Handler handler;
    private Runnable runnable;

    public TimedService() {}

    public void initService(Gson gson) {
        this.gson = gson;
        // Overwrites the state without touching the handler, so ticks that are already scheduled
        // keep firing.
        this.serviceState = ServiceState.INITIALIZE;
        logStatus("initService");
    }

    public void setRequestInterval(int requestInterval) {
        this.requestInterval = requestInterval;
        // A running timer is destroyed and started again so that the new interval takes effect.
        // The first delay is the new interval unless a remainder from a pause is still stored.
        if (serviceState == ServiceState.RUN || serviceState == ServiceState.START) {
            update(ServiceState.DESTROY);
            update(ServiceState.START);
        }
    }

    public void start() {
        update(ServiceState.START);
        logStatus("start");
    }

    public void pause() {
        update(ServiceState.PAUSE);
        logStatus("pause");
    }

    public void destroy() {
        update(ServiceState.DESTROY);
        // Logs the same label as pause.
        logStatus("pause");
    }

    public boolean isRunning() {
        return serviceState == ServiceState.RUN || serviceState == ServiceState.START;
    }

    protected void resetTimer() {
        if (isRunning()) {
            // Only while running: pending ticks are dropped, and the next tick comes a full
            // interval from now.
            handler.removeCallbacksAndMessages(null);
            startTime = System.currentTimeMillis();
            remainingTime = 0;
            handler.postDelayed(runnable, requestInterval);
        }
    }

    public void update(ServiceState state) {
        // Without a handler only START can proceed. Any other request, such as pause before start,
        // resets the state to UNINITIALIZED and does nothing else.
        if (state != ServiceState.START && handler == null) {
            this.serviceState = ServiceState.UNINITIALIZED;
            return;
        }

        // Asking for the current state again does nothing, so calling start twice does not post a
        // second runnable.
        if (state == this.serviceState) return;

        switch (state) {
            case START:
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                } else {
                    handler.removeCallbacksAndMessages(null);
                }
                startTime = System.currentTimeMillis();
                // A fresh runnable is made on each START; the previous one was already removed
                // from the handler.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        startTime = System.currentTimeMillis();
                        remainingTime = 0;
                        serviceRequest();
                        // Scheduled after the request returns, so the real period is the interval
                        // plus the time the request itself takes.
                        handler.postDelayed(this, requestInterval);
                    }
                };
                // Example: with an interval of 30000, a pause 10000 ms after the last tick stores
                // 20000, so the next START fires after 20000 ms. A value of 0 means a full
                // interval.
                handler.postDelayed(runnable, remainingTime == 0 ? requestInterval : remainingTime);
                break;
            case RUN:
                // Fires a tick now, and the runnable then resets the timing and schedules itself
                // again.
                startTime = System.currentTimeMillis();
                handler.removeCallbacksAndMessages(null);
                handler.post(runnable);
                break;
            case PAUSE:
                // Records the time left so that the next START resumes the countdown instead of
                // waiting a full interval.
                calculateRemainingTime();
                handler.removeCallbacksAndMessages(null);
                break;
            case DESTROY:
                handler.removeCallbacksAndMessages(null);
                // After DESTROY only START is accepted, and it builds a new handler. remainingTime
                // is kept, so a remainder from an earlier pause still applies.
                handler = null;
                runnable = null;
                break;
            default:
                break;
        }
        this.serviceState = state;
    }

    public void executeRequestImmediately() {
        // Runs on the caller's thread before the countdown restarts. If the timer is not running,
        // only the request runs.
        serviceRequest();
        resetTimer();
    }

    public void calculateRemainingTime() {
        // Measured from startTime, the start of the last tick or START. A non-zero remaining time is
        // reduced instead and never goes below 0.
        long timeRunning = System.currentTimeMillis() - startTime;
        if (remainingTime == 0) {
            remainingTime = requestInterval - timeRunning;
        } else {
            remainingTime -= timeRunning;
            if (remainingTime < 0) remainingTime = 0;
        }
    }

    /**
     * Empty hook, so status logging does nothing unless a subclass overrides it.
     */
    public void logStatus(String location) {}

    // abstract - subclasses implement
    protected abstract void serviceRequest();
}
