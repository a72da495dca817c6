/*
 * Runs the app under Robolectric against a StubServer and checks that a guest who opens two
 * listings is sent to sign in when opening a third. The server is started once for the class, and
 * its base URL is written into the rew.api.base and rew.google.base system properties before the
 * test launches anything. The test searches from the dashboard and opens two listings, backing out
 * of each. It then builds a DetailsFragment_ for the third listing by hand from the REWContext
 * singleton's current values. Finally it polls until the login/register container is shown with
 * its Sign In text and register button.
 */
package com.galterix.rewandroid.details;

import static com.galterix.rewandroid.details.DetailsScreen.openListing;
import static com.galterix.rewandroid.details.DetailsScreen.searchFromDashboard;
import static com.galterix.rewandroid.details.DetailsScreen.shown;
import static org.junit.Assert.assertTrue;

import com.galterix.rewandroid.DeviceApplication;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.details.DetailsFragment_;
import com.galterix.rewandroid.ui.login.LoginRegisterContainer_;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * An agent account that lets guests open two listings: at the third the server says
 * registration_required and the app's sign-in prompt opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class SignInPromptTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The second constructor argument is passed as null, and the same server instance backs
        // both the API base and the Google base set below.
        server = new StubServer("1006", null);
        server.start(0);
        // These are set in @BeforeClass so both bases are in place before the test method starts
        // the hub activity.
        System.setProperty("rew.api.base", server.baseUrl());
        System.setProperty("rew.google.base", server.baseUrl() + "google/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theThirdListingAGuestOpensAsksThemToSignIn() {
        HubActivity_ hub = searchFromDashboard();
        openListing(hub, "22500107", "Residential");
        // Backing out after each listing returns the hub to the results, so the next openListing
        // starts from the same screen.
        hub.onBackPressed();
        openListing(hub, "22500114", "Residential");
        hub.onBackPressed();

        REWContext context = REWContext.getInstance();
        // Clears the retained DetailListingEvent before the third details fragment is built, so
        // that fragment does not start from an event kept from the two listings opened before.
        EventBus.getInstance().clearRetainedEvent("DetailListingEvent");
        // Unlike the first two, the third listing is opened by building the fragment directly,
        // filling every builder argument from the REWContext singleton's current values and adding
        // it to the hub's hierarchy view.
        hub.getRewFragmentManager().addToHierarchyView(DetailsFragment_.builder()
                .style(context.getStyle()).device(context.getDevice()).feed(context.getFeed())
                .assignedAgent(context.getAssignedAgent()).user(context.getUser())
                .listingMLS("22500121").listingType("Residential").build(), true);
        // The test fails unless waitFor reports that all three parts of the condition held
        // together: the login/register container is the shown fragment, a Sign In text is on
        // screen, and the register button exists.
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof LoginRegisterContainer_
                && Screen.texts(hub).contains("Sign In") && hub.findViewById(R.id.register_button) != null));
    }
}
