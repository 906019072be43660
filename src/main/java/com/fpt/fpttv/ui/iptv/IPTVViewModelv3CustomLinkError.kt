/*
 * Logs an exception's message at debug level through Timber and otherwise ignores it.
 */
package com.fpt.fpttv.ui.iptv

import timber.log.Timber

internal object IPTVViewModelv3CustomLinkError : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        Timber.d(exception.message)
    }
}
