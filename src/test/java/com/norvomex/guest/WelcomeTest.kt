/*
 * Checks where the welcome screen sends the user. With no stored login it starts LoginActivity,
 * after signIn it starts MainActivity, and when the stored isAuthed flag is cleared it starts
 * ValidateActivity. Each test starts the screen and reads the next started intent through the base
 * class.
 */
package com.norvomex.guest

import com.norvomex.guest.ui.main.MainActivity
import com.norvomex.guest.ui.welcome.WelcomeActivity
import com.norvomex.module.base.prefs.PreferenceHelper
import com.norvomex.module.login.LoginActivity
import com.norvomex.module.login.ValidateActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** J01: the launcher screen routes by the stored login after its delay. */
class WelcomeTest : AppTest() {

    @Test
    fun `J01 without a login the welcome screen opens the login screen`() {
        val welcome = start(WelcomeActivity::class.java)
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        waitFor("the welcome screen to finish") { welcome.isFinishing } // its own thread finishes it after navigating
    }

    @Test
    fun `J01 an authed login goes to the main screen`() {
        signIn()
        start(WelcomeActivity::class.java)
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun `J01 a login that is not authed goes to validation`() {
        signIn()
        // Clearing isAuthed after signIn keeps the stored login but marks it as not authed, which
        // is the only case here that routes to validation.
        PreferenceHelper.getInstance(app).isAuthed = false
        start(WelcomeActivity::class.java)
        assertEquals(ValidateActivity::class.java.name, nextStarted().component!!.className)
    }
}
