/*
 * Receives remind-migrate status updates for HomeFragment2 and ignores every value.
 */
package com.fpt.fpttv.ui.homemenu

import androidx.lifecycle.Observer

import com.fpt.fpttv.data.model.other.structure.Resource

object RemindMigrateObserver : Observer<Resource<*>?>{
    override fun onChanged(t: Resource<*>?) {
    }
}
