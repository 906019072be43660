package com.fpt.fpttv.ui.profile

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import vn.belvelin.truyenhinh.foxy.R

/**
 * The profile screens (issue 9), hosted in a plain activity. They are named by class name, so this
 * compiles while they are still outside the build.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun show(className: String, args: Bundle? = null): Fragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        val fragment = Class.forName(className).getDeclaredConstructor().newInstance() as Fragment
        fragment.arguments = args
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun eachScreenInflatesItsLayout() {
        listOf(
            "com.fpt.fpttv.ui.profile.ProfileListFragment",
            "com.fpt.fpttv.ui.profile.SettingFragment",
            "com.fpt.fpttv.ui.profile.SettingLanguageFragment",
            "com.fpt.fpttv.ui.profile.HistoryFragment",
            "com.fpt.fpttv.ui.profile.FavoriteTabFragment",
            "com.fpt.fpttv.ui.profile.FollowManagerFragment",
            "com.fpt.fpttv.ui.profile.about.AboutFragmentNew",
            "com.fpt.fpttv.ui.profile.edit.AccountInfoFragment",
            "com.fpt.fpttv.ui.profile.edit.EditAccountNameFragment",
            "com.fpt.fpttv.ui.profile.edit.EditBirthdayFragment",
            "com.fpt.fpttv.ui.profile.edit.EditEmailFragment",
            "com.fpt.fpttv.ui.profile.edit.EditPhoneFragment",
            "com.fpt.fpttv.ui.profile.edit.EmailConfirmFragment",
            "com.fpt.fpttv.ui.profile.edit.OtpFragment",
            "com.fpt.fpttv.ui.profile.edit.PreviewEmailFragment",
            "com.fpt.fpttv.ui.profile.edit.PreviewNameOrPhoneOrBirthday",
            "com.fpt.fpttv.ui.profile.edit.CheckCanEditName",
            "com.fpt.fpttv.ui.profile.settings.devicelist.DeviceListFragment"
        ).forEach { assertNotNull(it, show(it).view) }
    }

    @Test
    fun placeholderOnlyBelowFourProfiles() {
        fun profiles(n: Int) = (1..n).joinToString(",", "[", "]") { """{"id":"$it","name":"P$it","index":$it}""" }
        fun rows(n: Int): List<String> {
            val fragment = show("com.fpt.fpttv.ui.profile.ProfileListFragment", Bundle().apply { putString("KEY_DATA", profiles(n)) })
            val list = fragment.requireView().findViewById<RecyclerView>(R.id.rvListProfile).adapter!!
            @Suppress("UNCHECKED_CAST")
            val data = list.javaClass.getMethod("getListData").invoke(list) as List<Any>
            return data.map { it.javaClass.getMethod("getName").invoke(it) as String }
        }
        // Three profiles get the "new profile" entry; four are the limit and get none.
        assertEquals(listOf("P1", "P2", "P3", app.getString(R.string.more_profile_new)), rows(3))
        assertEquals(listOf("P1", "P2", "P3", "P4"), rows(4))
    }

    @Test
    fun accountTypeThreeMayNotRename() {
        val fragment = show("com.fpt.fpttv.ui.profile.edit.AccountInfoFragment")
        val viewModel = fragment.javaClass.getMethod("getViewModel").invoke(fragment)
        val info = Class.forName("com.fpt.fpttv.data.model.profile.AccountInfoResponse").getDeclaredConstructor().newInstance()
        info.javaClass.getMethod("setType", String::class.java).invoke(info, "3")
        @Suppress("UNCHECKED_CAST")
        (viewModel.javaClass.getMethod("getAccountInfoLiveData").invoke(viewModel) as MutableLiveData<Any>).value = info
        fragment.requireView().findViewById<android.view.View>(R.id.nameContainer).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.dialog_not_allow_update_name), dialog.findViewById<TextView>(R.id.tvMessage).text.toString())
    }
}
