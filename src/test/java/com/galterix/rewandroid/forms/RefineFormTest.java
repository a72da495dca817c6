/*
 * Drives the refine-search dialog opened from the search results. openRefine taps the fourth
 * dashboard tile, accepts the EULA, and presses the results' middle button. Listings from
 * /data/listings.json are loaded once into LISTINGS. Each expected count is that list filtered
 * with predicates that match the criteria the form sets, and it is compared with the number
 * shownCount reads from the refine button. Dialog input is simulated directly: pickers are turned
 * and their listener called through reflection, the autocomplete window is given visibility and
 * focus, and touches are sent as MotionEvents. The view helpers return null or -1 while a view is
 * absent, so Screen.waitFor can poll them.
 */
package com.galterix.rewandroid.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.NumberPicker;

import com.galterix.formlibrary.model.form.autocomplete.AutoCompleteItem;
import com.galterix.formlibrary.ui.common.BaseDialogFragment;
import com.galterix.formlibrary.ui.form.adapter.viewholders.HeaderVH;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.settings.FreshProcessApplication;
import com.galterix.rewandroid.ui.HubActivity_;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The refine-search form as it opens from the search results' Refine button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class RefineFormTest {

    private static StubServer server;
    private static final List<JsonObject> LISTINGS = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer("1001", null);
        server.start(0);
        System.setProperty("rew.api.base", server.baseUrl());
        try (InputStreamReader in = new InputStreamReader(
                StubServer.class.getResourceAsStream("/data/listings.json"), StandardCharsets.UTF_8)) {
            // Each element of the top-level "listings" array is one listing object, with fields
            // such as ListingPrice and ListingType.
            for (JsonElement listing : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("listings")) {
                LISTINGS.add(listing.getAsJsonObject());
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void refineOpensTheFormWithAllItsSections() {
        HubActivity_ hub = openRefine();
        RecyclerView form = form(hub);
        for (String title : new String[]{"City", "Map Area", "Price", "Property Type",
                "Style", "Bedrooms", "Any Bathrooms", "One acre or more"}) {
            assertTrue(title, row(form, title) != null);
        }
        for (String section : new String[]{"Location", "Price", "Property"}) {
            assertTrue(section, headerShown(form, section));
        }
        // The expected count is capped at 101 because shownCount reads "100+" as 101.
        assertEquals(Math.min(LISTINGS.size(), 101), shownCount(hub));
    }

    @Test
    public void changingToggleRangeAndTypeReRunsTheCount() {
        HubActivity_ hub = openRefine();
        RecyclerView form = form(hub);
        // Each predicate mirrors one form control, and they are combined with and() as the filters
        // stack up.
        Predicate<JsonObject> acres = l -> number(l, "NumberOfAcres") >= 1;
        Predicate<JsonObject> upTo200k = l -> number(l, "ListingPrice") <= 200000;
        Predicate<JsonObject> land = l -> "Land".equals(l.get("ListingType").getAsString());

        SwitchCompat acresSwitch = row(form, "One acre or more").findViewById(com.galterix.formlibrary.R.id.toggleSwitch);
        // The acres toggle alone must bring the count down to the listings of at least one acre.
        acresSwitch.performClick();
        assertTrue(Screen.waitFor(() -> shownCount(hub) == count(acres)));

        row(form, "Price").performClick();
        AlertDialog priceDialog = latestAlert();
        List<NumberPicker> pickers = pickers(priceDialog.getWindow().getDecorView());
        pick(pickers.get(1), 1);    // max $200,000, min left at No Minimum
        priceDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screen.waitFor(() -> shownCount(hub) == count(acres.and(upTo200k))));
        assertTrue(Screen.texts(row(form, "Price")).contains("Under $200,000"));

        chooseOption(form, "Property Type", "Land");
        assertTrue(Screen.waitFor(() -> shownCount(hub) == count(acres.and(upTo200k).and(land))));
        assertTrue(Screen.texts(row(form, "Property Type")).contains("Land"));

        // The row is looked up again after the type change instead of reusing the earlier view.
        // The assertion checks that the toggle is still on before it is switched off.
        acresSwitch = row(form, "One acre or more").findViewById(com.galterix.formlibrary.R.id.toggleSwitch);
        assertTrue(acresSwitch.isChecked());
        acresSwitch.performClick();
        // With acres off, only the price and type filters remain.
        assertTrue(Screen.waitFor(() -> shownCount(hub) == count(upTo200k.and(land))));
    }

    @Test
    public void choosingLandHidesBedroomsAndBathroomsAndNarrowsTheStyles() {
        HubActivity_ hub = openRefine();
        assertTrue(row(form(hub), "Bedrooms") != null && row(form(hub), "Any Bathrooms") != null);

        chooseOption(form(hub), "Property Type", "Land");
        // Hidden rows are not bound, so row returns null for them.
        assertTrue(Screen.waitFor(() -> row(form(hub), "Bedrooms") == null && row(form(hub), "Any Bathrooms") == null));

        row(form(hub), "Style").performClick();
        assertTrue(Screen.waitFor(() -> Screen.texts(form(hub)).contains("Acreage")));
        // Condo is a Residential style, so it must not be listed once Land is chosen.
        assertEquals(null, row(form(hub), "Condo"));
        row(form(hub), "Acreage").performClick();
        // Back leaves the Style sub-page; the main page is recognised by its Property Type text.
        back(hub);
        assertTrue(Screen.waitFor(() -> Screen.texts(page(hub)).contains("Property Type")));
        assertTrue(Screen.waitFor(() -> shownCount(hub) == count(l -> "Acreage".equals(l.get("ListingSubType").getAsString()))));
        assertTrue(Screen.texts(row(form(hub), "Style")).contains("Acreage"));

        chooseOption(form(hub), "Property Type", "Residential");
        assertTrue(Screen.waitFor(() -> row(form(hub), "Bedrooms") != null && row(form(hub), "Any Bathrooms") != null));
    }

    @Test
    public void cityAutocompleteListsMatchesForTheTypedCity() {
        HubActivity_ hub = openRefine();
        row(form(hub), "City").performClick();
        assertTrue(Screen.waitFor(() -> page(hub).findViewById(com.galterix.formlibrary.R.id.tokenField) != null));
        AutoCompleteTextView field = page(hub).findViewById(com.galterix.formlibrary.R.id.tokenField);
        inFront(field);
        field.requestFocus();
        field.getText().append("port");     // typed into the field's own text, as a keyboard does
        assertTrue(Screen.waitFor(() -> field.isPopupShowing() && items(field).contains("Portland")));
        // Typing "port" must match exactly one city.
        assertEquals(1, items(field).size());

        // The drop-down is the text view's private mPopup field, reached through reflection, so
        // that an item can be clicked in it.
        ListPopupWindow popup = ReflectionHelpers.getField(field, "mPopup");
        popup.performItemClick(position(field, "Portland"));
        back(hub);
        assertTrue(Screen.waitFor(() -> Screen.texts(page(hub)).contains("Property Type")));
        assertTrue(Screen.waitFor(() -> shownCount(hub) == count(l -> "Portland".equals(l.get("AddressCity").getAsString()))));
        // After one city is picked, the City row reads "1 Selected".
        assertTrue(Screen.texts(row(form(hub), "City")).contains("1 Selected"));
    }

    @Test
    public void mapSubFormTakesARadius() {
        HubActivity_ hub = openRefine();
        assertTrue(Screen.texts(row(form(hub), "Map Area")).contains("Bounds"));
        row(form(hub), "Map Area").performClick();
        assertTrue(Screen.waitFor(() -> page(hub).findViewById(com.galterix.formlibrary.R.id.tabLayout) != null));
        TabLayout tabs = page(hub).findViewById(com.galterix.formlibrary.R.id.tabLayout);
        // The condition is never met, so this call only waits out the given limit of 1000 before
        // the tab is selected.
        Screen.waitFor(() -> false, 1000);
        tabs.getTabAt(1).select();
        View draw = page(hub).findViewById(com.galterix.formlibrary.R.id.startDrawFAB);
        assertTrue(Screen.waitFor(() -> draw.getVisibility() == View.VISIBLE));
        draw.performClick();
        View circle = page(hub).findViewById(com.galterix.formlibrary.R.id.circleDrawView);
        assertTrue(Screen.waitFor(() -> circle.getVisibility() == View.VISIBLE && circle.getWidth() > 0));
        // The drag starts at the centre of the draw view, moves 80 to the right, and lifts at 120,
        // which draws a circle with a radius.
        float x = circle.getWidth() / 2f;
        float y = circle.getHeight() / 2f;
        touch(circle, MotionEvent.ACTION_DOWN, x, y);
        touch(circle, MotionEvent.ACTION_MOVE, x + 80, y);
        touch(circle, MotionEvent.ACTION_UP, x + 120, y);
        View discard = page(hub).findViewById(com.galterix.formlibrary.R.id.discardDrawFAB);
        assertTrue(Screen.waitFor(() -> discard.getVisibility() == View.VISIBLE));
        // Taps the page's text button, then waits for the main form to return and the Map Area row
        // to read Radius instead of Bounds.
        page(hub).findViewById(com.galterix.formlibrary.R.id.textButton).performClick();
        assertTrue(Screen.waitFor(() -> page(hub).findViewById(com.galterix.formlibrary.R.id.formRecyclerView) != null
                && Screen.texts(page(hub)).contains("Property Type")));
        assertTrue(Screen.waitFor(() -> Screen.texts(row(form(hub), "Map Area")).contains("Radius")));
    }

    // ---------------------------------------------------------------------------------------

    private HubActivity_ openRefine() {
        HubActivity_ hub = Screen.launch();
        // The dashboard must show all six tiles before one is tapped, because tiles are picked by
        // position.
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.dashboard_container) != null
                && ((GridView) hub.findViewById(R.id.dashboard_container)).getChildCount() == 6));
        GridView tiles = hub.findViewById(R.id.dashboard_container);
        // The tile at index 3 is tapped, passing 3 as both its position and its id.
        tiles.performItemClick(tiles.getChildAt(3), 3, 3);
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.eula_accept) != null));
        hub.findViewById(R.id.eula_accept).performClick();
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.middle_button_container) != null
                && Screen.texts(hub).contains(LISTINGS.size() + " Listings")));
        hub.findViewById(R.id.middle_button_container).performClick();
        assertTrue(Screen.waitFor(() -> Screen.texts(page(hub)).contains("Property Type") && shownCount(hub) > 0));
        return hub;
    }

    /** The refine dialog's current page, or null while it is not shown. */
    private static View page(HubActivity_ hub) {
        // The refine dialog is found by BaseDialogFragment's tag, and its view is the page
        // currently shown.
        BaseDialogFragment dialog = (BaseDialogFragment) hub.getSupportFragmentManager()
                .findFragmentByTag(BaseDialogFragment.Companion.getTAG());
        return dialog == null ? null : dialog.getView();
    }

    private static RecyclerView form(HubActivity_ hub) {
        return page(hub).findViewById(com.galterix.formlibrary.R.id.formRecyclerView);
    }

    /** The shown field row (not a section header) whose texts include the title, scrolling the form to it; null if none. */
    private static View row(RecyclerView form, String title) {
        // The list is scrolled one position at a time because only rows near the scrolled position
        // are bound. The first non-header row whose texts include the title is returned.
        for (int position = 0; position < form.getAdapter().getItemCount(); position++) {
            form.scrollToPosition(position);
            Screen.waitFor(() -> !form.isAnimating());
            for (int i = 0; i < form.getChildCount(); i++) {
                if (!(form.getChildViewHolder(form.getChildAt(i)) instanceof HeaderVH)
                        && Screen.texts(form.getChildAt(i)).contains(title)) {
                    return form.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static boolean headerShown(RecyclerView form, String title) {
        for (int position = 0; position < form.getAdapter().getItemCount(); position++) {
            form.scrollToPosition(position);
            // waitFor is given a condition that is already true, then the bound children are read.
            Screen.waitFor(() -> true);
            for (int i = 0; i < form.getChildCount(); i++) {
                if (form.getChildViewHolder(form.getChildAt(i)) instanceof HeaderVH
                        && Screen.texts(form.getChildAt(i)).contains(title)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The results count the refine button shows ("100+" reads as 101), or -1 while it shows none. */
    private static int shownCount(HubActivity_ hub) {
        View page = page(hub);
        Button button = page == null ? null : page.findViewById(R.id.refineSearchButton);
        if (button == null) {
            return -1;
        }
        // This takes the first run of digits and an optional plus sign. "100+" gives 100 + 1 =
        // 101, and "37 Results" gives 37.
        Matcher matcher = Pattern.compile("(\\d+)(\\+?)").matcher(button.getText());
        if (!matcher.find()) {
            // When there are no digits, "No Results" counts as 0 and any other text counts as -1.
            return button.getText().toString().contains("No Results") ? 0 : -1;
        }
        return Integer.parseInt(matcher.group(1)) + (matcher.group(2).isEmpty() ? 0 : 1);
    }

    private static int count(Predicate<JsonObject> test) {
        return (int) LISTINGS.stream().filter(test).count();
    }

    private static double number(JsonObject listing, String field) {
        // The value is read as a string and then parsed, so a listing field works whether the JSON
        // holds it as a number or as a string.
        return Double.parseDouble(listing.get(field).getAsString());
    }

    /**
     * Package-private so that MortgageFormTest can pick its Loan Term the same way. If no
     * displayed name matches, the picker is left as it was and the dialog is still confirmed.
     */
    static void chooseOption(RecyclerView form, String title, String option) {
        row(form, title).performClick();
        AlertDialog dialog = latestAlert();
        NumberPicker picker = pickers(dialog.getWindow().getDecorView()).get(0);
        String[] names = picker.getDisplayedValues();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(option)) {
                pick(picker, i);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.waitFor(() -> true);
    }

    /** The system back key, which the refine dialog hands to its pages. */
    private static void back(HubActivity_ hub) {
        ((BaseDialogFragment) hub.getSupportFragmentManager().findFragmentByTag(BaseDialogFragment.Companion.getTAG()))
                .getDialog().onBackPressed();
        Screen.waitFor(() -> true);
    }

    /** The titles the autocomplete drop-down lists. */
    private static List<String> items(AutoCompleteTextView field) {
        List<String> out = new ArrayList<>();
        // The adapter is checked on each pass because it may be null before the drop-down has been
        // filled.
        for (int i = 0; field.getAdapter() != null && i < field.getAdapter().getCount(); i++) {
            Object item = field.getAdapter().getItem(i);
            if (item instanceof AutoCompleteItem) {
                out.add(((AutoCompleteItem) item).getTitle());
            }
        }
        return out;
    }

    /**
     * Tells the view's window what the window manager tells the window in front on a device: it is
     * visible and has the focus (Robolectric leaves a dialog's window without either).
     */
    private static void inFront(View view) {
        // getViewRootImpl and the two window callbacks are not public API, so they are reached
        // through reflection.
        Object root = view.getRootView().getViewRootImpl();
        ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(root, "windowFocusChanged", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        Screen.waitFor(() -> view.getWindowVisibility() == View.VISIBLE && view.hasWindowFocus());
    }

    /** The drop-down position of the item with this title. */
    private static int position(AutoCompleteTextView field, String title) {
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            Object item = field.getAdapter().getItem(i);
            if (item instanceof AutoCompleteItem && ((AutoCompleteItem) item).getTitle().equals(title)) {
                return i;
            }
        }
        // Returns -1 when no item has the title.
        return -1;
    }

    private static void touch(View view, int action, float x, float y) {
        // The event is obtained with down time, event time and meta state all 0, and it is
        // recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // After each touch, waitFor is called with a condition that is already true, before the
        // next touch is sent.
        Screen.waitFor(() -> true);
    }

    private static AlertDialog latestAlert() {
        // The newest dialog must be an AlertDialog that is showing; the test fails if none
        // appears.
        assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Turns the wheel to the index as a finger would: the value, then the picker's listener. */
    private static void pick(NumberPicker picker, int index) {
        // The old value is kept so that the listener gets the same before-and-after pair that a
        // swipe would give it.
        int old = picker.getValue();
        picker.setValue(index);
        // NumberPicker.setValue does not notify the change listener, so the private listener is
        // read by reflection and called by hand.
        NumberPicker.OnValueChangeListener listener = ReflectionHelpers.getField(picker, "mOnValueChangeListener");
        listener.onValueChange(picker, old, index);
    }

    /**
     * Collects the pickers depth-first in layout order, so in the price dialog index 0 is the
     * minimum and index 1 is the maximum.
     */
    private static List<NumberPicker> pickers(View view) {
        List<NumberPicker> out = new ArrayList<>();
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(pickers(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
