/*
 * Shows one message conversation, loads its thread from the server and sends the user's replies,
 * using a RecyclerView backed by ChatList. After the views are bound, the screen is styled, the
 * adapter is attached, the Retrofit service is created and the thread is fetched. Sending adds the
 * text to the list at once and then either replies to the existing message id or, for a message
 * with no server registration yet, creates it with registerMessage. The connectionError flag is
 * shared by every network path: a failure sets it and stops further fetches until a retry action
 * or a CHATS reconnect clears it. Network calls run directly through APIRequest.execute or
 * Call.execute and use the returned Response.
 */
package com.galterix.rewandroid.ui.messages;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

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
import com.galterix.rewandroid.model.chat.ChatResults;
import com.galterix.rewandroid.model.message.Message;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.network.account.accountmessages.AccountMessagesNewBody;
import com.galterix.rewandroid.network.account.accountmessages.AccountMessagesReadBody;
import com.galterix.rewandroid.network.account.accountmessages.AccountMessagesReplyBody;
import com.galterix.rewandroid.network.account.accountmessages.AccountMessagesService;
import com.galterix.rewandroid.network.parser.JSONParser;
import com.galterix.rewandroid.rew.User;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.rew.style.StyleMessages;
import com.galterix.rewandroid.rew.style.StyleTable;
import com.galterix.rewandroid.ui.ObserverFragment;
import com.galterix.rewandroid.util.DimenUtil;
import com.galterix.rewandroid.util.TabletViewUtil;
import com.galterix.rewandroid.util.Util;
import com.rey.material.widget.ImageView;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * ChatList calls back into onListUpdateComplete when it has applied new results; the fragment
 * reacts to login, error, reconnect, new-message and state events from its base class.
 */
public class ChatFragment extends ObserverFragment implements ChatList.ChatListCallback {

    public Device device;
    AppCompatImageView goToBottomImage;
    ImageButton chatsendbutton;
    EditText responseBox;
    RecyclerView listView;
    /**
     * Set after a failed fetch, reply or registration. While it is true, updateChatResults returns
     * at once, so only the retry actions or onReconnectEvent for CHATS, which reset it, bring back
     * loading.
     */
    protected boolean connectionError;
    ImageView imageViewMenuItemOne;
    RelativeLayout chatErrorContainer;
    RelativeLayout chatBackground;
    CircularProgressView progressBar;

    /**
     * Compared with REWContext's user in onREWContextEvent and dereferenced there, so it must be
     * assigned before context events arrive.
     */
    public User user;
    /**
     * The conversation shown here, dereferenced in onStart, getToolbarTitle and every network
     * method, so it must be set before the fragment starts. registerMessage fills in its id once
     * the server creates it.
     */
    public Message message;

    private LinearLayoutManager layoutManager;
    private AccountMessagesService accountMessagesService;
    /**
     * Created lazily in onCreateView and kept across view recreation, so the same adapter instance
     * is reattached each time the view is rebuilt.
     */
    private ChatList chatList = null;
    /**
     * Attached by the first postScroll after resume and removed in onPause. While it is null,
     * postScroll jumps straight to the end instead of smooth-scrolling.
     */
    private RecyclerView.OnScrollListener onScrollListener;

    @Override
    public String getFragmentTag() {
        return "chat";
    }

    @Override
    public int getMaximumContainer() {
        return 2;
    }

    @Override
    public String getToolbarTitle() {
        return message.getSubject();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Only the first view creation builds and initialises the list with the current style and
        // this fragment as callback; later creations reuse it.
        if (chatList == null) {
            chatList = ChatList_.getInstance_(getContext());
            chatList.init(style, this);
        }
        // Restores list state from the bundle on recreation, even when the instance was reused.
        if (savedInstanceState != null) {
            chatList.onRestoreState(savedInstanceState);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The title is set only when the toolbar title view exists.
        if (action_bar_title != null) {
            setTitle(message.getSubject());
        }

        if (message.isRegisteredWithServer()) {
            markMessageAsRead();
        } else {
            chatList.setChatResults(new ChatResults()); // tell ChatList it is ready to be updated
            // when user finishes replying.
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On phones, sets the new-message service's request interval to 7000 while this screen is
        // resumed; tablets leave the interval unchanged.
        if (!TabletViewUtil.isTablet(getContext())) {
            hub.newMessageService.setRequestInterval(7000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the listener means the next postScroll re-adds it and does an instant jump
        // first.
        if (onScrollListener != null) {
            listView.removeOnScrollListener(onScrollListener);
            onScrollListener = null;
        }
        hub.newMessageService.executeRequestImmediately();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (chatList != null) {
            chatList.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void afterViewBinding() {
        // The order matters: styling and adapter setup need the bound view fields, and
        // initMessagesService must create the service before updateChatResults uses it.
        super.afterViewBinding();
        applyStyle();
        initChatAdapter();
        initMessagesService();
        this.hub.trackView(R.string.screen_name_messages_conversation);
    }

    /**
     * Also used as the retry and reconnect path. It hides any error, shows the spinner, refetches
     * the thread, and on tablets swaps the first menu icon for a close icon.
     */
    public void initMessagesService() {
        showLoadingView();
        Retrofit retrofit = APIRequest.getInstance().getRetrofit();

        // Created once and reused by later calls such as retries.
        if (accountMessagesService == null) {
            accountMessagesService = retrofit.create(AccountMessagesService.class);
        }

        updateChatResults();

        if (TabletViewUtil.isTablet(hub.getApplication())) {
            setIcon(imageViewMenuItemOne, R.drawable.ic_clear_white);
        }
    }


    void onClickCloseIcon() {
        hub.getRewFragmentManager().removeFragment(this);
    }

    /**
     * Sets the ChatList Adapter so the list view can be shown
     */
    private void initChatAdapter() {
        layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        registerForContextMenu(listView);
        listView.setAdapter(chatList);
        // Wires the send button's colour to the reply box text.
        onEditBoxChange();
    }

    @Override
    public void applyStyle() {
        // Each style section and the progress and background colours are optional; a missing one
        // leaves the layout's default.
        StyleTable table = style.getTable();
        if (table != null) {
            Integer progressBarColor = table.getProgress_bar_color();
            if (progressBarColor != null) {
                progressBar.setColor(progressBarColor);
            }
        }
        StyleMessages messages = style.getMessages();
        if (messages != null) {
            Integer backgroundColor = messages.getBackgroundColor();
            if (backgroundColor != null) {
                chatBackground.setBackgroundColor(backgroundColor);
            }
            goToBottomImage.setImageResource(R.drawable.ic_arrow_downward_24dp);
            // The go-to-bottom button is tinted with the other party's bubble colour and raised by
            // 5 dp converted to pixels.
            ViewCompat.setBackgroundTintList(goToBottomImage, ColorStateList.valueOf(messages.getBubbleTheirsBackgroundColor()));
            ViewCompat.setElevation(goToBottomImage, DimenUtil.convertDpToPx(5));
        }
    }


    /**
     * On Login or Logout, reload the chat for the current user
     */
    @Override
    public void onREWContextEvent(Boolean isFullUpdate) {
        // Reloads when the stored user differs or its logged-in flag flipped; the second test
        // catches a login change even when equals reports the two users as equal. The field is
        // updated only after the reload.
        User userSaved = REWContext.getInstance().getUser();
        // User did a transition between Logged OUT to Logged IN or vice versa
        if (!user.equals(userSaved) || (userSaved.isLoggedIn() != user.isLoggedIn())) {
            updateChatResults();
            user = userSaved;
        }
    }

    @Override
    public void onErrorEvent(REWError error) {
        super.onErrorEvent(error);
        // Only connection errors tagged CHATS are handled here. With nothing loaded, the error
        // panel replaces the list; otherwise the loaded conversation stays visible and just the
        // spinner is hidden.
        if ((error.getErrorHandler() == REWError.ErrorHandler.CHATS) &&
                    (error instanceof ConnectionError)) {
            if (chatList.getItemCount() == 0) {
                noConnectionResultError();
            } else {
                hideLoadingView();
            }
            hub.displayError(error);
        }
    }

    @Override
    public void onNewMessage(int numberOfNewMessages) {
        // A count of zero is ignored; any positive count refetches the whole thread rather than
        // appending.
        if (numberOfNewMessages > 0) {
            updateChatResults();
        }
    }

    @Override
    public void onStateEvent(StateEvent event) {
        // A logout pops this chat off the back stack, and deleting this conversation clears the
        // containers overlapping it.
        if (event instanceof UserLoggedEvent &&
                    !((UserLoggedEvent) event).getData()) { // false == loggedOut
            closeChatFragment();
        }
        if (event instanceof MessageDeletedEvent &&
                    ((MessageDeletedEvent) event).getData().equals(message.getId())) {
            hub.getRewFragmentManager().clearOverlappingContainers(this, true);
        }
    }

    @Override
    public void onReconnectEvent(REWError.ErrorHandler endpoint) {
        super.onReconnectEvent(endpoint);
        if (endpoint == REWError.ErrorHandler.CHATS) {
            // The flag must be cleared first, or updateChatResults would return without fetching.
            connectionError = false;
            initMessagesService();
        }
    }

    @Override
    public void onListUpdateComplete(boolean animate) {
        // Updates that arrive while not resumed change nothing visible. Once resumed, the spinner
        // is hidden, the list is shown, it scrolls to the end, and an immediate new-message
        // request is triggered.
        if (isResumed()) {
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            postScroll(animate);
            hub.newMessageService.executeRequestImmediately();
        }
    }

    @Override
    protected int getEventFilter() {
        return 9;
    }

    /**
     * Does nothing if the reply box is not bound. With text present, the send button uses the
     * user's own bubble colour; when the box is empty, it uses the other party's bubble colour.
     */
    public void onEditBoxChange() {
        if (responseBox == null) {
            return;
        }
        responseBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The color follows the length of the box, so it stays set while text remains.
                if (s.length() > 0) {
                    chatsendbutton.setColorFilter(style.getMessages().getBubbleMineBackgroundColor());
                } else {
                    // set default color for "post" button
                    chatsendbutton.setColorFilter(style.getMessages().getBubbleTheirsBackgroundColor());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void onChatSendClick() {
        String userResponseText = responseBox.getText().toString();
        // Empty input is ignored. Otherwise the box is cleared and the text is shown at once,
        // stamped with the current Unix timestamp and the author string "lead", before the network
        // send.
        if (!userResponseText.isEmpty()) {
            responseBox.setText("");
            // This local Message is only for display and leaves the field message, the
            // conversation itself, untouched.
            Message message = new Message(userResponseText, Util.getUnixTimestamp(), "lead");
            chatList.addMessage(message);
            sendUserResponse(userResponseText);
        }
    }

    /**
     * With no listener yet, or without animation, it jumps to the last index; for example, 10
     * items target position 9. Once the listener exists, an animated request smooth-scrolls toward
     * position getItemCount().
     */
    protected void postScroll(final boolean animate) {
        if (listView != null) {
            if (animate) {
                if (onScrollListener == null) {
                    listView.scrollToPosition(chatList.getItemCount() - 1);
                } else {
                    listView.smoothScrollToPosition(chatList.getItemCount());
                }
            } else {
                listView.scrollToPosition(chatList.getItemCount() - 1);
            }
            // The listener is added after the first scroll, so onViewScrolled only starts reacting
            // once the list has been positioned.
            if (onScrollListener == null) {
                onScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        onViewScrolled();
                    }
                };
                listView.addOnScrollListener(onScrollListener);
            }
        }
    }

    protected void onGoToBottomContainerClick() {
        postScroll(true);
    }

    protected void undoLastMessage() {
        // Hides the soft keyboard from whichever view has focus, if any; the locally added message
        // stays in the list.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * On Logout, removes this chat from the back stack
     */
    void closeChatFragment() {
        hub.getRewFragmentManager().popBackStack(this);
    }

    /**
     * Swaps the list and spinner for the error panel, null-checking each view before changing it.
     */
    void noConnectionResultError() {
        if (chatErrorContainer != null) {
            chatErrorContainer.setVisibility(View.VISIBLE);
        }
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the progress bar while we retrieve our asynchronous data.
     */
    void showLoadingView() {
        // Any visible error message is dismissed before the spinner and loading state are shown.
        if (hub.isShowingErrorMessage()) {
            hub.dismissErrorMessage();
        }
        if (chatErrorContainer != null) {
            chatErrorContainer.setVisibility(View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide the progress bar and show the chat list.
     */
    void hideLoadingView() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the full thread and passes the parsed ChatResults to ChatList. It returns early
     * while connectionError is set or before the message has a server id, and a null body leaves
     * the list unchanged. If the results report an unread user message, the message is marked
     * read.
     */
    protected void updateChatResults() {
        if (connectionError) {
            return;
        }
        if (!message.isRegisteredWithServer()) {
            return;
        }
        try {
            String messageId = message.getId().toString();
            Response<?> response = APIRequest.execute(accountMessagesService.getMessage(messageId));
            JSONObject messageJson = (JSONObject) response.body();

            if (messageJson != null) {
                ChatResults chatResults = JSONParser.getInstance().getParser()
                        .fromJson(messageJson.toString(), ChatResults.class);
                if (chatList != null) {
                    chatList.setChatResults(chatResults);
                }
                if (chatResults.hasUnreadUserMessage()) {
                    markMessageAsRead();
                }
            }
        } catch (NullPointerException e) {
            // ignored
        } catch (HttpException | IOException e) {
            // On an HTTP or I/O failure, a critical CHATS ConnectionError is sent on the event bus
            // with a retry that clears the flag and reruns initMessagesService; the flag is set
            // after the event is sent.
            RetryAction retryAction = new RetryAction() {
                @Override
                public void retry() {
                    connectionError = false;
                    initMessagesService();
                }
            };
            ConnectionError.Builder errorBuilder = new ConnectionError.Builder(e);
            errorBuilder.setErrorHandler(REWError.ErrorHandler.CHATS).setRetryAction(retryAction)
                        .setIsCriticalError(true);
            EventBus.getInstance().send(new ErrorEvent(errorBuilder.build()));
            connectionError = true;
        }
    }

    /**
     * Dismisses any visible error, then either registers a new conversation with this text as its
     * first message or posts a reply to the existing id.
     */
    protected void sendUserResponse(final String userResponseText) {
        if (hub.isShowingErrorMessage()) {
            hub.dismissErrorMessage();
        }
        if (!message.isRegisteredWithServer()) {
            registerMessage(userResponseText);
            return;
        }
        try {
            String messageId = message.getId().toString();
            APIRequest.execute(accountMessagesService.reply(
                        new AccountMessagesReplyBody(messageId, userResponseText)));
        } catch (HttpException | IOException e) {
            // The retry resends the same text without adding it to the list again, since
            // onChatSendClick already showed it.
            RetryAction retryAction = new RetryAction() {
                @Override
                public void retry() {
                    connectionError = false;
                    sendUserResponse(userResponseText);
                }
            };
            ConnectionError.Builder errorBuilder = new ConnectionError.Builder(e);
            errorBuilder.setErrorHandler(REWError.ErrorHandler.CHATS)
                        .setIsCriticalError(true).setRetryAction(retryAction);
            EventBus.getInstance().send(new ErrorEvent(errorBuilder.build()));
            connectionError = true;
            undoLastMessage();
        } catch (NullPointerException e) {
            // ignored
        }
    }

    /**
     * Creates the conversation on the server from the opening text and the subject. A non-null id
     * in the response is stored on message, and FirstMessageSent is broadcast. An empty body or
     * bad JSON is only logged to Crashlytics, and a response without an id changes nothing.
     */
    void registerMessage(final String openingChatMessage) {
        try {
            Response<?> response = APIRequest.execute(accountMessagesService.createMessage(
                        new AccountMessagesNewBody(openingChatMessage,
                                                          message.getSubject())));
            JSONObject jsonResponse = (JSONObject) response.body();
            if (jsonResponse == null) {
                throw new EmptyResponseException();
            }
            if (jsonResponse.has("id") && !jsonResponse.isNull("id")) {
                Integer id = jsonResponse.getInt("id");
                message.setId(id);
                EventBus.getInstance().send(new FirstMessageSent(null));
            }
        } catch (EmptyResponseException | JSONException e) {
            Crashlytics.logException(e);
        } catch (HttpException | IOException e) {
            RetryAction retryAction = new RetryAction() {
                @Override
                public void retry() {
                    connectionError = false;
                    // The retry goes through sendUserResponse, which registers again only if no id
                    // was stored.
                    sendUserResponse(openingChatMessage);
                }
            };
            ConnectionError.Builder errorBuilder = new ConnectionError.Builder(e);
            errorBuilder.setErrorHandler(REWError.ErrorHandler.CHATS).setRetryAction(retryAction)
                        .setIsCriticalError(true);
            EventBus.getInstance().send(new ErrorEvent(errorBuilder.build()));
            connectionError = true;
            undoLastMessage();
        }
    }

    /**
     * Posts the read marker synchronously and then triggers an immediate new-message request so
     * unread state refreshes; failures are not reported.
     */
    void markMessageAsRead() {
        if (!message.isRegisteredWithServer()) {
            return;
        }
        try {
            accountMessagesService.markAsRead(new AccountMessagesReadBody(
                        message.getId().toString())).execute();
            hub.newMessageService.executeRequestImmediately();
        } catch (HttpException | IOException | NullPointerException e) {
            // failures are not shown to the user
        }
    }

    public void chatFragmentIntercept() {

    }

    /**
     * Shows the go-to-bottom container when the last visible row is more than 4 positions short of
     * the item count, and hides it otherwise or when no row is visible. For example, with 20
     * items, a last visible index of 14 gives a delta of 6, so it is shown; an index of 17 gives
     * 3, so it is hidden.
     */
    public void onViewScrolled() {
        if (goToBottomImage == null) {
            return;
        }

        long delta = Math.abs(chatList.getItemCount() - layoutManager.findLastVisibleItemPosition());
        int lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition();

        if (lastVisibleItemIndex != -1) {
            if (delta > 4) {
                // Visibility is written only when it actually changes.
                if (((ViewGroup) goToBottomImage.getParent()).getVisibility() != View.VISIBLE) {
                    ((ViewGroup) goToBottomImage.getParent()).setVisibility(View.VISIBLE);
                }
            } else {
                if (((ViewGroup) goToBottomImage.getParent()).getVisibility() != View.GONE) {
                    ((ViewGroup) goToBottomImage.getParent()).setVisibility(View.GONE);
                }
            }
        } else {
            if (((ViewGroup) goToBottomImage.getParent()).getVisibility() != View.GONE) {
                ((ViewGroup) goToBottomImage.getParent()).setVisibility(View.GONE);
            }
        }
    }
}
