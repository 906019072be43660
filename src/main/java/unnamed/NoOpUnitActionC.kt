/*
 * A singleton () -> Unit whose invoke returns at once and has no effect.
 */
package unnamed

object NoOpUnitActionC : () -> Unit {
    override fun invoke() {}
}
