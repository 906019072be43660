/*
 * Supplies the IPTVRepository object through a function call, so every invocation returns that
 * single instance.
 */
package com.fpt.fpttv.ui.iptv

import com.fpt.fpttv.data.repository.IPTVRepository

internal object IPTVViewModelv3IPTVRepositoryProvider : () -> IPTVRepository {
    override fun invoke(): IPTVRepository = IPTVRepository
}
