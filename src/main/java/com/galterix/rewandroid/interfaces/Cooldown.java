/*
 * Callback invoked once a cooldown period has finished.
 */
package com.galterix.rewandroid.interfaces;

public interface Cooldown {

    void onCooldownFinished();
}
