package com.fpt.fpttv.classes

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 *
 * This avoids a common problem with events: on configuration change (like rotation) an update
 * can be emitted if the observer is active. This LiveData only calls the observable if there's an
 * explicit call to setValue().
 *
 *
 * Note that only one observer is going to be notified of changes.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    /**
     * Set only by setValue and cleared by the first wrapper that delivers, so each value reaches
     * one observer once.
     */
    private val mPending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        if (hasActiveObservers()) {
            // Warning output is switched off in this build
            if ("N" == "S") {
                Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
            }
        }

        // Observe the internal MutableLiveData
        super.observe(owner, Observer<T> { t ->
            if (mPending.compareAndSet(true, false)) {
                // Only the first wrapper to win compareAndSet delivers; later observers, and
                // observers added again after rotation, get nothing until the next setValue.
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        // Must be set before super.setValue, which notifies active wrappers synchronously;
        // otherwise they would see false and drop the value.
        mPending.set(true)
        super.setValue(t)
    }

    companion object {

        private val TAG = "SingleLiveEvent"
    }
}
