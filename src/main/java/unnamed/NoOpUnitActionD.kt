/*
 * A singleton () -> Unit whose invoke returns at once and has no effect.
 */
package unnamed

object NoOpUnitActionD : () -> Unit {
    override fun invoke() {}
}
