/*
 * Builds a new Handler on the given Context's main looper, so work posted to it runs on the UI
 * thread; caseIds 0 and 1 behave the same.
 */
package unnamed

import android.content.Context
import android.os.Handler

class MainHandlerProvider(
    private val caseId: Int,
    private val context: Any
) : Function0<Handler> {

    override fun invoke(): Handler = when (caseId) {
        0 -> android.os.Handler((context as Context).mainLooper)
        1 -> android.os.Handler((context as Context).mainLooper)
        else -> throw NullPointerException()
    }
}
