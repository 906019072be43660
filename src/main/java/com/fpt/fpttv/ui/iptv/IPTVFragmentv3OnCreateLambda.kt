/*
 * Zero-argument factory that returns a new IPTVViewModelv3 on each call.
 */
package com.fpt.fpttv.ui.iptv

object IPTVFragmentv3OnCreateLambda : () -> Any {
    override fun invoke() = IPTVViewModelv3()
}
