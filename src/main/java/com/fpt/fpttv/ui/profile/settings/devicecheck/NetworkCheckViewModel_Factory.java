/*
 * Builds a new NetworkCheckViewModel on each get() call; its NetworkCheckRepository comes from the
 * provider kept in the field, which is asked each time get() runs rather than once when the
 * factory is created.
 */
package com.fpt.fpttv.ui.profile.settings.devicecheck;

import com.fpt.fpttv.data.repository.NetworkCheckRepository;

import javax.inject.Provider;

public final class NetworkCheckViewModel_Factory implements Provider {
  public final Provider<NetworkCheckRepository> networkCheckRepositoryProvider;

  public NetworkCheckViewModel_Factory(
      Provider<NetworkCheckRepository> networkCheckRepositoryProvider) {
    this.networkCheckRepositoryProvider = networkCheckRepositoryProvider;
  }

  @Override
  public Object get() {
    return new NetworkCheckViewModel(networkCheckRepositoryProvider.get());
  }
}
