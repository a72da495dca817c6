/*
 * Extends CustomActionBarActivity to carry the showBackButton flag through saved instance state
 * and to announce each content-view change. onCreate makes this instance's OnViewChangedNotifier
 * the current one, restores the flag, runs the parent onCreate, then puts the previous notifier
 * back. After that, every setContentView overload calls notifyViewChanged, so registered listeners
 * can look up their views through internalFindViewById.
 */
package com.galterix.rewandroid.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomActionBarActivity_
  extends CustomActionBarActivity
  implements HasViews
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the parent onCreate already sees the restored showBackButton
    // value.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    restoreSavedInstanceState_(savedInstanceState);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("showBackButton", showBackButton);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    // A null bundle means there is no saved state, and showBackButton keeps its current value.
    if ((savedInstanceState == null)) {
      return ;
    }
    showBackButton = savedInstanceState.getBoolean("showBackButton");
  }

}
