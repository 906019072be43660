/*
 * A do-nothing function object, usable wherever an empty action is needed.
 */
package com.fpt.fpttv.ui.offline

object ConfirmDialogEmptyAction2 : () -> Unit {
    override fun invoke() = Unit
}
