/*
 * Fragment helpers for fragment-scoped ViewModels, layout inflation and toasts; the lambda
 * overload of getViewModel wraps its creator in BaseViewModelFactory and hands it to the
 * class-based overload.
 */
package com.fpt.fpttv.classes.util.extension

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.fpt.fpttv.classes.base.BaseViewModelFactory

/**
 * Scoped to this fragment's ViewModelStore, so repeated calls for one class return the same
 * instance; with no factory, the provider's default factory is used.
 */
fun <VM : ViewModel> Fragment.getViewModel(vmClass: Class<VM>, vmFactory: ViewModelProvider.Factory? = null) : VM =
        if (vmFactory != null) ViewModelProviders.of(this, vmFactory).get(vmClass) else ViewModelProviders.of(this).get(vmClass)

/**
 * The fragment's ViewModel made by the given creator.
 */
inline fun <reified VM : ViewModel> Fragment.getViewModel(noinline creator: () -> VM): VM =
    getViewModel(VM::class.java, BaseViewModelFactory(creator))

fun Fragment.inflateView(@LayoutRes layout: Int, viewGroup: ViewGroup?, shouldAttachToRoot: Boolean = false) =
    layoutInflater.inflate(
        layout,
        viewGroup,
        shouldAttachToRoot
    )

fun Fragment.toast(message: String){
    // Does nothing when the fragment has no activity.
    activity?.run {
        toast(message, 0)
    }
}
