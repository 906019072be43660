/*
 * Exposes the GeneralRepository object as a no-argument function.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.data.repository.GeneralRepository

object GeneralRepositoryProvider : () -> GeneralRepository {
    override fun invoke(): GeneralRepository = GeneralRepository
}
