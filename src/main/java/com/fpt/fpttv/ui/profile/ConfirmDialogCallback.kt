/*
 * A callback object that does nothing when invoked, usable wherever a () -> Unit is expected.
 */
package com.fpt.fpttv.ui.profile

object ConfirmDialogCallback : () -> Unit {
	override fun invoke() {
	}

}
