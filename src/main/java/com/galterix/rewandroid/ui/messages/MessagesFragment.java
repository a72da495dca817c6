/*
 * Shows the signed-in user's message threads in a list, with a loading spinner, an empty-state
 * notice, pull-to-refresh, a button for starting a new thread and a context menu to open or delete
 * one. Login, context, new-message, reconnect and first-message events call getMessages.
 * getMessages fetches over HTTP, parses the reply into MessageResults and hands it to
 * messagesList, which calls back onMessagesListReady. That callback picks the empty or list view
 * and may open the chat named by a pending notification. Fetch and delete failures are sent on the
 * EventBus as MESSAGES ConnectionErrors carrying a retry action, and they come back through
 * onErrorEvent. onResume and onPause change how often the new-message service polls.
 */
package com.galterix.rewandroid.ui.messages;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.ConnectionError;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.error_event.ErrorEvent;
import com.galterix.rewandroid.event.error_event.RetryAction;
import com.galterix.rewandroid.event.state_event.FirstMessageSent;
import com.galterix.rewandroid.event.state_event.MessageDeletedEvent;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.event.state_event.UserLoggedEvent;
import com.galterix.rewandroid.exceptions.EmptyResponseException;
import com.galterix.rewandroid.model.message.Message;
import com.galterix.rewandroid.model.message.MessageResults;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.network.account.accountmessages.AccountMessagesDeleteBody;
import com.galterix.rewandroid.network.account.accountmessages.AccountMessagesService;
import com.galterix.rewandroid.network.parser.JSONParser;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.feed.Feed;
import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.notification.Notification;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.rew.style.StyleButton;
import com.galterix.rewandroid.rew.style.StyleDialog;
import com.galterix.rewandroid.rew.style.StyleTable;
import com.galterix.rewandroid.ui.ObserverFragment;
import com.galterix.rewandroid.ui.common.search_results_list.RecyclerViewClickListener;
import com.galterix.rewandroid.ui.login.LoginRegisterContainer;
import com.galterix.rewandroid.ui.login.LoginRegisterContainer_;
import com.galterix.rewandroid.util.ColorUtil;
import com.galterix.rewandroid.views.divider.DividerItemDecoration;

import java.io.IOException;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.HttpException;

@EFragment
public class MessagesFragment extends ObserverFragment implements RecyclerViewClickListener, MessagesList.MessagesListCallback {

    /**
     * Read by most methods through isLoggedIn and replaced from REWContext on each context event;
     * it must be set before afterViewBinding, since initSwipeRefreshListener dereferences it.
     */
    public User user;

    @ViewById(R.id.fab)
    FloatingActionButton fab;

    @ViewById(R.id.progress_bar)
    CircularProgressView progressBar;

    @ViewById(R.id.listView)
    RecyclerView listView;

    @ViewById(R.id.noMessagesContainer)
    RelativeLayout noMessagesContainer;

    @ViewById(R.id.noMessagesContent)
    TextView noMessagesContent;

    @ViewById(R.id.swipeRefreshLayoutMessagesFragment)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * agent, feed and device are only passed on to the login container and chat fragment builders.
     */
    public InfoAgent agent;
    public Feed feed;
    public Device device;
    /**
     * Pending push whose id processNotificationsIfAny looks for among the loaded messages; it is
     * cleared once matched.
     */
    public Notification notification;

    /**
     * Adapter created once in onCreateView and kept when the view is recreated, so already loaded
     * messages survive a view rebuild.
     */
    private MessagesList messagesList;

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_fragment_messages);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Only the first view creation builds the adapter; init gets this fragment both as click
        // listener and as list callback.
        if(messagesList == null) {
            messagesList = MessagesList_.getInstance_(getContext());
            messagesList.init(style, this, this);
        }
        // Restored after the adapter is guaranteed to exist, so the saved list state has somewhere
        // to go.
        if(savedInstanceState != null) {
            messagesList.onRestoreState(savedInstanceState);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set back to 31000 in onPause, so the faster 7000 interval holds only while the screen is
        // resumed; the spinner then appears only if the list is still empty.
        hub.newMessageService.setRequestInterval(7000);
        showLoadingView();
    }

    @Override
    public void onPause() {
        super.onPause();
        hub.newMessageService.setRequestInterval(31000);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guarded because the adapter is created only in onCreateView.
        if(messagesList != null) {
            messagesList.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void afterViewBinding() {
        super.afterViewBinding();
        // If initMessagesAdapter throws, initSwipeRefreshListener and applyStyle are skipped and
        // the error is only logged; screen tracking still runs.
        try {
            initMessagesAdapter();
            initSwipeRefreshListener();
            applyStyle();
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        hub.trackView(R.string.screen_name_messages);
    }

    private void initSwipeRefreshListener(){
        // Logged-out users cannot pull to refresh, and nothing in this class turns the layout back
        // on for this binding if they log in later.
        if (!user.isLoggedIn()) {
            swipeRefreshLayout.setEnabled(false);
            return;
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Login state is checked again at refresh time because onStateEvent and
                // onREWContextEvent can change it after the listener is installed; otherwise the
                // spinner is stopped by hand.
                if (user.isLoggedIn()) {
                    getMessages(false);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    showNoMessagesView(getString(R.string.notice_no_messages_user_not_logged_in));
                }
            }
        });
    }

    private void initMessagesAdapter() throws JSONException {
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Lets the list raise the context menu whose choices arrive in onContextItemSelected.
        registerForContextMenu(listView);
        listView.setAdapter(messagesList);
    }

    @Override
    public void applyStyle() {
        // Each style value is applied only when present, so a missing table, button or color
        // leaves the layout default in place.
        StyleTable styleTable = style.getTable();
        if (styleTable != null) {
            Integer cellBackgroundColor = styleTable.getCell_background_color();
            if (cellBackgroundColor != null) {
                listView.setBackgroundColor(cellBackgroundColor);
                noMessagesContainer.setBackgroundColor(cellBackgroundColor);
                View fragment = getView();
                if (fragment != null) {
                    fragment.setBackgroundColor(cellBackgroundColor);
                }
            }
            // A divider is added either way, tinted with the separator color when one is set and
            // default otherwise.
            Integer cellSeparatorColor = styleTable.getCell_separator_color();
            if (cellSeparatorColor != null) {
                listView.addItemDecoration(new DividerItemDecoration(getContext(), cellSeparatorColor.intValue()));
            } else {
                listView.addItemDecoration(new DividerItemDecoration(getContext()));
            }

            Integer swipeRefreshColor = styleTable.getSwipe_refresh_color();
            Integer progressBarColor = styleTable.getProgress_bar_color();
            if (swipeRefreshColor != null) {
                swipeRefreshLayout.setColorSchemeColors(swipeRefreshColor);
            }
            if (progressBarColor != null) {
                progressBar.setColor(progressBarColor);
            }
        }

        StyleButton styleButton = style.getButton();
        if (styleButton != null) {
            Integer fabBgColor = styleButton.getSecondaryBackgroundColor();
            Integer fabIconColor = styleButton.getSecondaryForegroundColor();
            if (fabBgColor != null) {
                // The ripple color is derived from the FAB background by ColorUtil.
                int fabBgColorAlpha = ColorUtil.toRippleColor(fabBgColor);
                fab.setBackgroundTintList(ColorStateList.valueOf(fabBgColor));
                fab.setRippleColor(fabBgColorAlpha);
            }
            if (fabIconColor != null) {
                // Below API 21 the icon color is applied with ViewCompat.setBackgroundTintList on
                // the button; from API 21 it tints the button image.
                if (Build.VERSION.SDK_INT < 21) {
                    ViewCompat.setBackgroundTintList(fab, ColorStateList.valueOf(fabIconColor));
                } else {
                    fab.setImageTintList(ColorStateList.valueOf(fabIconColor));
                }
            }
        }
    }

    @Override
    public void onStateEvent(StateEvent stateEvent) {
        // A login event stores the new state and, on login, fetches with the loading view shown; a
        // logout event only stores the state.
        if (stateEvent instanceof UserLoggedEvent){
            UserLoggedEvent event = (UserLoggedEvent) stateEvent;
            user.setLoggedIn(event.getData());
            if (user.isLoggedIn()) {
                getMessages(true);
            }
        }
        // Checked on its own, not as an else branch; a refresh without the spinner follows a first
        // sent message.
        if (stateEvent instanceof FirstMessageSent){
            getMessages(false);
        }
    }

    @Override
    public void onREWContextEvent(Boolean isFullUpdate) {
        // The user object is swapped for the context's current one before the login check, so
        // later checks see the new state.
        user = REWContext.getInstance().getUser();
        if (user.isLoggedIn()) {
            getMessages(false);
        } else {
            showNoMessagesView(getString(R.string.notice_no_messages_user_not_logged_in));
        }
    }

    @Override
    public void onErrorEvent(REWError rewError) {
        super.onErrorEvent(rewError);
        // Only MESSAGES connection errors are handled here; anything else goes only to the base
        // class.
        if (rewError.getErrorHandler() == REWError.ErrorHandler.MESSAGES) {
            if (rewError instanceof ConnectionError) {
                // With no messages the empty view is shown, with a login-dependent text; with
                // messages the list stays visible so existing data isn't hidden by the error.
                if (messagesList == null || messagesList.getItemCount() == 0) {
                    // if newest message service doesn't manage to get messages and list is null or zero
                    if (user.isLoggedIn()) {
                        // An empty string makes showNoMessagesView fall back to
                        // notice_no_messages_detailed.
                        showNoMessagesView("");
                    } else {
                        showNoMessagesView(getString(R.string.notice_no_messages_user_not_logged_in));
                    }
                } else {
                    showListView();
                }
                hub.displayError(rewError);
            }
        }
    }

    @Override
    public void onReconnectEvent(REWError.ErrorHandler errorHandler) {
    super.onReconnectEvent(errorHandler);
        // For a MESSAGES reconnect the list is fetched again without the spinner; any other
        // handler value puts up the logged-out notice.
        if (errorHandler == REWError.ErrorHandler.MESSAGES) {
            // request messages now
            getMessages(false);
        } else {
            showNoMessagesView(getString(R.string.notice_no_messages_user_not_logged_in));
        }
    }

    @Override
    public void onNewMessage(int count) {
        // Each new-message notice refetches the whole list without the loading view when logged
        // in.
        if (user.isLoggedIn()) {
            // get newest messages
            getMessages(false);
        } else {
            showNoMessagesView(getString(R.string.notice_no_messages_user_not_logged_in));
        }
    }

    @Override
    public void onMessagesListReady() {
        // Called by messagesList once its data is set; a count of zero or less picks the empty
        // view.
        if(messagesList == null || messagesList.getItemCount() <= 0) {
            if (user.isLoggedIn()) {
                showNoMessagesView("");
            } else {
                showNoMessagesView(getString(R.string.notice_no_messages_user_not_logged_in));
            }
        } else {
            showListView();
            // Notifications are matched only when the list has items, since the match needs loaded
            // messages.
            processNotificationsIfAny();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (messagesList != null) {
            Message message = messagesList.getSelectedMessage();
            // The item id indexes the messages_context_menu array, so ids must be valid indices,
            // and the entries must read exactly "View" or "Delete"; any other text does nothing,
            // and the menu event is always consumed.
            String option = getResources().getStringArray(R.array.messages_context_menu)[item.getItemId()];
            switch (option) {
                case "View":
                    startChatFragment(message);
                    break;
                case "Delete":
                    // deleteMessage catches its own failures, so MessageDeletedEvent is sent after
                    // it returns whether or not the server removed the message.
                    deleteMessage(message);
                    EventBus.getInstance().send(new MessageDeletedEvent(message.getId()));
                    break;
            }
        }
        return true;
    }

    /**
     * Runs the delete synchronously; on success it removes the message from the adapter and asks
     * the new-message service to poll at once. On HttpException or IOException it sends a MESSAGES
     * ConnectionError whose retry calls deleteMessage again with the same message. The error is
     * not marked critical, unlike the one from getMessages. message.getId() must be non-null,
     * since its text is the request body.
     */
    void deleteMessage(final Message message) {
        try {
            APIRequest requestHandler = APIRequest.getInstance();
            AccountMessagesService service = requestHandler.getRetrofit().create(AccountMessagesService.class);
            AccountMessagesDeleteBody body = new AccountMessagesDeleteBody(message.getId().toString());
            service.deleteMessage(body).execute();
            notifyMessageDeleted(message);
            hub.newMessageService.executeRequestImmediately();
        } catch (HttpException | IOException e) {
            RetryAction retryAction = new RetryAction() {
                @Override
                public void retry() {
                    deleteMessage(message);
                }
            };
            ConnectionError.Builder builder = new ConnectionError.Builder(e);
            builder.setErrorHandler(REWError.ErrorHandler.MESSAGES).setRetryAction(retryAction);
            REWError rewError = builder.build();
            ErrorEvent errorEvent = new ErrorEvent(rewError);
            EventBus.getInstance().send(errorEvent);
        }
    }

    public void notifyMessageDeleted(Message message) {
        messagesList.removeSelectedMessage(message);
    }

    /**
     * Logged-in users get a subject dialog; logged-out users are sent to login instead.
     */
    public void onFabClick() {
        if (user.isLoggedIn()) {
            StyleDialog styleDialog = style.getDialog();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

            builder.title(getString(R.string.title_dialog_new_message))
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .input(R.string.hint_subject, 0, false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {

                        }
                    })
                    .positiveText(R.string.title_dialog_okay)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            String subject = dialog.getInputEditText().getText().toString();
                            // A new Message built from the subject alone opens a chat for a thread
                            // that doesn't exist on the server yet.
                            Message message = new Message(subject);
                            startChatFragment(message);
                        }
                    })
                    .negativeText(R.string.title_dialog_cancel);

            // The positive and negative colors are unboxed with intValue, so they must be non-null
            // whenever a dialog style exists.
            if (styleDialog != null) {
                builder.titleColor(styleDialog.getTitleColor())
                        .positiveColor(styleDialog.getPositiveTitleColor().intValue())
                        .negativeColor(styleDialog.getNegativeTitleColor().intValue())
                        .widgetColor(styleDialog.getProgressBarColor());
            }
            builder.show();
        } else {
            // Opens the login/register container in the floating view with fromSetting false,
            // passing on the style, agent, device and feed this fragment holds.
            LoginRegisterContainer loginFragment = LoginRegisterContainer_.builder()
                    .style(style)
                    .agent(agent)
                    .device(device)
                    .feed(feed)
                    .fromSetting(false)
                    .build();

            rewFragmentManager.addToFloatingView(loginFragment, false);
        }
    }

    @Override
    public void recyclerViewListClicked(Boolean longtap, Object object, int position) {
        // Only short taps open a chat; long taps are left to the context menu. The cast assumes
        // the adapter passes a Message, and a null item is ignored.
        if (!longtap) {
            Message message = (Message)object;
            if (message != null) {
                startChatFragment(message);
            }
        }
    }

    @Override
    protected int getEventFilter() {
        return 9;
    }

    @Override
    public String getFragmentTag() {
        return "messages";
    }

    @Override
    public int getMaximumContainer() {
        return 0;
    }

    /**
     * firstPagePrimeMessage true shows the spinner first and the list on success, as for a fresh
     * login; false leaves the view choice to onMessagesListReady, as for pull-to-refresh or
     * polling. HttpException and IOException become a critical MESSAGES ConnectionError whose
     * retry calls getMessages(true), so a retry always brings back the spinner.
     */
    void getMessages(final boolean firstPagePrimeMessage) {
        if (firstPagePrimeMessage) {
            showLoadingView();
        }
        try {
            APIRequest requestHandler = APIRequest.getInstance();
            AccountMessagesService service = requestHandler.getRetrofit().create(AccountMessagesService.class);
            Call<JSONObject> call = service.getMessages();
            // This is a blocking call. An error status becomes a connection error below. A null
            // body is turned into EmptyResponseException so that it ends in the empty-list view
            // instead of a parse of nothing.
            JSONObject jsonObject = APIRequest.execute(call).body();
            if (jsonObject == null) {
                throw new EmptyResponseException();
            } else {
                // The JSONObject is turned back into text and parsed by JSONParser's parser into
                // MessageResults.
                MessageResults messageResults = JSONParser.getInstance().getParser().fromJson(jsonObject.toString(), MessageResults.class);
                // setMessages leads to onMessagesListReady, which updates the views.
                updateMessagesList(messageResults);
                if (firstPagePrimeMessage) {
                    showListView();
                }
            }
        } catch (EmptyResponseException e) {
            // An empty reply is logged and ends in the empty view, with the logged-out text when
            // the user is not logged in.
            Crashlytics.logException(e);
            if (user.isLoggedIn()) {
                showNoMessagesView("");
            } else {
                showNoMessagesView(getString(R.string.notice_no_messages_user_not_logged_in));
            }

        } catch (HttpException | IOException e) {
            RetryAction retryAction = new RetryAction() {
                @Override
                public void retry() {
                    getMessages(true);
                }
            };
            ConnectionError.Builder builder = new ConnectionError.Builder(e);
            builder.setErrorHandler(REWError.ErrorHandler.MESSAGES)
                    .setRetryAction(retryAction)
                    .setIsCriticalError(true);
            REWError rewError = builder.build();
            ErrorEvent errorEvent = new ErrorEvent(rewError);
            EventBus.getInstance().send(errorEvent);
        }
    }

    public void startChatFragment(Message message) {
        ChatFragment chatFragment = ChatFragment_.builder()
                .message(message)
                .device(device)
                .style(style)
                .user(user)
                .build();

        rewFragmentManager.addToTertiaryView(chatFragment, true);
    }

    public void updateMessagesList(MessageResults messageResults) {
        messagesList.setMessages(messageResults);
    }

    /**
     * messagesList is not null-checked here; it is called from onResume, which runs after
     * onCreateView has built the adapter.
     */
    public void showLoadingView() {
        // if we already have messages, don't bother
        if (messagesList.getItemCount() > 0) return;
        // Any shown error message is dismissed before loading, even when a pull-to-refresh keeps
        // the spinner hidden.
        if (hub.isShowingErrorMessage()) {
            hub.dismissErrorMessage();
        }
        // if user is swiping layout down, don't show the progress dialog
        if (swipeRefreshLayout == null || !swipeRefreshLayout.isRefreshing()) {
            if (noMessagesContainer != null) {
                noMessagesContainer.setVisibility(View.GONE);
            }
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each view is null-checked so the method can run whether or not views are bound; it stops any
     * refresh, hides the spinner and list, and shows the notice.
     */
    public void showNoMessagesView(final String text) {
        if (noMessagesContent != null) {
            // Null or empty text picks the detailed notice; for example, showNoMessagesView("")
            // shows notice_no_messages_detailed, and the logged-out string is shown as given.
            String messageText = (TextUtils.isEmpty(text)) ? getString(R.string.notice_no_messages_detailed) : text;
            noMessagesContent.setText(messageText);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (noMessagesContainer != null) {
            noMessagesContainer.setVisibility(View.VISIBLE);
        }
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors showNoMessagesView: it stops the refresh spinner, hides the progress bar and notice,
     * and shows the list.
     */
    public void showListView() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (noMessagesContainer != null) {
            noMessagesContainer.setVisibility(View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    public void processNotificationsIfAny() {
        // A notification is handled at most once: hub.notificationConsumed stops later list
        // updates from opening the chat again.
        if (notification == null || hub.notificationConsumed) return;
        String notificationMessageID = notification.getId();
        if (notificationMessageID != null && messagesList != null) {
            if (messagesList.getItemCount() > 0) {
                // A linear scan compares each message id's text with the notification id; with no
                // match the notification stays pending for the next onMessagesListReady.
                for (int i = 0; i < messagesList.getItemCount(); i++) {
                    Message message = messagesList.getMessage(i);
                    if (message.getId().toString().equals(notificationMessageID)) {
                        // On the first match it polls at once, opens that chat, then clears the
                        // notification and marks it consumed before stopping the scan.
                        hub.newMessageService.executeRequestImmediately();
                        startChatFragment(message); // fire correct chat view
                        // The chained assignment clears both this fragment's and the hub's
                        // reference.
                        notification = hub.notification = null;
                        hub.notificationConsumed = true;
                        break;
                    }
                }
            }
        }
    }
}
