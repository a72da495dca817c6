/*
 * Supplies the form dependency graph: the application, its color scheme module, an event bus, and
 * an autocomplete service that Retrofit builds from AccountSearchService and that is wrapped in
 * AutoCompleteWrapper.
 */
package com.galterix.rewandroid.dagger

import android.app.Application

import com.galterix.formlibrary.presenter.form.subform.AutoCompleteService
import com.galterix.formlibrary.testrun.dagger.FormColorSchemeModule
import com.galterix.rewandroid.network.APIRequest
import com.galterix.rewandroid.network.account.accountsearch.AccountSearchService

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import org.greenrobot.eventbus.EventBus

import retrofit2.Retrofit

@Module
class FormModule(private val app: Application) {

    @Singleton
    @Provides
    internal fun providesEventBus(): EventBus {
        // A new bus instance, held once per component by the singleton scope.
        return EventBus()
    }

    @Singleton
    @Provides
    internal fun providesApplication(): Application {
        return app
    }
    
    @Singleton
    @Provides
    internal fun providesFormColorScheme(app: Application) : FormColorSchemeModule {
        return FormColorSchemeModule(app)
    }
    
    /**
     * This provider is unscoped, so every injection reads the retrofit field from the APIRequest
     * instance again.
     */
    @Provides
    internal fun providesRetrofit() : Retrofit? {
        return APIRequest.getInstance().retrofit
    }

    @Provides
    internal fun providesSearchService(retrofit : Retrofit) : AccountSearchService {
        // This provider is unscoped too, so each injection asks Retrofit to build a new service
        // implementation.
        return retrofit.create(AccountSearchService::class.java)
    }

    @Provides
    internal fun providesAutoCompleteService(service : AccountSearchService) : AutoCompleteService {
        return AutoCompleteWrapper(service)
    }
}
