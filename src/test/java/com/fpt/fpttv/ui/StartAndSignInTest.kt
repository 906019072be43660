/*
 * Runs the app's start and account flows end to end against the stub server. Each test prepares
 * the device in setUp and reaches a screen through launch() or follow(), which chases started
 * activities until none follows. It then taps or types as a user would, while waitFor() polls and
 * idle() advances the main looper and lets real time pass for the server's threads. startAsGuest()
 * resets the process-wide state that earlier tests left, and updatePrompt() restarts the server
 * with an edited seed. OTP codes come from the server through lastOtp or from what it prints,
 * captured by printed().
 */
package com.fpt.fpttv.ui

import android.app.Activity
import android.content.SharedPreferences
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import vn.belvelin.truyenhinh.foxy.R

/**
 * The start and the sign-in path against the backend stand-in, as Android
 * runs them: the Application from the manifest, then each activity that the shown one starts.
 * Screens are named by class name, so this compiles while they are still outside the build; it
 * runs with the manifest's Application (AppApplication).
 */
@RunWith(RobolectricTestRunner::class)
class StartAndSignInTest {

    /**
     * A getter, so each use reads the current test's Application rather than one kept from an
     * earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Server.ensure() starts the server only on its first call; the steps below run for every
        // test.
        Server.ensure()
        // A device has an Android id; Robolectric leaves it unset.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e7e57c0ffee01")
        // A phone without a SIM reports an empty operator name; Robolectric leaves it null.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimOperatorName("")
        // The app's providers must exist before any activity starts.
        MainHost.createProviders()
    }

    @Test
    fun storedTokenAndProfileOpenMain() {
        // A session the stand-in issued to a verified device, stored where the app keeps it,
        // with a picked profile.
        val login = post(
            "public/account/v3.0/vi/Auth/login",
            JSONObject().put("userName", "0900000002").put("password", "abcdef").put("deviceInfo", "")
        ).getJSONObject("data")
        // verify_new_device is posted unconditionally with this token. The device-id that open()
        // sends matches the ANDROID_ID set in setUp, so the app later counts as the verified
        // device.
        val token = login.getString("accessToken")
        post("public/account/v3.0/vi/Auth/verify_new_device", JSONObject().put("code", Server.lastOtp("0900000002")), token)
        // The first profile of the account becomes the stored pick.
        val profileId = get("account/v3.0/vi/Account/get_all_profile", token)
            .getJSONArray("data").getJSONObject(0).getString("id")
        // commit() writes synchronously, so the values are in place before the launch below reads
        // them.
        appPreferences().edit()
            .putString("AuthToken", token)
            .putString("RefreshToken", login.getString("refreshToken"))
            .putString("${app.packageName}_PROFILE_ID", profileId)
            .commit()
        // A new process: the token an earlier test's sign-in cached is gone.
        val manager = Class.forName("com.fpt.fpttv.auth.AuthenticationManager").getField("Companion").get(null)
        // TOKEN lives on the companion, so its setter is reached through the Companion field.
        manager.javaClass.getMethod("setTOKEN", String::class.java).invoke(manager, "")
        // follow() runs the real start path from the launcher intent and returns whichever
        // activity is shown once none follows.
        val shown = follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals("com.fpt.fpttv.ui.main.MainScreenActivity", shown.javaClass.name)
        // The network notice waits hidden for a change of network.
        assertEquals(android.view.View.GONE, shown.findViewById<android.view.View>(R.id.tvNetworkError).visibility)
        // The Home tab lists the stand-in's home sections.
        waitFor {
            // A non-null count (one or more items) ends the wait, and an empty or missing list
            // keeps polling.
            shown.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvHomeSection2)
                ?.adapter?.itemCount?.takeIf { it > 0 }
        }
    }


    @Test
    fun signInWithNewDeviceOtpReachesProfilePick() {
        // The sign-in screen is started directly, without the launcher path.
        val signIn = Intent().setClassName(app, "com.fpt.fpttv.ui.authentication.signin.SignInActivity")
        val activity = launch(signIn)
        // A user looks at the screen before tapping (taps within 500 ms of a start are ignored).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Both fields are filled before the click, which is what the sign-in request reads.
        activity.findViewById<EditText>(R.id.etUsername).setText("0900000001")
        activity.findViewById<EditText>(R.id.etPassword).setText("123456")
        activity.findViewById<android.view.View>(R.id.tvSignIn).performClick()
        // This device is new to the account: the stand-in "sends" an OTP and the OTP screen shows.
        val otp = waitFor { Server.lastOtp("0900000001") }
        waitFor {
            (activity as FragmentActivity).supportFragmentManager.findFragmentByTag("OTPPhoneFragment")?.view
        }
        val pin = activity.findViewById<android.view.View>(R.id.pinInput)
        // pinInput's setText(String) is found by reflection. Entering the full code is what
        // submits it, with no separate button.
        pin.javaClass.getMethod("setText", String::class.java).invoke(pin, otp)
        // Waits for the activity that the OTP step starts.
        val next = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(
            "com.fpt.fpttv.ui.authentication.pickprofile.PickProfileActivity",
            next.component?.className
        )
        // Launching the profile-pick screen checks that its profile list inflates.
        assertNotNull(launch(next).findViewById(R.id.rvProfile))
    }

    @Test
    fun signUpFromWelcomeWithTvCodeAndOtpReachesMain() {
        // Starts from a clean guest launch, so the Welcome screen's buttons are shown.
        val welcome = startAsGuest() as FragmentActivity
        // Sign up opens the onboarding pages, whose button leads to the guide; its button pages
        // through the guide and then opens the TV-code step.
        tap(welcome.findViewById(R.id.tvSignUp))
        // tvContinues appears only after the sign-up tap, so the wait also covers that switch.
        tap(waitFor { welcome.findViewById<android.view.View>(R.id.tvContinues)?.takeIf { it.isShown } })
        // While DeviceConnectFragment has no view, each pass taps the guide's action and yields
        // null (null.also), so the guide is paged one tap per pass until the TV-code step shows.
        val connect = waitFor {
            welcome.supportFragmentManager.findFragmentByTag("DeviceConnectFragment")?.view
                ?: null.also { tap(welcome.findViewById(R.id.btvGuideAction)) }
        }
        val code = connect.findViewById<android.view.View>(R.id.pinInput)
        // A code the server rejects goes in first, and the test expects its error text.
        code.javaClass.getMethod("setText", String::class.java).invoke(code, "999999")
        // ifEmpty { null } keeps the wait going while the error field is still blank.
        val error = waitFor { connect.findViewById<android.widget.TextView>(R.id.tvDeviceConnectError).text.toString().ifEmpty { null } }
        assertEquals("Unknown TV link code", error)
        // The second code must lead on to sign-up and arrive there as the linkCode extra.
        code.javaClass.getMethod("setText", String::class.java).invoke(code, "246810")
        val signUp = waitFor { shadowOf(welcome).nextStartedActivity }
        assertEquals("246810", signUp.getStringExtra("linkCode"))
        // The sign-up screen is launched from the intent the code step started.
        val activity = launch(signUp) as FragmentActivity
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<EditText>(R.id.etUsername).setText("0912345678")
        activity.findViewById<EditText>(R.id.etPassword).setText("abc123")
        // The terms box must be ticked before the sign-up tap.
        activity.findViewById<android.widget.CompoundButton>(R.id.cbToS).isChecked = true
        activity.findViewById<android.view.View>(R.id.tvSignUp).performClick()
        val otp = waitFor { Server.lastOtp("0912345678") }
        waitFor { activity.supportFragmentManager.findFragmentByTag("OTPPhoneFragment")?.view }
        val pin = activity.findViewById<android.view.View>(R.id.pinInput)
        pin.javaClass.getMethod("setText", String::class.java).invoke(pin, otp)
        // WelcomeNewUserFragment is matched by class name among all fragments, since no tag is
        // looked up for it.
        val newUser = waitFor {
            activity.supportFragmentManager.fragments.firstOrNull {
                it.javaClass.name == "com.fpt.fpttv.ui.authentication.welcomenewuser.WelcomeNewUserFragment"
            }?.view
        }
        // Its sign-in button leads on to the main screen.
        tap(newUser.findViewById(R.id.tvSignIn))
        val main = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals("com.fpt.fpttv.ui.main.MainScreenActivity", main.component?.className)
    }

    @Test
    fun guestStartShowsTheAdThenAForcedUpdate() {
        // The stand-in's minimum version is above the app's (1.2.43): the update must be installed.
        val seen = mutableListOf<String>()
        // minimum and latest are both 1.3.0, above the app's version, so the update is forced.
        val prompt = updatePrompt("1.3.0", "1.3.0", seen)
        // drop(1) skips the launcher activity that follow() recorded first; the ad and Welcome
        // screens must follow in this order.
        assertEquals(
            listOf("com.fpt.fpttv.ui.ads.AdsActivity", "com.fpt.fpttv.ui.welcome.WelcomeActivity"),
            seen.drop(1)
        )
        assertEquals("Please update the app to keep using it", prompt.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString())
        // A forced update offers no way to postpone, so the negative button is hidden.
        assertEquals(android.view.View.GONE, prompt.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).visibility)
    }

    @Test
    fun warmStartShowsTheAdAgain() {
        // The first start caches the ad image; the second start below relies on it.
        startAsGuest()
        // A token left without its refresh token: that start signs out with a message, a later plain one has none.
        appPreferences().edit().putString("AuthToken", "left").commit()
        val signedOut = follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // The message extra on the screen this start ends on must be the app's sign-out text.
        assertEquals(app.getString(R.string.new_app_version_sign_out_message), signedOut.intent.getStringExtra("message"))
        // Clearing the preferences and TOKEN leaves no session for the next start.
        appPreferences().edit().clear().commit()
        com.fpt.fpttv.auth.AuthenticationManager.TOKEN = ""
        // Opened again while the process lives: the ad image is already in Picasso's memory.
        val seen = mutableListOf<String>()
        val shown = follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, seen)
        // seen[0] is the launcher activity, and the ad must come right after it.
        assertEquals("com.fpt.fpttv.ui.ads.AdsActivity", seen[1])
        // getStringExtra gives null when the extra is absent, so this requires the extra to be
        // present and empty.
        assertEquals("", shown.intent.getStringExtra("message"))
    }

    @Test
    fun backStepsBackFromOnboardingAndSignIn() {
        val welcome = startAsGuest()
        // The pager is read before the taps so its page can be checked after going back.
        val pager = welcome.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.vpWelcome)
        tap(welcome.findViewById(R.id.tvSignUp))
        // The back arrow shows only once sign-up has opened the onboarding pages.
        tap(waitFor { welcome.findViewById<android.view.View>(R.id.ivBack)?.takeIf { it.isShown } })
        // Going back must return the pager to its first page.
        assertEquals(0, pager.currentItem)
        tap(welcome.findViewById(R.id.tvSignIn))
        // Sign-in is a separate activity started from Welcome.
        val signIn = launch(waitFor { shadowOf(welcome).nextStartedActivity })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Back from sign-in must start Welcome again rather than just finishing.
        signIn.onBackPressed()
        assertEquals("com.fpt.fpttv.ui.welcome.WelcomeActivity", shadowOf(signIn).nextStartedActivity?.component?.className)
    }

    @Test
    fun optionalUpdateCanWait() {
        // The minimum (1.0.0) is below the app's version and the latest (1.3.0) above it, so the
        // update is optional.
        val prompt = updatePrompt("1.0.0", "1.3.0")
        assertEquals("Version 1.3.0 is out", prompt.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString())
        assertEquals("Nhắc tôi sau", prompt.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).text.toString())
        // The postpone button must carry its label and stay visible.
        assertEquals(android.view.View.VISIBLE, prompt.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).visibility)
    }

    @Test
    fun fastSignInWithPhoneReachesMain() {
        val welcome = startAsGuest()
        // layoutTryItNow is waited for until it is shown, then tapped.
        tap(waitFor { welcome.findViewById<android.view.View>(R.id.layoutTryItNow)?.takeIf { it.isShown } })
        val fast = launch(waitFor { shadowOf(welcome).nextStartedActivity }) as FragmentActivity
        // Phone sign-in is picked on the quick sign-in screen.
        tap(fast.findViewById(R.id.tvSignInWithPhone))
        // The phone-auth stand-in prints the code it "sends" by SMS.
        val sms = printed {
            fast.findViewById<EditText>(R.id.etUsername).setText("0987654321")
            tap(fast.findViewById(R.id.tvConfirm))
            waitFor { fast.supportFragmentManager.findFragmentByTag("OTPPhoneGGFragment")?.view }
        }
        // The printed number is the entered 0987654321 with its leading 0 replaced by +84, and the
        // code is its six digits.
        val code = Regex("code for \\+84987654321 is (\\d{6})").find(sms)!!.groupValues[1]
        val pin = fast.findViewById<android.view.View>(R.id.pinInput)
        // The wrong code always differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        pin.javaClass.getMethod("setText", String::class.java).invoke(pin, if (code == "000000") "111111" else "000000")
        // A wrong code must show the app's default error in the snack container.
        waitFor { fast.getString(R.string.another_default_error_message).takeIf { shows(fast.findViewById(R.id.snackContainer), it) } }
        // The real code then has to lead to the main screen.
        pin.javaClass.getMethod("setText", String::class.java).invoke(pin, code)
        val main = waitFor { shadowOf(fast).nextStartedActivity }
        assertEquals("com.fpt.fpttv.ui.main.MainScreenActivity", main.component?.className)
    }

    @Test
    fun facebookButtonOpensFacebookAndACancelLeavesTheScreenUsable() {
        // The quick sign-in screen is launched on its own for the Facebook button.
        val activity = launch(Intent().setClassName(app, "com.fpt.fpttv.ui.authentication.fastlogin.FastSignInActivity"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<android.view.View>(R.id.ivSignInWithFacebook).performClick()
        idle()
        val loading = activity.findViewById<android.view.View>(R.id.loadingView)
        // The loading overlay shows while Facebook's screen is open.
        assertEquals(android.view.View.VISIBLE, loading.visibility)
        // The button starts Facebook's activity for a result; this reads that started intent.
        val facebook = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.facebook.FacebookActivity", facebook.intent.component?.className)
        // The user backs out of Facebook's screen.
        shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null)
        idle()
        // A cancelled result must hide the overlay again.
        assertEquals(android.view.View.GONE, loading.visibility)
    }

    @Test
    fun accountScreensInflateTheirLayouts() {
        // The open-app ad and the quick sign-in screen, then the account fragments inside the
        // sign-in screen's container, as the screens add them.
        assertNotNull(launch(Intent().setClassName(app, "com.fpt.fpttv.ui.ads.AdsActivity")
            .putExtra("destination", -1).putExtra("img", "").putExtra("watchTime", 3L))
            .findViewById(R.id.ivAds))
        assertNotNull(launch(Intent().setClassName(app, "com.fpt.fpttv.ui.authentication.fastlogin.FastSignInActivity"))
            .window.decorView)
        // SignInActivity hosts the fragments below in its layoutFrgContainer.
        val host = launch(Intent().setClassName(app, "com.fpt.fpttv.ui.authentication.signin.SignInActivity")) as FragmentActivity
        listOf(
            "authentication.forgotpassword.ForgotPasswordFragment",
            "authentication.forgotpassword.ResetPasswordFragment",
            "authentication.changepassword.ChangePasswordFragment",
            "authentication.deviceconnect.DeviceConnectFragment",
            "authentication.devicemanager.DeviceManagerFragment",
            "survey.SurveyFragment",
            "migrate.MigrateFragment"
        ).forEach { name ->
            val fragment = Class.forName("com.fpt.fpttv.ui.$name").newInstance() as androidx.fragment.app.Fragment
            // Each fragment gets an empty Bundle, so code that reads its arguments finds a
            // non-null Bundle.
            fragment.arguments = android.os.Bundle()
            // replace() with commitNow() swaps the previous fragment out at once, so each view is
            // created before the check. The class name doubles as the tag.
            host.supportFragmentManager.beginTransaction().replace(R.id.layoutFrgContainer, fragment, name).commitNow()
            idle()
            assertNotNull(name, fragment.view)
        }
    }

    /**
     * A guest's first start from the launcher, in a new process as Android gives each start: the
     * token, the app-wide view model (which checks for an update as it is made) and the images in
     * memory that earlier tests left in this sandbox's statics are gone. Returns the Welcome screen.
     */
    private fun startAsGuest(seen: MutableList<String>? = null): Activity {
        // Clears the cached token so the start runs as a guest.
        com.fpt.fpttv.auth.AuthenticationManager.TOKEN = ""
        (com.fpt.fpttv.classes.util.ImageUtil::class.java.getDeclaredField("picassoMap")
            .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // appViewModel is a Kotlin lazy delegate. Setting its initializer to build a new
        // AppViewModel and its value back to UNINITIALIZED_VALUE makes the next access create a
        // fresh model, which again checks for an update.
        val model = com.fpt.fpttv.classes.application.AppApplication::class.java
            .getDeclaredField("appViewModel\$delegate").apply { isAccessible = true }.get(null)
        model.javaClass.getDeclaredField("initializer").apply { isAccessible = true }
            .set(model, { com.fpt.fpttv.ui.main.AppViewModel() })
        model.javaClass.getDeclaredField("_value").apply { isAccessible = true }
            .set(model, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null))
        // With the preferences cleared, no session or profile from an earlier test is left.
        appPreferences().edit().clear().commit()
        val shown = follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, seen)
        assertEquals("com.fpt.fpttv.ui.welcome.WelcomeActivity", shown.javaClass.name)
        // A user looks at the screen before tapping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return shown
    }

    /** The update prompt a guest's start shows with these version settings in the stand-in's seed. */
    private fun updatePrompt(minimum: String, latest: String, seen: MutableList<String>? = null): androidx.appcompat.app.AlertDialog {
        // The seed is read relative to the working directory, and only config.minimumVersion and
        // latestVersion are changed.
        val seed = JSONObject(java.io.File("stubs/server/resources/seed.json").readText())
        seed.getJSONObject("config").put("minimumVersion", minimum).put("latestVersion", latest)
        // The edited seed goes to a temporary file that is deleted when the JVM exits.
        val file = java.io.File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }
        // The property stays set only while this restart and the guest start below run.
        System.setProperty("stub.server.seed", file.path)
        try {
            // The server is started again on the app's port with the edited seed named.
            stub.server.Main.start(URL(Server.baseUrl).port)
            startAsGuest(seen)
            return waitFor {
                // Picks the last AlertDialog still showing, so a dialog from an earlier start that
                // was dismissed does not count.
                org.robolectric.shadows.ShadowDialog.getShownDialogs()
                    .filterIsInstance<androidx.appcompat.app.AlertDialog>().lastOrNull { it.isShowing }
            }
        } finally {
            System.clearProperty("stub.server.seed")
            // Starts the server again after the property is cleared, whether or not the prompt
            // showed.
            stub.server.Main.start(URL(Server.baseUrl).port)
        }
    }

    private fun tap(view: android.view.View) {
        // 600 ms of looper time first, which is past the 500 ms after a start within which taps
        // are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
        idle()
    }

    /** Whether a view under root shows this text. */
    private fun shows(root: android.view.View, text: String): Boolean = when (root) {
        is android.widget.TextView -> root.text.toString() == text
        is android.view.ViewGroup -> (0 until root.childCount).any { shows(root.getChildAt(it), text) }
        else -> false
    }

    /** What this process prints (the stand-ins' "SMS" codes among it) while block runs. */
    private fun printed(block: () -> Any?): String {
        val out = System.out
        val copy = java.io.ByteArrayOutputStream()
        // Every byte goes both to the real output and to the copy. The copy is guarded by a lock
        // because server threads may print while block runs, and the stream flushes on every
        // println.
        System.setOut(java.io.PrintStream(object : java.io.OutputStream() {
            override fun write(b: Int) {
                out.write(b)
                synchronized(copy) { copy.write(b) }
            }
        }, true))
        try {
            block()
        } finally {
            // The original stream is restored even if block throws.
            System.setOut(out)
        }
        // The copy is read under the same lock and decoded with the default charset.
        return synchronized(copy) { copy.toString() }
    }

    /**
     * The preferences the app reads through AppConfig.INSTANCE (made once per sandbox, so it may
     * hold an earlier test's Application).
     */
    private fun appPreferences(): SharedPreferences {
        // AppConfig's INSTANCE is reached through its companion by reflection, and its
        // SharedPreferences through its getter.
        val companion = Class.forName("com.fpt.fpttv.classes.util.AppConfig").getField("Companion").get(null)
        val config = companion.javaClass.getMethod("getINSTANCE").invoke(companion)
        return config.javaClass.getMethod("getSharedPreferences").invoke(config) as SharedPreferences
    }

    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Starts the intent's activity and follows the activities it starts until none follows. */
    private fun follow(first: Intent, seen: MutableList<String>? = null): Activity {
        var shown = launch(first)
        seen?.add(shown.javaClass.name)
        // quiet counts passes in a row with no new start. Each pass advances the looper 100 ms and
        // sleeps 100 ms, so follow returns about 8 s after the last start, or at the 30 s
        // deadline.
        var quiet = 0
        val end = System.currentTimeMillis() + 30_000
        while (quiet < 80 && System.currentTimeMillis() < end) {
            // The screens' clock keeps the real one's pace, so the splash screen's wait for the
            // ad image (3 s) is as long as it is on a phone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            // The shown activity's own starts come first, then starts made through the
            // Application.
            val next = shadowOf(shown).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            if (next != null) {
                shown = launch(next)
                seen?.add(shown.javaClass.name)
                // A new screen resets the quiet count, so its own redirects get the full wait.
                quiet = 0
            } else {
                quiet++
            }
        }
        return shown
    }

    private fun idle() {
        // 200 ms of looper time, then 50 ms of real time for the server's threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        Thread.sleep(50)
    }

    /**
     * Unlike MainHost.waitFor, exceptions from value are not caught, so one ends the test at once.
     * Only null keeps the wait going, for up to 15 s.
     */
    private fun <T> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            idle()
            value()?.let { return it }
        }
        throw AssertionError("Timed out")
    }


    private fun post(path: String, body: JSONObject, token: String? = null): JSONObject {
        val connection = open(path, token)
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        // A response with an error status makes inputStream throw IOException, which fails the
        // test.
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }

    private fun get(path: String, token: String): JSONObject =
        JSONObject(open(path, token).inputStream.bufferedReader().readText())

    /** A request as this device sends it (the id the app reads from Settings.Secure). */
    private fun open(path: String, token: String?): HttpURLConnection =
        (URL(Server.baseUrl + path).openConnection() as HttpURLConnection).apply {
            // Must match the ANDROID_ID written in setUp, so that these requests and the app's
            // count as the same device.
            setRequestProperty("device-id", "5a1e7e57c0ffee01")
            token?.let { setRequestProperty("Authorization", "Bearer $it") }
        }

    /**
     * The backend stand-in, on the address the app's settings name, started afresh for this class
     * (its sign-ins need devices no earlier test has verified).
     */
    private object Server {
        /**
         * Read once, when Server is first used.
         */
        val baseUrl: String = com.fpt.fpttv.data.api.ServerSettings.baseUrl
        private var started = false

        fun ensure() {
            // started is set only after start() returns, so a start that throws is tried again on
            // the next ensure().
            if (!started) stub.server.Main.start(URL(baseUrl).port)
            started = true
        }

        /**
         * Null until the server has recorded an OTP for this phone.
         */
        fun lastOtp(phone: String): String? = stub.server.Main.lastOtp(phone)
    }
}

