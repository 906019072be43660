/*
 * A view model that runs network, Firebase and local database work through the base class's async
 * helper and reports results through LiveData and one-shot events. Creating it starts an update
 * check and a WAN IP lookup at once, so appUpdateStatus and networkIpWan may be posted before any
 * observer attaches. Theme loading, bookmark saving, welcome data and token handling run only when
 * a screen calls them. Topic cleanup reads stored topics, unsubscribes each one, and removes a
 * stored row only after its unsubscribe succeeds.
 */
package com.fpt.fpttv.ui.main

import android.util.Patterns

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fpt.fpttv.classes.SingleLiveEvent
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.database.DataBase
import com.fpt.fpttv.data.model.entity.AppUpdateEntity
import com.fpt.fpttv.data.model.entity.BodySetBookmark
import com.fpt.fpttv.data.model.entity.ButtonWithMessageEntity
import com.fpt.fpttv.data.model.entity.FirebaseTopicInfo
import com.fpt.fpttv.data.model.entity.LogObject
import com.fpt.fpttv.data.model.entity.WelcomeInitEntity
import com.fpt.fpttv.data.model.entity.deeplink.IPTVEpgInfo
import com.fpt.fpttv.data.repository.AccountRepository
import com.fpt.fpttv.data.repository.AppRepository
import com.fpt.fpttv.data.repository.GeneralRepository
import com.fpt.fpttv.data.repository.LogRepository
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging

class AppViewModel : BaseViewModel() {

    private val accountRepository by lazy { AccountRepository }
    private val logRepository by lazy { LogRepository }
    private val appRepository by lazy { AppRepository.INSTANCE }
    private val generalRepository by lazy { GeneralRepository }
    private val _updateFCMStatus = MutableLiveData<Boolean>()
    /**
     * Carries either the token or the literal "Error", so observers must tell the two apart by
     * comparing against that string.
     */
    val fcmTokenStatus = SingleLiveEvent<String>()
    val appUpdateStatus = SingleLiveEvent<AppUpdateEntity>()

    private val _networkStatus = MutableLiveData<Boolean>()
    val networkStatus: LiveData<Boolean>
        get() = _networkStatus


    private val _networkIpWan = MutableLiveData<String>()
    val networkIpWan: LiveData<String>
        get() = _networkIpWan

    /**
     * Receives null when getWelcomeInit fails, so observers must handle null even though the type
     * parameter is non-null.
     */
    private val _welcomeInitData: SingleLiveEvent<WelcomeInitEntity> = SingleLiveEvent()
    val welcomeInitData: LiveData<WelcomeInitEntity>
        get() = _welcomeInitData

    /**
     * Set by refreshIpWan to the image link when it parses as a web URL, otherwise to the file
     * link; stays empty until a lookup succeeds.
     */
    var speedTestUrl = ""
    val cellularNetworkStatus = MutableLiveData<Boolean>()

    /**
     * Read from DataBase while the view model is being constructed, so the local database must be
     * reachable at that point.
     */
    private val fcmTopicDAO = DataBase.appLocalDB.firebaseTopicDAO()

    /**
     * Property initializers and init blocks run in declaration order, so these calls may only
     * touch properties declared above this block; the deep link events below are not yet
     * initialized here.
     */
    init {
        checkUpdate()
        refreshIpWan()
    }

    val _iptvDeeplink = SingleLiveEvent<String>()
    val _iptvEpgDeeplink = SingleLiveEvent<IPTVEpgInfo>()

    /** A "tv" deep link: the channel id for the IPTV screen to open. */
    fun postIptvDeeplink(channelId: String) = _iptvDeeplink.postValue(channelId)

    /** An "epg" deep link: the channel and day of the schedule to open. */
    fun postIptvEpgDeeplink(info: IPTVEpgInfo) = _iptvEpgDeeplink.postValue(info)

    val _downloadDocument = SingleLiveEvent<Any?>()

    /**
     * onSuccess runs only if postLog returns without throwing; any exception is passed to
     * onFailure through async.
     */
    fun sendLog(logObject: LogObject, onSuccess: () -> Unit = {}, onFailure: (Exception) -> Unit = {}) {
        async(onFailure) {
            API.logService.postLog(
                "application/vnd.kafka.json.v2+json", logObject
            )
            onSuccess()
        }
    }

    /**
     * On success the token is saved in AppConfig before it is posted, so code reacting to the
     * event can already read it there.
     */
    fun generateFirebaseId() {
        FirebaseInstanceId.getInstance(FirebaseApp.getInstance()).instanceId
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    fcmTokenStatus.postValue("Error")
                } else {
                    val token = task.result?.token
                    token.let {
                        if (it != null) {
                            TAG
                            AppConfig.INSTANCE.updateFCMToken(it)
                            fcmTokenStatus.postValue(it)
                        } else {
                            fcmTokenStatus.postValue("Error")
                        }
                    }
                }
            })

        // Runs alongside the token request and does not depend on its outcome.
        FirebaseMessaging.getInstance().subscribeToTopic("secondscreen")
            .addOnCompleteListener { task ->
                var msg = "subscribeToTopic"
                if (!task.isSuccessful) {
                    msg = "err subscribeToTopic"
                }
                msg.toString()
            }


    }

    fun refreshIpWan() {

        // Any failure posts an empty string instead of leaving the old value, and speedTestUrl
        // keeps whatever it held before.
        async(onFailure = { _networkIpWan.postValue("") }) {
            val ipWan = appRepository.getIpWan()
            val ipWanInfo = BaseDaggerActivity_MembersInjector.toEntity(ipWan)
            TAG
            API.gson.toJson(ipWan)
            _networkIpWan.postValue(ipWanInfo.realIp)
            speedTestUrl = if (Patterns.WEB_URL.matcher(ipWan.imgLink ?: "").matches()) {
                ipWan.imgLink ?: ""
            } else {
                ipWan.fileLink ?: ""
            }
        }
    }

    fun setLastChapter(
        menuId: String,
        itemId: String,
        chapterId: String,
        type: String,
        watchedTime: String?,
        timePlaying: String?,
        duration: String?,
        audioId: String,
        subId: String,
        seasonId: String,
        isContinueWatching: Boolean,
        isTrailer: Boolean
    ) {
        async {


            // The two flags are sent as strings: isContinueWatching true and isTrailer false give
            // "1" and "0".
            API.generalService.postSetBookMark(
                body = BodySetBookmark(
                    menuId, itemId, chapterId, type, watchedTime, timePlaying,
                    duration, audioId, subId, seasonId, if (isContinueWatching) "1" else "0",
                    if (isTrailer) "1" else "0"
                ),
                version = "3.0",
                language = AppApplication.LANGUAGE
            ).let {
                // Any result other than 1 is treated as a failure and the server message, which
                // may be null, goes to postError.
                if (it.result != 1) {
                    postError(it.error?.message)
                }
            }
        }
    }

    fun updateNetworkStatus(isAvailable: Boolean) {
        // postValue lets this be called from any thread, such as a network callback.
        _networkStatus.postValue(isAvailable)
    }

    fun getAppTheme() {

        async(onFailure = {
            it.printStackTrace()
        }) {
            val response = API.generalService.getAppTheme("3.0", AppApplication.LANGUAGE)
            if (response.result == 1) {
                val data = response.data
                if (data != null) {
                    // A missing style falls back to "0", and a missing button setting falls back
                    // to allowed with an empty message.
                    val style = data.style ?: "0"
                    val btnSignIn = data.buttonSignIn?.toButtonWithMessageEntity() ?: ButtonWithMessageEntity(true, "")
                    val btnSignUp = data.buttonSignUp?.toButtonWithMessageEntity() ?: ButtonWithMessageEntity(true, "")

                    AppConfig.INSTANCE.updateNextAppStyle(style)

                    AppConfig.INSTANCE.updateAllowBtnSignIn(btnSignIn.isAllow)
                    AppConfig.INSTANCE.updateMessageBtnSignIn(btnSignIn.message)

                    AppConfig.INSTANCE.updateAllowBtnSignUp(btnSignUp.isAllow)
                    AppConfig.INSTANCE.updateMessageBtnSignUp(btnSignUp.message)
                }
            }
        }
    }

    fun checkUpdate() {

        async(onFailure = {
            it.printStackTrace()
        }
        ) {
            val update = appRepository.checkUpdate()
            // A response with no data posts nothing, so observers receive no event at all rather
            // than an empty one.
            update.data?.let {
                TAG
                API.gson.toJson(BaseDaggerActivity_MembersInjector.toEntity(it))
                appUpdateStatus.postValue(BaseDaggerActivity_MembersInjector.toEntity(it))
            }
        }

    }

    fun getWelcomeInit() {
        async(onFailure = { _welcomeInitData.postValue(null) }) {
            _welcomeInitData.postValue(appRepository.getWelcomeInit())
        }
    }

    fun removeFCMToken() {
        async {
            val fcmToken = AppConfig.INSTANCE.getFCMToken()
            fcmToken?.let {
                // The local copy is blanked before the server delete runs, so it is already empty
                // even if deleteFCMToken throws.
                if (it.isNotBlank()) {
                    AppConfig.INSTANCE.updateFCMToken("")
                    accountRepository.deleteFCMToken()
                }
            }

        }
    }

    fun clearFirebaseTopic() {
        async {
            // An empty list leaves everything untouched; each topic is handled independently, so
            // one failure does not stop the others.
            val listTopic = fcmTopicDAO.getAll()

            val fm = FirebaseMessaging.getInstance()

            fun deleteTopic(topic: FirebaseTopicInfo) {
                fm.unsubscribeFromTopic(topic.topic)
                    .addOnCompleteListener {
                        // Rows are removed only after a successful unsubscribe, so topics that
                        // failed stay stored and a later call tries them again.
                        if (it.isSuccessful) {
                            deleteFCMTopic(topic = topic)
                        }
                    }
            }

            for (item in listTopic) {
                deleteTopic(item)
            }
        }
    }

    private fun deleteFCMTopic(topic: FirebaseTopicInfo) {
        // Task listeners added without an executor run on the main thread, so the DAO call is
        // moved back into async rather than made inside the listener.
        async {
            fcmTopicDAO.detele(topic)
        }
    }


}
