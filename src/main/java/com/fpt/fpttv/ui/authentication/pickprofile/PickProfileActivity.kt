/*
 * Lets the user choose, add or rename a profile, then opens the main screen with the chosen
 * profile. onCreate either posts a select request at once, when the launching intent carries a
 * profileId, and shows a blank layout, or loads the profile list into a two-column grid. Tapping a
 * profile stores its id in profileIdTemp and asks the app-wide view model for a Firebase id. The
 * select request is then posted from the fcmTokenStatus observer, and a successful select saves
 * the profile id and starts MainScreenActivity. Adding and renaming share one InputDialogView,
 * with profileEditMode telling onPositive which trigger to post, and each success reloads the
 * list, which closes the dialog.
 */
package com.fpt.fpttv.ui.authentication.pickprofile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fpt.fpttv.auth.AuthenticationManager
import com.fpt.fpttv.classes.adapter.pickprofile.PickProfileAdapter
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.extension.onClickDelay
import com.fpt.fpttv.classes.util.extension.showAlertDialog
import com.fpt.fpttv.classes.view.InputDialogView
import com.fpt.fpttv.classes.viewholder.pickprofile.ProfileItemViewHolder
import com.fpt.fpttv.data.model.entity.ProfileItem
import com.fpt.fpttv.data.model.entity.ProfileItemType
import com.fpt.fpttv.classes.decoration.GridSpacingItemDecoration
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.ProfileRequest
import com.fpt.fpttv.data.model.request.SelectProfileRequest
import com.fpt.fpttv.ui.main.MainScreenActivity
import com.fpt.fpttv.ui.welcome.WelcomeActivity
import fpt.truyenhinh.customview.borderedtextview.BorderedTextView
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_pick_profile.*
import vn.belvelin.truyenhinh.foxy.R

/**
 * Implements InputDialogView.Callback so the in-layout input dialog reports confirm, cancel,
 * keyboard done and outside clicks back to this activity.
 */
class PickProfileActivity : BaseDaggerActivity(), InputDialogView.Callback {
    companion object {

        /**
         * Returns a lambda that prepares the main-screen intent: it clears activities above the
         * target in the back stack and forwards this activity's extras bundle under "data" and its
         * intent data URI, so whatever launched this screen also reaches the main screen.
         */
        internal fun StartMainScreenAction(activity: Activity): (Intent) -> Unit = {
            it.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            it.putExtra("data", activity.intent.extras)
            it.data = activity.intent.data
        }

        /**
         * Returns a lambda that copies only the "message" string extra, if there is one, onto the
         * welcome intent; all other extras are dropped.
         */
        internal fun BackToWelcomeAction(activity: Activity): (Intent) -> Unit = {
            val data = activity.intent.extras
            it.putExtra("message", data?.getString("message"))
        }


    }

    @Inject
    lateinit var authenticationManager: AuthenticationManager


    /**
     * The single dialog, created on first use; once added to dialogContainer it is only hidden and
     * cleared, never removed.
     */
    var currentDialog: InputDialogView? = null
    /**
     * -1 means the dialog adds a new profile and -2 means it renames profileItemTemp; the start
     * value 0 makes onPositive do nothing.
     */
    var profileEditMode: Int = 0
    /**
     * Profile last long-pressed; onPositive reads its id in rename mode.
     */
    var profileItemTemp: ProfileItem? = null


    override fun getActivityThemeResId(): Int = R.style.AppSplashScreenTheme

    /**
     * Back is handled in layers: it is ignored while loading, then closes an open dialog, then
     * leaves edit mode, and only after that signs out and returns to the welcome screen.
     */
    override fun onBackPressed() {
        if (loadingView.visibility == View.VISIBLE) return
        if (currentDialog?.isShown == true) {
            closeDialog()
            return
        }
        // The adapter is null when none was set, and that case goes straight to the sign-out
        // branch.
        val adapter = rvProfile?.adapter as PickProfileAdapter<ProfileItem>?
        if (adapter?.isEditEnabled == true) {
            (findViewById<RecyclerView>(R.id.rvProfile).adapter as PickProfileAdapter<ProfileItem>).apply {
                // Leaving edit mode clears the flag on the adapter and on every item, redraws all
                // cells, and shows again the edit button that initViews hid.
                isEditEnabled = false
                for (item in listData) item.isEditing = false
                notifyDataSetChanged()
            }
            findViewById<BorderedTextView>(R.id.tvEditProfile).visibility = View.VISIBLE
        } else {
            // Sign-out happens before the welcome screen starts and this activity finishes, so
            // pressing back here ends the session, not just the screen.
            authenticationManager.signOut(false, "")
            Intent(this, WelcomeActivity::class.java).also {
                BackToWelcomeAction(this).invoke(it)
                startActivity(it)
            }
            finish()
        }
    }

    /**
     * The keyboard's done action is treated the same as the positive button.
     */
    override fun onIMEActionDone(text: String) = onPositive(text)

    override fun onOutsideClicked(text: String) {
        // doing nothing
    }

    /**
     * Posts to the view model trigger chosen by profileEditMode. The dialog stays open until the
     * reloaded list closes it, or it shows the error inline. For example, long-pressing "Kids"
     * sets -2, so confirming "Kid" posts ProfileRequest(id of Kids, "Kid"); with no stored item
     * the id becomes an empty string.
     */
    override fun onPositive(text: String) {
        val inputText = text
        when (profileEditMode) {
            -1 -> (viewModel as? PickProfileViewModel)?.mAddProfileTrigger?.postValue(
                    ProfileRequest(id = null, name = inputText)
            )
            -2 -> (viewModel as? PickProfileViewModel)?.mUpdateProfileTrigger?.postValue(
                    ProfileRequest(
                            id = profileItemTemp?.id.orEmpty(), name = inputText
                    )
            )
        }
    }

    override fun onNegative(text: String) = closeDialog()


    private lateinit var viewModel: PickProfileViewModel
    /**
     * Holds either the profileId passed in the intent or the id of the last tapped profile; the
     * token observer selects only when this is non-empty.
     */
    var profileIdTemp = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the stored profile id on entry, so no profile is stored until a select succeeds
        // here.
        AppConfig.INSTANCE.updateProfileId("")
        val message = intent?.getStringExtra("message")
        if (message.isNullOrBlank().not()) {
            this.showAlertDialog(message!!, getString(R.string.close_dialog))
        }
        ViewModelProvider(this, viewModelFactory).get(PickProfileViewModel::class.java).also {
            viewModel = it
        }
        profileIdTemp = intent.getStringExtra("profileId").orEmpty()
        // A passed profileId skips the picker: the select request goes out at once with the stored
        // FCM token and true, and only the blank layout is set.
        if (profileIdTemp.isNotBlank()) {
            viewModel.mSelectProfileTrigger.postValue(
                    SelectProfileRequest(
                            profileIdTemp, AppConfig.INSTANCE.getFCMToken(), true
                    )
            )
            setContentView(R.layout.blank_view)
        } else {
            // Otherwise the list load starts before setContentView, and its result arrives through
            // profileListStatus.
            viewModel.getProfileList(true)
            setContentView(R.layout.activity_pick_profile)
        }

    }

    override fun initViews() {
        // Returns early in the direct-select case, where the blank layout is used instead of the
        // picker layout.
        if (profileIdTemp.isNotBlank()) return
        findViewById<AppCompatTextView>(R.id.tvTitle).text = (
                HtmlCompat.fromHtml(getString(R.string.pick_profile_title), HtmlCompat.FROM_HTML_MODE_LEGACY)
                )
        findViewById<AppCompatImageView>(R.id.ivBack).onClickDelay {
            onBackPressed()
        }
        // Entering edit mode sets the flag on the adapter and on every item, then hides the
        // button; onBackPressed reverses all three steps.
        findViewById<BorderedTextView>(R.id.tvEditProfile).onClickDelay {
            (findViewById<RecyclerView>(R.id.rvProfile).adapter as PickProfileAdapter<ProfileItem>).apply {
                isEditEnabled = true
                for (item in listData) item.isEditing = true
                notifyDataSetChanged()
            }
            findViewById<BorderedTextView>(R.id.tvEditProfile).visibility = View.GONE
        }
        // Pull to refresh reloads the list; showLoading and an open dialog disable it.
        findViewById<SwipeRefreshLayout>(R.id.layoutRefresh).setOnRefreshListener {
            (viewModel as? PickProfileViewModel)?.getProfileList(true)
        }
        rvProfile.apply {
            // Two columns, and GridSpacingItemDecoration is given the same span count of 2.
            layoutManager = GridLayoutManager(this@PickProfileActivity, 2)
            addItemDecoration(GridSpacingItemDecoration(2))
            adapter = PickProfileAdapter(
                    R.layout.rv_item_profile_item, ProfileItemViewHolder::class,
                    object : RVClickListener<ProfileItem> {
                        override fun onItemClick(position: Int, data: ProfileItem?) {
                            val profileItem = data ?: return
                            // A tap on the ADD cell opens an empty dialog in add mode. A tap on a
                            // profile only shows loading and stores its id; the select request
                            // itself is posted from the fcmTokenStatus observer in observeData.
                            when (profileItem.type) {
                                ProfileItemType.ADD -> {
                                    profileEditMode = -1
                                    showInputDialog(inputText = "")
                                }
                                ProfileItemType.PROFILE -> {
                                    if (profileItem.id.isEmpty()) {
                                        showError(message = "Empty profile id")
                                    } else {
                                        showLoading()
                                        profileIdTemp = profileItem.id
                                        AppApplication.appViewModel.generateFirebaseId()
                                    }
                                }
                            }
                        }

                        // A long press on any cell, whatever its type, opens the dialog in rename
                        // mode, prefilled with the current name.
                        override fun onItemLongClick(position: Int, data: ProfileItem?) {
                            val profileItem = data ?: return
                            profileEditMode = -2
                            profileItemTemp = profileItem
                            showInputDialog(inputText = profileItem.name)
                        }
                    }
            )
        }

    }

    override fun observeData() {
        // A successful load fills the adapter, stops the refresh spinner, closes any dialog and
        // shows the edit button, which also ends an add or rename flow.
        viewModel.profileListStatus.observe(this@PickProfileActivity, Observer {
            when (it.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    hideLoading()
                    layoutRefresh.isRefreshing = false
                    rvProfile.adapter.apply {
                        (this as PickProfileAdapter<ProfileItem>).setData(it.data!!)
                    }
                    closeDialog()
                    findViewById<BorderedTextView>(R.id.tvEditProfile).visibility = View.VISIBLE
                }
                Status.ERROR -> {
                    hideLoading()
                    layoutRefresh.isRefreshing = false
                    showError(message = it.error?.message ?: "Unknown error")
                }
                else -> {}
            }
        })
        // An add or update failure writes to the dialog's error text only while the dialog is
        // visible; otherwise only the loading view is hidden. Success reloads the whole list
        // instead of changing the adapter directly.
        viewModel.addProfileStatus.observe(this@PickProfileActivity, Observer {
            when (it.status) {
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    hideLoading()
                    if (currentDialog?.isShown == true)
                        currentDialog?.setError(it.error?.message ?: "Unknown error")
                }
                Status.SUCCESS -> (viewModel as? PickProfileViewModel)?.getProfileList(true)
                else -> {}
            }
        })
        viewModel.updateProfileStatus.observe(this@PickProfileActivity, Observer {
            when (it.status) {
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    hideLoading()
                    if (currentDialog?.isShown == true)
                        currentDialog?.setError(it.error?.message ?: "Unknown error")
                }
                Status.SUCCESS -> (viewModel as? PickProfileViewModel)?.getProfileList(true)
                else -> {}
            }
        })
        // On success the returned profileID is saved before MainScreenActivity starts and this
        // activity finishes; null data leaves the loading view showing.
        viewModel.selectProfileStatus.observe(this@PickProfileActivity, Observer {
            when (it.status) {
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    hideLoading()
                    showError(message = it.error?.message ?: "Lỗi không xác định")
                }
                Status.SUCCESS -> {
                    val data = it.data
                    if (data != null) {
                        AppConfig.INSTANCE.updateProfileId(data.profileID)
                        Intent(this@PickProfileActivity, MainScreenActivity::class.java).also {
                            StartMainScreenAction(this@PickProfileActivity).invoke(it)
                            startActivity(it)
                        }
                        finish()
                    }
                }
                else -> {}
            }
        })
        // The literal "Error" means getting the token failed. A null or blank value is ignored.
        // Any other value, once a profile is picked, is used as the token for profileIdTemp, with
        // false as the third argument.
        AppApplication.appViewModel.fcmTokenStatus.observe(this, Observer {
            if (it == "Error") {
                hideLoading()
                showError(getString(R.string.another_default_error_message))
            } else if (it.isNullOrBlank().not() && profileIdTemp.isNotEmpty()) {
                // This select uses the token just delivered to the observer, while onCreate reads
                // the stored token and passes true.
                viewModel.mSelectProfileTrigger.postValue(
                        SelectProfileRequest(profileIdTemp, it ?: "", false)
                )
            }
        })

    }

    /**
     * Pull to refresh stays disabled during any request until hideLoading enables it again; the ?.
     * call skips this when the layout has no such view.
     */
    private fun showLoading() {
        findViewById<SwipeRefreshLayout>(R.id.layoutRefresh)?.isEnabled = false
        loadingView.visibility = View.VISIBLE
    }

    fun hideLoading() {
        findViewById<SwipeRefreshLayout>(R.id.layoutRefresh)?.isEnabled = true
        loadingView.visibility = View.GONE
    }

    /**
     * Hides the loading view first, so every error path ends with loading hidden.
     */
    private fun showError(message: String) {
        hideLoading()
        showAlertDialog(message, getString(R.string.dialog_close))
    }

    /**
     * Creates the dialog on first use and adds it to dialogContainer with -1 for both width and
     * height (MATCH_PARENT), then reuses it. Each call resets the text to inputText, shows the
     * dialog and disables pull to refresh.
     */
    fun showInputDialog(inputText: String?) {
        if (currentDialog == null) {
            InputDialogView(this, null).let {
                it.setPositiveText(getString(R.string.button_yes))
                it.setNegativeText(getString(R.string.button_no))
                it.setInputHint(getString(R.string.hint_dialog_edit_profile_name))
                it.callback = this
                currentDialog = it
                dialogContainer.addView(currentDialog, -1, -1)
            }
        }
        currentDialog?.let {
            it.setInputText(inputText.orEmpty())
            it.visibility = View.VISIBLE
            findViewById<SwipeRefreshLayout>(R.id.layoutRefresh)?.isEnabled = false
        }
    }

    /**
     * Hides the dialog and clears both its input and its error text through views looked up inside
     * dialogView, so the next open starts empty, then enables pull to refresh again.
     */
    fun closeDialog() {
        currentDialog?.let {
            it.visibility = View.GONE
            it.dialogView.findViewById<AppCompatEditText>(R.id.etDialog).setText("")
            it.dialogView.findViewById<AppCompatTextView>(R.id.tvDialogError).text = ""
            findViewById<SwipeRefreshLayout>(R.id.layoutRefresh)?.isEnabled = true
        }
    }

}
