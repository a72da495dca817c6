package com.galterix.formlibrary.ui.common;

public interface PresenterView {

    void hideError();

    void showError(String message);
}
