/*
 * Builds a new DetailVODViewModel2 on each get() call, handing it the VODRepository the stored
 * provider returns at that moment rather than at factory construction.
 */
package com.fpt.fpttv.ui.detail;

import com.fpt.fpttv.data.repository.VODRepository;

import javax.inject.Provider;

public final class DetailVODViewModel2_Factory implements Provider {
  public final Provider<VODRepository> vodRepositoryProvider;

  public DetailVODViewModel2_Factory(Provider<VODRepository> vodRepositoryProvider) {
    this.vodRepositoryProvider = vodRepositoryProvider;
  }

  @Override
  public Object get() {
    return new DetailVODViewModel2(vodRepositoryProvider.get());
  }
}
