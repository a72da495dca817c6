/*
 * Base for screen states; every subclass must supply its current ErrorState.
 */
package com.galterix.formlibrary.state.common;

public abstract class BaseState {

    public abstract ErrorState errorState();
}
