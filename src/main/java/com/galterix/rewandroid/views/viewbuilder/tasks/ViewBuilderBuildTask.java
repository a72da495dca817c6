package com.galterix.rewandroid.views.viewbuilder.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewGroup;

import com.galterix.rewandroid.interfaces.ViewBuilderCallback;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.views.viewbuilder.ViewBuilderManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link AsyncTask} sublcass used to build a {@link ViewGroup} object in the background
 * <p>
 * The result of this task is passed back in the {@link ViewBuilderCallback#onComplete(ViewGroup)}
 * callback
 */
public class ViewBuilderBuildTask extends AsyncTask<Void, Void, ViewGroup> {

    /* VARIABLES */

    /**
     * View {@link Context} of the UI Thread
     */
    private Context context;

    /**
     * {@link Style} object used in the building the {@link ViewGroup}
     */

    private Style style;

    /**
     * {@link JSONObject} defining the schema of the view hierarchy
     */
    private JSONObject viewConfig;

    /**
     * {@link ViewBuilderManager} object used to execute the {@link ViewBuilder}
     * process
     */
    private ViewBuilderManager viewBuilderManager;

    /**
     * {@link ViewBuilderCallback} used to handle success and failure processes
     */
    private ViewBuilderCallback viewBuilderCallback;

    /**
     * {@link Exception} to be passed back if an exception occurs during processing
     */
    private Exception exception;

    /* CONSTRUCTOR */

    /**
     * Constructor used to initialize a new {@link ViewBuilderBuildTask} object
     * <p>
     * When initialized the {@link ViewBuilderManager} is initialized with the
     * passed in {@link Style} and {@link JSONObject} values
     *
     * @param context  View {@link Context} of the UI Thread
     * @param callback {@link ViewBuilderCallback} used to handle success and failure
     *                 processes
     * @param style    {@link Style} object used in the building the {@link ViewGroup}
     * @param config   {@link JSONObject} defining the schema of the view hierarchy
     */
    public ViewBuilderBuildTask(Context context, Style style, JSONObject config, ViewBuilderCallback callback) {
        this.context = context;
        this.style = style;
        this.viewConfig = config;
        this.viewBuilderCallback = callback;
        // The manager stays private here with both flags at their defaults. Builds from this task
        // therefore never get the hidden result views, separator or list-view setting.
        this.viewBuilderManager = new ViewBuilderManager(this.style, this.viewConfig);
    }

    /* METHOD OVERRIDES */

    @Override
    protected ViewGroup doInBackground(Void... params) {
        // Any exception from the build is stored, so the failure callback is called.
        try {
            // try to create the view
            return viewBuilderManager.buildViewWithConfig(this.context);
        } catch (Exception e) {
            // if error then store exception
            exception = e;
            // A null result always comes with a stored exception, so onPostExecute tells failure
            // apart by the exception.
            return null;
        }
    }

    /**
     * Runs on the UI thread, so both callbacks are delivered there.
     */
    @Override
    protected void onPostExecute(ViewGroup result) {
        // The exception is checked rather than the result, because a failed build also passes null
        // here.
        if (exception != null) {
            // if error then send failure callback
            viewBuilderCallback.onFailure(exception);
        } else {
            //if success, send success callback
            viewBuilderCallback.onComplete(result);
        }
    }

}
