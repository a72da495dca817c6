package com.galterix.formlibrary.dagger

import com.galterix.formlibrary.ui.form.FormFragment
import com.galterix.formlibrary.ui.form.subform.SubFormFragment
import com.galterix.formlibrary.ui.form.subform.autocomplete.AutoCompleteFormFragment
import com.galterix.formlibrary.ui.form.subform.map.MapFormFragment

/**
 * A component that has targets for dependency injection of various fragments.
 */
interface FormDependencyComponent {
    /**
     * Injects dependencies into a form fragment.
     */
    fun inject(fragment: FormFragment)

    /**
     * Injects dependencies into a sub form fragment.
     */
    fun inject(fragment: SubFormFragment)

    /**
     * Injects dependencies into an autocomplete sub form fragment.
     */
    fun inject(fragment: AutoCompleteFormFragment)

    /**
     * Injects dependencies into a map sub form fragment.
     */
    fun inject(fragment: MapFormFragment)
}
