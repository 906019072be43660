/*
 * Boots the app the way a launcher does and reports what ends up on screen. start() brings up the
 * stub server and creates the manifest's content providers. It then polls for a fixed wall-clock
 * span. On each pass it launches any intent that the shown activity started (or failing that, the
 * Application), advances the main looper and sleeps. After the span, report() prints the shown
 * activity, its visible fragments and the texts that texts() collects, then draws the decor view
 * into a PNG. The server is stopped in the finally block whatever happens in between.
 */
package com.fpt.fpttv.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController

/**
 * The README's start command runs this (`mvn -B test -Dtest=AppStart`); the default test run
 * leaves it out. It starts the backend stand-in (stubs/server) on the port that the app's settings
 * name, then runs the program as Android starts it: Robolectric creates the Application from the
 * manifest and launches the launcher activity; each activity that the shown one starts is launched
 * in turn. It prints the screen that shows (activity, fragments, visible texts) and writes a PNG
 * screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        // The port comes from the system property stub.server.port when it is set, otherwise from
        // the server's default.
        stub.server.Main.start(Integer.getInteger("stub.server.port", stub.server.Main.DEFAULT_PORT))
        try {
            val app = RuntimeEnvironment.getApplication()
            println("Application: ${app.javaClass.name}")
            // Android starts the providers the manifest declares; Robolectric does not.
            com.fpt.fpttv.ui.MainHost.createProviders()
            var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            var shown: ActivityController<out Activity>? = null
            // Run length in seconds, from start.seconds (20 if unset). The loop runs until this
            // deadline even after nothing new starts, so late redirects are still followed.
            val seconds = Integer.getInteger("start.seconds", 20)
            val end = System.currentTimeMillis() + seconds * 1000L
            while (System.currentTimeMillis() < end) {
                // intent is null on passes where nothing new was started, and the current
                // controller then stays in place.
                intent?.let { next ->
                    println("Starting ${next.component?.className}")
                    @Suppress("UNCHECKED_CAST")
                    val cls = Class.forName(next.component!!.className) as Class<out Activity>
                    // setup() takes the new activity through create, start, resume and visible
                    // before the next pass looks for its starts.
                    shown = Robolectric.buildActivity(cls, next).setup()
                }
                // Time passes on the main looper while the stand-in answers on other threads.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                // A short real pause on each pass gives server threads wall time between looper
                // advances. With the 20 s default this is at most about 130 passes of 150 ms or
                // more.
                Thread.sleep(50)
                val current = shown?.get()
                // The shown activity's own starts are checked first. When it has none, or no
                // activity is shown yet, the Application's are checked, which catches starts made
                // with the application context.
                intent = current?.let { shadowOf(it).nextStartedActivity }
                    ?: shadowOf(app).nextStartedActivity
            }
            shown?.get()?.let { report(it) } ?: println("No activity is shown.")
        } finally {
            stub.server.Main.stop()
        }
    }

    private fun report(activity: Activity) {
        println("Screen: ${activity.javaClass.name}")
        if (activity is FragmentActivity) {
            activity.supportFragmentManager.fragments.filter { it.isVisible }
                .forEach { println("Fragment: ${it.javaClass.name}") }
        }
        val root = activity.window.decorView
        texts(root).forEach { println("Text: $it") }
        // A decor view that was never laid out has size 0, so the screenshot falls back to
        // 1080x1920 and createBitmap never gets a zero dimension.
        val width = root.width.takeIf { it > 0 } ?: 1080
        val height = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        // The quality of 100 has no effect on PNG, which is lossless. The target directory must
        // already exist, or outputStream() throws FileNotFoundException.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    /**
     * Collects non-blank texts depth first in child order and skips every subtree that is not
     * shown. EditTexts and Buttons count as well, since they are TextView subclasses.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
