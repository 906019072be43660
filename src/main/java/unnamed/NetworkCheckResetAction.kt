/*
 * Resets a fragment's network check state by groupId. With 0 it only clears isDialogShown and does
 * not call sendResult. With 1 it clears the flag, cancels the network check job, stops the
 * download, cancels the speed check job, writes Status.RESET twice and passes the fragment to
 * remove. Other values throw NullPointerException.
 */
package unnamed

import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.ui.profile.settings.devicecheck.NetworkCheckFragment

class NetworkCheckResetAction(
    private val groupId: Int,
    private val fragment: NetworkCheckFragment
) : () -> Unit {

    override fun invoke() {
        when (groupId) {
            0 -> {
                fragment.isDialogShown = false
            }

            1 -> {
                fragment.apply {
                    isDialogShown = false
                    viewModel.apply {
                        networkCheckRepository.networkCheckJob.cancel()
                        mNetworkCheckTrigger.value = Status.RESET
                    }
                    viewModel.apply {
                        networkCheckRepository.stopDownload()
                        networkCheckRepository.speedCheckJob.cancel()
                        mNetworkCheckTrigger.value = Status.RESET
                    }
                    // Runs after both viewModel blocks, so the jobs are already cancelled when the
                    // fragment is handed over.
                    remove(this)
                }
            }

            else -> {
                throw NullPointerException()
            }
        }
    }
}
