/*
 * Subclass of FavoriteListAdapter that is built through getInstance_, which passes the context on
 * and then runs the empty init_ hook.
 */
package com.galterix.rewandroid.ui.favorites;

import android.content.Context;

public final class FavoriteListAdapter_
    extends FavoriteListAdapter {

  private Context context_;

  private FavoriteListAdapter_(Context context) {
    super(context);
    context_ = context;
    init_();
  }

  public static FavoriteListAdapter_ getInstance_(Context context) {
    return new FavoriteListAdapter_(context);
  }

  private void init_() {
  }

}
