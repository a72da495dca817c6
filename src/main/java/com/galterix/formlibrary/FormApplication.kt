package com.galterix.formlibrary

import com.galterix.formlibrary.dagger.FormDependencyComponent

/**
 * A FormApplication is an application that has a FormDependencyComponent contained within.
 */
interface FormApplication {
    /**
     * Retrieves the form component associated with this application.
     */
    fun getFormComponent(): FormDependencyComponent
}
