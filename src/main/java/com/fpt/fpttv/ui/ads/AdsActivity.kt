/*
 * Shows a full-screen ad image from the "img" extra, then opens the screen chosen by the
 * "destination" extra. With no image, or with zero watch and optional times, it moves on at once.
 * Otherwise it waits watchTime seconds, then counts down optionalTime seconds on the skip button,
 * one step per second. The timer's end, a skip click and the immediate case all go through
 * navigate, where the canNavigate flag lets only the first call start an activity.
 */
package com.fpt.fpttv.ui.ads

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.fpt.fpttv.classes.base.BaseDaggerActivity
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.onClickDelay
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.ui.authentication.pickprofile.PickProfileActivity
import com.fpt.fpttv.ui.main.MainScreenActivity
import com.fpt.fpttv.ui.splashscreen.SplashScreenActivity
import com.fpt.fpttv.ui.welcome.WelcomeActivity
import fpt.truyenhinh.customview.borderedtextview.BorderedTextView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import vn.belvelin.truyenhinh.foxy.R
import kotlin.math.roundToInt

class AdsActivity : BaseDaggerActivity() {
    var timer: CountDownTimer? = null
    /**
     * Cleared on the first navigate call, so a skip click that races the timer's onFinish starts
     * only one activity.
     */
    private var canNavigate = true
    override fun initViews() {
        val ivAds = findViewById<ImageView>(R.id.ivAds)
        val link = intent?.getStringExtra("img") ?: ""
        if(link.isNotBlank()) {
            ImageUtil.get("Default").load(link).into(ivAds, null)
            val watchTime = intent.getLongExtra("watchTime", 0L)
            val optionalTime = intent.getLongExtra("optionalTime", 0L)
            // Both times zero means there is nothing to wait for, so the ad is skipped even though
            // an image was given.
            if (watchTime == 0L && optionalTime == 0L) {
                navigate()
            } else {
                // Wait watchTime seconds, then count down optionalTime seconds before navigating
                lifecycleScope.launch {
                    // Times arrive in seconds: a watchTime of 3 waits 3000 ms. The coroutine runs
                    // in lifecycleScope, so the wait stops if the activity is destroyed first.
                    delay(1000 * watchTime)
                    timer = object :
                        CountDownTimer(1000 * optionalTime, 1000) {
                        override fun onFinish() {
                            findViewById<BorderedTextView>(R.id.btnSkipAds)?.text = getString(R.string.skip)
                            navigate()
                        }
                        override fun onTick(millisUntilFinished: Long) {
                            // Rounds rather than truncates, so 2600 ms left shows 3.
                            val time = (millisUntilFinished * 1.0 / 1000).roundToInt()
                            findViewById<BorderedTextView>(R.id.btnSkipAds)?.post {
                                findViewById<BorderedTextView>(R.id.btnSkipAds)?.text =
                                    getString(R.string.skip_, time.toString())
                            }
                        }
                    }
                    timer?.start()
                    findViewById<BorderedTextView>(R.id.btnSkipAds)?.visible()
                }
            }
        }
        else{
            navigate()
        }
        // A skip click goes through the same navigate, which also cancels any running countdown.
        findViewById<BorderedTextView>(R.id.btnSkipAds)?.onClickDelay(200L) {
            navigate()
        }
    }
    fun navigate(){
        // Cancelled before the guard, so the countdown stops even when navigation has already
        // happened.
        timer?.cancel()
        if (!canNavigate) return
        canNavigate = false
        // A missing extra reads as 0, and a null intent gives null; both fall through to the
        // splash screen branch.
        val destination = intent?.getIntExtra("destination", 0)
        if (destination == -1) {
            val intent = Intent(this, WelcomeActivity::class.java)
            intent.data = getIntent().data
            intent.putExtra("message", getIntent()?.getStringExtra("msg"))
            this.startActivity(intent)
            finish()
        } else if (destination == -2) {
            val i = Intent(
                this,
                MainScreenActivity::class.java
            )
            // Forwards every extra this activity received, then overrides the two start flags
            // below.
            i.putExtras(this@AdsActivity.intent)
            i.data = getIntent().data
            i.putExtra("isStartFromNotification", false)
            i.putExtra("isStartFromSplashScreen", true)
            this.startActivity(i)
            finish()
        } else if (destination == -3) {
            val intent = Intent(this, PickProfileActivity::class.java)
            intent.data = getIntent().data
            this.startActivity(intent)
            finish()
        } else {
            val intent = Intent(this, SplashScreenActivity::class.java)
            this.startActivity(intent)
            finish()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_ads)
    }
    override fun observeData() {

    }
    override fun onDestroy() {
        // Stops the countdown so that onFinish cannot call navigate after the activity is
        // destroyed.
        timer?.cancel()
        super.onDestroy()
    }


}
