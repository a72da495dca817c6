/*
 * Subclass of SearchesList, created through getInstance_, that moves buildDisclaimerView onto
 * BackgroundExecutor. Because init calls buildDisclaimerView through this override, the disclaimer
 * holder is built, and onSearchesListReady may be raised, on a worker thread after init has
 * returned.
 */
package com.galterix.rewandroid.ui.saved_searches;

import android.content.Context;

import com.galterix.rewandroid.rew.feed.Feed;

import org.androidannotations.api.BackgroundExecutor;

public final class SearchesList_ extends com.galterix.rewandroid.ui.saved_searches.SearchesList {

  private Context context_;

  private SearchesList_(Context context) {
    super(context);
    context_ = context;
    init_();
  }

  public static SearchesList_ getInstance_(Context context) {
    return new SearchesList_(context);
  }

  @Override
  public void buildDisclaimerView(final Feed feed) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          SearchesList_.super.buildDisclaimerView(feed);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  private void init_() {
  }

}
