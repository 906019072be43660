/*
 * Injects this fragment with Dagger's Android support in onAttach, before the superclass's own
 * attach logic runs, so viewModelFactory is set before later lifecycle code uses it.
 */
package com.fpt.fpttv.classes.base

import android.content.Context

import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

abstract class BasePlayerDaggerFragment : BasePlayerFragment() {
    override fun onAttach(context: Context) {
        inject()
        super.onAttach(context)
    }
    private fun inject() = AndroidSupportInjection.inject(this)


    @Inject
    lateinit var viewModelFactory: DaggerViewModelFactory

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
