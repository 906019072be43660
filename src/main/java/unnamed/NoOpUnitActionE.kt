/*
 * A singleton () -> Unit whose invoke returns at once and has no effect.
 */
package unnamed

object NoOpUnitActionE : () -> Unit {
    override fun invoke() {}
}
