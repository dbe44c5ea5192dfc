/*
 * Robolectric tests of PubWebBrowseActivity, started with a URL and a title extra. They read what
 * the web view's shadow last loaded. They call the shadow's web view and chrome clients directly
 * to stand for a failed load and for a page's camera requests. They also click the title bar's
 * right button and check the request handed to WXAPIFactory.
 */
package com.norvomex.guest.ui.pub

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.ui.my.texts
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.fragment.TitleBarFragment
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J51: the in-app web pages load the URL the code builds, with the login token. */
class PubWebBrowseTest : AppTest() {

    /**
     * Extras given as a lambda are applied after the URL and title, so a test can add share keys
     * to the same intent.
     */
    private fun open(url: String, extras: Intent.() -> Unit = {}) = start(PubWebBrowseActivity::class.java,
            Intent(app, PubWebBrowseActivity::class.java).putExtra(IntentKey.URL.name, url).putExtra(IntentKey.TITLE.name, "关于民宿").apply(extras))

    @Test
    fun `J51 a page without a query gets the login token, one with a query is loaded as given`() {
        val token = signIn().token
        val page = open("https://h5.lodging.example/web/#/about")
        // The about page's URL holds no '?', so '?&token=' and the token are appended after its
        // '#/about' part; the second URL already has a query and is loaded unchanged.
        assertEquals("https://h5.lodging.example/web/#/about?&token=$token", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        val other = open("https://app.example/restAssured.html?from=home")
        assertEquals("https://app.example/restAssured.html?from=home", shadowOf(other.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun `J51 a page that fails to load shows the load-failed hint`() {
        signIn()
        val page = open("https://app.example/missing.html")
        val web = page.findViewById<WebView>(R.id.webView)
        // Calls the client's error callback directly with a host-lookup failure, as a failed load
        // would, instead of loading a page.
        shadowOf(web).webViewClient.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "https://app.example/missing.html")
        val hint = page.supportFragmentManager.findFragmentById(R.id.noFoundFragment)!!.view!!
        waitFor("the hint") { hint.visibility == View.VISIBLE && hint.texts().contains("加载失败") }
    }

    /** A page's request for the camera, as the web view hands it over, with the answer it got. */
    private class CameraRequest(origin: String) : PermissionRequest() {
        private val from = Uri.parse(origin)
        /**
         * Stays empty until grant or deny is called, which is what the test waits on.
         */
        var answer = ""
        override fun getOrigin() = from
        override fun getResources() = arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        override fun grant(resources: Array<out String>?) { answer = "granted" }
        override fun deny() { answer = "denied" }
    }

    @Test
    fun `J51 only the opened page's own site gets the camera, a page navigated to elsewhere is refused`() {
        signIn()
        val page = open("https://h5.lodging.example/web/#/about")
        val chrome = shadowOf(page.findViewById<WebView>(R.id.webView)).webChromeClient
        // This origin is the scheme and host of the opened page; the other origin differs only in
        // host.
        val own = CameraRequest("https://h5.lodging.example/")
        val elsewhere = CameraRequest("https://other.example/")
        chrome.onPermissionRequest(own)
        chrome.onPermissionRequest(elsewhere)
        waitFor("the answers") { own.answer != "" && elsewhere.answer != "" }
        assertEquals("granted", own.answer)
        assertEquals("denied", elsewhere.answer)
    }

    @Test
    fun `J51 the share button sends the page link to WeChat`() {
        signIn()
        val page = open("https://app.example/newcomer.html?invite=XM2024") {
            putExtra("is_show_share", true).putExtra("share_type", "URL").putExtra("share_content", "https://app.example/newcomer.html").putExtra("share_desc", "新人福利")
        }
        // Counts the requests already sent, so only a request added by this click ends the wait.
        val sent = WXAPIFactory.sentRequests.size
        (page.supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment).getRightButton().performClick()
        waitFor("the share request") { WXAPIFactory.sentRequests.size > sent }
        val message = (WXAPIFactory.sentRequests.last() as SendMessageToWX.Req).message
        // The title comes from the screen's title extra, not share_desc, and the link is
        // share_content, without the opened page's invite query.
        assertEquals("关于民宿", message.title)
        assertEquals("https://app.example/newcomer.html", (message.mediaObject as WXWebpageObject).webpageUrl)
    }
}
