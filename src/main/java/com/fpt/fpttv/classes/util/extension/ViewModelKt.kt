/*
 * Fetches ViewModels scoped to an activity, either with a given factory or from a creating lambda.
 */
package com.fpt.fpttv.classes.util.extension

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.fpt.fpttv.classes.base.BaseViewModelFactory

/**
 * The ViewModel scoped to the activity; with a null factory the default one makes it.
 */
fun <VM : ViewModel> FragmentActivity.getViewModel(vmClass: Class<VM>, vmFactory: ViewModelProvider.Factory? = null): VM =
    if (vmFactory != null) ViewModelProviders.of(this, vmFactory).get(vmClass) else ViewModelProviders.of(this).get(vmClass)

/**
 * The lambda is wrapped in BaseViewModelFactory; the provider keeps one instance per activity and
 * class and reuses it on later calls.
 */
inline fun <reified VM : ViewModel> FragmentActivity.getViewModel(noinline creator: () -> VM): VM =
    getViewModel(VM::class.java, BaseViewModelFactory(creator))
