/*
 * Holds a FormColorScheme built once from the Context passed to the constructor.
 */
package com.galterix.formlibrary.testrun.dagger

import android.content.Context

import com.galterix.formlibrary.model.form.FormColorScheme

class FormColorSchemeModule(private var context: Context) {
    var formColorScheme = FormColorScheme(context)
}
