/*
 * Zero-argument function object that builds a new DownloadCenterVM on every call.
 */
package com.fpt.fpttv.ui.offline

import kotlin.jvm.internal.Lambda

class DownloadCenterVMProvider : Lambda<DownloadCenterVM>(0), () -> DownloadCenterVM {
    override fun invoke(): DownloadCenterVM = DownloadCenterVM()
}
