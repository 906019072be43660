/*
 * Handles a click on a notification dialog button, with groupId deciding what happens. Group 0
 * opens the first button's action as an in-app or web link. Groups 1 and 2 vote on the item's id
 * with the first or second button's action_type. The clicked view is never read, and any other
 * groupId throws NullPointerException.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.util.extension.toast
import com.fpt.fpttv.ui.main.MainScreenActivity
import com.fpt.fpttv.ui.notification.NotificationDetailDialog
import com.fpt.fpttv.ui.notification.model.NotificationItem
import fpt.truyenhinh.customview.borderedtextview.BorderedTextView

class NotificationButtonClickHandler(
    private val groupId: Int,
    private val item: NotificationItem,
    private val dialog: NotificationDetailDialog
) : (BorderedTextView) -> Unit {

    override fun invoke(view: BorderedTextView) {
        when (groupId) {
            0 -> {
                // Only "3" and "4" act, and any other value does nothing. Group 0 and group 1 need
                // at least one button, and group 2 needs two, or the index throws.
                when (item.button[0].action_type) {
                    "3" -> {
                        when {
                            item.button[0].action?.contains("ftv://") == true -> {
                                // An explicit intent to MainScreenActivity carrying the whole
                                // action string as its data Uri.
                                Intent(
                                    AppApplication.INSTANCE,
                                    MainScreenActivity::class.java
                                ).apply {
                                    data = Uri.parse(item.button[0].action)
                                    dialog.startActivity(this)
                                }
                            }

                            else -> {
                                dialog.toast("Wrong deep link format ${item.button[0].action.orEmpty()}")
                            }
                        }
                    }

                    "4" -> {
                        when {
                            item.button[0].action?.contains("http") == true -> {
                                val action = item.button[0].action
                                // An implicit ACTION_VIEW intent that the system resolves from the
                                // parsed action.
                                Intent(Intent.ACTION_VIEW).apply {
                                    data = Uri.parse(action)
                                    dialog.startActivity(this)
                                }
                            }

                            else -> {
                                dialog.toast("Wrong deep link format ${item.button[0].action.orEmpty()}")
                            }
                        }
                    }
                }
            }

            1 -> {
                // A null action_type is sent as an empty string.
                dialog.viewModel.voteNotification(
                    item.id,
                    item.button[0].action_type.orEmpty()
                )
            }

            2 -> {
                dialog.viewModel.voteNotification(
                    item.id,
                    item.button[1].action_type.orEmpty()
                )
            }

            else -> {
                throw NullPointerException()
            }
        }
    }
}
