/*
 * Extends ChatFragment to inject arguments and saved state, bind views and click handlers, and
 * move calls onto the right thread. onCreate injects the four parcelable arguments and the
 * connectionError flag before the parent's onCreate runs. onCreateView and onViewCreated follow,
 * and the notification fired in onViewCreated reaches onViewChanged, which looks up views,
 * attaches listeners and then calls initialSetup and afterViewBinding. Most overridden event and
 * UI methods post the parent implementation to the main thread, others run it on
 * BackgroundExecutor's pool, and onReconnectEvent goes from the pool back to the main thread.
 * FragmentBuilder_ packs arguments under the same keys that injectFragmentArguments_ reads.
 */
package com.galterix.rewandroid.ui.messages;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.map.ListingSelectData;
import com.galterix.rewandroid.model.MortgageResults;
import com.galterix.rewandroid.model.message.Message;
import com.galterix.rewandroid.model.search.dynamic_search.DynamicSearch;
import com.galterix.rewandroid.model.search.dynamic_search.SearchUpdateData;
import com.galterix.rewandroid.model.search.search_results.SearchResults;
import com.galterix.rewandroid.model.search.search_results.VisibleListings;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.listing.details.ListingDetails;
import com.galterix.rewandroid.rew.style.Style;
import com.rey.material.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatFragment_
    extends ChatFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; onCreate installs it as the current one so init_ registers
     * this fragment with it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned from onCreateView; null before that call and after onDestroyView, which
     * makes internalFindViewById return null in those windows.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the previously installed notifier so it can be restored at
        // the end; registration in init_ goes to whichever notifier is current, which is why the
        // swap must come first.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so style, message, user, device and connectionError already
        // hold their injected values when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so registrations made elsewhere after this point do not
        // land on this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No view yet or view already destroyed, so there is nothing to search.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked here; a wrong view type only shows up as a ClassCastException
        // where the result is assigned, as in onViewChanged.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins; the fragment_chat layout is inflated only when the parent
        // returns null, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_chat, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears every bound view field after the parent's teardown so the fragment, which can
        // outlive its view on the back stack, keeps no reference to the destroyed hierarchy; code
        // touching these fields between here and the next onViewChanged sees null.
        super.onDestroyView();
        contentView_ = null;
        card_view = null;
        action_bar_title = null;
        toolbar = null;
        progressBar = null;
        listView = null;
        chatErrorContainer = null;
        responseBox = null;
        chatBackground = null;
        chatsendbutton = null;
        imageViewMenuItemOne = null;
        goToBottomImage = null;
    }

    /**
     * Called only from onCreate while onViewChangedNotifier_ is current. Argument injection and
     * state restore write different fields, so their order does not change the result.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so the view fields are still null during the
        // parent method; this fragment is passed as the HasViews, so every lookup goes through
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments, e.g.
     * builder().style(s).message(m).build() sets style and message, while user and device keep
     * their defaults.
     */
    public static ChatFragment_.FragmentBuilder_ builder() {
        return new ChatFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is absent from the inflated layout; casting null
        // succeeds, so a missing view leaves its field null instead of throwing.
        card_view = ((CardView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.card_view));
        action_bar_title = ((TextView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.action_bar_title));
        toolbar = ((Toolbar) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.activity_toolbar));
        progressBar = ((CircularProgressView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.results_progress_bar));
        listView = ((RecyclerView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.list));
        chatErrorContainer = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.chat_error_container));
        responseBox = ((EditText) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.response_box));
        chatBackground = ((RelativeLayout) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.chat_wrapper));
        chatsendbutton = ((ImageButton) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.chat_send_button));
        imageViewMenuItemOne = ((ImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.menu_item_one));
        goToBottomImage = ((AppCompatImageView) hasViews.internalFindViewById(com.galterix.rewandroid.R.id.go_to_bottom));
        {
            // Each listener is attached only when its view exists; menu_item_one is looked up
            // again here and closes the chat through onClickCloseIcon.
            View view = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.menu_item_one);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onClickCloseIcon();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.chat_send_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onChatSendClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.go_to_bottom);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onGoToBottomContainerClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(com.galterix.rewandroid.R.id.chat_wrapper);
            if (view!= null) {
                // Returning true consumes every touch event on chat_wrapper, so after
                // chatFragmentIntercept runs the wrapper's own touch handling is skipped for that
                // event.
                view.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        chatFragmentIntercept();
                        return true;
                    }

                }
                );
            }
        }
        // Runs only after all fields and listeners above are in place, initialSetup before
        // afterViewBinding, and again each time the view is recreated.
        this.initialSetup();
        this.afterViewBinding();
    }

    /**
     * Copies an argument only when its key is present, so an absent key leaves the field at
     * whatever value it already had, and with no arguments nothing changes.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("style")) {
                style = ((Style) args.getParcelable("style"));
            }
            if (args.containsKey("message")) {
                message = ((Message) args.getParcelable("message"));
            }
            if (args.containsKey("user")) {
                user = ((User) args.getParcelable("user"));
            }
            if (args.containsKey("device")) {
                device = ((Device) args.getParcelable("device"));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds connectionError to whatever the parent saves; restoreSavedInstanceState_ reads it
        // back during the next onCreate.
        outState.putBoolean("connectionError", connectionError);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so connectionError keeps its initial value; a bundle
        // lacking the key yields false from getBoolean.
        if (savedInstanceState == null) {
            return ;
        }
        connectionError = savedInstanceState.getBoolean("connectionError");
    }

    @Override
    protected void updateStyle() {
        // Posts the parent implementation to the main thread's handler; with an empty id and zero
        // delay this is a plain post, so the caller returns before the style update runs, even
        // when already on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.updateStyle();
            }

        }
        , 0);
    }

    @Override
    protected void showCompleteTaskDialog(final int resString) {
        // Same main-thread hop as updateStyle; resString is final so the Runnable can capture it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.showCompleteTaskDialog(resString);
            }

        }
        , 0);
    }

    @Override
    protected void showProgressTaskDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.showProgressTaskDialog(resString);
            }

        }
        , 0);
    }

    @Override
    protected void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.dismissProgressDialog();
            }

        }
        , 0);
    }

    @Override
    public void setIcon(final ImageView imageView, final int imageResID) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.setIcon(imageView, imageResID);
            }

        }
        , 0);
    }

    @Override
    public void onNewMessage(final int unread) {
        // The count is captured and handed unchanged to the parent on the main thread; posts with
        // the same delay run in the order they were made.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.onNewMessage(unread);
            }

        }
        , 0);
    }

    @Override
    public void onNewSearch(final int newSearchCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.onNewSearch(newSearchCount);
            }

        }
        , 0);
    }

    @Override
    public void onNewFavorite(final int newFavoriteCount) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.onNewFavorite(newFavoriteCount);
            }

        }
        , 0);
    }

    @Override
    public void onStateEvent(final StateEvent stateEvent) {
        // Posted twice: the outer task runs on the main thread and then posts the inner one, so
        // the parent handler runs one pass of the main queue later, after anything posted in
        // between.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        ChatFragment_.super.onStateEvent(stateEvent);
                    }

                }
                , 0);
            }

        }
        , 0);
    }

    @Override
    public void onSearchEvent(final DynamicSearch search) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.onSearchEvent(search);
            }

        }
        , 0);
    }

    @Override
    public void onSearchResultEvent(final SearchResults searchResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.onSearchResultEvent(searchResults);
            }

        }
        , 0);
    }

    @Override
    public void onRefineSearchEvent(final SearchUpdateData searchUpdateData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.onRefineSearchEvent(searchUpdateData);
            }

        }
        , 0);
    }

    @Override
    public void onListingSelectEvent(final ListingSelectData listingSelectData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.onListingSelectEvent(listingSelectData);
            }

        }
        , 0);
    }

    @Override
    public void onVisibleListingEvent(final VisibleListings visibleListings) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.onVisibleListingEvent(visibleListings);
            }

        }
        , 0);
    }

    @Override
    public void onDetailListing(final ListingDetails listingDetails) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.onDetailListing(listingDetails);
            }

        }
        , 0);
    }

    @Override
    public void onMortgageResult(final MortgageResults mortgageResults) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.onMortgageResult(mortgageResults);
            }

        }
        , 0);
    }

    @Override
    public void onListingNoteEvent(final String listingNote) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.onListingNoteEvent(listingNote);
            }

        }
        , 0);
    }

    @Override
    public void onSignInPrompt(final Boolean isOptional) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.onSignInPrompt(isOptional);
            }

        }
        , 0);
    }

    @Override
    public void onErrorEvent(final REWError rewError) {
        // Same double post as onStateEvent.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        ChatFragment_.super.onErrorEvent(rewError);
                    }

                }
                , 0);
            }

        }
        , 0);
    }

    @Override
    public void onEulaAcceptedEvent(final Boolean result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.onEulaAcceptedEvent(result);
            }

        }
        , 0);
    }

    @Override
    public void onREWContextEvent(final Boolean isFullUpdate) {
        // Same double post as onStateEvent.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        ChatFragment_.super.onREWContextEvent(isFullUpdate);
                    }

                }
                , 0);
            }

        }
        , 0);
    }

    @Override
    public void onReconnectEvent(final REWError.ErrorHandler reconnectHandler) {
        // Starts on BackgroundExecutor's pool and from there posts the parent handler to the main
        // thread, so reconnectHandler is used on the main thread. The try guards only the posting;
        // a failure inside the parent method happens later on the main thread, outside it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UiThreadExecutor.runTask("", new Runnable() {


                        @Override
                        public void run() {
                            ChatFragment_.super.onReconnectEvent(reconnectHandler);
                        }

                    }
                    , 0);
                } catch (Throwable e) {
                    // A failure on the pool thread is forwarded to the default uncaught exception
                    // handler together with that thread, instead of being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void onListUpdateComplete(final boolean smoothScrolling) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.onListUpdateComplete(smoothScrolling);
            }

        }
        , 0);
    }

    @Override
    public void onEditBoxChange() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.onEditBoxChange();
            }

        }
        , 0);
    }

    /**
     * Like undoLastMessage and the view-state methods below, this is posted, so several calls
     * queue up and run on the main thread in call order.
     */
    @Override
    protected void postScroll(final boolean smoothScrollFlag) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.postScroll(smoothScrollFlag);
            }

        }
        , 0);
    }

    @Override
    protected void undoLastMessage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.undoLastMessage();
            }

        }
        , 0);
    }

    @Override
    void closeChatFragment() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.closeChatFragment();
            }

        }
        , 0);
    }

    @Override
    void noConnectionResultError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.noConnectionResultError();
            }

        }
        , 0);
    }

    @Override
    void showLoadingView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.showLoadingView();
            }

        }
        , 0);
    }

    @Override
    void hideLoadingView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.hideLoadingView();
            }

        }
        , 0);
    }

    @Override
    public void onViewScrolled() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatFragment_.super.onViewScrolled();
            }

        }
        , 0);
    }

    @Override
    public void initMessagesService() {
        // The call returns at once and the parent method runs on a pool thread, so any view work
        // it triggers has to go through the posted methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatFragment_.super.initMessagesService();
                } catch (Throwable e) {
                    // Same error forwarding as onReconnectEvent.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void updateChatResults() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatFragment_.super.updateChatResults();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * userResponseText is captured as passed; the parent's send runs on a pool thread after this
     * method has returned.
     */
    @Override
    protected void sendUserResponse(final String userResponseText) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatFragment_.super.sendUserResponse(userResponseText);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * openingChatMessage is captured and handed to the parent on a pool thread.
     */
    @Override
    void registerMessage(final String openingChatMessage) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatFragment_.super.registerMessage(openingChatMessage);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Runs the parent's read-marking on a pool thread; the caller gets no signal when it finishes.
     */
    @Override
    void markMessageAsRead() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatFragment_.super.markMessageAsRead();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments in the inherited args bundle; each setter returns the builder for
     * chaining, and calling one twice keeps the last value.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ChatFragment_.FragmentBuilder_, ChatFragment>
    {


        @Override
        public ChatFragment build() {
            // Always builds ChatFragment_ so injection, view binding and the thread hops above
            // take effect, though callers receive it typed as ChatFragment.
            ChatFragment_ fragment_ = new ChatFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ChatFragment_.FragmentBuilder_ style(Style style) {
            // The key must match the one injectFragmentArguments_ reads; message, user and device
            // follow the same pairing.
            args.putParcelable("style", style);
            return this;
        }

        public ChatFragment_.FragmentBuilder_ message(Message message) {
            args.putParcelable("message", message);
            return this;
        }

        public ChatFragment_.FragmentBuilder_ user(User user) {
            args.putParcelable("user", user);
            return this;
        }

        public ChatFragment_.FragmentBuilder_ device(Device device) {
            args.putParcelable("device", device);
            return this;
        }

    }

}
