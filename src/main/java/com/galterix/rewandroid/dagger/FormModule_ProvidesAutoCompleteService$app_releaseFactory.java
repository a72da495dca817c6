/*
 * Supplies the AutoCompleteService by passing an AccountSearchService from its provider into
 * FormModule's providesAutoCompleteService$app_release method. The component hands in the memoized
 * search-service provider, so the search service is shared with any other user of that binding.
 */
package com.galterix.rewandroid.dagger;

import com.galterix.formlibrary.presenter.form.subform.AutoCompleteService;
import com.galterix.rewandroid.network.account.accountsearch.AccountSearchService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FormModule_ProvidesAutoCompleteService$app_releaseFactory implements Factory<AutoCompleteService> {
  private final FormModule module;

  private final Provider<AccountSearchService> serviceProvider;

  public FormModule_ProvidesAutoCompleteService$app_releaseFactory(FormModule module,
      Provider<AccountSearchService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public AutoCompleteService get() {
    // The search service is fetched on each call of get(). A null result from the module throws
    // NullPointerException with the message shown.
    return Preconditions.checkNotNull(
        module.providesAutoCompleteService$app_release(serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AutoCompleteService> create(FormModule module,
      Provider<AccountSearchService> serviceProvider) {
    return new FormModule_ProvidesAutoCompleteService$app_releaseFactory(module, serviceProvider);
  }
}
