/*
 * Click callback with no arguments; the clicked view is not passed.
 */
package com.galterix.rewandroid.interfaces;

public interface DelayedClickListener {

    void onClick();
}
