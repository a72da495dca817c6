/*
 * Shows one listing in a panel over map results: it slides a root container in and out and builds
 * the listing's cell view in the background from JSON supplied by the feed. rootContainer and the
 * three animations must be assigned, and afterViewInjection called, before show or hide are used.
 * setFeed and setStyle must come before buildListingView. setListing may come before or after the
 * build finishes, because the stored listing is applied again once the view exists.
 */
package com.galterix.rewandroid.ui.search.map_results;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galterix.rewandroid.interfaces.ViewBuilderCallback;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.listing.Listing;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.util.TabletViewUtil;
import com.galterix.rewandroid.views.viewbuilder.ViewBuilderManager;
import com.galterix.rewandroid.views.viewbuilder.tasks.ViewBuilderBuildTask;

import org.json.JSONObject;

public class ListingContainer extends FrameLayout implements Animation.AnimationListener {
    private Context context;

    /**
     * Assigned by ListingContainer_ once its layout is inflated; it is null until then.
     */
    FrameLayout rootContainer;

    /**
     * topIn, topUp and fadeIn are loaded in the ListingContainer_ constructor, before any layout
     * is inflated.
     */
    android.view.animation.Animation topIn;

    android.view.animation.Animation topUp;

    Animation fadeIn;

    private Feed feed = null;
    private Style style = null;
    private Listing listing = null;

    private View listingView;

    private SimpleDraweeView complianceIcon = null;
    private ListingCallback listingCallback = null;

    /**
     * The intended state, not the visibility: hide clears it at once, while rootContainer stays
     * visible until topUp ends.
     */
    private boolean isShowing = false;

    /* Lifecycle Methods */

    public ListingContainer(Context context) {
        super(context);
        this.context = context;
    }

    public ListingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Needs topUp to be loaded already; without this listener onAnimationEnd never hides the
     * container after sliding up.
     */
    public void afterViewInjection() {
        // Listen for animations
        topUp.setAnimationListener(this);
    }

    /* Public Methods */
    public void show() {
        // The first show slides the whole container in. A repeated show while it is already
        // showing, such as when the listing changes, only fades in the listing view.
        if (!this.isShowing) {
            rootContainer.setVisibility(VISIBLE);
            rootContainer.startAnimation(topIn);
            this.isShowing = true;
        } else if (listingView != null) {
            listingView.startAnimation(fadeIn);
        }
    }

    public void hide() {
        // The slide-up only plays if the container is visible. isShowing is cleared either way, so
        // the next show plays topIn again.
        if (this.rootContainer.getVisibility() == VISIBLE) {
            this.rootContainer.startAnimation(topUp);
        }
        isShowing = false;
    }

    public void buildListingView() {
        // With no feed or style nothing is built, and nothing retries the build later.
        if (feed == null || style == null) {
            return;
        }
        // Check what view format to use
        JSONObject viewJSON = TabletViewUtil.isTablet(context) ? feed.getResultsCompliance().getResultsCellLarge() : feed.getResultsCompliance().getResultsCell();

        // Tablets get the large cell JSON and other devices the normal one. The build runs as a
        // task and reports back through the callback.
        ViewBuilderBuildTask task = new ViewBuilderBuildTask(context, style, viewJSON, new ViewBuilderCallback() {

            @Override
            public void onComplete(ViewGroup listingGroup) {
                listingView = listingGroup;
                // complianceIcon stays null if the built view has no child tagged "icon", and
                // setListing then leaves visibility alone.
                complianceIcon = (SimpleDraweeView) listingView.findViewWithTag("icon");
                rootContainer.addView(listingView);
                // Applies a listing that was set before the build finished, since listingView was
                // null at that time.
                if (listing != null) {
                    setListing(listing);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure listingView stays null, so later setListing calls only store the
                // listing.
                e.printStackTrace();
            }
        });

        task.execute();
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setListingCallback(ListingCallback listingCallback) {
        this.listingCallback = listingCallback;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public void setListing(Listing listing) {
        // Stored first so that onComplete and onClick can use it even while no view is built yet.
        this.listing = listing;

        try {
            // Set compliance visibilities
            if (complianceIcon != null) {
                if (listing.isHideLogo()) {
                    complianceIcon.setVisibility(INVISIBLE); // Preserve height
                } else {
                    complianceIcon.setVisibility(VISIBLE);
                }
            }

            if (listingView != null) {
                // Fills the built view with the listing's fields. Reflection errors from the
                // binding are sent to Crashlytics rather than thrown.
                ViewBuilderManager.executeDataBinding((ViewGroup) listingView, null, listing);
            }

        } catch (IllegalAccessException | NoSuchFieldException e) {
            Crashlytics.logException(e);
        }
    }

    /* Events */

    public void onClick() {
        // ListingContainer was clicked
        if (listingCallback != null && listing != null) {
            // Forwards a click only when both a callback and a listing are set, so clicks before
            // setListing do nothing.
            listingCallback.onListingContainerClicked(listing);
        }
    }

    @Override
    public void onAnimationStart(android.view.animation.Animation animation) { }

    @Override
    public void onAnimationEnd(android.view.animation.Animation animation) {
        /**
         * Listener for the up animation, to make the view invisible once it has finished animating
         */
        if (animation.equals(topUp)) {
            // Only the end of topUp hides the container, so the slide-out stays visible while it
            // plays. The ends of topIn and fadeIn are ignored.
            rootContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(android.view.animation.Animation animation) { }

    /* Listeners, Callbacks, Etc */

    public interface ListingCallback {
        /**
         * Receives the listing currently shown when the container is clicked.
         */
        public void onListingContainerClicked(Listing listing);
    }
}
