/*
 * Builds a new PickProfileViewModel on each get() call; the ProfileRepository is requested from
 * the stored provider at call time, so each view model gets whatever that provider returns then.
 */
package com.fpt.fpttv.ui.authentication.pickprofile;

import com.fpt.fpttv.data.repository.ProfileRepository;

import javax.inject.Provider;

public final class PickProfileViewModel_Factory implements Provider {
  public final Provider<ProfileRepository> profileRepositoryProvider;

  public PickProfileViewModel_Factory(Provider<ProfileRepository> profileRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public Object get() {
    return new PickProfileViewModel(profileRepositoryProvider.get());
  }
}
