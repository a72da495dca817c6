/*
 * Drives one signed-in journey through a listing's details against a local stub server, checking
 * each step both on screen and in the server's stored state. It starts as a guest, finds that
 * favoriting does not stick, registers from the inquiry button, and then favorites, unfavorites,
 * sends an inquiry and saves, edits and deletes a note. The helpers in DetailsScreen open the
 * screens and find rows; editNote waits for the details to reload after each note change. The
 * launched activity is kept in a static field so the class-wide teardown can pause it even after a
 * failed assertion.
 */
package com.galterix.rewandroid.details;

import static com.galterix.rewandroid.details.DetailsScreen.detailsRow;
import static com.galterix.rewandroid.details.DetailsScreen.heartResource;
import static com.galterix.rewandroid.details.DetailsScreen.openListing;
import static com.galterix.rewandroid.details.DetailsScreen.register;
import static com.galterix.rewandroid.details.DetailsScreen.searchFromDashboard;
import static com.galterix.rewandroid.details.DetailsScreen.shown;
import static com.galterix.rewandroid.details.DetailsScreen.shownListing;
import static com.galterix.rewandroid.details.DetailsScreen.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galterix.rewandroid.DeviceApplication;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.rew.listing.Listing;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.details.DetailsFragment_;
import com.galterix.rewandroid.ui.details.NoteDetails_;
import com.galterix.rewandroid.ui.login.LoginRegisterContainer_;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Messages;
import stubserver.StubOptions;
import stubserver.StubServer;
import stubserver.Users;

/**
 * What a person does with a listing from its details once signed in: favorite and unfavorite
 * it, ask the agent about it, and keep a note on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ListingActionsTest {

    /**
     * MLS number of the condo listing; the server stores its favorite as this number followed by
     * the listing type.
     */
    private static final String CONDO = "22500107";
    private static StubServer server;
    /**
     * Set as soon as the app launches, so leaveTheApp can pause it even when a later step fails.
     */
    private static HubActivity_ launched;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer("1001", null);
        server.start(0);
        System.setProperty("rew.api.base", server.baseUrl());
        // Google requests also go to the stub server, under its google/ path.
        System.setProperty("rew.google.base", server.baseUrl() + "google/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void leaveTheApp() {
        // The test raises the server's latency for a while; clearing it here keeps a failed test
        // from slowing the next one.
        System.clearProperty(StubOptions.LATENCY_PROPERTY);
        DetailsScreen.leave(launched);
    }

    @Test
    public void aSignedInUserFavoritesInquiresAndKeepsANote() {
        HubActivity_ hub = launched = searchFromDashboard();
        openListing(hub, CONDO, "Residential");
        assertTrue(Screen.waitFor(() -> "$615,000".equals(title(hub))));

        // The server keeps no favorites for a guest, and the heart, filled at the tap, empties
        // again.
        System.setProperty(StubOptions.LATENCY_PROPERTY, "300");
        // With the server's answer held back, the heart's filled state from the tap stays long
        // enough for the next wait to see it; once latency is cleared the reply empties it.
        hub.findViewById(R.id.fav_icon).performClick();
        assertTrue(Screen.waitFor(() -> heartResource(hub) == R.drawable.ic_favorite_heart));
        System.clearProperty(StubOptions.LATENCY_PROPERTY);
        assertTrue(Screen.waitFor(() -> heartResource(hub) == R.drawable.ic_favorite_heart_outline));

        // A guest asking about the listing is sent to sign in; registering there logs them in and
        // the listing is loaded again for them.
        Object guestListing = shownListing(hub);
        // The guest's listing object is kept above so the wait below can tell a freshly loaded
        // listing from the old one by identity.
        detailsRow(hub, R.id.inquire_button).performClick();
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof LoginRegisterContainer_));
        register(hub, "Nora", "Quinn", "nora@example.com");
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof DetailsFragment_ && REWContext.getInstance().getUser().isLoggedIn()
                && shownListing(hub) != null && shownListing(hub) != guestListing));
        // The user is looked up under the same id the server was created with.
        Users.User nora = server.users().byEmail("1001", "nora@example.com");
        assertNotNull(nora);

        // The heart follows the server's favorites both ways.
        ImageView heart = hub.findViewById(R.id.fav_icon);
        // The newly registered user has no favorites, so the reloaded details start with the
        // outline heart.
        assertTrue(Screen.waitFor(() -> heartResource(hub) == R.drawable.ic_favorite_heart_outline));
        heart.performClick();
        // The favorite counts only when all three agree: the server's stored id, the filled heart,
        // and the listing's own bookmarked flag.
        assertTrue(Screen.waitFor(() -> server.users().favoriteUids(nora).contains(CONDO + "Residential")
                && heartResource(hub) == R.drawable.ic_favorite_heart && ((Listing) shownListing(hub)).isBookmarked()));
        heart.performClick();
        assertTrue(Screen.waitFor(() -> server.users().favoriteUids(nora).isEmpty()
                && heartResource(hub) == R.drawable.ic_favorite_heart_outline));

        // An empty inquiry cannot be sent; one with text reaches the agent as a message thread.
        detailsRow(hub, R.id.inquire_button).performClick();
        assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Clearing the text and pausing 200 ms lets the dialog react to the change before the
        // button is checked.
        dialog.getInputEditText().setText("");
        Screen.waitFor(() -> false, 200);
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        dialog.getInputEditText().setText("Is the parking space included?");
        Screen.waitFor(() -> false, 200);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Exactly one thread shows that a single inquiry was sent for the one click.
        assertTrue(Screen.waitFor(() -> server.messages().threads(nora.id).size() == 1));
        Messages.Thread thread = server.messages().threads(nora.id).get(0);
        assertEquals("Is the parking space included?", thread.posts.get(0).text);
        // The thread goes to the agent id the server was created with.
        assertEquals("1001", thread.agentId);
        assertTrue(thread.subject.contains("4180 NW Everett St #261"));

        // The note is saved, edited and deleted from the notes row.
        editNote(hub, () -> typeNote(hub, "Ask about the roof"), "Ask about the roof");
        assertEquals("Ask about the roof", server.users().note(nora, CONDO, "Residential"));
        editNote(hub, () -> typeNote(hub, "Roof redone in 2019"), "Roof redone in 2019");
        assertEquals("Roof redone in 2019", server.users().note(nora, CONDO, "Residential"));
        // Deleting leaves the row showing its placeholder, and the server no longer holds a note
        // for the listing.
        editNote(hub, () -> hub.findViewById(R.id.delete_note_fab).performClick(), "Add a note about this property.");
        assertNull(server.users().note(nora, CONDO, "Residential"));
    }

    // ---------------------------------------------------------------------------------------

    private static String noteText(HubActivity_ hub) {
        // Null while the notes row cannot be found in the details list.
        TextView note = (TextView) detailsRow(hub, R.id.notesText);
        return note == null ? null : note.getText().toString();
    }

    private static void typeNote(HubActivity_ hub, String text) {
        ((EditText) hub.findViewById(R.id.notes_text_input)).setText(text);
        // Saving is done from the first toolbar menu item; editNote's wait confirms the note
        // screen closes afterwards.
        hub.findViewById(R.id.menu_item_one).performClick();
    }

    /**
     * Opens the note from the notes row, changes it, and waits until the details show the
     * listing as loaded again with the note row reading the text, and its branding and
     * disclaimer once.
     */
    private static void editNote(HubActivity_ hub, Runnable change, String rowText) {
        // Compared by identity later to prove the details loaded the listing again, not just
        // redrew it.
        Object before = shownListing(hub);
        detailsRow(hub, R.id.noteCellBackground).performClick();
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof NoteDetails_));
        change.run();
        // Both conditions are needed: a new listing object and the row already showing the new
        // text.
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof DetailsFragment_ && shownListing(hub) != before
                && rowText.equals(noteText(hub))));
        // A short pause lets any repeated rebinding settle, so a branding view or disclaimer added
        // twice by the reload would be counted.
        Screen.waitFor(() -> false, 300);
        assertEquals(1, ((ViewGroup) shown(hub).getView().findViewById(R.id.branding_container)).getChildCount());
        assertEquals(1, ((ViewGroup) detailsRow(hub, R.id.details_disclaimer)).getChildCount());
    }
}
