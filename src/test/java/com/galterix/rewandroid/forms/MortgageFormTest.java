/*
 * Drives the mortgage calculator the way a user does. The test searches from the dashboard, opens
 * a listing, taps its mortgage button, and then works the rows of the form's RecyclerView. The
 * field state is read from the MortgageForm_ fragment's private presenter field through
 * reflection. Expected results come from payment(), which applies the amortisation formula to the
 * same inputs the test types in. The hub is kept in a field so that the @After hook can leave the
 * app through DetailsScreen after each test.
 */
package com.galterix.rewandroid.forms;

import static com.galterix.rewandroid.details.DetailsScreen.detailsRow;
import static com.galterix.rewandroid.details.DetailsScreen.openListing;
import static com.galterix.rewandroid.details.DetailsScreen.searchFromDashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galterix.formlibrary.presenter.form.FormPresenter;
import com.galterix.formlibrary.ui.form.adapter.viewholders.HeaderVH;
import com.galterix.formlibrary.ui.form.adapter.viewholders.ShortTextVH;
import com.galterix.rewandroid.R;
import com.galterix.rewandroid.Screen;
import com.galterix.rewandroid.details.DetailsScreen;
import com.galterix.rewandroid.settings.FreshProcessApplication;
import com.galterix.rewandroid.ui.HubActivity_;
import com.galterix.rewandroid.ui.mortgage.MortgageForm_;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The mortgage calculator's form as a listing's details open it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MortgageFormTest {

    /**
     * This is the colour the "required" subtitle must take when a required field is empty.
     */
    private static final int RED = Color.parseColor("#F4514C");
    private static StubServer server;
    /**
     * Set by openCalculator; the row helpers and leaveTheApp all read it.
     */
    private HubActivity_ hub;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer("1001", null);
        server.start(0);
        System.setProperty("rew.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void leaveTheApp() {
        DetailsScreen.leave(hub);
    }

    @Test
    public void formOpensPrefilledWithTheListingPriceAndRefusesEmptyRequiredFields() {
        openCalculator();

        View price = row("Sale Price");
        EditText priceText = price.findViewById(com.galterix.formlibrary.R.id.editView);
        // The sale price comes prefilled from the opened listing and is formatted with a dollar
        // sign, grouping commas and cents.
        assertEquals("$615,000.00", priceText.getText().toString());
        assertTrue(Screen.texts(row("Down Payment")).contains("20%"));
        assertTrue(Screen.texts(row("Loan Term")).contains("30 years"));
        assertTrue(presenter().getCurState().getFormFieldState().requiredFieldsFilled());

        // The presenter's state is polled here, because the state check happens after the field's
        // text has changed.
        priceText.setText("");
        TextView required = price.findViewById(com.galterix.formlibrary.R.id.subTitleTextView);
        assertTrue(Screen.waitFor(() -> !presenter().getCurState().getFormFieldState().requiredFieldsFilled()));
        assertEquals("required", required.getText().toString());
        assertEquals(RED, required.getCurrentTextColor());

        // An emptied percent field stays empty when left, and so reads as unanswered.
        View down = row("Down Payment");
        EditText downText = down.findViewById(com.galterix.formlibrary.R.id.editView);
        // Focus, clear, then clear the focus: this is the same leave-the-field sequence that type
        // uses.
        downText.requestFocus();
        downText.getText().clear();
        downText.clearFocus();
        assertEquals("", downText.getText().toString());
        TextView downRequired = down.findViewById(com.galterix.formlibrary.R.id.subTitleTextView);
        assertTrue(Screen.waitFor(() -> downRequired.getCurrentTextColor() == RED));
    }

    @Test
    public void typedValuesGiveTheAmortisedPaymentAndBackKeepsThemForASecondCalculation() {
        openCalculator();
        // Each call waits until the presenter holds the formatted value before moving on.
        type("Sale Price", "530000", "$530,000.00");
        type("Down Payment", "15", "15%");
        type("Interest Rate", "5.875", "5.875%");
        RefineFormTest.chooseOption(form(), "Loan Term", "20 years");
        assertTrue(Screen.texts(row("Loan Term")).contains("20 years"));

        // Worked numbers: 15% down on 530,000 leaves 450,500 financed, and a 20-year term is 240
        // monthly payments.
        calculate(payment(450500, 5.875, 240));
        // Back must return to the same form with its typed values intact, not to a freshly
        // prefilled one.
        hub.onBackPressed();
        assertTrue(Screen.waitFor(() -> form() != null && row("Loan Term") != null && form().isShown()));
        // Exactly one MortgageForm_ fragment must exist after going back.
        assertEquals(1, hub.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MortgageForm_).count());
        assertTrue(Screen.texts(row("Sale Price")).contains("$530,000.00"));
        assertTrue(Screen.texts(row("Down Payment")).contains("15%"));
        assertTrue(Screen.texts(row("Interest Rate")).contains("5.875%"));
        assertTrue(Screen.texts(row("Loan Term")).contains("20 years"));

        type("Interest Rate", "4.25", "4.25%");
        // Only the rate changes, so the financed amount and the term stay at 450,500 and 240.
        calculate(payment(450500, 4.25, 240));
    }

    // ---------------------------------------------------------------------------------------

    /** A listing's details, then its mortgage calculator. */
    private void openCalculator() {
        hub = searchFromDashboard();
        openListing(hub, "22500107", "Residential");
        detailsRow(hub, R.id.mortgage_button).performClick();
        assertTrue(Screen.waitFor(() -> form() != null && row("Loan Term") != null));
    }

    /** Types into the field a key at a time, as a person does, then leaves it. */
    private void type(String title, String keys, String shown) {
        View row = row(title);
        // The field's name is read from its view holder before typing, so the presenter's
        // criterion for that field can be found afterwards.
        String name = ((ShortTextVH) form().getChildViewHolder(row)).getTextField().getName();
        EditText text = row.findViewById(com.galterix.formlibrary.R.id.editView);
        text.requestFocus();
        text.getText().clear();
        for (char key : keys.toCharArray()) {
            text.getText().append(key);
        }
        text.clearFocus();
        assertEquals(shown, text.getText().toString());
        // The field's request value must equal the text it shows once left, for example
        // "$530,000.00" or "15%".
        assertTrue(Screen.waitFor(() -> shown.equals(presenter().getCurState().getFormFieldState()
                .getFormField(name).getCriterion().toRequestValue())));
    }

    /** Taps calculate and waits for the results' monthly payment. */
    private void calculate(String monthlyPayment) {
        hub.findViewById(R.id.submitMortgageButton).performClick();
        assertTrue(Screen.waitFor(() -> Screen.texts(hub).contains("Monthly Payment")
                && Screen.texts(hub).contains(monthlyPayment)));
    }

    /** The standard amortisation formula's monthly payment, in dollars and cents. */
    private static String payment(double financed, double yearlyPercent, int months) {
        // r is the monthly rate as a fraction, for example 4.25 / 100 / 12.
        double r = yearlyPercent / 100 / 12;
        // This computes financed × r / (1 − (1 + r)^−months), formatted with the US locale as
        // dollars with grouping commas and two decimals.
        return String.format(java.util.Locale.US, "$%,.2f", financed * r / (1 - Math.pow(1 + r, -months)));
    }

    /** The calculator form. */
    private MortgageForm_ mortgageForm() {
        MortgageForm_ form = null;
        // If several MortgageForm_ fragments are present, the last one in the manager's list is
        // the one kept.
        for (android.support.v4.app.Fragment fragment : hub.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MortgageForm_) {
                form = (MortgageForm_) fragment;
            }
        }
        return form;
    }

    private FormPresenter presenter() {
        // The presenter is a private field read by reflection. Its current state is the field
        // state that the test checks.
        return ReflectionHelpers.getField(mortgageForm(), "presenter");
    }

    private RecyclerView form() {
        MortgageForm_ form = mortgageForm();
        // This returns null while the fragment or its view is missing, so that waitFor conditions
        // can poll it before the form exists.
        return form == null || form.getView() == null ? null
                : form.getView().findViewById(com.galterix.formlibrary.R.id.formRecyclerView);
    }

    /** The field row (not a section header) whose texts include the title, scrolled into view. */
    private View row(String title) {
        RecyclerView form = form();
        // Only rows near the scrolled-to position are bound, so the list is scrolled one position
        // at a time. The children are searched after each scroll, and the first non-header match
        // is returned.
        for (int position = 0; form.getAdapter() != null && position < form.getAdapter().getItemCount(); position++) {
            form.scrollToPosition(position);
            // The children are read only after the scroll animation has settled.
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
}
