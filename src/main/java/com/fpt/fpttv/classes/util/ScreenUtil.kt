/*
 * Builds the BaseFragment for a string screen id. getFragment picks the fragment class in a single
 * when on screenId and sets its layoutFlag. For screens that take input, it also attaches the
 * caller's Bundle as arguments. Finally it stamps screenId on the result, so each fragment carries
 * the id it was created from. An id that matches no branch yields null, and callers must handle
 * that.
 */
package com.fpt.fpttv.classes.util

import android.os.Bundle

import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.ui.authentication.changepassword.ChangePasswordFragment
import com.fpt.fpttv.ui.detail.DetailAllItemFragment2
import com.fpt.fpttv.ui.detail.DetailVODFragment
import com.fpt.fpttv.ui.detail.SportPlayerFragment
import com.fpt.fpttv.ui.detail.TrailerPlayerFragment
import com.fpt.fpttv.ui.general.GeneralAllCategoryFragment
import com.fpt.fpttv.ui.general.GeneralAllItemFragment2
import com.fpt.fpttv.ui.iptv.IPTVExpandFilterList
import com.fpt.fpttv.ui.iptv.SearchIPTVChannels
import com.fpt.fpttv.ui.migrate.MigrateFragment
import com.fpt.fpttv.ui.notification.NotificationDetailFragment
import com.fpt.fpttv.ui.notification.NotificationListFragment
import com.fpt.fpttv.ui.offline.DownloadCollectionFragment
import com.fpt.fpttv.ui.offline.DownloadMoreFramgnet
import com.fpt.fpttv.ui.offline.DownloadSettingFragment
import com.fpt.fpttv.ui.player.OfflinePlayerFragment
import com.fpt.fpttv.ui.profile.FavoriteTabFragment
import com.fpt.fpttv.ui.profile.FollowManagerFragment
import com.fpt.fpttv.ui.profile.HistoryFragment
import com.fpt.fpttv.ui.profile.ProfileListFragment
import com.fpt.fpttv.ui.profile.SettingFragment
import com.fpt.fpttv.ui.profile.SettingLanguageFragment
import com.fpt.fpttv.ui.profile.about.AboutFragmentNew
import com.fpt.fpttv.ui.profile.about.FoxyMoreFragment
import com.fpt.fpttv.ui.profile.edit.AccountInfoFragment
import com.fpt.fpttv.ui.profile.edit.CheckCanEditName
import com.fpt.fpttv.ui.profile.edit.EditAccountNameFragment
import com.fpt.fpttv.ui.profile.edit.EditBirthdayFragment
import com.fpt.fpttv.ui.profile.edit.EditEmailFragment
import com.fpt.fpttv.ui.profile.edit.EditPhoneFragment
import com.fpt.fpttv.ui.profile.edit.EmailConfirmFragment
import com.fpt.fpttv.ui.profile.edit.OtpFragment
import com.fpt.fpttv.ui.profile.edit.PreviewEmailFragment
import com.fpt.fpttv.ui.profile.edit.PreviewNameOrPhoneOrBirthday
import com.fpt.fpttv.ui.profile.settings.devicecheck.NetworkCheckFragment
import com.fpt.fpttv.ui.profile.settings.devicelist.DeviceListFragment
import com.fpt.fpttv.ui.search.GlobalSearchFragmentV3
import com.fpt.fpttv.ui.search.ViewSearchResultFragment
import com.fpt.fpttv.ui.survey.SurveyFragment
import com.fpt.fpttv.ui.testpip.TestFCMFragment

object ScreenUtil {
    /**
     * Returns a new instance on every call, and nothing is cached. Matching is exact and
     * case-sensitive, so "detail_screen" returns null. The args Bundle is passed on as given, and
     * null is accepted.
     */
    fun getFragment(screenId: String, args: Bundle?): BaseFragment? {
        // Starts null so that an id matching no branch falls through to a null result.
        var fragment: BaseFragment? = null
        when (screenId) {
            "NOTIFICATION_SCREEN" -> {
                // layoutFlag takes only two values in this method. It is 1000 for the sport,
                // trailer and offline players and for the VOD and all-items detail screens, and
                // 2000 for every other screen. This screen gets no arguments even when args is
                // non-null. The same holds for history, favorite, search, account info, about,
                // survey, language, IPTV search and the FCM test screen.
                fragment = NotificationListFragment()
                fragment.layoutFlag = 2000
            }
            "NOTIFICATION_DETAIL_SCREEN" -> {
                // Shares the list's 2000 flag but, unlike the list, receives args, so anything the
                // detail view reads from its arguments must come from the caller's Bundle.
                fragment = NotificationDetailFragment()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "SPORT_FULLSCREEN" -> {
                // Whatever keys SportPlayerFragment reads from its arguments must already be in
                // args. This method adds nothing to the Bundle.
                fragment = SportPlayerFragment()
                fragment.layoutFlag = 1000
                fragment.arguments = args
            }
            "TRAILER_FULLSCREEN" -> {
                fragment = TrailerPlayerFragment()
                fragment.layoutFlag = 1000
                fragment.arguments = args
            }
            "DETAIL_OFFLINE_PLAYER" -> {
                // Same 1000 flag as the online players, with args forwarded unchanged.
                fragment = OfflinePlayerFragment()
                fragment.layoutFlag = 1000
                fragment.arguments = args
            }
            "MIGRATE_SCREEN" -> {
                fragment = MigrateFragment()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "SETTING_SCREEN" ->{
                // The settings screen forwards args, while the history and favorite screens below
                // do not.
                fragment = SettingFragment()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "HISTORY_SCREEN" -> {
                fragment = HistoryFragment()
                fragment.layoutFlag = 2000
            }
            "FAVORITE_SCREEN" -> {
                fragment = FavoriteTabFragment()
                fragment.layoutFlag = 2000
            }
            "DETAIL_SCREEN" -> {
                // DETAIL_SCREEN and DETAIL_ALL_ITEM both use 1000 and forward args.
                fragment = DetailVODFragment()
                fragment.layoutFlag = 1000
                fragment.arguments = args
            }
            "SEARCH_SCREEN" -> {
                // Global search starts without arguments, whereas VIEW_SEARCH_RESULT below
                // forwards args.
                fragment = GlobalSearchFragmentV3()
                fragment.layoutFlag = 2000
            }
            "VIEW_SEARCH_RESULT" -> {
                fragment = ViewSearchResultFragment()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "SUB_SCREEN_CATEGORY" ->{
                fragment = GeneralAllCategoryFragment()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "SUB_SCREEN" -> {
                fragment = GeneralAllItemFragment2()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "DETAIL_ALL_ITEM" -> {
                fragment = DetailAllItemFragment2()
                fragment.layoutFlag = 1000
                fragment.arguments = args
            }
            "ACCOUNT_INFO_SCREEN" -> {
                fragment = AccountInfoFragment()
                fragment.layoutFlag = 2000
            }
            "PREVIEW_NAME_PHONE_BIRTHDAY" -> {
                fragment = PreviewNameOrPhoneOrBirthday()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "CHECK_CAN_EDIT_NAME" -> {
                fragment = CheckCanEditName()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "EDIT_BIRTHDAY_SCREEN" -> {
                fragment = EditBirthdayFragment()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "IPTV_EXPAND_FILTER_LIST" -> {
                fragment = IPTVExpandFilterList()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "FOXY_MORE_SCREEN" ->{
                // Unlike every other case, args go through FoxyMoreFragment.newInstance rather
                // than being assigned here, so how they are stored depends on that factory.
                // layoutFlag is set after the factory returns, so it overrides any flag the
                // factory may have set.
                fragment = FoxyMoreFragment.newInstance(args)
                fragment.layoutFlag = 2000
            }
            "ABOUT_SCREEN" -> {
                fragment = AboutFragmentNew()
                fragment.layoutFlag = 2000
            }
            "SURVEY_SCREEN" -> {
                fragment = SurveyFragment()
                fragment.layoutFlag = 2000
            }
            "PROFILE_LIST_SCREEN" ->{
                fragment = ProfileListFragment()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "SETTING_DOWLOAD" ->{
                // The id is spelled exactly as "SETTING_DOWLOAD", and callers must use that
                // spelling or they get null.
                fragment = DownloadSettingFragment()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "DOWNLOAD_COLLECTION_SCREEN" ->{
                fragment = DownloadCollectionFragment()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "DOWNLOAD_MORE_SCREEN" ->{
                fragment = DownloadMoreFramgnet()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "OTP_SCREEN" ->{
                fragment = OtpFragment()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "FOLLOW_SCREEN" ->{
                fragment = FollowManagerFragment()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "DEVICE_LIST_SCREEN" -> {
                fragment = DeviceListFragment()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "NETWORK_CHECK_FRAGMENT" -> {
                fragment = NetworkCheckFragment()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "EDIT_LANGUAGE_SCREEN" -> {
                fragment = SettingLanguageFragment()
                fragment.layoutFlag = 2000
            }
            "EDIT_PASSWORD_SCREEN" -> {
                fragment = ChangePasswordFragment()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "EMAIL_SEND_CONFIRMED" -> {
                fragment = EmailConfirmFragment()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "EDIT_ACCOUNT_NAME_SCREEN" -> {
                fragment = EditAccountNameFragment()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "EDIT_EMAIL_SCREEN" -> {
                fragment = EditEmailFragment()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "PREVIEW_EMAIL" -> {
                fragment = PreviewEmailFragment()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "PREVIEW_PHONE_SCREEN" -> {
                // The id PREVIEW_PHONE_SCREEN is the one that opens EditPhoneFragment.
                fragment = EditPhoneFragment()
                fragment.layoutFlag = 2000
                fragment.arguments = args
            }
            "IPTV_SEARCH_FRAGMENT" -> {
                fragment = SearchIPTVChannels()
                fragment.layoutFlag = 2000
            }
            "TEST_FCM_FRAGMENT" -> {
                fragment = TestFCMFragment()
                fragment.layoutFlag = 2000
            }
        }
        // Set after the when so that every built fragment carries its id whichever branch ran. For
        // an unknown id the safe call skips the assignment and null is returned. Example:
        // getFragment("OTP_SCREEN", b) returns an OtpFragment with layoutFlag 2000, arguments b
        // and screenId "OTP_SCREEN".
        fragment?.screenId = screenId
        return fragment
    }
}
