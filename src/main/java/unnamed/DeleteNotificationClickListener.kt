/*
 * Handles two click actions on a notification detail dialog, chosen by the id given at
 * construction.
 */
package unnamed

import android.view.View

import com.fpt.fpttv.ui.notification.NotificationDetailDialog

class DeleteNotificationClickListener (private val id: Int, private val capture: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> {
                capture as NotificationDetailDialog
                capture.dismiss()
            }

            1 -> {
                capture as NotificationDetailDialog
                // listOfNotNull yields an empty list when no detail is loaded, so the delete call
                // then gets no ids.
                capture.viewModel.deleteNotification(listOfNotNull(capture.viewModel.detailNotification.value?.id))
                capture.dismiss()
            }

        }
    }
}
