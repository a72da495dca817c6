/*
 * Tests the form library's behaviour rules and the app's conversions between form state and search
 * parameters. Each test works on refine-search.json or mortgage-calculator.json, read from the
 * StubServer class's resources and parsed with Gson plus RuntimeFormFieldAdapterFactory. A
 * FormResponse becomes a FormFieldState. Fields are then changed the way the UI changes them:
 * choose for option pickers, and updateField with baseCopy for other fields. Every update and
 * every applyBehaviour returns a state that the tests reassign. In each rule test,
 * evaluateOutcomes runs on a state before applyBehaviour applies its outcomes to that state.
 */
package com.galterix.rewandroid.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galterix.formlibrary.controller.BehaviourController;
import com.galterix.formlibrary.model.form.FormData;
import com.galterix.formlibrary.model.form.FormResponse;
import com.galterix.formlibrary.model.form.behaviour.BehaviourOutcome;
import com.galterix.formlibrary.model.form.behaviour.BehaviourRule;
import com.galterix.formlibrary.model.form.criterion.BaseFormCriterion;
import com.galterix.formlibrary.model.form.criterion.FormBoolean;
import com.galterix.formlibrary.model.form.criterion.FormHashMap;
import com.galterix.formlibrary.model.form.criterion.FormString;
import com.galterix.formlibrary.model.form.field.dynamic.BaseFormField;
import com.galterix.formlibrary.model.form.field.dynamic.CheckBoxField;
import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField;
import com.galterix.formlibrary.model.form.field.dynamic.DetailField;
import com.galterix.formlibrary.model.form.field.dynamic.OptionPickerField;
import com.galterix.formlibrary.model.form.field.parsed.OptionField;
import com.galterix.formlibrary.network.converters.RuntimeFormFieldAdapterFactory;
import com.galterix.formlibrary.state.form.FormFieldState;
import com.galterix.formlibrary.utils.form.convert.FormResponseUtilKt;
import com.galterix.rewandroid.model.search.dynamic_search.SearchParameters;
import com.galterix.rewandroid.util.FormUtilKt;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The behaviour rules and the criteria conversions that the refine and mortgage forms rest on,
 * on the forms the stand-in server ships, parsed as the app parses them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormRulesTest {

    @Test
    public void landHidesBedroomsAndBathroomsAndOtherTypesShowThemAgain() {
        // With no criteria added, every field starts at the value the form file gives it.
        FormResponse form = form("refine-search.json", new HashMap<>());
        BehaviourController rules = new BehaviourController(form.getBehaviourRules());
        FormFieldState state = FormResponseUtilKt.fromFormResponse(form);
        // The untouched form already yields outcomes to apply, and applying them leaves bedrooms
        // visible while no type is chosen.
        assertTrue(rules.evaluateOutcomes(state));
        state = rules.applyBehaviour(state);
        assertFalse(state.getFormField("minimum_bedrooms").getHidden());

        // Only fields that some rule's condition names count as behaviour conditions, so
        // search_type does and minimum_bedrooms does not.
        assertTrue(rules.fieldIsBehaviourCondition("search_type"));
        assertFalse(rules.fieldIsBehaviourCondition("minimum_bedrooms"));
        // Choosing Land hides bedrooms and bathrooms while acres stays shown.
        state = choose(state, "search_type", "Land");
        assertTrue(rules.evaluateOutcomes(state));
        state = rules.applyBehaviour(state);
        assertTrue(state.getFormField("minimum_bedrooms").getHidden());
        assertTrue(state.getFormField("minimum_bathrooms").getHidden());
        assertFalse(state.getFormField("minimum_acres").getHidden());
        assertFalse("nothing changed, nothing to apply", rules.evaluateOutcomes(state));

        // Going back to a non-land type re-shows both rows, so the hide outcome is undone rather
        // than kept.
        state = choose(state, "search_type", "Residential");
        assertTrue(rules.evaluateOutcomes(state));
        state = rules.applyBehaviour(state);
        assertFalse(state.getFormField("minimum_bedrooms").getHidden());
        assertFalse(state.getFormField("minimum_bathrooms").getHidden());
    }

    @Test
    public void theTypeNarrowsTheStylesAndDropsAStyleOfTheOtherType() {
        Map<String, Object> criteria = new HashMap<>();
        // One style from each type is used: Condominium is offered under Residential, and Acreage
        // is offered under Land.
        criteria.put("search_subtype", new ArrayList<>(Arrays.asList("Condominium", "Acreage")));
        FormResponse form = form("refine-search.json", criteria);
        BehaviourController rules = new BehaviourController(form.getBehaviourRules());
        FormFieldState state = FormResponseUtilKt.fromFormResponse(form);
        rules.evaluateOutcomes(state);
        state = rules.applyBehaviour(state);
        // With no type chosen, all five styles are offered and both selected styles still reach
        // the request.
        assertEquals(Arrays.asList("Single Family", "Condo", "Townhouse", "Residential Lot", "Acreage"), styles(state));
        assertEquals(Arrays.asList("Condominium", "Acreage"), requestValues(state, "search_subtype"));

        state = choose(state, "search_type", "Land");
        rules.evaluateOutcomes(state);
        state = rules.applyBehaviour(state);
        // Land narrows the offered styles to two, and the selected Condominium is dropped from the
        // request because Land no longer offers it.
        assertEquals(Arrays.asList("Residential Lot", "Acreage"), styles(state));
        assertEquals(Arrays.asList("Acreage"), requestValues(state, "search_subtype"));

        // An empty value clears the type, and the full list of five styles comes back.
        state = choose(state, "search_type", "");
        rules.evaluateOutcomes(state);
        state = rules.applyBehaviour(state);
        assertEquals(5, styles(state).size());
    }

    @Test
    public void conditionsCombineWithAndOrAndSkipFieldsTheFormLacks() {
        FormFieldState state = FormResponseUtilKt.fromFormResponse(form("refine-search.json", new HashMap<>()));
        // The same three conditions feed both rules: acres equal to 1, type equal to Land, and a
        // field the form does not have.
        String conditions = "\"conditions\": [{\"field\": \"minimum_acres\", \"operator\": 0, \"value\": \"1\"},"
                + " {\"field\": \"search_type\", \"operator\": 0, \"value\": \"Land\"},"
                + " {\"field\": \"no_such_field\", \"operator\": 0, \"value\": \"x\"}]";
        // conditionType 1 combines the conditions with OR and conditionType 0 combines them with
        // AND, as the outcomes below show.
        BehaviourRule any = rule("{\"type\": \"fieldvisible\", \"field\": \"minimum_sqft\", \"conditionType\": 1, " + conditions + "}");
        BehaviourRule all = rule("{\"type\": \"fieldenabled\", \"field\": \"minimum_sqft\", \"conditionType\": 0, " + conditions + "}");

        // Trace: on a fresh form neither real condition holds, so the OR rule hides and the AND
        // rule disables.
        assertEquals(BehaviourOutcome.OutcomeType.HIDE, any.evaluate(state).getType());
        assertEquals(BehaviourOutcome.OutcomeType.DISABLE, all.evaluate(state).getType());

        // With Land chosen, one of the two real conditions holds, so OR now shows while AND still
        // disables.
        state = choose(state, "search_type", "Land");
        assertEquals(BehaviourOutcome.OutcomeType.SHOW, any.evaluate(state).getType());
        assertEquals(BehaviourOutcome.OutcomeType.DISABLE, all.evaluate(state).getType());

        CriterionFormField<?> acres = state.getFormField("minimum_acres");
        // Setting acres to true meets the last real condition, and AND then enables; this can only
        // happen if the missing no_such_field condition is skipped rather than counted as unmet.
        // baseCopy keeps the field's disabled, hidden and section-hidden flags as they were.
        state = state.updateField((BaseFormField<?>) acres.baseCopy(new FormBoolean(true, "", false),
                acres.getDisabled(), acres.getHidden(), acres.getSectionHidden()), true);
        assertEquals(BehaviourOutcome.OutcomeType.ENABLE, all.evaluate(state).getType());
    }

    @Test
    public void aFieldSetRuleWritesItsValueIntoTheField() {
        FormResponse form = form("mortgage-calculator.json", new HashMap<>());
        // The rule is appended to the parsed rules before the BehaviourController is built from
        // that list, so the controller includes it.
        form.getBehaviourRules().add(rule("{\"type\": \"fieldset\", \"field\": \"contact_notes\", \"value\": \"Ask about 15-year rates\","
                + " \"conditions\": [{\"field\": \"mortgage_year_term\", \"operator\": 0, \"value\": \"15\"}]}"));
        BehaviourController rules = new BehaviourController(form.getBehaviourRules());
        FormFieldState state = FormResponseUtilKt.fromFormResponse(form);
        rules.evaluateOutcomes(state);
        state = rules.applyBehaviour(state);
        // The loan term starts at 30, so the rule's condition of 15 is unmet and the notes stay
        // empty.
        assertEquals("", ((FormString) state.getFormField("contact_notes").getCriterion()).getValue());

        // Choosing a 15-year term meets the condition, and the next apply writes the rule's text
        // into contact_notes.
        state = choose(state, "mortgage_year_term", "15");
        assertTrue(rules.evaluateOutcomes(state));
        state = rules.applyBehaviour(state);
        assertEquals("Ask about 15-year rates", ((FormString) state.getFormField("contact_notes").getCriterion()).getValue());
    }

    @Test
    public void refineFieldsBecomeSearchParametersAndComeBackFromThem() {
        Map<String, Object> criteria = new HashMap<>();
        // A two-item price list is read as minimum then maximum, and each maps to its own query
        // key below.
        criteria.put("price", new ArrayList<>(Arrays.asList("300000", "750000")));
        criteria.put("search_type", new ArrayList<>(Arrays.asList("Residential")));
        criteria.put("search_subtype", new ArrayList<>(Arrays.asList("Condominium", "Townhouse")));
        criteria.put("minimum_bedrooms", new ArrayList<>(Arrays.asList("2")));
        criteria.put("minimum_acres", new ArrayList<>(Arrays.asList("1")));
        criteria.put("search_city", new ArrayList<>(Arrays.asList("Portland", "Beaverton")));
        FormFieldState state = FormResponseUtilKt.fromFormResponse(form("refine-search.json", criteria));

        // The refine state is converted into a fresh SearchParameters, and the query map is then
        // read from that object.
        SearchParameters search = FormUtilKt.toSearchParameters(state, new SearchParameters());
        Map<String, String> query = search.toQueryMap();
        assertEquals("300000", query.get("minimum_price"));
        assertEquals("750000", query.get("maximum_price"));
        assertEquals("Residential", query.get("search_type"));
        // Multi-valued fields go out as indexed keys, such as search_subtype[0] and
        // search_subtype[1].
        assertEquals("Condominium", query.get("search_subtype[0]"));
        assertEquals("Townhouse", query.get("search_subtype[1]"));
        assertEquals("2", query.get("minimum_bedrooms"));
        // Bathrooms was not given in the criteria, yet it still goes out as "0".
        assertEquals("0", query.get("minimum_bathrooms"));
        assertEquals("1", query.get("minimum_acres"));
        // The two cities are compared as a set, so the test does not depend on which index each
        // city gets.
        assertEquals(new HashSet<>(Arrays.asList("Portland", "Beaverton")),
                new HashSet<>(Arrays.asList(query.get("search_city[0]"), query.get("search_city[1]"))));
        assertFalse("the map area is marked ignore", query.containsKey("map_area"));

        // Back into a fresh form, as the refine form syncs itself with each search it runs.
        HashMap<String, Object> raw = new HashMap<>(search.toRawCriteria());
        // Reading the raw criteria must leave the query map unchanged.
        assertEquals(query, search.toQueryMap());
        FormFieldState synced = FormResponseUtilKt.setCriteria(
                FormResponseUtilKt.fromFormResponse(form("refine-search.json", new HashMap<>())), raw);
        FormHashMap price = (FormHashMap) synced.getFormField("price").getCriterion();
        // The price range is rebuilt as a map keyed by the picker's MIN_KEY and MAX_KEY, and its
        // display joins the two formatted amounts.
        assertEquals("300000", ((OptionField) price.getValue().get(OptionPickerField.Companion.getMIN_KEY())).getValue());
        assertEquals("750000", ((OptionField) price.getValue().get(OptionPickerField.Companion.getMAX_KEY())).getValue());
        assertEquals("$300,000 - $750,000", price.derivedDisplayValue());
        // The acres value "1" comes back as a true toggle, and bedrooms 2 comes back displayed as
        // "2+".
        assertTrue(((FormBoolean) synced.getFormField("minimum_acres").getCriterion()).getValue());
        assertEquals(new HashSet<>(Arrays.asList("Portland", "Beaverton")),
                ((FormHashMap) synced.getFormField("search_city").getCriterion()).getValue().keySet());
        assertEquals("2+", synced.getFormField("minimum_bedrooms").getCriterion().derivedDisplayValue());

        // An unset minimum goes out as 0 and an unset maximum not at all.
        FormFieldState anyPrice = FormResponseUtilKt.fromFormResponse(form("refine-search.json", new HashMap<>()));
        Map<String, String> anyQuery = FormUtilKt.toSearchParameters(anyPrice, new SearchParameters()).toQueryMap();
        assertEquals("0", anyQuery.get("minimum_price"));
        assertNull(anyQuery.get("maximum_price"));
        assertEquals("0", anyQuery.get("minimum_acres"));
    }

    @Test
    public void mortgageCriteriaAndTheRequiredFields() {
        Map<String, Object> criteria = new HashMap<>();
        // The sale price is passed as a plain string rather than a list, and the request keeps it
        // that way. The term, by contrast, comes out as a one-item list.
        criteria.put("mortgage_sale_price", "615000");
        FormResponse form = form("mortgage-calculator.json", criteria);
        FormFieldState state = FormResponseUtilKt.fromFormResponse(form);
        Map<String, Object> request = state.toCriteriaMap();
        assertEquals("615000", request.get("mortgage_sale_price"));
        assertEquals("20", request.get("mortgage_down_percent"));
        assertEquals(Arrays.asList("30"), request.get("mortgage_year_term"));
        assertTrue(state.requiredFieldsFilled());

        CriterionFormField<?> price = state.getFormField("mortgage_sale_price");
        // Emptying the required sale price is enough to make requiredFieldsFilled false.
        FormFieldState noPrice = state.updateField((BaseFormField<?>) price.baseCopy(new FormString("", ""),
                price.getDisabled(), price.getHidden(), price.getSectionHidden()), true);
        assertFalse(noPrice.requiredFieldsFilled());

        // The two names are added to the form's requireAny list, and the state is then rebuilt
        // from the form.
        form.getRequireAny().add("contact_notes");
        form.getRequireAny().add("contact_days");
        FormFieldState askOne = FormResponseUtilKt.fromFormResponse(form);
        // Both requireAny fields are empty, so the check fails until one of them gets a value.
        assertFalse(askOne.requiredFieldsFilled());
        CriterionFormField<?> notes = askOne.getFormField("contact_notes");
        askOne = askOne.updateField((BaseFormField<?>) notes.baseCopy(new FormString("Call after six", ""),
                notes.getDisabled(), notes.getHidden(), notes.getSectionHidden()), true);
        // Filling only contact_notes satisfies the check; contact_days stays empty.
        assertTrue(askOne.requiredFieldsFilled());
    }

    // ---------------------------------------------------------------------------------------

    private static Gson gson() {
        // A fresh Gson is built on each call, with the adapter factory created from the
        // Robolectric application.
        return new GsonBuilder().registerTypeAdapterFactory(
                new RuntimeFormFieldAdapterFactory(RuntimeEnvironment.getApplication()).build()).create();
    }

    /** The form the stand-in server ships, with these criteria added, parsed as the app parses it. */
    private static FormResponse form(String file, Map<String, Object> criteria) {
        // Forms are read from /data/forms/ on the StubServer class's classpath. An IOException is
        // rethrown as an AssertionError so that the test fails instead of declaring the exception.
        try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("/data/forms/" + file), StandardCharsets.UTF_8)) {
            FormResponse form = gson().fromJson(in, FormData.class).getData();
            // putAll runs after parsing, so a criterion given here replaces one of the same name
            // from the file.
            form.getCriteria().putAll(criteria);
            return form;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static BehaviourRule rule(String json) {
        return gson().fromJson(json, BehaviourRule.class);
    }

    /** The single option picker set to the option with this value, as its dialog sets it. */
    private static FormFieldState choose(FormFieldState state, String name, String value) {
        // The cast fails with a ClassCastException if the named field is not an OptionPickerField.
        OptionPickerField picker = (OptionPickerField) state.getFormField(name);
        // criterionFromRaw turns the raw option value, such as "Land" or "", into the picker's own
        // criterion. baseCopy then keeps the field's flags unchanged.
        BaseFormCriterion chosen = picker.criterionFromRaw(value);
        return state.updateField(picker.baseCopy(chosen, picker.getDisabled(), picker.getHidden(), picker.getSectionHidden()), true);
    }

    /** The titles of the style check boxes the Style sub-form offers. */
    private static List<String> styles(FormFieldState state) {
        List<String> titles = new ArrayList<>();
        // Only CheckBoxField entries of the Style sub-form are counted; any other kind of field in
        // the sub-form is skipped.
        for (BaseFormField<?> field : ((DetailField) state.getFormField("search_subtype")).getSubFormFieldState().getFields()) {
            if (field instanceof CheckBoxField) {
                titles.add(((CheckBoxField) field).getTitle());
            }
        }
        return titles;
    }

    private static List<String> requestValues(FormFieldState state, String name) {
        // This reads the values that the conversion to search parameters would send for this name.
        List<String> values = FormUtilKt.toSearchParameters(state, new SearchParameters()).getParameter(name);
        return values;
    }
}
