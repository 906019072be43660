/*
 * Runnable whose run removes the held fragment through the remove extension.
 */
package com.fpt.fpttv.ui.offline

import com.fpt.fpttv.classes.util.extension.remove

class RemoveFragmentOnDeleteList(private val fragment: DownloadCollectionFragment) : Runnable {
    override fun run() {
        fragment.remove(fragment)
    }
}
