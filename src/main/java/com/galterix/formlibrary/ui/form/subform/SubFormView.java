/*
 * Marker interface for sub-form views; it adds nothing beyond FormView's contract.
 */
package com.galterix.formlibrary.ui.form.subform;

import com.galterix.formlibrary.ui.form.FormView;

public interface SubFormView extends FormView {
}
