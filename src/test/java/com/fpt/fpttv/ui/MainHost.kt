package com.fpt.fpttv.ui

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.facebook.internal.FacebookInitProvider
import com.fpt.fpttv.auth.AuthenticationManager
import com.fpt.fpttv.auth.TokenUtil
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.ui.main.MainScreenActivity
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The main screen as a signed-in user sees it: a session that the backend stand-in issued to a
 * verified device and the account's first profile, stored where the app keeps them, then
 * MainScreenActivity started. Sub screens open through the app's own taps and land in its
 * sub-screen container.
 */
object MainHost {
    const val PHONE = "0900000001"
    private const val PASSWORD = "123456"
    private const val DEVICE = "screen-tests-device"

    lateinit var token: String
    lateinit var profileId: String

    fun open(): MainScreenActivity {
        val app = RuntimeEnvironment.getApplication()
        StandIn.ensure()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e7e57c0ffee02")
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimOperatorName("")
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "${app.packageName}.FacebookInitProvider")
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java, "${app.packageName}.com.squareup.picasso")
        signIn()
        val activity = Robolectric.buildActivity(MainScreenActivity::class.java, Intent(app, MainScreenActivity::class.java))
            .setup().get()
        idle(1000)
        return activity
    }

    /** Signs in on the stand-in (verifying this device once with the OTP it "sent") and stores the session as the app does. */
    fun signIn() {
        val login = call("POST", "public/account/v3.0/vi/Auth/login", JSONObject()
            .put("userName", PHONE).put("password", PASSWORD).put("deviceInfo", "")).getJSONObject("data")
        token = login.getString("accessToken")
        if (login.getString("code") == "2") {
            call("POST", "public/account/v3.0/vi/Auth/verify_new_device",
                JSONObject().put("code", stub.server.Main.lastOtp(PHONE)))
        }
        profileId = call("GET", "account/v3.0/vi/Account/get_all_profile").getJSONArray("data")
            .getJSONObject(0).getString("id")
        AppConfig.INSTANCE.updateString("AuthToken", token)
        AuthenticationManager.TOKEN = token
        AppConfig.INSTANCE.updateString("RefreshToken", login.getString("refreshToken"))
        AppConfig.INSTANCE.updateAccountInfo(TokenUtil.getPayloadData(token))
        AppConfig.INSTANCE.updateProfileId(profileId)
    }

    /** A request to the stand-in as this session and profile (e.g. to mark a title as a user would have). */
    fun call(method: String, path: String, body: JSONObject? = null): JSONObject {
        val connection = URL(StandIn.ensure() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("device-id", DEVICE)
        if (::token.isInitialized) connection.setRequestProperty("Authorization", "Bearer $token")
        if (::profileId.isInitialized) connection.setRequestProperty("profile-id", profileId)
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }

    fun idle(millis: Long = 200) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    fun <T> waitFor(what: String, value: () -> T?): T = waitFor({ what }, value)

    fun <T> waitFor(what: () -> String, value: () -> T?): T {
        var last: Throwable? = null
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            idle(100)
            val result = runCatching(value)
            result.getOrNull()?.let { return it }
            last = result.exceptionOrNull() ?: last
        }
        throw AssertionError("Timed out waiting for ${what()}", last)
    }

    /** The sub screen shown under this screen id (the tag the app gives it), once it has its view. */
    fun screen(activity: MainScreenActivity, screenId: String): Fragment = waitFor(screenId) {
        activity.supportFragmentManager.findFragmentByTag(screenId)?.takeIf { it.isResumed && it.view != null }
    }

    /** Taps the row of a list whose item has this title or name, as a user would. */
    fun tapRow(list: RecyclerView, label: String) {
        tap(rowView(list, label))
    }

    /** Taps an item of the list inside one row of an outer list (a home or category row). */
    fun tapRowIn(outer: RecyclerView, rowLabel: String, innerId: Int, label: String) {
        tap(waitFor({ "'$label' in row '$rowLabel' of ${describe(outer)}" }) {
            findRow(outer, rowLabel)?.findViewById<RecyclerView>(innerId)?.let { findRow(it, label) }
        })
    }

    /** Taps where a user would: the row itself if it listens for taps, else its first part that does, else the touch. */
    fun tap(row: View) {
        fun listening(view: View): View? = when {
            view.hasOnClickListeners() -> view
            view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { listening(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        val target = listening(row)
        if (target != null) {
            target.performClick()
        } else {
            // A row that reads the touch itself gets a finger down and up.
            val now = android.os.SystemClock.uptimeMillis()
            for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP)) {
                val event = android.view.MotionEvent.obtain(now, now, action, 1f, 1f, 0)
                row.dispatchTouchEvent(event)
                event.recycle()
            }
        }
        idle(400)
    }

    /** The shown row of a list whose item has this title or name (laid out if the list was not yet). */
    fun rowView(list: RecyclerView, label: String): View =
        waitFor({ "row '$label' in ${describe(list)}" }) { findRow(list, label) }

    private fun findRow(list: RecyclerView, label: String): View? {
        val data = (list.adapter as? BindableAdapter<*>)?.getListData() ?: return null
        val position = data.indexOfFirst { label == titleOf(it) }.takeIf { it >= 0 } ?: return null
        return holderView(list, position)
    }

    /**
     * The row at this position, laid out if need be. The recovered layouts hold their views
     * without positions, so a list that got no room is given a phone screen's size (1080x1920),
     * which every later layout pass keeps.
     */
    fun holderView(list: RecyclerView, position: Int): View? =
        list.findViewHolderForAdapterPosition(position)?.itemView ?: run {
            if (list.width == 0 || list.height == 0 || list.childCount == 0) {
                list.layoutParams = list.layoutParams.apply { width = 1080; height = 1920 }
            }
            val width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY)
            val height = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
            list.scrollToPosition(position)
            list.forceLayout()
            list.measure(width, height)
            list.layout(list.left, list.top, list.left + 1080, list.top + 1920)
            list.findViewHolderForAdapterPosition(position)?.itemView
        }

    fun describe(list: RecyclerView): String {
        val data = (list.adapter as? BindableAdapter<*>)?.getListData()
        return "adapter=${list.adapter?.javaClass?.simpleName} items=${data?.map { titleOf(it) }} children=${list.childCount} " +
            "size=${list.width}x${list.height} attached=${list.isAttachedToWindow} shown=${list.isShown} " +
            "lm=${list.layoutManager?.javaClass?.simpleName} suppressed=${list.isLayoutSuppressed} pending=${list.hasPendingAdapterUpdates()}"
    }

    fun titleOf(item: Any?): String? = item?.javaClass?.methods
        ?.firstOrNull { it.parameterCount == 0 && (it.name == "getTitle" || it.name == "getName") }
        ?.invoke(item)?.toString()
}
