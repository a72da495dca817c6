package com.galterix.formlibrary.presenter.common;

/**
 * A PresenterAction is an representative of a userInteraction or any action that updates the view.
 * These actions are sent from the presenter to the view to change the UI.
 */

public abstract class PresenterAction {
}
