/*
 * Clears the network check dialog state on a fragment in one of two ways chosen by groupId. With 0
 * it clears isDialogShown and calls sendResult. With 1 it also stops the check work through the
 * view model's repository and passes the fragment to remove. Other values throw
 * NullPointerException.
 */
package unnamed

import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.ui.profile.settings.devicecheck.NetworkCheckFragment

class NetworkCheckDismissAction(
    private val groupId: Int,
    private val fragment: NetworkCheckFragment
) : () -> Unit {

    override fun invoke() {
        when (groupId) {
            0 -> {
                fragment.apply {
                    isDialogShown = false
                    sendResult()
                }
            }

            1 -> {
                fragment.apply {
                    isDialogShown = false
                    viewModel.apply {
                        // The check job is cancelled before the download is stopped, and the
                        // trigger is set to RESET after each of the two stop steps.
                        networkCheckRepository.networkCheckJob.cancel()
                        mNetworkCheckTrigger.value = Status.RESET
                    }
                    viewModel.apply {
                        networkCheckRepository.stopDownload()
                        networkCheckRepository.speedCheckJob.cancel()
                        mNetworkCheckTrigger.value = Status.RESET
                    }
                    // Here this is the fragment, because the viewModel.apply blocks have already
                    // closed.
                    remove(this)
                }
            }

            else -> {
                throw NullPointerException()
            }
        }
    }
}
