/*
 * Builds a new SplashScreenViewModel on each get() call from two injected providers, an
 * AuthenticationManager provider and an AdsRepository provider, both kept in fields and queried
 * only when get() runs.
 */
package com.fpt.fpttv.ui.splashscreen;

import com.fpt.fpttv.auth.AuthenticationManager;
import com.fpt.fpttv.data.repository.AdsRepository;

import javax.inject.Provider;

public final class SplashScreenViewModel_Factory implements Provider {
  public final Provider<AuthenticationManager> authenticationManagerProvider;

  public final Provider<AdsRepository> adsRepositoryProvider;

  public SplashScreenViewModel_Factory(
      Provider<AuthenticationManager> authenticationManagerProvider,
      Provider<AdsRepository> adsRepositoryProvider) {
    this.authenticationManagerProvider = authenticationManagerProvider;
    this.adsRepositoryProvider = adsRepositoryProvider;
  }

  @Override
  public Object get() {
    // Argument order must match the view model constructor: the authentication manager first, then
    // the ads repository.
    return new SplashScreenViewModel(authenticationManagerProvider.get(), adsRepositoryProvider.get());
  }
}
