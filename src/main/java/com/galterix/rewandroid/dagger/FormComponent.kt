package com.galterix.rewandroid.dagger

import com.galterix.formlibrary.dagger.FormDependencyComponent

import dagger.Component

import javax.inject.Singleton

/**
 * The components for providing dependencies within the subactivity forms
 */
@Singleton
@Component(modules = arrayOf(FormModule::class))
interface FormComponent : FormDependencyComponent {
}
