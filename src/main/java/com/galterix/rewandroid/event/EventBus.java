/*
 * Broadcasts app events through one shared RxJava PublishSubject and keeps the latest retained
 * event for each tag so later subscribers still get it. send pushes to current subscribers first,
 * then stores the event if its retained flag is set. toObservable merges the live stream with a
 * replay of the stored events, and both pass through a filter built from a bitmask. A subscriber
 * therefore sees the stored events plus whatever is sent after it subscribes. hasData and
 * clearRetainedEvent check and drop stored entries by tag.
 */
package com.galterix.rewandroid.event;

import com.galterix.rewandroid.event.error_event.DismissErrorEvent;
import com.galterix.rewandroid.event.error_event.ErrorEvent;
import com.galterix.rewandroid.event.service_events.FavoriteCountEvent;
import com.galterix.rewandroid.event.service_events.MessageCountEvent;
import com.galterix.rewandroid.event.service_events.REWContextEvent;
import com.galterix.rewandroid.event.service_events.SearchCountEvent;
import com.galterix.rewandroid.event.service_events.SearchLoadingEvent;
import com.galterix.rewandroid.event.service_events.SearchResultEvent;
import com.galterix.rewandroid.event.service_events.StyleEvent;
import com.galterix.rewandroid.event.state_event.EulaAcceptedEvent;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.event.state_event.UnfavoriteEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;

public class EventBus {

    /**
     * Created on the first getInstance call; the public constructor still allows separate buses
     * with their own subjects and stores.
     */
    private static EventBus instance = null;

    private Subject<REWEvent> eventBus = null;
    /**
     * Keyed by event tag, so a newer retained event replaces the older one with the same tag;
     * non-retained sends leave entries untouched.
     */
    private HashMap<String, REWEvent> lastKnownServiceEvents = new HashMap<>();

    public EventBus() {
        this.eventBus = PublishSubject.create();
    }

    public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void send(REWEvent event) {
        eventBus.onNext(event);
        if (event.isRetained()) {
            lastKnownServiceEvents.put(event.getEventTag(), event);
        }
    }

    public boolean hasData(String eventTag) {
        // False both when no event is stored under the tag and when the stored event carries null
        // data.
        return lastKnownServiceEvents.get(eventTag) != null && lastKnownServiceEvents.get(eventTag).getData() != null;
    }

    public void clearRetainedEvent(String eventTag) {
        lastKnownServiceEvents.remove(eventTag);
    }

    public Observable<REWEvent> toObservable() {
        // A mask of 0 yields only the group that every filter passes.
        return toObservable(0);
    }

    public Observable<REWEvent> toObservable(int eventsToObserve) {

        Predicate<REWEvent> serviceEventFilter = buildServiceEventFilter(eventsToObserve);

        // The stored events are read from the map's values view when a subscriber subscribes. A
        // type the filter rejects is hidden from both the replay and the live stream.
        return eventBus.filter(serviceEventFilter)
                .mergeWith(Observable.fromIterable(lastKnownServiceEvents.values())
                        .filter(serviceEventFilter));
    }

    // Each bit in eventsToObserve enables an optional group of event types
    private Predicate<REWEvent> buildServiceEventFilter(final int eventsToObserve) {

        return (REWEvent event) -> {

            // These six types pass for every mask, including 0.
            Boolean shouldObserve = event instanceof StyleEvent || event instanceof REWContextEvent
                    || event instanceof ErrorEvent || event instanceof ReconnectEvent
                    || event instanceof DismissErrorEvent || event instanceof EulaAcceptedEvent;

            // For example, a mask of 0x90 sets bits 0x10 and 0x80, adding search loading, search
            // result, visible listing and detail listing events; bits above 0x400 add nothing.
            if ((eventsToObserve & 1) != 0) {
                shouldObserve = shouldObserve || event instanceof MessageCountEvent;
            }
            if ((eventsToObserve & 2) != 0) {
                shouldObserve = shouldObserve || event instanceof FavoriteCountEvent
                        || event instanceof UnfavoriteEvent;
            }
            if ((eventsToObserve & 4) != 0) {
                shouldObserve = shouldObserve || event instanceof SearchCountEvent;
            }
            if ((eventsToObserve & 8) != 0) {
                shouldObserve = shouldObserve || event instanceof StateEvent;
            }
            if ((eventsToObserve & 0x10) != 0) {
                shouldObserve = shouldObserve || event instanceof SearchLoadingEvent
                        || event instanceof SearchResultEvent || event instanceof VisibleListingEvent;
            }
            if ((eventsToObserve & 0x20) != 0) {
                shouldObserve = shouldObserve || event instanceof RefineSearchEvent;
            }
            if ((eventsToObserve & 0x40) != 0) {
                shouldObserve = shouldObserve || event instanceof ListingSelectEvent;
            }
            if ((eventsToObserve & 0x80) != 0) {
                shouldObserve = shouldObserve || event instanceof DetailListingEvent;
            }
            if ((eventsToObserve & 0x100) != 0) {
                shouldObserve = shouldObserve || event instanceof SignInPromptEvent;
            }
            if ((eventsToObserve & 0x200) != 0) {
                shouldObserve = shouldObserve || event instanceof MortgageResultsEvent;
            }
            if ((eventsToObserve & 0x400) != 0) {
                shouldObserve = shouldObserve || event instanceof ListingNoteEvent;
            }

            return shouldObserve;
        };
    }
}
