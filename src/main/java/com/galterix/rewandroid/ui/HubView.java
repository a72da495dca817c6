package com.galterix.rewandroid.ui;

/**
 * The view side of a HubPresenter: the screens that a presenter drives.
 */
public interface HubView {
}
