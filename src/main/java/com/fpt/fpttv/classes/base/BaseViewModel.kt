package com.fpt.fpttv.classes.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fpt.fpttv.classes.SingleLiveEvent
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class BaseViewModel : ViewModel() {
    open val TAG : String by lazy {
        this::class.java.simpleName
    }
    val globalState = SingleLiveEvent<GlobalState>()

    @Suppress("RedundantLambdaArrow")
    fun async(onError : ((Exception) -> Unit) = noOpHandler, call : suspend () -> Unit): Deferred<*> {
        return viewModelScope.async(Dispatchers.Default) {
            try {
                call()
            } catch (e: Exception) {
                e.printStackTrace()

                // The default handler is matched by identity, so passing any other lambda, even an
                // empty one, stops the error being posted to globalState.
                if (onError == noOpHandler) {
                    postError(e.message)
                } else {
                    onError(e)
                }
            }
        }
    }

    // A request started from the screen: the same error handling as async.
    fun launchRequest(call : suspend () -> Unit, onError : ((Exception) -> Unit) = noOpHandler): Deferred<*> {
        return async(onError, call)
    }

    open fun  postError(msg:String?){
        // ERROR is one enum constant, so each post overwrites its shared message; a null message
        // becomes an empty string.
        globalState.postValue(GlobalState.ERROR.apply { message = msg ?: "" })
    }

    // Default failure handler; when it is used, the error is posted to globalState instead.
    private val noOpHandler : ((Exception) -> Unit) = {}
}
