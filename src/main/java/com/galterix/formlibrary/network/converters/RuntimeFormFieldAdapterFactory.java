/*
 * Builds a Gson polymorphic adapter for CriterionFormField. The constructor reads the
 * discriminator property name and one label per field model from the application's string
 * resources, and build() registers each model class under its label. When Gson parses a form
 * field, it reads the property named by typeFieldTag and creates the class registered for that
 * value. build() uses only the strings the constructor loaded.
 */
package com.galterix.formlibrary.network.converters;

import android.app.Application;

import com.galterix.formlibrary.R;
import com.galterix.formlibrary.model.form.field.dynamic.CheckBoxField;
import com.galterix.formlibrary.model.form.field.dynamic.CriterionFormField;
import com.galterix.formlibrary.model.form.field.dynamic.DatePickerField;
import com.galterix.formlibrary.model.form.field.dynamic.DetailField;
import com.galterix.formlibrary.model.form.field.dynamic.ImagePickerField;
import com.galterix.formlibrary.model.form.field.dynamic.MapField;
import com.galterix.formlibrary.model.form.field.dynamic.OptionPickerField;
import com.galterix.formlibrary.model.form.field.dynamic.StepperField;
import com.galterix.formlibrary.model.form.field.dynamic.TallTextField;
import com.galterix.formlibrary.model.form.field.dynamic.TextField;
import com.galterix.formlibrary.model.form.field.dynamic.ToggleField;
import com.galterix.formlibrary.model.form.field.dynamic.UnknownField;
import com.galterix.formlibrary.model.form.field.dynamic.WeekdayPickerField;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;

public class RuntimeFormFieldAdapterFactory {

    /**
     * Name of the JSON property whose value selects the subclass, and RuntimeTypeAdapterFactory
     * also writes this property when serializing.
     */
    private String typeFieldTag;

    // FieldTypes that have models created
    private String unknown;
    private String toggle;
    private String textView;
    private String detail;
    private String checkBox;
    private String text;
    private String datePicker;
    private String optionPicker;
    private String map;
    private String imagePicker;
    private String weekdayPicker;
    private String stepper;

    /**
     * Reads every label eagerly, so a missing resource id fails here with
     * Resources.NotFoundException instead of failing during parsing.
     */
    public RuntimeFormFieldAdapterFactory(Application application) {
        typeFieldTag = application.getResources().getString(R.string.form_field_type_tag);
        unknown = application.getResources().getString(R.string.form_field_unknown_tag);
        toggle = application.getResources().getString(R.string.form_field_toggle_tag);
        // TallTextField is keyed by this textview label, while TextField uses the separate text
        // label.
        textView = application.getResources().getString(R.string.form_field_textview_tag);
        detail = application.getResources().getString(R.string.form_field_detail_tag);
        checkBox = application.getResources().getString(R.string.form_field_checkbox_tag);
        text = application.getResources().getString(R.string.form_field_text_tag);
        datePicker = application.getResources().getString(R.string.form_field_date_picker_tag);
        optionPicker = application.getResources().getString(R.string.form_field_option_picker_tag);
        map = application.getResources().getString(R.string.form_field_map_tag);
        imagePicker = application.getResources().getString(R.string.form_field_image_picker_tag);
        weekdayPicker = application.getResources().getString(R.string.form_field_weekday_picker_tag);
        stepper = application.getResources().getString(R.string.form_field_stepper);
    }

    /**
     * Returns a new factory on each call. Labels and classes must each be unique, so if two
     * resource strings hold the same value, registerSubtype throws IllegalArgumentException. A
     * type value that matches no label does not fall back to UnknownField; instead Gson throws
     * JsonParseException while parsing.
     */
    public RuntimeTypeAdapterFactory<CriterionFormField> build() {
        return RuntimeTypeAdapterFactory
                .of(CriterionFormField.class, typeFieldTag)
                .registerSubtype(UnknownField.class, unknown)
                .registerSubtype(ToggleField.class, toggle)
                .registerSubtype(TallTextField.class, textView)
                .registerSubtype(TextField.class, text)
                .registerSubtype(DatePickerField.class, datePicker)
                .registerSubtype(ImagePickerField.class, imagePicker)
                .registerSubtype(OptionPickerField.class, optionPicker)
                .registerSubtype(MapField.class, map)
                .registerSubtype(WeekdayPickerField.class, weekdayPicker)
                .registerSubtype(CheckBoxField.class, checkBox)
                .registerSubtype(DetailField.class, detail)
                .registerSubtype(StepperField.class, stepper);
    }
}
