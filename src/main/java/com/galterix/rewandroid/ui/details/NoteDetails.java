/*
 * Edits one listing's note in a floating view. The fragment arguments name the listing and its
 * current text, the save icon sends the edited text, and the delete button removes the note. Each
 * request runs off the main thread while the controls are disabled. exitAfterChange then
 * re-enables them on the UI thread and closes the view only after a success. Connection failures
 * also post an ErrorEvent that carries a retry.
 */
package com.galterix.rewandroid.ui.details;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.error.rew_error.ConnectionError;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.ListingNoteEvent;
import com.galterix.rewandroid.event.error_event.ErrorEvent;
import com.galterix.rewandroid.event.error_event.RetryAction;
import com.galterix.rewandroid.exceptions.EmptyResponseException;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.network.account.accountlisting.AccountListingNoteBody;
import com.galterix.rewandroid.network.account.accountlisting.AccountListingService;
import com.galterix.rewandroid.rew.style.StyleListingDetails;
import com.galterix.rewandroid.rew.style.StyleTable;
import com.galterix.rewandroid.ui.ObserverFragment;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rey.material.widget.ImageView;

import java.io.IOException;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Floating editor for the user's note on one listing. Saving or deleting calls the account listing
 * note endpoint, sends the new note text as a ListingNoteEvent (DetailsFragment shows it) and
 * closes the view.
 */
public class NoteDetails extends ObserverFragment {

    /**
     * Tapping this icon saves the note (see onSave).
     */
    @ViewById(com.galterix.rewandroid.R.id.menu_item_one)
    ImageView imageViewUpdateIcon;

    @ViewById(com.galterix.rewandroid.R.id.delete_note_fab)
    FloatingActionButton deleteNoteFab;

    @ViewById(com.galterix.rewandroid.R.id.notes_text_input)
    MaterialEditText notesTextInput;

    @ViewById(com.galterix.rewandroid.R.id.notes_progress_bar)
    CircularProgressView progressSpinner;

    @ViewById(com.galterix.rewandroid.R.id.note_fragment_window)
    RelativeLayout noteFragmentWindow;

    /**
     * Together with listingMls, identifies the listing for both the save endpoint and the delete
     * endpoint.
     */
    @FragmentArg
    String listingType;

    @FragmentArg
    String listingMls;

    /**
     * The note as it was before editing. Null or empty means the listing has none, which also
     * hides the delete button.
     */
    @FragmentArg
    String listingNote;

    @Override
    public String getFragmentTag() {
        return "note_details";
    }

    @Override
    public int getMaximumContainer() {
        return -1;
    }

    @Override
    protected void afterViewBinding() {
        super.afterViewBinding();

        // The cursor goes after the last character, so typing continues the existing note.
        if (notesTextInput != null && listingNote != null) {
            notesTextInput.setText(listingNote);
            notesTextInput.setSelection(listingNote.length());
        }
        // There is nothing to delete until the listing has a note.
        if (deleteNoteFab != null && (listingNote == null || listingNote.isEmpty())) {
            deleteNoteFab.setVisibility(View.GONE);
        }
        setIcon(imageViewUpdateIcon, R.drawable.ic_action_done);
        // The editor starts with the spinner hidden and every control enabled.
        showLoading(false);
        applyStyle();
    }

    @Override
    public void applyStyle() {
        // With no style the views keep their current colors.
        if (style == null) {
            return;
        }
        StyleTable table = style.getTable();
        // Each color is applied only when both the style entry and the view exist. A missing entry
        // is skipped, not reset.
        if (table != null && table.getProgress_bar_color() != null && progressSpinner != null) {
            progressSpinner.setColor(table.getProgress_bar_color());
        }
        StyleListingDetails listingDetails = style.getListingDetails();
        if (listingDetails != null) {
            Integer backgroundColor = listingDetails.getBackgroundColor();
            if (backgroundColor != null && card_view != null) {
                card_view.setCardBackgroundColor(backgroundColor);
            }
            Integer keyColor = listingDetails.getKeyColor();
            if (keyColor != null) {
                if (deleteNoteFab != null) {
                    deleteNoteFab.setBackgroundTintList(ColorStateList.valueOf(keyColor));
                }
                if (notesTextInput != null) {
                    notesTextInput.setPrimaryColor(keyColor);
                }
            }
            Integer valueColor = listingDetails.getValueColor();
            if (valueColor != null && notesTextInput != null) {
                notesTextInput.setTextColor(valueColor);
            }
        }
        // The save icon takes the navbar icon color, not one of the listing-details colors.
        if (style.getNavbar() != null && style.getNavbar().getIconColor() != null && imageViewUpdateIcon != null) {
            imageViewUpdateIcon.setColorFilter(style.getNavbar().getIconColor());
        }
    }

    @Click(com.galterix.rewandroid.R.id.menu_item_one)
    void onSave() {
        // An empty text is still sent through setNote. Only the delete button calls the delete
        // endpoint.
        String note = notesTextInput.getText().toString();
        // The controls are disabled before the request is queued, so a second tap cannot start
        // another save while this one runs.
        showLoading(true);
        saveNote(listingMls, listingType, new AccountListingNoteBody(note));
    }

    @Click(com.galterix.rewandroid.R.id.delete_note_fab)
    void onDelete() {
        showLoading(true);
        deleteNote(listingMls, listingType);
    }

    /**
     * Runs on a background thread, so execute() may block. The UI is touched again only through
     * exitAfterChange, which runs on the UI thread.
     */
    @Background
    public void saveNote(final String listingMls, final String listingType, final AccountListingNoteBody noteBody) {
        try {
            AccountListingService service = APIRequest.getInstance().getRetrofit().create(AccountListingService.class);
            Response<JSONObject> response = service.setNote(listingMls, listingType, noteBody).execute();
            // Retrofit gives a null body for a non-2xx reply as well as for an empty one. A server
            // error therefore ends up here as EmptyResponseException: it is logged, the editor
            // stays open and no ErrorEvent is sent.
            if (response.body() == null) {
                throw new EmptyResponseException();
            }
            // DetailsFragment puts the note text on its listing and redraws the notes row.
            EventBus.getInstance().send(new ListingNoteEvent(noteBody.getNote()));
            exitAfterChange(false);
        } catch (EmptyResponseException e) {
            Crashlytics.logException(e);
            exitAfterChange(true);
        } catch (HttpException | IOException e) {
            // The retry repeats the same save for the same listing with the same text.
            RetryAction retryAction = new RetryAction() {
                @Override
                public void retry() {
                    saveNote(listingMls, listingType, noteBody);
                }
            };
            sendConnectionError(e, retryAction);
            // The error event goes out first. Then the controls are re-enabled and the editor
            // stays open.
            exitAfterChange(true);
        }
    }

    @Background
    public void deleteNote(final String listingMls, final String listingType) {
        try {
            AccountListingService service = APIRequest.getInstance().getRetrofit().create(AccountListingService.class);
            Response<JSONObject> response = service.deleteNote(listingMls, listingType).execute();
            // As in saveNote, a non-2xx reply also arrives as a null body and is only logged.
            if (response.body() == null) {
                throw new EmptyResponseException();
            }
            // An empty note makes the details notes row show its placeholder again.
            EventBus.getInstance().send(new ListingNoteEvent(""));
            exitAfterChange(false);
        } catch (EmptyResponseException e) {
            Crashlytics.logException(e);
            exitAfterChange(true);
        } catch (HttpException | IOException e) {
            // The retry deletes the same listing's note again.
            RetryAction retryAction = new RetryAction() {
                @Override
                public void retry() {
                    deleteNote(listingMls, listingType);
                }
            };
            sendConnectionError(e, retryAction);
            exitAfterChange(true);
        }
    }

    /**
     * On success the keyboard is hidden and the floating view closed. On failure the editor stays
     * open with the user's text, so the change can be tried again.
     */
    @UiThread
    public void exitAfterChange(boolean failed) {
        // Runs for both outcomes, so the controls work again even when the view stays open.
        showLoading(false);
        if (failed) {
            return;
        }
        // getContext is null once the fragment is detached. The keyboard is then left as it is,
        // but the view is still popped.
        if (notesTextInput != null && getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(notesTextInput.getWindowToken(), 0);
        }
        if (rewFragmentManager != null) {
            // Removes this editor from the floating view back stack.
            rewFragmentManager.popFloatingViewBackStack();
        }
    }

    private void sendConnectionError(Exception e, RetryAction retryAction) {
        // Builds a connection error tagged for the DETAILS handler that carries the retry, and
        // posts it on the event bus.
        ConnectionError.Builder builder = new ConnectionError.Builder(e);
        builder.setErrorHandler(REWError.ErrorHandler.DETAILS).setRetryAction(retryAction);
        EventBus.getInstance().send(new ErrorEvent(builder.build()));
    }

    /**
     * The spinner replaces the save and delete controls while a request runs.
     */
    private void showLoading(boolean loading) {
        if (progressSpinner != null) {
            progressSpinner.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (imageViewUpdateIcon != null) {
            imageViewUpdateIcon.setEnabled(!loading);
        }
        if (deleteNoteFab != null) {
            deleteNoteFab.setEnabled(!loading);
        }
        if (notesTextInput != null) {
            notesTextInput.setEnabled(!loading);
        }
    }
}
