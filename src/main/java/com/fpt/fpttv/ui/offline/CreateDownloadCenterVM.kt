/*
 * Factory function object; each invocation constructs a fresh DownloadCenterVM instance.
 */
package com.fpt.fpttv.ui.offline

object CreateDownloadCenterVM : () -> DownloadCenterVM {
    override fun invoke(): DownloadCenterVM {
        return DownloadCenterVM()
    }
}
