/*
 * Opens listings' details as a guest through the dashboard search, against a local stub server,
 * and checks what each screen shows. One test opens a condo and then a land listing to see that
 * photos, price, facts and the street view button follow the listing opened. One drives street
 * view's compass mode with simulated accelerometer and magnetic readings, including after a pause
 * and resume. One submits the mortgage form with its defaults and checks the results against the
 * amortization formula. Helpers scroll the details list to read its rows and read the street view
 * camera through reflection.
 */
package com.galterix.rewandroid.details;

import static com.galterix.rewandroid.details.DetailsScreen.detailsRow;
import static com.galterix.rewandroid.details.DetailsScreen.openListing;
import static com.galterix.rewandroid.details.DetailsScreen.searchFromDashboard;
import static com.galterix.rewandroid.details.DetailsScreen.shown;
import static com.galterix.rewandroid.details.DetailsScreen.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galterix.rewandroid.DeviceApplication;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.model.MortgageResults;
import com.galterix.rewandroid.model.mortgage.MonthlyStatement;
import com.galterix.rewandroid.model.mortgage.YearlyStatement;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.details.StreetViewFragment_;
import com.galterix.rewandroid.ui.details.details_slideshow.SlideShowFragment_;
import com.galterix.rewandroid.ui.mortgage.MortgageResultsFragment_;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * A listing's details as a guest opens them from the dashboard's search: photos, price and
 * facts, street view, and the mortgage calculator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ListingDetailsTest {

    /**
     * MLS numbers of the two listings the stub server serves: a condo, which has street view, and
     * a plot of land, which has none.
     */
    private static final String CONDO = "22500107";
    private static final String LAND = "22500184";
    private static StubServer server;
    private static HubActivity_ launched;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer("1001", null);
        server.start(0);
        System.setProperty("rew.api.base", server.baseUrl());
        // Google requests, such as those for street view, go to the stub server under its google/
        // path.
        System.setProperty("rew.google.base", server.baseUrl() + "google/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void leaveTheApp() {
        DetailsScreen.leave(launched);
    }

    @Test
    public void twoListingsShowTheirOwnPhotosPriceFactsAndStreetView() {
        HubActivity_ hub = launched = searchFromDashboard();

        openListing(hub, CONDO, "Residential");
        // The toolbar title shows the price once the listing has loaded.
        assertTrue(Screen.waitFor(() -> "$615,000".equals(title(hub))));
        assertPhotosOf(hub, CONDO, 3);
        assertTrue(Screen.waitFor(() -> factTexts(hub).contains("Residential / Condominium")));
        assertTrue(factTexts(hub).contains("Pearl District"));
        assertTrue(Screen.waitFor(() -> streetViewButton(hub) != null && streetViewButton(hub).getVisibility() == View.VISIBLE));

        // Back leaves the condo's details before the land listing is opened.
        hub.onBackPressed();
        openListing(hub, LAND, "Land");
        assertTrue(Screen.waitFor(() -> "$282,000".equals(title(hub))));
        assertPhotosOf(hub, LAND, 3);
        assertTrue(Screen.waitFor(() -> factTexts(hub).contains("Land / Acreage")));
        // No fact left over from the condo may remain in the land listing's list.
        assertFalse(factTexts(hub).contains("Residential / Condominium"));
        // The condition never holds, so this waits the full three seconds; only then does a hidden
        // button mean the app decided on no street view, not that it was still loading.
        Screen.waitFor(() -> false, 3000);
        assertEquals(View.GONE, streetViewButton(hub).getVisibility());

        // A photo opens the full-screen slideshow, branded by the listing's photo config.
        ViewPager pager = hub.findViewById(R.id.viewPagerV2);
        // The first page of the photo pager holds the first photo.
        pager.getChildAt(0).findViewById(R.id.slide).performClick();
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof SlideShowFragment_
                && Screen.texts(hub).contains("7948 SE 37th Ave, Portland, OR 97214")));
    }

    @Test
    public void compassModeTurnsTheStreetViewWithThePhoneAlsoAfterAPause() {
        // The sensors are added before the app launches so that street view finds them when it
        // registers its listeners.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetic);
        // The running controller, not just the activity, is kept so the test can pause and resume
        // it further down.
        ActivityController<HubActivity_> running = Screen.launchRunning();
        HubActivity_ hub = launched = searchFromDashboard(running.get());
        openListing(hub, CONDO, "Residential");
        assertTrue(Screen.waitFor(() -> streetViewButton(hub) != null && streetViewButton(hub).getVisibility() == View.VISIBLE));
        streetViewButton(hub).performClick();
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.compass_icon) != null
                && hub.findViewById(R.id.compass_icon).getVisibility() == View.VISIBLE));
        hub.findViewById(R.id.compass_icon).performClick();

        // The phone is held upright and turned from north to east, in a field that points north
        // and down.
        float[] north = {0f, -40f, -20f};
        // Gravity reads along the y axis, so y is up; both fields have the same downward part,
        // while the horizontal part moves from the z axis to the x axis, a quarter turn the test
        // expects as 90 degrees.
        float[] east = {-20f, -40f, 0f};
        hold(sensors, accelerometer, magnetic, north);
        // A tolerance of 3 degrees leaves room for the app's smoothing of the readings.
        assertEquals(0f, bearingFromNorth(hub), 3f);
        hold(sensors, accelerometer, magnetic, east);
        assertEquals(90f, bearingFromNorth(hub), 3f);

        // Back from a pause, compass mode follows the phone again.
        running.pause().resume();
        hold(sensors, accelerometer, magnetic, north);
        assertEquals(0f, bearingFromNorth(hub), 3f);
    }

    @Test
    public void mortgageCalculatorFollowsTheAmortizationFormula() {
        HubActivity_ hub = launched = searchFromDashboard();
        openListing(hub, CONDO, "Residential");
        assertTrue(Screen.waitFor(() -> "$615,000".equals(title(hub))));

        detailsRow(hub, R.id.mortgage_button).performClick();
        assertTrue(Screen.waitFor(() -> hub.findViewById(R.id.submitMortgageButton) != null
                && Screen.texts(hub).contains("Loan Term")));
        hub.findViewById(R.id.submitMortgageButton).performClick();
        assertTrue(Screen.waitFor(() -> shown(hub) instanceof MortgageResultsFragment_));
        MortgageResults results = ((MortgageResultsFragment_) shown(hub)).getMortgageResults();

        // The form's defaults on the listing's price: 20% down, 6.5% over 30 years.
        double loan = 615000 * 0.8;
        double r = 0.065 / 12;
        // The fixed payment over 360 months; on these numbers about $3,110.
        double payment = loan * r / (1 - Math.pow(1 + r, -360));
        // The app shows the payment with a dollar sign, thousands separators and two decimals.
        assertEquals("$" + String.format("%,.2f", payment), results.getMonthlyPayment());
        assertTrue(Screen.waitFor(() -> Screen.texts(hub).contains(results.getMonthlyPayment())));

        List<YearlyStatement> years = results.getSchedule().getYears();
        assertEquals(30, years.size());
        MonthlyStatement first = years.get(0).getMonths().get(0);
        // First month's interest is loan times the monthly rate: 492,000 × 0.065 / 12 = 2,665.00.
        BigDecimal interest = BigDecimal.valueOf(loan * r).setScale(2, RoundingMode.HALF_UP);
        assertEquals(interest.toPlainString(), first.getInterestPaid());
        // The principal part is the rounded payment minus that interest, roughly $445.
        assertEquals(cents(payment).subtract(interest).toPlainString(), first.getPrincipalPaid());
        // The last year's balance must reach exactly zero.
        assertEquals("0.00", years.get(29).getRemainingBalance());
        // After k payments the balance is L(1+r)^k - P((1+r)^k - 1)/r, to within rounding.
        double afterTenYears = loan * Math.pow(1 + r, 120) - payment * (Math.pow(1 + r, 120) - 1) / r;
        // A tolerance of one dollar covers the cents rounded off each month over 120 payments.
        assertEquals(afterTenYears, Double.parseDouble(years.get(9).getRemainingBalance()), 1.0);
    }

    // ---------------------------------------------------------------------------------------

    private static void assertPhotosOf(HubActivity_ hub, String mls, int count) {
        ViewPager pager = hub.findViewById(R.id.viewPagerV2);
        // Waits until the pager holds exactly the expected number of photos.
        assertTrue(Screen.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == count));
        // The counter under the photos starts at the first of them.
        assertTrue(Screen.texts(pager).contains("1 of " + count));
        SimpleDraweeView photo = pager.getChildAt(0).findViewById(R.id.slide);
        // The first photo's request carries the listing's MLS number and photo number 1; the
        // controller's text is also the failure message.
        assertTrue(photo.getController().toString(), photo.getController().toString().contains("mls=" + mls + "&n=1"));
    }

    /** Texts of every row of the details list, scrolling it through. */
    private static List<String> factTexts(HubActivity_ hub) {
        // Each row is scrolled into view first, since the list only creates views for rows near
        // the screen.
        RecyclerView list = hub.findViewById(R.id.details_listing_recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Screen.waitFor(() -> true);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                texts.addAll(Screen.texts(holder.itemView));
            }
        }
        // Back at the top, so later lookups in the list start from the first row.
        list.scrollToPosition(0);
        return texts;
    }

    /** Readings of the phone held upright in the field, long enough for the app's smoothing to settle. */
    private static void hold(SensorManager sensors, Sensor accelerometer, Sensor magnetic, float[] field) {
        // Each round sends a gravity reading along y, the phone upright, and then the field; 400
        // rounds give the app's smoothing enough readings to settle.
        for (int i = 0; i < 400; i++) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 9.81f, 0f}).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, field).build());
        }
        Screen.waitFor(() -> true);
    }

    /** The street view camera's bearing, from -180 to 180 degrees east of north. */
    private static float bearingFromNorth(HubActivity_ hub) {
        // If more than one street view fragment is held, the last in the manager's list is used.
        Fragment streetView = null;
        for (Fragment fragment : hub.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StreetViewFragment_) {
                streetView = fragment;
            }
        }
        // The panorama is read through reflection, and its camera through a call to its camera
        // method.
        Object panorama = ReflectionHelpers.getField(streetView, "mStreetViewPanorama");
        StreetViewPanoramaCamera camera = ReflectionHelpers.callInstanceMethod(panorama, "camera");
        // Bearings above 180 wrap to negative, so 359 becomes -1 and is within 3 of 0, while 90
        // stays 90.
        return camera.bearing > 180f ? camera.bearing - 360f : camera.bearing;
    }

    private static View streetViewButton(HubActivity_ hub) {
        // The street view button sits in a row of the details list, so it is found by scrolling
        // that list.
        return detailsRow(hub, R.id.street_view_icon);
    }

    private static BigDecimal cents(double value) {
        // Rounds half up to cents, so 2.345 becomes 2.35, the same rounding the expected interest
        // gets.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
    }
}
