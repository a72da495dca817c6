/*
 * Base for bus events: holds an optional data value fixed at construction and a retained flag that
 * EventBus.send checks before storing the event under the tag a subclass returns.
 */
package com.galterix.rewandroid.event;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class REWEvent<T> {

    protected boolean isRetained = false;
    private T data;

    public REWEvent() {
        this.data = null;
    }

    public REWEvent(T data) {
        this.data = data;
    }

    public boolean hasData() {
        return data != null;
    }

    public T getData() {
        return data;
    }

    public boolean isRetained() {
        return isRetained;
    }

    public void setIsRetained(boolean isRetained) {
        this.isRetained = isRetained;
    }

    public abstract String getEventTag();
}
