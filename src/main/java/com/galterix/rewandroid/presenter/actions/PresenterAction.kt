package com.galterix.rewandroid.presenter.actions

/**
 * An action that will be handled by an outside source
 */
abstract class PresenterAction
