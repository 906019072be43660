/*
 * A singleton () -> Unit whose invoke returns at once and has no effect.
 */
package unnamed

object NoOpUnitActionB : () -> Unit {
    override fun invoke() {}
}
