/*
 * Builds a new MainViewModel on each get() call, handing it the HomeRepository that the stored
 * provider returns at that moment, not at factory construction.
 */
package com.fpt.fpttv.ui.main;

import com.fpt.fpttv.data.repository.HomeRepository;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Provider {
  public final Provider<HomeRepository> homeRepositoryProvider;

  public MainViewModel_Factory(Provider<HomeRepository> homeRepositoryProvider) {
    this.homeRepositoryProvider = homeRepositoryProvider;
  }

  @Override
  public Object get() {
    return new MainViewModel(homeRepositoryProvider.get());
  }
}
