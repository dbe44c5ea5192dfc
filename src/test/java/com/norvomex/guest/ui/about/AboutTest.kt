/*
 * Exercises AboutActivity against the backend's version endpoint. row() finds each
 * ListItemFragment row by its container id. The first test checks the version text shown, the
 * toast for an up-to-date install and the URL passed to the web page. The second test lowers the
 * installed versionCode to 0 so that the server's version counts as newer, then waits for the
 * badge, accepts the update dialog, and checks that DownloadManager received a request for the
 * apk.
 */
package com.norvomex.guest.ui.about

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.DialogInterface
import android.widget.TextView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.fragment.ListItemFragment
import com.norvomex.guest.ui.pub.PubWebBrowseActivity
import com.norvomex.module.base.config.IntentKey
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** J50: about the app and the version check against /public/version/current, against the backend stand-in. */
class AboutTest : AppTest() {

    private fun row(about: AboutActivity, id: Int) = about.supportFragmentManager.findFragmentById(id) as ListItemFragment

    @Test
    fun `J50 the installed version is the current one, and about opens its web page`() {
        signIn()
        val about = start(AboutActivity::class.java)
        assertEquals("诺沃民宿 1.0", about.findViewById<TextView>(R.id.appVerTextView).text.toString())
        row(about, R.id.versionBtn).getItemButton().performClick()
        waitForToast("当前已是最新版本")
        row(about, R.id.aboutBtn).getItemButton().performClick()
        val page = nextStarted()
        assertEquals(PubWebBrowseActivity::class.java.name, page.component!!.className)
        assertEquals("https://h5.lodging.example/web/#/about", page.getStringExtra(IntentKey.URL.name))
    }

    @Test
    fun `J50 an older install sees the new version and the updater downloads it`() {
        // versionCode is set to 0 before the screen starts, so the version check that runs when
        // the screen opens already sees an older install.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        val about = start(AboutActivity::class.java)
        val badge = row(about, R.id.versionBtn).view!!.findViewById<TextView>(R.id.attachLabelTextView)
        waitFor("the new badge") { badge.text.toString() == "new" }
        row(about, R.id.versionBtn).getItemButton().performClick()
        // The dialog appears only after the server answers, so the test polls for it instead of
        // reading it straight after the click.
        waitFor("the update dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        waitFor("the download") { downloads.requestCount > 0 }
        // Only the last path segment of the request URI is compared, so the host part of the
        // address does not matter.
        assertEquals("guest.apk", shadowOf(downloads.getRequest(0)).uri.lastPathSegment)
    }
}
