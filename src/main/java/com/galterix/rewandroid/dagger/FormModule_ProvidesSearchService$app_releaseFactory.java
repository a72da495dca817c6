/*
 * Supplies the AccountSearchService by passing the Retrofit from its provider into FormModule's
 * providesSearchService$app_release method. The result in turn feeds the autocomplete-service
 * factory.
 */
package com.galterix.rewandroid.dagger;

import com.galterix.rewandroid.network.account.accountsearch.AccountSearchService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class FormModule_ProvidesSearchService$app_releaseFactory implements Factory<AccountSearchService> {
  private final FormModule module;

  private final Provider<Retrofit> retrofitProvider;

  public FormModule_ProvidesSearchService$app_releaseFactory(FormModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountSearchService get() {
    // Retrofit is fetched from its provider on each call of get(). A null service from the module
    // throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(
        module.providesSearchService$app_release(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountSearchService> create(FormModule module,
      Provider<Retrofit> retrofitProvider) {
    return new FormModule_ProvidesSearchService$app_releaseFactory(module, retrofitProvider);
  }
}
