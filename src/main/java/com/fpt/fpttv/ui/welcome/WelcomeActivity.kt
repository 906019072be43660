/*
 * Runs a three-page welcome flow (landing, onboarding, guide) in a ViewPager2 with swiping turned
 * off, and sends taps on those pages to sign-in, sign-up, fast sign-in or a device-connect
 * fragment. onCreate keeps only the first-run flag in shared preferences and clears everything
 * else, signs out of Google and Facebook, asks the app view model for welcome data and saves the
 * intent's deep link before setting the content view. initViews builds the pager adapter from two
 * maps that share the keys 0 to 2. previousPage records the last page so that setPageWithReset can
 * refresh the pages it leaves. The device-connect fragment reports back through onCallback with an
 * "action" int in a bundle.
 */
package com.fpt.fpttv.ui.welcome

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.edit
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.facebook.AccessToken
import com.facebook.applinks.AppLinkData
import com.facebook.login.LoginManager
import com.fpt.fpttv.auth.AuthenticationManager
import com.fpt.fpttv.classes.adapter.welcome.WelcomePagerAdapter
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.DataCallback
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.extension.*
import com.fpt.fpttv.classes.viewholder.welcome.GuideViewHolder
import com.fpt.fpttv.classes.viewholder.welcome.LandingViewHolder
import com.fpt.fpttv.classes.viewholder.welcome.OnBoardingViewHolder
import com.fpt.fpttv.ui.authentication.deviceconnect.DeviceConnectFragment
import com.fpt.fpttv.ui.authentication.fastlogin.FastSignInActivity
import com.fpt.fpttv.ui.authentication.signin.SignInActivity
import com.fpt.fpttv.ui.authentication.signup.SignUpActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import kotlin.reflect.KClass
import vn.belvelin.truyenhinh.foxy.R

class WelcomeActivity : BaseDaggerActivity(), DataCallback {

    /**
     * Last page shown, starting at 1; setPageWithReset skips the refresh when it is -1 or 2.
     */
    var previousPage = 1
    /**
     * Set from the launching intent in onCreate and passed on as data to every authentication
     * activity started from here.
     */
    var deepLinkUrl: Uri? = null

    companion object {
        /**
         * One tag is used to add the fragment, to find it in remove and to match it in onCallback,
         * so all three stay in step.
         */
        const val DEVICE_CONNECT_FRAGMENT = "DeviceConnectFragment"
    }

    override fun observeData() {
        handleUpdateState()
        AppApplication.appViewModel.welcomeInitData.observe(this, Observer {
        })
    }

    override fun initViews() {
        findViewById<ViewPager2>(R.id.vpWelcome).apply {
            // Pages change only through showScreen and setPageWithReset.
            isUserInputEnabled = false
            // no transition effect between pages
            setPageTransformer { _, _ ->

            }
            // put(size, …) uses the map's current size as the key, so the keys come out 0, 1, 2 in
            // insertion order: 0 is landing, 1 is onboarding and 2 is guide.
            val raw = hashMapOf<Int, Int>().apply {
                put(size, R.layout.welcome_landing_screen)
                put(size, R.layout.welcome_onboarding_screen)
                put(size, R.layout.welcome_guide_screen)
            }
            // Has the same keys as raw, so each position pairs a layout with the view holder class
            // that binds it.
            val vhType = hashMapOf<Int, KClass<out BaseViewHolder<Int>>>().apply {
                put(size, LandingViewHolder::class)
                put(size, OnBoardingViewHolder::class)
                put(size, GuideViewHolder::class)
            }
            adapter =
                WelcomePagerAdapter(raw, vhType, object : RVClickListener<Int> {
                    override fun onItemClick(position: Int, model: Int?) {}
                    override fun onItemLongClick(position: Int, model: Int?) {}
                    override fun onItemElementClick(position: Int, model: Int?) {}
                    override fun onSecondElementClick(position: Int, model: Int?) {}
                    override fun onThirdElementClick(position: Int, model: Int?, itemView: View) {}
                    override fun onSubItemClick(
                        position: Int,
                        model: Int?,
                        subPosition: Int
                    ) {

                    }

                    // subPosition carries the id of the tapped view, and model may carry extras
                    // for the next screen.
                    override fun onSubItemClick(
                        position: Int,
                        model: Bundle?,
                        subPosition: Int
                    ) {
                        when (subPosition) {
                            R.id.ivBack -> onBackPressed()
                            R.id.ivGuideLogo -> showScreen(WelcomeScreen.LANDING)
                            // commitNow attaches the fragment at once, and setting dataCallback to
                            // this activity sends its results to onCallback.
                            R.id.btvGuideAction, R.id.tvGuideAction -> {
                                supportFragmentManager.beginTransaction().apply {
                                    replace(
                                        R.id.frgDeviceConnect,
                                        DeviceConnectFragment().apply {
                                            arguments = null
                                            dataCallback = this@WelcomeActivity
                                        },
                                        DEVICE_CONNECT_FRAGMENT
                                    )
                                }.commitNow()
                            }
                            R.id.tvContinues -> showScreen(WelcomeScreen.GUIDE)
                            R.id.tvSignIn -> {
                                // The flag in cachedDB defaults to true; when it is false the
                                // stored message is shown and the screen stays put.
                                if (AppConfig.INSTANCE.cachedDB.getBoolean("allowBtnSignIn", true)) {
                                    startActivity<SignInActivity>(null) {
                                        data = deepLinkUrl
                                    }
                                    finish()
                                } else {
                                    showAlertDialog(AppConfig.INSTANCE.cachedDB.getString("messageBtnSignIn", ""), getString(R.string.button_yes))
                                }
                            }
                            R.id.tvSignUp -> {
                                if (AppConfig.INSTANCE.cachedDB.getBoolean("allowBtnSignUp", true)) {
                                    showScreen(WelcomeScreen.ON_BOARDING)
                                } else {
                                    showAlertDialog(AppConfig.INSTANCE.cachedDB.getString("messageBtnSignUp", ""), getString(R.string.button_yes))
                                }
                            }
                            R.id.layoutTryItNow -> {
                                startActivity<FastSignInActivity>(null) {
                                    // model must not be null for this tap; !! throws if it is.
                                    putExtras(model!!)
                                    data = deepLinkUrl
                                }
                                finish()
                            }
                            else -> {}
                        }
                    }
                })
            (adapter as WelcomePagerAdapter).apply {
                // The items are the positions [0, 1, 2], which the adapter looks up in raw and
                // vhType.
                setData((0 until vhType.size).toMutableList())
            }
        }
    }

    override fun onBackPressed() {
        // Back is ignored while the loading overlay is visible.
        if (findViewById<FrameLayout>(R.id.loadingView).isVisible) {
            return
        }

        val topFragment = supportFragmentManager.findFragmentById(R.id.frgDeviceConnect)
        if (topFragment != null) {
            // The top fragment gets the first chance at Back, and a false return stops here; a
            // fragment that is not a BaseFragment makes the cast throw.
            if (!(topFragment as BaseFragment).onBackPressed()) {
                return
            }
        }
        val pager = findViewById<ViewPager2>(R.id.vpWelcome)
        // On a page above 0, Back moves one page lower (2 goes to 1); on page 0 it calls killApp.
        pager.currentItem.run {
            if (this > 0) {
                setPageWithReset(this - 1)
            } else {
                killApp()
            }
        }
    }

    override fun onCallback(bundle: Bundle?, tag: String) {
        // A null bundle or a missing "action" gives 0, which matches no branch; -4 hides the
        // loading overlay and -3 shows it, both on the UI thread.
        when (bundle?.getInt("action") ?: 0) {
            -5 -> {
                // Detaches the reporting fragment before going back to the landing page.
                remove(tag)
                showScreen(WelcomeScreen.LANDING)
            }
            -4 -> runOnUiThread { findViewById<FrameLayout>(R.id.loadingView).visibility = View.GONE }
            -3 -> runOnUiThread { findViewById<FrameLayout>(R.id.loadingView).visibility = View.VISIBLE }
            -2 -> when (tag) {
                // Only the device-connect tag acts on -2. bundle!! cannot throw here, because a
                // null bundle would have given action 0.
                DEVICE_CONNECT_FRAGMENT -> {
                    startActivity<SignUpActivity>(null) {
                        putExtras(bundle!!)
                        data = deepLinkUrl
                    }
                    finish()
                }
            }
            -1 -> remove(tag)
        }
    }

    /**
     * Does nothing if no fragment has the tag. dataCallback is cleared first so the removed
     * fragment no longer calls back into this activity.
     */
    fun remove(tag: String) {
        supportFragmentManager.findFragmentByTag(tag)?.let {
            (it as BaseFragment).dataCallback = null
            supportFragmentManager
                .beginTransaction()
                .apply {
                    remove(it)
                }
                .commitNow()
        }
    }

    /**
     * Jumps without animation, then refreshes the page being left. Example: from 0 to 2, pages 0
     * and 2 are refreshed; from 1, page 1 is refreshed; from 2, nothing is.
     */
    fun setPageWithReset(position: Int) {
        findViewById<ViewPager2>(R.id.vpWelcome).apply {
            setCurrentItem(position, false)
            if (previousPage != -1 && previousPage != 2) {
                adapter?.notifyItemChanged(previousPage)
            }
            if (previousPage == 0) {
                adapter?.notifyItemChanged(2)
            }
        }
        previousPage = position
    }

    /**
     * The mapping must match the key order built in initViews.
     */
    fun showScreen(screen: WelcomeScreen) {
        setPageWithReset(
            when (screen) {
                WelcomeScreen.LANDING -> 0
                WelcomeScreen.ON_BOARDING -> 1
                WelcomeScreen.GUIDE -> 2
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLinkData.fetchDeferredAppLinkData(this) {

        }

        // wipe stored data but keep the first-run flag
        val appConfig = AppConfig.INSTANCE
        // Read before the clear so that the value, which defaults to true, survives it.
        val firstRun = appConfig.sharedPreferences.getBoolean("vn.belvelin.truyenhinh.foxy_FIRST_RUN", true)
        // Clear and put are two separate edits applied in order, so the flag is written after the
        // wipe.
        appConfig.sharedPreferences.edit { clear() }
        appConfig.sharedPreferences.edit { putBoolean("vn.belvelin.truyenhinh.foxy_FIRST_RUN", firstRun) }

        // These options are built only to get a client whose signOut ends any Google session.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.gg_login))
            .requestEmail()
            .build()

        GoogleSignIn.getClient(this@WelcomeActivity, gso).signOut()

        // Ends the Facebook login and also drops the current access token.
        LoginManager.getInstance().logOut()
        AccessToken.setCurrentAccessToken(null)

        AuthenticationManager.isSigningOut = false

        ViewModelProvider(this, viewModelFactory).get(WelcomeViewModel::class.java)

        AppApplication.appViewModel.getWelcomeInit()

        handleRunProperly()

        // A non-blank "message" extra is shown in a dialog with a close button.
        intent?.getStringExtra("message")?.run {
            if (isNotBlank()) {
                showAlertDialog(this, getString(R.string.close_dialog))
            }
        }

        deepLinkUrl = intent?.data

        setContentView(R.layout.welcome_activity)
    }

    /**
     * Gives this activity the non-translucent theme.
     */
    override fun getActivityThemeResId() = R.style.NonTranslucentAppTheme
}
