/*
 * Walks one account from registration to a second login, checking both the screens and the
 * StubServer's stored users. The steps share one HubActivity_ and run in order: each needs the
 * logged-in or logged-out state the one before left. Error dialogs are read and closed through
 * errorShown and dismissError, which look at the latest dialog Robolectric has recorded. The
 * static server lives for the whole class and is stopped in stopServer.
 */
package com.galterix.rewandroid.account;

import static com.galterix.rewandroid.details.DetailsScreen.register;
import static com.galterix.rewandroid.details.DetailsScreen.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galterix.rewandroid.DeviceApplication;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.login.LoginRegisterContainer_;
import com.galterix.rewandroid.ui.settings.ProfileFragment_;
import com.galterix.rewandroid.ui.settings.SettingsDashboardFragment_;

import com.google.gson.JsonObject;
import com.rey.material.widget.Switch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.Users;

/**
 * The account from Settings > Profile: registering (with the server's errors), the profile,
 * logging out and in again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The same "1001" is the key later passed to users().byEmail, so registrations are looked
        // up under it.
        server = new StubServer("1001", null);
        server.start(0);
        System.setProperty("rew.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void registerEditTheProfileLogOutAndLogIn() {
        HubActivity_ hub = Screen.launch();
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.dashboard_container) != null
                && ((GridView) hub.findViewById(R.id.dashboard_container)).getChildCount() == 6));
        GridView tiles = hub.findViewById(R.id.dashboard_container);
        // Position 5 is the tile that opens the settings dashboard; the position also serves as
        // the item id.
        tiles.performItemClick(tiles.getChildAt(5), 5, 5);
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof SettingsDashboardFragment_));
        hub.findViewById(R.id.profile_button).performClick();
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof LoginRegisterContainer_));

        // A missing field: the server's message is shown and nobody is registered.
        register(hub, "", "Moreau", "ava@example.com");
        assertEquals("First name is required.", errorShown());
        dismissError();
        // A null lookup shows the rejected form left no user behind on the server.
        assertTrue(server.users().byEmail("1001", "ava@example.com") == null);

        // Registering logs the new user in; Settings then shows their profile with their name.
        register(hub, "Ava", "Moreau", "ava@example.com");
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof ProfileFragment_));
        assertTrue(Screen.waitFor(() -> "Ava".equals(text(hub, R.id.profile_first_name))));
        assertEquals("Moreau", text(hub, R.id.profile_last_name));
        assertEquals("ava@example.com", text(hub, R.id.profile_email));
        // Kept so that the profile saved later can be read back for this user.
        Users.User ava = server.users().byEmail("1001", "ava@example.com");
        assertNotNull(ava);

        // Editing the profile is kept on the server and shown when the profile is opened again.
        ((EditText) hub.findViewById(R.id.profile_last_name)).setText("Moreau-Lind");
        ((EditText) hub.findViewById(R.id.profile_phone)).setText("503-555-0199");
        ((Switch) hub.findViewById(R.id.email_update_switch)).setChecked(true);
        ((Switch) hub.findViewById(R.id.push_message_switch)).setChecked(false);
        // Saving the edits returns to the settings dashboard; the server then holds the checked
        // email switch as "in" and the unchecked push switch as "disabled".
        hub.findViewById(R.id.menu_item_one).performClick();
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof SettingsDashboardFragment_));
        JsonObject profile = server.users().profile(ava);
        assertEquals("Moreau-Lind", profile.get("last_name").getAsString());
        assertEquals("503-555-0199", profile.get("phone").getAsString());
        assertEquals("in", profile.get("opt_marketing").getAsString());
        assertEquals("disabled", profile.get("push_messages").getAsString());
        // Waits until the dashboard's own user copy has the new last name, so that reopening the
        // profile shows the saved values.
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof SettingsDashboardFragment_
                && "Moreau-Lind".equals(((SettingsDashboardFragment_) shown(hub)).user.getLastName())));
        hub.findViewById(R.id.profile_button).performClick();
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof ProfileFragment_));
        assertTrue(Screen.waitFor(() -> "Moreau-Lind".equals(text(hub, R.id.profile_last_name))));
        assertEquals("503-555-0199", text(hub, R.id.profile_phone));
        assertTrue(((Switch) hub.findViewById(R.id.email_update_switch)).isChecked());
        assertFalse(((Switch) hub.findViewById(R.id.push_message_switch)).isChecked());

        // Logging out: Profile then offers sign-in again, and the same email cannot register twice.
        hub.findViewById(R.id.profile_sign_out_button).performClick();
        // Signing out also returns to the dashboard, now with a user that is not logged in.
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof SettingsDashboardFragment_
                && !((SettingsDashboardFragment_) shown(hub)).user.isLoggedIn()));
        hub.findViewById(R.id.profile_button).performClick();
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof LoginRegisterContainer_));
        register(hub, "Ava", "Again", "AVA@example.com");
        assertEquals("An account with the email AVA@example.com already exists. Please log in instead.", errorShown());
        dismissError();

        // Logging back in with the email opens the profile.
        ((ViewPager) hub.findViewById(R.id.viewPager)).setCurrentItem(1);
        ((EditText) hub.findViewById(R.id.login_email)).setText("ava@example.com");
        // Page 1 of the pager holds the login form; only the email is filled in before the tap.
        hub.findViewById(R.id.login_button).performClick();
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof ProfileFragment_));
        assertTrue(Screen.waitFor(() -> "Moreau-Lind".equals(text(hub, R.id.profile_last_name))));
        // The shared REWContext user must also be logged in, not only the profile screen shown.
        assertTrue(REWContext.getInstance().getUser().isLoggedIn());
    }

    private static String text(HubActivity_ hub, int id) {
        EditText field = hub.findViewById(id);
        // Null when the field is not in the current screen, so a waitFor condition comparing with
        // equals reads false instead of throwing.
        return field == null ? null : field.getText().toString();
    }

    /** The text of the error dialog the app shows, once it is up. */
    private static String errorShown() {
        // All three checks are needed: the latest dialog may still be another kind, not yet
        // showing, or without its content view.
        assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView() != null));
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    private static void dismissError() {
        // Held before the tap so the wait watches this dialog even if another one opens after it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(Screen.waitFor(() -> !dialog.isShowing()));
    }
}
