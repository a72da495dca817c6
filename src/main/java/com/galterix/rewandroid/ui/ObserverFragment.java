/*
 * Subscribes a HubFragment to the shared EventBus while it is resumed and routes each REWEvent to
 * a typed hook; most hooks do nothing until a subclass overrides them. The subscription joins
 * compositeDisposable, which HubFragment clears in onPause. So delivery spans resume to pause, and
 * a new subscription is made on every resume. Error events also record the latest retry action,
 * which executeRetryAction can replay.
 */
package com.galterix.rewandroid.ui;

import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.DetailListingEvent;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.ListingNoteEvent;
import com.galterix.rewandroid.event.ListingSelectEvent;
import com.galterix.rewandroid.event.MortgageResultsEvent;
import com.galterix.rewandroid.event.REWEvent;
import com.galterix.rewandroid.event.ReconnectEvent;
import com.galterix.rewandroid.event.RefineSearchEvent;
import com.galterix.rewandroid.event.SignInPromptEvent;
import com.galterix.rewandroid.event.VisibleListingEvent;
import com.galterix.rewandroid.event.error_event.ErrorEvent;
import com.galterix.rewandroid.event.error_event.RetryAction;
import com.galterix.rewandroid.event.service_events.FavoriteCountEvent;
import com.galterix.rewandroid.event.service_events.MessageCountEvent;
import com.galterix.rewandroid.event.service_events.REWContextEvent;
import com.galterix.rewandroid.event.service_events.SearchCountEvent;
import com.galterix.rewandroid.event.service_events.SearchLoadingEvent;
import com.galterix.rewandroid.event.service_events.SearchResultEvent;
import com.galterix.rewandroid.event.service_events.StyleEvent;
import com.galterix.rewandroid.event.state_event.EulaAcceptedEvent;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.map.ListingSelectData;
import com.galterix.rewandroid.model.MortgageResults;
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;
import com.galterix.rewandroid.model.search.dynamic_search.SearchUpdateData;
import com.galterix.rewandroid.model.search.search_results.SearchResults;
import com.galterix.rewandroid.model.search.search_results.VisibleListings;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ObserverFragment extends HubFragment implements Observer<REWEvent>{
    /**
     * Holds the last non-null retry action seen, and is null until an error carrying one arrives.
     */
    protected RetryAction retryAction = null;

    @Override
    public void onResume() {
        // super.onResume runs first so hub, style and the initial setup are ready before any event
        // can arrive.
        super.onResume();
        // Errors and completion from the stream are ignored and only onNext is wired, so the
        // Observer callbacks at the end of this class are never driven by this subscription.
        Disposable d = EventBus.getInstance().toObservable(getEventFilter()).subscribe( event -> onNext(event),
                error -> {},
                () -> {});
        compositeDisposable.add(d);
    }

    @Override
    public void onNext(REWEvent event) {
        // This check sits outside the chain below, so an ErrorEvent that also matches a chain type
        // runs both handlers.
        if (event instanceof ErrorEvent) onErrorEvent(((ErrorEvent) event).getData());
        // In this chain the first matching type wins, so a subtype listed after its supertype
        // would never reach its own handler. Each handler receives the event's unwrapped data.
        if (event instanceof  StateEvent) onStateEvent((StateEvent) event);
        else if (event instanceof MessageCountEvent) onNewMessage(((MessageCountEvent) event).getData());
        else if (event instanceof FavoriteCountEvent) onNewFavorite(((FavoriteCountEvent) event).getData());
        else if (event instanceof SearchCountEvent) onNewSearch(((SearchCountEvent) event).getData());
        else if (event instanceof StyleEvent) onNewTheme(((StyleEvent) event).getData());
        else if (event instanceof REWContextEvent) onREWContextEvent(((REWContextEvent) event).getData());
        else if (event instanceof SearchLoadingEvent) onSearchEvent(((SearchLoadingEvent) event).getData());
        else if (event instanceof SearchResultEvent) onSearchResultEvent(((SearchResultEvent) event).getData());
        else if (event instanceof RefineSearchEvent) onRefineSearchEvent(((RefineSearchEvent) event).getData());
        else if (event instanceof ListingSelectEvent) onListingSelectEvent(((ListingSelectEvent) event).getData());
        else if (event instanceof VisibleListingEvent) onVisibleListingEvent(((VisibleListingEvent) event).getData());
        else if (event instanceof SignInPromptEvent) onSignInPrompt(((SignInPromptEvent) event).getData());
        else if (event instanceof DetailListingEvent) onDetailListing(((DetailListingEvent) event).getData());
        else if (event instanceof MortgageResultsEvent) onMortgageResult(((MortgageResultsEvent) event).getData());
        else if (event instanceof ListingNoteEvent) onListingNoteEvent(((ListingNoteEvent) event).getData());
        else if (event instanceof ReconnectEvent) onReconnectEvent(((ReconnectEvent) event).getData());
        // This check is also independent of the chain, so an event matching an earlier branch and
        // this type gets both handlers.
        if( event instanceof EulaAcceptedEvent) onEulaAcceptedEvent(((EulaAcceptedEvent) event).getData());
    }

    public void onStateEvent(StateEvent stateEvent) {
    }

    public void onNewMessage(int count) {
    }

    public void onNewFavorite(int count) {
    }

    public void onNewSearch(int count) {
    }

    public void onREWContextEvent(Boolean isFullUpdate) {
    }

    /**
     * A null retry action leaves any earlier one in place, so an override must call super to keep
     * this tracking.
     */
    public void onErrorEvent(REWError error) {
        if (error.getRetryAction() != null) retryAction = error.getRetryAction();
    }

    /**
     * Drops the retained event stored under "ErrorEvent" so it is not replayed, then hides the
     * hub's error message if one is showing.
     */
    public void onReconnectEvent(REWError.ErrorHandler errorHandler) {
        EventBus.getInstance().clearRetainedEvent("ErrorEvent");
        if(hub.isShowingErrorMessage()) hub.dismissErrorMessage();
    }

    public boolean hasRetryAction() {
        return retryAction != null;
    }

    /**
     * retryAction is not reset afterwards, so hasRetryAction stays true and a second call retries
     * again.
     */
    public void executeRetryAction() {
        if (retryAction != null) {
            retryAction.retry();
            EventBus.getInstance().clearRetainedEvent( "ErrorEvent" );
        }
    }

    /**
     * The returned value is passed to EventBus toObservable on each resume.
     */
    protected int getEventFilter() {
        // Use an eventFilter if your event Observer only cares about some Objects
        return 0;
    }

    public void onSearchEvent(DynamicSearch dynamicSearch) {
    }

    public void onSearchResultEvent(SearchResults searchResults) {
    }
    public void onRefineSearchEvent(SearchUpdateData searchData) {

    }
    public void onListingSelectEvent(ListingSelectData listingSelectData) {

    }
    public void onVisibleListingEvent(VisibleListings visibleListings) {

    }
    public void onSignInPrompt(Boolean isOptional) {

    }

    public void onDetailListing(ListingDetails listingDetails) {

    }
    public void onMortgageResult(MortgageResults mortgageResults){

    }
    public void onListingNoteEvent(String note) {

    }
    public void onEulaAcceptedEvent(Boolean accepted) {

    }
    /**
     * These Observer callbacks are empty, since the subscription in onResume supplies its own
     * lambdas instead.
     */
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
