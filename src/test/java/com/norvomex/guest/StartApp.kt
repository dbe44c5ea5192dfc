/*
 * Walks the app's screens in order under Robolectric. It starts the backend server, puts its base
 * address in the api.base system property before any activity is built, and then launches the
 * app's launcher activity. Each pass builds the activity named by the last started intent, draws
 * its decor view into a PNG, and asks nextStarted for the intent that screen started. The loop
 * ends when a screen starts nothing within the polling window.
 */
package com.norvomex.guest

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.norvomex.stub.server.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command (not part of the test run): starts the backend stand-in, opens the app
 * from its launcher activity the way a user does, and follows the screens it starts by itself,
 * printing each one and saving a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        System.setProperty("api.base", BackendServer.start(0).base())
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var step = 1
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // step++ numbers the screens from 1, so the launcher screen is saved as screen-1-<its
            // simple class name>.png.
            save(activity, step++)
            intent = nextStarted()
        }
    }

    /** Lets the screen's own threads and posts run, for up to five seconds, and answers what it started. */
    private fun nextStarted(): android.content.Intent? {
        val shadow = shadowOf(RuntimeEnvironment.getApplication())
        // Fifty rounds with a 100 ms sleep each make the five-second limit; each round first
        // drains the main looper so that posted navigation can run.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            // This returns from nextStarted itself, through a non-local return out of the inline
            // lambda, as soon as an intent has been started.
            shadow.nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    private fun save(activity: Activity, step: Int) {
        val view = activity.window.decorView
        // The decor view only has a size because setup() has laid it out; Bitmap.createBitmap
        // throws when the width or height is zero.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // FileOutputStream does not create directories, so target/ must already exist; the second
        // screen of a chain would be saved as, for example, screen-2-MainActivity.png.
        val file = File("target/screen-$step-${activity.javaClass.simpleName}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen $step: ${activity.javaClass.name} -> $file")
    }
}
