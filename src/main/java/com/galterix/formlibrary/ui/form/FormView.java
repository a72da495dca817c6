/*
 * Calls a form screen offers, extending PresenterView. It has paired show and hide calls for
 * loading and submitting progress, enable and disable calls for the submit button, and an error
 * snackbar. There is one invoke method per picker or sub-form, each taking the field or dialog
 * state it shows. updateFields pushes a whole FormFieldState, showImage takes an image URL, and
 * deleteImage takes nothing.
 */
package com.galterix.formlibrary.ui.form;

import android.view.View;

import com.galterix.formlibrary.model.form.field.dynamic.DatePickerField;
import com.galterix.formlibrary.model.form.field.dynamic.DetailField;
import com.galterix.formlibrary.model.form.field.dynamic.MapField;
import com.galterix.formlibrary.model.form.field.dynamic.OptionPickerField;
import com.galterix.formlibrary.state.form.FormFieldState;
import com.galterix.formlibrary.state.form.dialog.DateTimeDialogState;
import com.galterix.formlibrary.state.form.dialog.TimeDialogState;
import com.galterix.formlibrary.ui.common.PresenterView;

public interface FormView extends PresenterView {
    void dismiss();

    void onImagePickerClick(View v);

    void updateFields(FormFieldState fields);

    void dismissDialogs();

    void showProgress();
    void hideProgress();

    /**
     * Submitting progress has its own show and hide pair, separate from the loading progress
     * above.
     */
    void showSubmittingProgress();
    void hideSubmittingProgress();

    void showErrorSnackBar(String text);

    void disableSubmitButton();
    void enableSubmitButton();

    void invokeDualOptionPicker(OptionPickerField optionPickerField);

    void invokeOptionPicker(OptionPickerField optionPickerField);

    void invokeDateTimePicker(DateTimeDialogState dateTimeDialogState);

    void invokeTimePicker(TimeDialogState timeDialogState);

    void invokeDatePicker(DatePickerField datePickerField);

    void invokeSubForm(DetailField detailField);

    void invokeAutocompleteSubForm(DetailField detailField);

    void invokeMapSubForm(MapField mapField);

    void showImage(String imageUrl);

    void deleteImage();
}
