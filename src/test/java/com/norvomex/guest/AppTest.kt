/*
 * Base class for Robolectric tests that drive the app against a BackendServer started once per
 * JVM. Before each test, the api.base system property is pointed at that server. After each test,
 * the class waits until OkHttp calls, Glide jobs and the main looper are all done. waitFor is the
 * polling step every other helper builds on: it alternates idling the main looper with short
 * sleeps. The post, newAccount and signIn helpers talk to the server directly and save the
 * resulting login into the application as the app would.
 */
package com.norvomex.guest

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.androidnetworking.AndroidNetworking
import com.bumptech.glide.Glide
import com.norvomex.module.base.app.BaseApplication
import com.norvomex.module.base.model.LoginResult
import com.norvomex.module.base.prefs.PreferenceHelper
import com.norvomex.stub.server.BackendServer
import org.json.JSONObject
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/**
 * What the tests share: the backend stand-in on a free port of 127.0.0.1 with the app pointed at it
 * (api.base), waiting for the app's background work, and a stored login behind the validation gate.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        /**
         * Port 0 lets the OS choose the port. Being lazy and in the companion, there is one server
         * for all tests in the JVM, started on first use.
         */
        val server: BackendServer by lazy { BackendServer.start(0) }
    }

    /**
     * Read on every access, since Robolectric gives each test its own application.
     */
    val app: BaseApplication get() = RuntimeEnvironment.getApplication() as BaseApplication

    @Before
    fun pointAppAtServer() {
        // Set before every test, so a test that failed inside withoutNetwork does not leave the
        // next test on the closed port.
        System.setProperty("api.base", server.base())
    }

    /**
     * Lets the requests and image loads still in flight answer within this test, not into the next one's start.
     * An answer is posted to the main looper before its call ends, so a looper with nothing due has handled them all.
     */
    @After
    fun settle() = waitFor("the app's requests and image loads to end") {
        // All three conditions must hold in the same poll. For example, a finished call whose
        // answer is still queued on the looper fails isIdle, so the loop runs once more.
        AndroidNetworking.client().dispatcher().runningCallsCount() == 0 && glideJobs().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle
    }

    /** Glide 3 keeps its running loads in its engine's job map until their result reaches the main thread. */
    private fun glideJobs(): Map<*, *> {
        // Reads Glide's private engine field by reflection; if that field is renamed, this throws
        // NoSuchFieldException.
        val engine = Glide::class.java.getDeclaredField("engine").apply { isAccessible = true }.get(Glide.get(app))
        return engine.javaClass.getDeclaredField("jobs").apply { isAccessible = true }.get(engine) as Map<*, *>
    }

    /** Runs the main looper, where network answers arrive from their thread, until the condition holds. */
    fun waitFor(what: String = "the condition", seconds: Int = 10, condition: () -> Boolean) {
        // With the default of 10 seconds the deadline is 10000 ms from now. The condition is
        // checked after every idle, so it can pass on the first round without any sleep.
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The sleep gives background threads (OkHttp, Glide, the server) time to progress
            // between idles.
            Thread.sleep(20)
        }
        // Fails the test with the description, for example "timed out waiting for a started
        // activity".
        fail("timed out waiting for $what")
    }

    /** Waits for the next activity the app starts. */
    fun nextStarted(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent from the queue, so the intent is captured in the
        // same poll that finds it.
        waitFor("a started activity") { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** The next started activity of that class (others started meanwhile are passed over). */
    fun started(type: Class<*>): Intent {
        var found: Intent? = null
        // Drains the started-activity queue until an intent matches. Non-matching intents taken on
        // the way are no longer available to later nextStarted calls.
        waitFor("${type.simpleName} started") { found = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == type.name }; found != null }
        return found!!
    }

    /** Waits until the app's own threads of that class (a code countdown) have ended, so none posts into a later test. */
    fun waitForThreads(type: String) = waitFor("$type to end") { Thread.getAllStackTraces().keys.none { it.javaClass.simpleName == type } }

    /**
     * Matches the exact text against every toast shown so far in the test, not only the latest
     * one.
     */
    fun waitForToast(text: String) = waitFor("toast \"$text\"") { ShadowToast.showedToast(text) }

    /** Runs the step as with no network (the app pointed at a closed port) until the app shows its network-error toast, then points it back. */
    fun withoutNetwork(step: () -> Unit) {
        System.setProperty("api.base", "http://127.0.0.1:1")
        step()
        // The step must lead to a request; if none fails with the network hint, this times out
        // after 10 seconds.
        waitForToast(app.getString(R.string.network_error_hint))
        // Settles first, so the failed request has ended before the property is pointed back at
        // the server.
        settle()
        pointAppAtServer()
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the returned activity is
     * already resumed.
     */
    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get()

    /** A test's own POST to the backend stand-in, answering the envelope. */
    fun post(path: String, body: JSONObject, token: String? = null): JSONObject {
        // Uses a plain HttpURLConnection rather than the app's client, so these calls never count
        // in the dispatcher that settle watches.
        val conn = URL(server.base() + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        // The token header is added only when a token is given.
        token?.let { conn.setRequestProperty("token", it) }
        conn.outputStream.use { it.write(body.toString().toByteArray()) }
        // An HTTP error status makes inputStream throw, so the helpers only ever see successful
        // HTTP answers. Checking the envelope's own code is left to the caller.
        return JSONObject(conn.inputStream.reader().readText())
    }

    /** A new account (first SMS login), its login stored as the app stores it. */
    fun newAccount(phone: String): LoginResult {
        // Option 1 asks the server for a code, which the test then reads from the server's store
        // instead of from an SMS.
        post("/login", JSONObject().put("option", 1).put("phone", phone))
        val code = server.store().lastSms(phone)
        val result = LoginResult.fromJson(post("/login", JSONObject().put("option", 2).put("phone", phone).put("captcha", code)).getJSONObject("result"))
        app.saveLoginResult(result)
        return result
    }

    /** Stores a login as the app does after POST /login, and begins behind the validation gate. */
    fun signIn(phone: String = "13800000001", password: String = "abc12345"): LoginResult {
        val response = post("/login", JSONObject().put("option", 2).put("phone", phone).put("password", password))
        val result = LoginResult.fromJson(response.getJSONObject("result"))
        app.saveLoginResult(result)
        // Unlike newAccount, signIn also sets isAuthed in the preferences.
        PreferenceHelper.getInstance(app).isAuthed = true
        return result
    }
}
