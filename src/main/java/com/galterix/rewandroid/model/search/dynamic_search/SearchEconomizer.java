/*
 * Follows events on the app's event bus to remember the shape of the search most recently loading
 * and the most recent results. It uses them to decide whether a new shape is covered by what is
 * already loaded. The constructor subscribes at once, and onDestroy clears the subscription. Both
 * fields stay null until their event arrives, and isSubsetOfCurrentSearch returns false until both
 * are set.
 */
package com.galterix.rewandroid.model.search.dynamic_search;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLngBounds;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.REWEvent;
import com.galterix.rewandroid.event.service_events.SearchLoadingEvent;
import com.galterix.rewandroid.event.service_events.SearchResultEvent;
import com.galterix.rewandroid.model.search.dynamic_search.shape.SearchShape;
import com.galterix.rewandroid.model.search.search_results.Pagination;
import com.galterix.rewandroid.model.search.search_results.SearchResults;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class SearchEconomizer {
    private CompositeDisposable compositeDisposable;
    private SearchShape currentShape;
    private SearchResults currentResults;

    public SearchEconomizer() {
        compositeDisposable = new CompositeDisposable();
        currentShape = null;
        currentResults = null;
        final Consumer<REWEvent> consumer = event -> {
            if (event instanceof SearchLoadingEvent) {
                DynamicSearch incomingData = ((SearchLoadingEvent) event).getData();
                Bundle tempBundle = new Bundle();
                tempBundle.putParcelable("DeepCopy", incomingData.getSearchShape());
                currentShape = tempBundle.getParcelable("DeepCopy");
            } else if (event instanceof SearchResultEvent) {
                currentResults = ((SearchResultEvent) event).getData();
            }
        };
        // The subscription is held in compositeDisposable so onDestroy can release it.
        compositeDisposable.add(EventBus.getInstance().toObservable(16).subscribe(consumer));
    }

    public void onDestroy() {
        compositeDisposable.clear();
    }

    /**
     * Returns true only when the loaded results are page 1 with no next page, and one of two
     * things holds: the incoming shape equals the current one, or the current shape is MAP_BOUNDS
     * and its bounds contain both corners of the incoming bounds. For example, current bounds SW
     * (0,0) to NE (10,10) and incoming SW (2,2) to NE (5,5) give true.
     */
    public boolean isSubsetOfCurrentSearch(SearchShape incomingShape) {
        if (currentResults != null && currentShape != null) {
            Pagination pagination = currentResults.getPagination();
            // Results that span more than one page fall through to false.
            if (pagination.getPage() == 1 && !pagination.hasNextPage()) {
                if (currentShape.equals(incomingShape)) {
                    return true;
                } else {
                    LatLngBounds currentBounds = currentShape.getBounds();
                    LatLngBounds newBounds = incomingShape.getBounds();
                    // An incoming shape with null bounds gives false, short-circuiting before
                    // contains is called.
                    return currentShape.getShapeType() == SearchShape.ShapeType.MAP_BOUNDS
                                   && newBounds != null
                                   && currentBounds.contains(newBounds.northeast) && currentBounds.contains(newBounds.southwest);
                }
            }
        }
        return false;
    }
}
