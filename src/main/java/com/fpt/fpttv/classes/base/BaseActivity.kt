/*
 * Applies the user's saved language to the process and resources each time an activity is created,
 * adds fade transitions on start and finish, and routes layout setup through setContentView.
 * setContentView applies the theme first, then inflates the layout, then calls initViews and then
 * observeData from BaseView, so subclasses can rely on views existing when observers attach.
 * handleRunProperly sends the user to the splash screen when AppConfig says the app was not run
 * from the start.
 */
package com.fpt.fpttv.classes.base

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.ui.splashscreen.SplashScreenActivity
import vn.belvelin.truyenhinh.foxy.R
import java.util.Locale

abstract class BaseActivity : AppCompatActivity(), BaseView {
    /**
     * The tag is computed once, lazily, from the runtime subclass's simple name, so each subclass
     * gets its own tag; getTAG and TAG both read this value, and the JvmName keeps TAG's getter
     * from clashing with getTAG on the JVM.
     */
    private val tagDelegate = lazy { this::class.java.simpleName }
    fun getTAG() = tagDelegate.value
    val TAG: String @JvmName("getTagName") get() = tagDelegate.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the language key has never been stored, the code falls back to "vi".
        val languageCode = AppConfig.INSTANCE.sharedPreferences.getString(
            "vn.belvelin.truyenhinh.foxy_KEY_LANGUAGE", "vi"
        )
        val locale = Locale(languageCode)
        Locale.setDefault(locale)

        val configuration = resources.configuration

        // The locale is set on a copy of the current configuration, and the copy is pushed back to
        // resources, so later string and layout lookups resolve in the chosen language.
        val updateConfiguration = Configuration(configuration)
        updateConfiguration.setLocale(locale)
        resources.updateConfiguration(updateConfiguration, resources.displayMetrics)
    }

    override fun onStart() {
        super.onStart()
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
    }

    open fun handleRunProperly() {
        getTAG()
        // This restarts at the splash screen with FLAG_ACTIVITY_CLEAR_TASK and finishes this
        // activity.
        if (!AppConfig.isRunFromTheStart) {
            val intent = Intent(this, SplashScreenActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent, null)
            finish()
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
    }

    @CallSuper
    override fun setContentView(@LayoutRes layoutResID: Int) {

        // The theme must be set before inflation so the layout resolves theme attributes;
        // subclasses choose it by overriding getActivityThemeResId.
        setTheme(getActivityThemeResId())

        delegate.setContentView(layoutResID)
        initViews()
        observeData()
    }

    @StyleRes
    open fun getActivityThemeResId(): Int = R.style.AppTheme
}
