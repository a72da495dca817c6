package com.galterix.rewandroid.ui;

import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity whose support action bar the fragments show, hide and give a back button.
 */
public class CustomActionBarActivity extends AppCompatActivity {

    protected boolean showBackButton = true;

    public void setShowBackButton(boolean showBackButton) {
        this.showBackButton = showBackButton;
    }

    /**
     * Shows the back button in the action bar when it is enabled.
     */
    public void setActionBarBackButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showBackButton);
        }
    }

    /**
     * The action bar's back button goes back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Puts the back button back as the saved state says, after a screen changed it.
     */
    public void reacquireBackButtonState() {
        setActionBarBackButton();
    }

    public void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void hideActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * A null color leaves the status bar unchanged.
     */
    public void setStatusBarColor(Integer color) {
        if (color != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }
}
