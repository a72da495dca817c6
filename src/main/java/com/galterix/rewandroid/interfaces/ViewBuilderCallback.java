/*
 * Reports the outcome of building views: the built group, or the exception.
 */
package com.galterix.rewandroid.interfaces;

import android.view.ViewGroup;

public interface ViewBuilderCallback {

    void onComplete(ViewGroup viewGroup);

    void onFailure(Exception e);
}
