/*
 * Wraps the NoteDetails note editor so it gets its arguments, views and click handlers, and so
 * that some of its methods run on the right thread. During onCreate the fragment's arguments are
 * copied into fields. Once the view exists, the views are looked up and the save and delete
 * listeners are attached, and then initialSetup and afterViewBinding run. Display and event
 * callbacks are passed to the base implementation on the main thread through UiThreadExecutor.
 * Reconnect, save and delete are passed to BackgroundExecutor. FragmentBuilder_ writes the
 * argument bundle under the same keys that injectFragmentArguments_ reads.
 */
package com.galterix.rewandroid.ui.details;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.map.ListingSelectData;
import com.galterix.rewandroid.model.MortgageResults;
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;
import com.galterix.rewandroid.model.search.dynamic_search.SearchUpdateData;
import com.galterix.rewandroid.model.search.search_results.SearchResults;
import com.galterix.rewandroid.model.search.search_results.VisibleListings;
import com.galterix.rewandroid.network.account.accountlisting.AccountListingNoteBody;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rey.material.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoteDetails_
    extends NoteDetails
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate; onViewCreated fires it, so view binding
     * waits until a content view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view used for every lookup; it is null before onCreateView and after onDestroyView, and
     * during that time internalFindViewById returns null.
     */
    private View contentView_;

    public NoteDetails_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the active one, so the registerOnViewChangedListener call
        // inside init_ lands here; the previous notifier is put back right after, so later
        // registrations go where they went before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the argument fields are already filled when the base
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked; a view of the wrong class fails with ClassCastException at the
        // caller's own cast, such as those in onViewChanged.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; fragment_note_details is inflated only when it
        // returns null, and attachToRoot is false because the fragment machinery attaches the view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_note_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference when the view is torn down, so a fragment kept without a view
        // holds no stale widgets; after this, lookups return null until onCreateView runs again.
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        imageViewUpdateIcon = null;
        deleteNoteFab = null;
        notesTextInput = null;
        progressSpinner = null;
        noteFragmentWindow = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier onCreate made current, which is this fragment's own
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once for each view creation, so bindings and listeners are redone
        // whenever the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent from the layout; only the two clickable
        // views are null-checked before listeners are attached.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        imageViewUpdateIcon = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.menu_item_one));
        deleteNoteFab = ((FloatingActionButton) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.delete_note_fab));
        notesTextInput = ((MaterialEditText) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.notes_text_input));
        progressSpinner = ((CircularProgressView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.notes_progress_bar));
        noteFragmentWindow = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.note_fragment_window));
        if (imageViewUpdateIcon != null) {
            imageViewUpdateIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // A tap on the toolbar icon saves the note through the base class's onSave.
                    NoteDetails_.this.onSave();
                }

            });
        }
        if (deleteNoteFab != null) {
            deleteNoteFab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // A tap on the floating button deletes the note through the base class's
                    // onDelete.
                    NoteDetails_.this.onDelete();
                }

            });
        }
        // Called only after every field above is assigned, so initialSetup and afterViewBinding
        // can use the views; initialSetup always runs first.
        initialSetup();
        afterViewBinding();
    }

    private void injectFragmentArguments_() {
        // With no argument bundle every field keeps its current value; a missing key skips only
        // that field, e.g. a bundle holding just listingMls leaves style, listingType and
        // listingNote untouched.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("style")) {
                style = ((Style) args_.getParcelable("style"));
            }
            if (args_.containsKey("listingType")) {
                listingType = args_.getString("listingType");
            }
            if (args_.containsKey("listingMls")) {
                listingMls = args_.getString("listingMls");
            }
            if (args_.containsKey("listingNote")) {
                listingNote = args_.getString("listingNote");
            }
        }
    }

    @Override
    protected void updateStyle() {
        // Delay 0 and an empty id: the base updateStyle is handed to the main thread, so callers
        // on any thread may invoke it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteDetails_.super.updateStyle();
            }

        }, 0L);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        // The dialog work runs on the main thread, because views may only be touched there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteDetails_.super.showCompleteTaskDialog(resString);
            }

        }, 0L);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        // The progress dialog is shown through the same main-thread handoff as the completion
        // dialog.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteDetails_.super.showProgressTaskDialog(resString);
            }

        }, 0L);
    }

    @Override
    protected void dismissProgressDialog() {
        // Dismissal also goes through the main thread, so it is ordered with the show calls queued
        // the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteDetails_.super.dismissProgressDialog();
            }

        }, 0L);
    }

    @Override
    public void setIcon(final ImageView imageView, final int imageResID) {
        // The icon change reaches the base class on the main thread; imageView and imageResID are
        // captured as final for the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteDetails_.super.setIcon(imageView, imageResID);
            }

        }, 0L);
    }

    @Override
    public void onNewMessage(final int unread) {
        // Each event callback from here on follows the same pattern: the argument is captured and
        // the base handler runs on the main thread, so handlers can update views whichever thread
        // delivered the event.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteDetails_.super.onNewMessage(unread);
            }

        }, 0L);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteDetails_.super.onNewSearch(newSearchCount);
            }

        }, 0L);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteDetails_.super.onNewFavorite(newFavoriteCount);
            }

        }, 0L);
    }

    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The state event reaches the base handler unchanged; only the thread it runs on
                // differs.
                NoteDetails_.super.onStateEvent(stateEvent);
            }

        }, 0L);
    }

    @Override
    public void onSearchEvent(final DynamicSearch searchData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteDetails_.super.onSearchEvent(searchData);
            }

        }, 0L);
    }

    @Override
    public void onSearchResultEvent(final SearchResults results) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteDetails_.super.onSearchResultEvent(results);
            }

        }, 0L);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteDetails_.super.onRefineSearchEvent(searchUpdateData);
            }

        }, 0L);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteDetails_.super.onListingSelectEvent(listingSelectData);
            }

        }, 0L);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteDetails_.super.onVisibleListingEvent(visibleListings);
            }

        }, 0L);
    }

    @Override
    public void onDetailListing(final ListingDetails detailListing) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The listing details object is passed through as is for the base handler to use
                // on the main thread.
                NoteDetails_.super.onDetailListing(detailListing);
            }

        }, 0L);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteDetails_.super.onMortgageResult(mortgageResults);
            }

        }, 0L);
    }

    @Override
    public void onListingNoteEvent(final String note) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The note text from the event reaches the base handler on the main thread, where
                // it can be shown in the view.
                NoteDetails_.super.onListingNoteEvent(note);
            }

        }, 0L);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteDetails_.super.onSignInPrompt(isOptional);
            }

        }, 0L);
    }

    @Override
    public void onErrorEvent(final REWError rewError) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteDetails_.super.onErrorEvent(rewError);
            }

        }, 0L);
    }

    @Override
    public void onEulaAcceptedEvent(final Boolean accepted) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteDetails_.super.onEulaAcceptedEvent(accepted);
            }

        }, 0L);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteDetails_.super.onREWContextEvent(isFullUpdate);
            }

        }, 0L);
    }

    @Override
    public void exitAfterChange(final boolean failed) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // failed is captured and passed to the base exitAfterChange on the main thread, so
                // the exit path can touch views.
                NoteDetails_.super.exitAfterChange(failed);
            }

        }, 0L);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler handler) {
        // Runs the base handler on BackgroundExecutor instead of the calling thread; an empty id
        // and serial put no grouping or ordering on the task beyond the executor's own.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NoteDetails_.super.onReconnectEvent(handler);
                } catch (Throwable e) {
                    // A throwable from the background task goes to the default uncaught exception
                    // handler instead of ending silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void saveNote(final String listingMls, final String listingType, final AccountListingNoteBody noteBody) {
        // The method returns at once and the save happens later on a background thread; callers
        // must not assume it has finished on return.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NoteDetails_.super.saveNote(listingMls, listingType, noteBody);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Deleting uses the same background handoff as saving, with the listing identified by its MLS
     * value and type.
     */
    @Override
    public void deleteNote(final String listingMls, final String listingType) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NoteDetails_.super.deleteNote(listingMls, listingType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Fluent builder over the args bundle kept by FragmentBuilder; each setter stores one value
     * under the key injectFragmentArguments_ reads back during onCreate.
     */
    @SuppressWarnings("unchecked")
    public static class FragmentBuilder_
        extends FragmentBuilder<NoteDetails_.FragmentBuilder_, NoteDetails>
    {


        @Override
        public NoteDetails build() {
            // Creates this subclass rather than plain NoteDetails so the argument injection and
            // view binding above apply, and attaches the bundle before the fragment is added.
            NoteDetails_ fragment_ = new NoteDetails_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public NoteDetails_.FragmentBuilder_ style(Style style) {
            // Stored as a Parcelable, so the style goes through the fragment's argument bundle
            // with the other values.
            args.putParcelable("style", style);
            return this;
        }

        public NoteDetails_.FragmentBuilder_ listingType(String listingType) {
            args.putString("listingType", listingType);
            return this;
        }

        public NoteDetails_.FragmentBuilder_ listingMls(String listingMls) {
            args.putString("listingMls", listingMls);
            return this;
        }

        public NoteDetails_.FragmentBuilder_ listingNote(String listingNote) {
            // Pre-fills the note text; calling a setter twice overwrites the earlier value under
            // the same key.
            args.putString("listingNote", listingNote);
            return this;
        }

    }

}
