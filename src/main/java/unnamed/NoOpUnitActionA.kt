/*
 * A singleton () -> Unit whose invoke returns at once and has no effect.
 */
package unnamed

object NoOpUnitActionA : () -> Unit {
    override fun invoke() {}
}
