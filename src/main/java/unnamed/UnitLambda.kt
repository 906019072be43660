/*
 * Provides two shared zero-argument lambdas, INSTANCE0 and INSTANCE1; invoke branches on id, but
 * every branch returns Unit with no side effect.
 */
package unnamed

import kotlin.jvm.internal.Lambda

// Shared no-op lambdas, selected by id
class UnitLambda(private val id: Int) : Lambda<Unit>(0),
    () -> Unit {
    override fun invoke() {
        when (id) {
            0 -> {
            }
            1 -> {
                return
            }
        }
    }

    companion object {
        @JvmField
        val INSTANCE0 = UnitLambda(0)

        @JvmField
        val INSTANCE1 = UnitLambda(1)
    }
}
