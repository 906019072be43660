/*
 * Exposes the app's Kotlin extension helpers as static methods for Java callers. Each @JvmStatic
 * member takes the extension's receiver as its first parameter and forwards to it, so the
 * behaviour itself lives in classes.util.extension. The login, OTP and profile log senders start
 * from a LogCenter template and fill only the event fields. They then hand the log to the queueing
 * sendLog, which by default stores it for the next batch upload instead of posting it at once.
 */
package com.fpt.fpttv.classes.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.util.Pair
import android.view.View
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.extension.addCustomTab
import com.fpt.fpttv.classes.util.extension.enabled
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.classes.util.extension.onClick
import com.fpt.fpttv.classes.util.extension.onClickDelay
import com.fpt.fpttv.classes.util.extension.openStore
import com.fpt.fpttv.classes.util.extension.rotateImage
import com.fpt.fpttv.classes.util.extension.showAlertDialog
import com.fpt.fpttv.classes.util.extension.showEditTextDialog
import com.fpt.fpttv.classes.util.extension.slideDown
import com.fpt.fpttv.classes.util.extension.slideUp
import com.fpt.fpttv.classes.util.extension.toAddress
import com.fpt.fpttv.classes.util.extension.toBase64
import com.fpt.fpttv.classes.util.extension.toEntity
import com.fpt.fpttv.classes.util.extension.toEventItem
import com.fpt.fpttv.classes.util.extension.toFilterCategoryEntity
import com.fpt.fpttv.classes.util.extension.toHomeListItem
import com.fpt.fpttv.classes.util.extension.toItemIPTVChannel
import com.fpt.fpttv.classes.util.extension.toJson
import com.fpt.fpttv.classes.util.extension.toLinkItem
import com.fpt.fpttv.classes.util.extension.toLogoEntity
import com.fpt.fpttv.classes.util.extension.toast
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.data.model.entity.AppUpdateEntity
import com.fpt.fpttv.data.model.entity.EventItem
import com.fpt.fpttv.data.model.entity.FilterCategoryEntity
import com.fpt.fpttv.data.model.entity.HomeListItem
import com.fpt.fpttv.data.model.entity.IPTVChannelEntity
import com.fpt.fpttv.data.model.entity.IpWanInfo
import com.fpt.fpttv.data.model.entity.LinkItem
import com.fpt.fpttv.data.model.entity.LogData
import com.fpt.fpttv.data.model.response.AppUpdate
import com.fpt.fpttv.data.model.response.EventDetail
import com.fpt.fpttv.data.model.response.IPTVChannel
import com.fpt.fpttv.data.model.response.IpWanResponse
import com.fpt.fpttv.data.model.response.ItemPreview2
import com.fpt.fpttv.data.model.response.LogoItemResponse
import com.fpt.fpttv.data.model.response.MenuCategoryFilter
import com.fpt.fpttv.data.model.response.ResponseGetLink
import com.fpt.fpttv.data.model.response.Section2
import com.fpt.fpttv.player.model.LogoEntity
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.WidevineUtil
import com.google.android.exoplayer2.source.dash.DashUtil
import com.google.android.exoplayer2.source.dash.manifest.Period
import com.google.android.exoplayer2.source.dash.manifest.Representation
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Assertions
import com.google.android.material.tabs.TabLayout
import java.util.Calendar
import java.util.Date
import com.fpt.fpttv.classes.log.sendLog as queueLog
import com.fpt.fpttv.classes.util.extension.hideMacAddress as hideMac
import com.fpt.fpttv.classes.util.extension.killApp as endApp
import com.fpt.fpttv.classes.util.extension.stringTimeToDateTime as timeOnDay

/**
 * The shared helpers in the static form that Java code and the decompiled callers use. Each one
 * is the extension function of classes.util.extension (or classes.log) of the same name; the log
 * senders of sign-in, sign-up, OTP and profile choice are built here.
 */
object BaseDaggerActivity_MembersInjector {
    // The view helpers take the view as findViewById returns it: a missing view is left alone.

    @JvmStatic
    fun getString(@StringRes resId: Int): String = AppApplication.INSTANCE.getString(resId)

    // Views

    @JvmStatic
    fun visible(view: View?) = view?.visible()

    /**
     * As with visible, a null view makes the call a no-op that returns null.
     */
    @JvmStatic
    fun gone(view: View?) = view?.gone()

    @JvmStatic
    fun invisible(view: View?) = view?.invisible()

    /**
     * Forwards the flag to the EditText extension; a null field is skipped.
     */
    @JvmStatic
    fun enabled(editText: EditText?, isEnabled: Boolean) = editText?.enabled(isEnabled)

    /**
     * The delay is passed through unchanged. Because action receives the view with its own type T,
     * Java callers need no cast.
     */
    @JvmStatic
    fun <T : View> onClick(view: T?, delay: Long, action: (T) -> Unit) = view?.onClick(delay, action)

    /**
     * No delay is passed, so the extension's own default applies.
     */
    @JvmStatic
    fun <T : View> onClickDelay(view: T?, action: (T) -> Unit) = view?.onClickDelay(action = action)

    /**
     * Unlike the view helpers above, these two take a non-null view.
     */
    @JvmStatic
    fun slideUp(view: View) = view.slideUp()

    @JvmStatic
    fun slideDown(view: View, context: Context) = view.slideDown(context)

    /**
     * A null TabLayout skips the call and returns null.
     */
    @JvmStatic
    fun addCustomTab(tabLayout: TabLayout?, title: String) = tabLayout?.addCustomTab(title)

    /**
     * Returns null when the pager is null or no adapter has been set on it.
     */
    @JvmStatic
    fun getAdapter(viewPager: ViewPager2?): RecyclerView.Adapter<*>? = viewPager?.adapter

    /**
     * Observes forever; LiveData ignores an observer that is already registered, so calling this
     * on every change adds it once.
     */
    @JvmStatic
    fun <T> observeForeverIfNeeded(liveData: LiveData<T>, observer: Observer<T>) =
        liveData.observeForever(observer)

    // Dialogs and app

    @JvmStatic
    fun showAlertDialog(
        context: Context, isCancelable: Boolean, @StringRes message: Int, @StringRes closeTitle: Int,
        @StringRes cancelTitle: Int = 0, closeAction: () -> Unit = {}, cancelAction: (() -> Unit)? = null
    ): Dialog = context.showAlertDialog(isCancelable, message, closeTitle, cancelTitle, closeAction, cancelAction)

    /**
     * Returns the dialog the extension has already shown, so the caller can attach button
     * listeners and dismiss it.
     */
    @JvmStatic
    fun showEditTextDialog(activity: Activity, isCancelable: Boolean, txtPositive: String, txtNegative: String): Dialog =
        activity.showEditTextDialog(isCancelable, txtPositive, txtNegative)

    @JvmStatic
    fun toast(activity: Activity, message: String, duration: Int) = activity.toast(message, duration)

    @JvmStatic
    fun openStore(context: Context) = context.openStore()

    /**
     * The killApp extension is imported under another name. Without the alias, this member would
     * resolve to itself and call itself endlessly.
     */
    @JvmStatic
    fun killApp() = endApp()

    /**
     * A null factory is passed through, so the extension decides how the ViewModel is provided.
     */
    @JvmStatic
    fun <VM : ViewModel> getViewModel(activity: FragmentActivity, vmClass: Class<VM>, factory: ViewModelProvider.Factory?): VM =
        activity.getViewModel(vmClass, factory)

    // Conversions

    @JvmStatic
    fun toJson(data: Any): String = data.toJson()

    @JvmStatic
    fun toBase64(data: Any): String = data.toBase64()

    @JvmStatic
    fun rotateImage(bitmap: Bitmap, degree: Float): Bitmap = bitmap.rotateImage(degree)

    /**
     * Aliased for the same reason as killApp. A null address is accepted and handed to the
     * extension.
     */
    @JvmStatic
    fun hideMacAddress(prefix: String, macAddress: String?): String = hideMac(prefix, macAddress)

    /**
     * Aliased likewise. time may be null, and day is handed to the extension as the Calendar to
     * use.
     */
    @JvmStatic
    fun stringTimeToDateTime(time: String?, day: Calendar): Date = timeOnDay(time, day)

    @JvmStatic
    fun toAddress(ip: Int): String = ip.toAddress()

    /**
     * isEpochCountDown is forwarded untouched; the extension decides its effect on the item.
     */
    @JvmStatic
    fun toHomeListItem(section: Section2<ItemPreview2>, isEpochCountDown: Boolean): HomeListItem =
        section.toHomeListItem(isEpochCountDown)

    /**
     * The two toEntity overloads are chosen by argument type at compile time, and each forwards to
     * that type's extension.
     */
    @JvmStatic
    fun toEntity(response: IpWanResponse): IpWanInfo = response.toEntity()

    @JvmStatic
    fun toEntity(update: AppUpdate): AppUpdateEntity = update.toEntity()

    @JvmStatic
    fun toLinkItem(response: ResponseGetLink): LinkItem = response.toLinkItem()

    @JvmStatic
    fun toFilterCategoryEntity(filter: MenuCategoryFilter): FilterCategoryEntity = filter.toFilterCategoryEntity()

    @JvmStatic
    fun toLogoEntity(logo: LogoItemResponse): LogoEntity = logo.toLogoEntity()

    @JvmStatic
    fun toItemIPTVChannel(channel: IPTVChannel): IPTVChannelEntity = channel.toItemIPTVChannel()

    @JvmStatic
    fun toEventItem(event: EventDetail): EventItem = event.toEventItem()

    // Logs

    @JvmStatic
    fun sendLog(log: LogData, sendNow: Boolean = false, addToStackIfFalse: Boolean = true) =
        queueLog(log, sendNow, addToStackIfFalse)

    /**
     * Logs carry status as the strings "1" for success and "0" for failure.
     */
    private fun status(isSuccess: Boolean) = if (isSuccess) "1" else "0"

    /**
     * Sign-in result: success when a token came back. The error text goes in ItemName, the
     * server's code in ItemId, the trial title in Folder and the provider (phone, Google ...) in
     * Method.
     */
    @JvmStatic
    fun sendSignInLog(accessToken: String, error: String, trialTitle: String, code: String, providerId: String = "") =
        queueLog(LogCenter.createLog().apply {
            // createLog leaves the event fields null. Only the ones set below are filled, and
            // every other event field goes out null.
            appName = "LOGIN"
            screen = "SignIn"
            event = "SignIn"
            // this.status names the log's field, while the bare status(...) call is the private
            // helper above. A blank or whitespace-only token therefore logs "0".
            this.status = status(accessToken.isNotBlank())
            itemName = error
            itemId = code
            folder = trialTitle
            // providerId defaults to an empty string, so a caller that omits it logs an empty
            // Method.
            method = providerId
        })

    @JvmStatic
    fun sendSignUpLog(accessToken: String, error: String) =
        queueLog(LogCenter.createLog().apply {
            appName = "LOGIN"
            screen = "SignUp"
            event = "SignUp"
            // Same rule as sign-in: only a non-blank token counts as success. No code, folder or
            // method is logged.
            this.status = status(accessToken.isNotBlank())
            itemName = error
        })

    /**
     * OTP check result; the type is the OTP's purpose as the OTP requests number it.
     */
    @JvmStatic
    fun sendVerifyOTPLog(isSuccess: Boolean, type: Int) =
        queueLog(LogCenter.createLog().apply {
            appName = "LOGIN"
            screen = "OTP"
            event = "VerifyOTP"
            this.status = status(isSuccess)
            // The purpose number is logged as its decimal string; for example, 2 becomes "2".
            method = type.toString()
        })

    @JvmStatic
    fun sendResendOTPLog(type: Int) =
        queueLog(LogCenter.createLog().apply {
            // A resend log shares the OTP screen with the verify log; only the event differs.
            appName = "LOGIN"
            screen = "OTP"
            event = "ResendOTP"
            // No status is set, so a resend is logged with status null.
            method = type.toString()
        })

    @JvmStatic
    fun sendSelectProfileLog(isSuccess: Boolean, message: String, profileId: String?, isSwitch: Boolean) =
        queueLog(LogCenter.createProfileLog().apply {
            // appName is already "PROFILE" from createProfileLog.
            screen = "PickProfile"
            // The same screen records two different events, told apart by isSwitch.
            event = if (isSwitch) "SwitchProfile" else "SelectProfile"
            this.status = status(isSuccess)
            // A null profile id is logged as an empty string.
            itemId = profileId ?: ""
            itemName = message
        })

    // Player library helpers (ExoPlayer's own utilities)

    @JvmStatic
    fun checkState(expression: Boolean) = Assertions.checkState(expression)

    @JvmStatic
    fun checkArgument(expression: Boolean) = Assertions.checkArgument(expression)

    /**
     * Reads the representation's initialization data through dataSource, so it performs I/O and
     * belongs off the main thread. It may return null.
     */
    @JvmStatic
    fun loadSampleFormat(dataSource: DataSource, trackType: Int, representation: Representation): Format? =
        DashUtil.loadSampleFormat(dataSource, trackType, representation)

    /**
     * The first representation of the period's first adaptation set of that track type, or null.
     */
    @JvmStatic
    fun getFirstRepresentation(period: Period, trackType: Int): Representation? {
        // getAdaptationSetIndex returns -1 when the period has no adaptation set of that type.
        val index = period.getAdaptationSetIndex(trackType)
        if (index == -1) return null
        // firstOrNull also returns null for a set that has no representations.
        return period.adaptationSets[index].representations.firstOrNull()
    }

    /**
     * Returns Widevine's remaining license and playback durations in seconds as (first, second),
     * or null when the session reports no key status.
     */
    @JvmStatic
    fun getLicenseDurationRemainingSec(session: DrmSession): Pair<Long, Long>? =
        WidevineUtil.getLicenseDurationRemainingSec(session)
}
