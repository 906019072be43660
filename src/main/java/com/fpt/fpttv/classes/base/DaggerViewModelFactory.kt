/*
 * Creates view models from a map of Dagger providers keyed by class, and throws
 * IllegalArgumentException when no entry fits.
 */
package com.fpt.fpttv.classes.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

class DaggerViewModelFactory(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        var creator = creators[modelClass]

        if (creator == null) {
            for ((key, value) in creators) {
                // Fallback when there is no exact key: takes the first key that is modelClass or a
                // subtype of it, in map iteration order.
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }

        if (creator == null) {
            throw IllegalArgumentException("Unknow ViewModel class $modelClass")
        }

        return creator.get() as T
    }
}
