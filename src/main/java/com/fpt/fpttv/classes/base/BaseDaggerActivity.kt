/*
 * Adds Dagger member injection and keyboard dismissal to BaseActivity. onCreate pulls the
 * AndroidInjector from the application and injects this activity before calling super.onCreate, so
 * viewModelFactory is set before BaseActivity and subclass code run. dispatchTouchEvent checks
 * each touch release while a text field has focus, and hides the soft keyboard when the release
 * lands outside that field. The event is always passed on afterwards.
 */
package com.fpt.fpttv.classes.base

import android.os.Bundle
import android.view.MotionEvent
import android.widget.EditText
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import dagger.android.HasAndroidInjector
import dagger.internal.Preconditions
import javax.inject.Inject

abstract class BaseDaggerActivity : BaseActivity() {

    /**
     * This is only set after injection in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModelFactory: DaggerViewModelFactory

    /**
     * Hide keyboard when touch out side area
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val v = currentFocus
        if (v != null &&
            (ev?.action == MotionEvent.ACTION_UP) && (v is EditText ||
                    v is AppCompatEditText)
        ) {
            val loc = IntArray(2)
            v.getLocationOnScreen(loc)
            // This converts raw screen coordinates into the same parent coordinates as
            // left/top/right/bottom. For example, with the field at screen x 100, left 20 and a
            // release at rawX 50, x = 50 + 20 - 100 = -30. That is below left 20, so the release
            // counts as outside.
            var x = ev.rawX + v.left - loc[0]
            var y = ev.rawY + v.top - loc[1]
            if (x < v.left || x > v.right || y < v.top || y > v.bottom) {
                val inputManager =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(
                    window.decorView.windowToken, 0
                )
            }
        }
        // The event always continues to the normal dispatch, so hiding the keyboard never consumes
        // the touch.
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Inject Dagger-related variables.
        val application = this.application
        // Injection has to happen before super.onCreate. An application that does not implement
        // HasAndroidInjector fails fast with a RuntimeException naming both classes.
        if (application is HasAndroidInjector) {
            var injector =
                (application as HasAndroidInjector?)!!.androidInjector()
            Preconditions.checkNotNull(
                injector, "%s.androidInjector() returned null", application.javaClass
            )
            injector.inject(this)
        } else {
            throw RuntimeException(
                "%s does not implement %s".format(
                    application.javaClass.canonicalName,
                    HasAndroidInjector::class.java.canonicalName
                )
            )
        }
        super.onCreate(savedInstanceState)
    }

    override fun onLowMemory() {
        // A garbage collection is requested before the framework's own low-memory handling runs.
        System.gc()
        super.onLowMemory()
    }

    companion object {
        /**
         * This forwards to the top-level sendLog in the log package, so callers without an
         * activity instance can log.
         */
        fun sendLog(log: com.fpt.fpttv.data.model.entity.LogData) = com.fpt.fpttv.classes.log.sendLog(log)
    }
}
