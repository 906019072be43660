package com.fpt.fpttv.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.fpt.fpttv.classes.SingleLiveEvent
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.data.model.entity.deeplink.IPTVEpgInfo
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.response.AppConfigResponse
import com.fpt.fpttv.data.model.response.HomeBannerInfo
import com.fpt.fpttv.data.repository.AppRepository
import com.fpt.fpttv.data.repository.GeneralRepository
import com.fpt.fpttv.data.repository.HomeRepository
import com.fpt.fpttv.data.api.API

import java.util.Locale

import kotlinx.coroutines.Deferred

class MainViewModel(private val homeRepository: HomeRepository) : BaseViewModel() {

    /**
     * Holds the job of the latest deep-link parse so that handleDeepLink can cancel it before
     * starting another.
     */
    var deepLinkDeferred: Deferred<*>? = null
    private val repo by lazy { GeneralRepository }
    private val appRepository by lazy { AppRepository.INSTANCE }

    val deepLinkState = SingleLiveEvent<DeeplinkType>()
    val mNetworkStatus = MutableLiveData<Boolean>()
    val showBanner = SingleLiveEvent<HomeBannerInfo>()
    val showHomeBanner = SingleLiveEvent<Pair<String,String>>()
    /**
     * The custom setter only assigns the backing field, so this behaves like a plain property, and
     * so does currentTabId below.
     */
    var currentTabName = ""
        set(value) {
            field = value
        }
    var currentTabId = ""
        set(value) {
        field = value
    }

    val isOpenListNotification = SingleLiveEvent<Boolean>()

    val appConfig = SingleLiveEvent<AppConfigResponse>()

    val mConfigUpdateStatus = MutableLiveData<Any>()

    /**
     * Both requests start at construction and run independently of each other; each posts only
     * when result equals 1, and nothing is posted for any other result.
     */
    init {
        async {
            val response = API.homeService.checkShowBanner(
                "3.0",
                AppApplication.LANGUAGE
            )
            // Flags arrive as strings: "1" becomes true, and any other value, including null,
            // becomes false. Missing image or position fields become empty strings. If data itself
            // is null, the let yields null and showBanner receives a null value.
            if (response.result == 1) {
                showBanner.postValue(
                    response.data?.let {
                        HomeBannerInfo(
                            it.isShowBanner == "1",
                            it.isShowEventBanner == "1",
                            it.position ?: "",
                            it.imgFirstLogin ?: "",
                            it.imgHeader ?: "",
                            it.imgCenter ?: "",
                            it.imgFooter ?: ""
                        )
                    }
                )
            }
        }

        async {
            val response = API.appService.getAppConfig(
                "3.0",
                AppApplication.LANGUAGE
            )

            if (response.result == 1) {
                // Unlike the banner request, a null data field here posts nothing at all.
                response.data?.let {
                    appConfig.postValue(it)
                }
            }
        }

        val updateStatus = arrayListOf<Any?>()
    }

    //region fplay
    val mFplayActivationUrl = SingleLiveEvent<Any>()
    /**
     * Each value posted to mFplayActivationUrl calls the repository again and switches observers
     * to the LiveData it returns; the posted value itself is ignored.
     */
    val fplayActivationUrl: LiveData<Resource<String>> = Transformations.switchMap(mFplayActivationUrl) {
        appRepository.getFplayActivationUrl()
    }
    //endregion

    //region migration
    val mLinkAccountTrigger = MutableLiveData<String>()

    private val mRemindMigrateTrigger = MutableLiveData<String>()

    /**
     * The trigger value is the account id, which is passed straight to getRemindMigrate, so every
     * new post starts a fresh repository request.
     */
    val remindMigrateStatus = Transformations.switchMap(mRemindMigrateTrigger) {
        appRepository.getRemindMigrate(it)
    }

    /**
     * Action 1 posts the URL for account linking, and action 2 posts the current account id, which
     * drives remindMigrateStatus. Any other action is ignored without error.
     */
    fun doMigrateAction(action: Int, url: String) {
        when (action) {
            1 -> mLinkAccountTrigger.postValue(url)
            2 -> mRemindMigrateTrigger.postValue(AppConfig.INSTANCE.accountId)
            else -> {
            }
        }
    }
    //endregion

    //region handle deeplink
    fun handleDeepLink(data: String) {
        // Cancelling the earlier parse ensures that a burst of links ends with only the newest one
        // posting a state.
        deepLinkDeferred?.cancel()
        deepLinkDeferred = null

        deepLinkDeferred = async {
            val params = ArrayList<String>()
            params.addAll(data.removePrefix("ftv://").split("/"))

            if (params.isNotEmpty()) {
                // Only the first segment is lowercased, using the default locale, so later
                // segments such as "eps" or "notification" must match exactly. Unknown first
                // segments post nothing.
                when (params[0].toLowerCase(Locale.getDefault())) {
                    "movies" -> {
                        val id: String
                        val filmId: String
                        // Two segments, as in "movies/123", give id "123" and an empty episode id.
                        // Four segments give the id and, only when the third is "eps", the episode
                        // from the fourth, so "movies/123/eps/7" gives 123 and 7. Any other count,
                        // such as "movies/123/eps", posts both as empty.
                        when (params.size) {
                            2 -> {
                                id = params[1]
                                filmId = ""
                            }
                            4 -> {
                                id = params[1]
                                filmId = if (params[2] == "eps")
                                    params[3]
                                else
                                    ""
                            }
                            else -> {
                                id = ""
                                filmId = ""
                            }
                        }

                        // The fixed id and both parsed values are written onto DeeplinkType.MOVIES
                        // before it is posted, and any earlier values on it are overwritten.
                        deepLinkState.postValue(
                            DeeplinkType.MOVIES.apply {
                                this.id = "2"
                                this.firstValue = id
                                this.secondValue = filmId
                            }
                        )
                    }

                    "kids" -> {
                        val id: String
                        val filmId: String
                        // Same segment rules as movies; only the posted type and its fixed id
                        // differ. The entertainments branch below follows the same rules.
                        when (params.size) {
                            2 -> {
                                id = params[1]
                                filmId = ""
                            }
                            4 -> {
                                id = params[1]
                                filmId = if (params[2] == "eps")
                                    params[3]
                                else
                                    ""
                            }
                            else -> {
                                id = ""
                                filmId = ""
                            }
                        }

                        deepLinkState.postValue(
                            DeeplinkType.KID.apply {
                                this.id = "5"
                                this.firstValue = id
                                this.secondValue = filmId
                            }
                        )
                    }

                    "entertainments" -> {
                        val id: String
                        val filmId: String
                        when (params.size) {
                            2 -> {
                                id = params[1]
                                filmId = ""
                            }
                            4 -> {
                                id = params[1]
                                filmId = if (params[2] == "eps")
                                    params[3]
                                else
                                    ""
                            }
                            else -> {
                                id = ""
                                filmId = ""
                            }
                        }

                        deepLinkState.postValue(
                            DeeplinkType.ENTERTAINMENT.apply {
                                this.id = "6"
                                this.firstValue = id
                                this.secondValue = filmId
                            }
                        )
                    }

                    "sports" -> {
                        val categoryId: String
                        // Only exactly two segments carry a category id, so "sports/9" gives 9,
                        // while "sports" or "sports/9/x" give an empty id. secondValue is cleared.
                        when (params.size) {
                            2 -> {
                                categoryId = params[1]
                            }
                            else -> {
                                categoryId = ""
                            }
                        }

                        deepLinkState.postValue(
                            DeeplinkType.SPORT.apply {
                                this.id = "3"
                                this.firstValue = categoryId
                                this.secondValue = ""
                            }
                        )
                    }

                    "live", "coming-soon" -> {
                        // Both "live" and "coming-soon" map to LIVE, using the same
                        // single-category rule as sports.
                        val categoryId: String
                        when (params.size) {
                            2 -> {
                                categoryId = params[1]
                            }
                            else -> {
                                categoryId = ""
                            }
                        }

                        deepLinkState.postValue(
                            DeeplinkType.LIVE.apply {
                                this.id = "4"
                                this.firstValue = categoryId
                                this.secondValue = ""
                            }
                        )
                    }

                    "notification" -> {
                        // A bare "notification" posts nothing; otherwise the second segment
                        // becomes the id and the rest is ignored.
                        if (params.size > 1) {
                            deepLinkState.postValue(
                                DeeplinkType.NOTIFICATION.apply {
                                    id = params[1]
                                }
                            )
                        }
                    }

                    "search" -> {
                        deepLinkState.postValue(DeeplinkType.SEARCH)
                    }

                    "tv" -> {
                        // The channel segment is handed to the application view model before IPTV
                        // is posted, and IPTV is posted even when no channel segment is present.
                        if (params.size > 1) {
                            AppApplication.appViewModel.postIptvDeeplink(params[1])
                        }
                        deepLinkState.postValue(DeeplinkType.IPTV)

                    }
                    "epg" -> {
                        // "epg/a" forwards IPTVEpgInfo(a), and "epg/a/b" forwards IPTVEpgInfo(a,
                        // b). Any other count forwards nothing, but EPG is still posted.
                        when (params.size) {
                            2 -> {
                                AppApplication.appViewModel.postIptvEpgDeeplink(
                                    IPTVEpgInfo(params[1])
                                )
                            }
                            3 -> {
                                AppApplication.appViewModel.postIptvEpgDeeplink(
                                    IPTVEpgInfo(params[1], params[2])
                                )
                            }
                        }
                        deepLinkState.postValue(DeeplinkType.EPG)
                    }

                    "list" -> {
                        // Only "list/notification" posts a state; a bare "list" or any other
                        // second segment is ignored.
                        if(params.size > 1){
                            when(params[1]){
                                "notification" ->{
                                    deepLinkState.postValue(DeeplinkType.LISTNOTIFICATION)
                                }
                            }
                        }
                    }

                    "download" ->{
                        // Trailing segments after "download" are ignored.
                        deepLinkState.postValue(DeeplinkType.D2G)
                    }

                    else -> {

                    }
                }
            }
        }


    }
    //endregion

    override fun postError(msg: String?) {
    }
}
