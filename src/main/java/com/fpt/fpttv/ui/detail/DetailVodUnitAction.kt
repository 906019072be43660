/*
 * A shared callback that does nothing, passed where a dialog cancel action is required.
 */
package com.fpt.fpttv.ui.detail

object DetailVodUnitAction : () -> Unit {
    override operator fun invoke() { }

}
