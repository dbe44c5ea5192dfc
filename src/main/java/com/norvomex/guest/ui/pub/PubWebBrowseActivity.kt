/*
 * Shows a web page in a WebView under a title bar, with pull-to-refresh, an error panel and an
 * optional share button. onCreate injects shareService through ARouter. initView then reads the
 * URL, title and share extras from the intent, sets up the title bar, WebView and listeners, and
 * loads the page. The WebView client hides the NoFoundFragment panel when a page starts and shows
 * it on error. The chrome client drives the refresh spinner from load progress and answers
 * permission requests. Pressing share loads the app icon through Glide into one of two targets,
 * whose callbacks pass the bitmap and share fields to shareService.
 */
package com.norvomex.guest.ui.pub

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.norvomex.guest.R
import com.norvomex.guest.fragment.NoFoundFragment
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.constant.BundleKey
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.provider.ShareService
import com.norvomex.module.base.util.Logger
import kotlinx.android.synthetic.main.activity_pub_web_browse.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class PubWebBrowseActivity: BaseActivity() {
    /**
     * The share_type extra is compared against these enum names, so it must carry exactly "URL" or
     * "MINI_PROGRAM".
     */
    companion object ShareTypes {
        enum class ShareType {
            URL, MINI_PROGRAM
        }
    }

    /**
     * ARouter.inject in onCreate assigns this; because it is lateinit, any read before injection
     * throws.
     */
    @Autowired
    lateinit var shareService: ShareService

    private var titleBarFragment: TitleBarFragment? = null
    private var noFoundFragment: NoFoundFragment? = null

    /**
     * Stays false unless the intent carries is_show_share set to true, and it decides whether the
     * share button is set up at all.
     */
    private var showShare: Boolean = false
    private val className = this.javaClass.simpleName
    /**
     * initView appends the token here before the first load, and every later load reuses this same
     * value.
     */
    private var url = ""
    private var titleText = ""
    private var shareContent = ""
    private var shareType = ""
    private var shareDesc = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before either share target can call shareService.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_pub_web_browse)
        initView()
    }

    private fun initView() {
        url = intent.getStringExtra(BundleKey.URL.name)

        titleText = intent.getStringExtra(BundleKey.TITLE.name)

        // The share strings are read only when sharing is enabled; otherwise they keep their empty
        // defaults.
        if(intent.hasExtra("is_show_share") && intent.getBooleanExtra("is_show_share", false)) {
            showShare = intent.getBooleanExtra("is_show_share", false)
            shareContent = intent.getStringExtra("share_content")

            shareType = intent.getStringExtra("share_type")

            shareDesc = intent.getStringExtra("share_desc")
        }

        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.setTitleLabel(titleText)
        titleBarFragment!!.showLeftButton()

        if(showShare) {
            val font = Typeface.createFromAsset(assets, "iconfont/baseicon.ttf")
            titleBarFragment!!.setRightButtonIcon(getString(R.string.base_icon_share), font, 25, R.color.gray_50)
            titleBarFragment!!.getRightButton().setOnClickListener {
                // Any share_type other than the two enum names leaves the click with no effect.
                if (shareType == ShareTypes.ShareType.MINI_PROGRAM.name) {
                    Glide.with(applicationContext).load(R.mipmap.app_icon).asBitmap().into(miniProgramTarget)
                } else if(shareType == ShareTypes.ShareType.URL.name){
                    Glide.with(applicationContext).load(R.mipmap.app_icon).asBitmap().into(urlShareTarget)
                }
            }
            titleBarFragment!!.showRightButton()
        }

        // The login token is only appended when the URL has no query string yet
        url += if(url.indexOf('?') > 0)
            ""
        else
            "?&token=${getBaseApp().getToken()}"

        noFoundFragment = supportFragmentManager.findFragmentById(R.id.noFoundFragment) as NoFoundFragment
        // Tapping the error panel's icon retries the same URL.
        noFoundFragment!!.setIconClickListener(View.OnClickListener {
            loadPage()
        })

        // Pull-to-refresh calls loadUrl with the stored url, so the token-bearing address is
        // requested again.
        dataScrollView.setOnRefreshListener {
            loadPage()
        }

        webView.webViewClient = PageWebViewClient()
        webView.requestFocus()
        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        webView.webChromeClient = ProgressChromeClient()

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.defaultTextEncodingName = "UTF-8"
        // LOAD_NO_CACHE makes every load, refreshes included, fetch from the network.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.databaseEnabled = true
        webSettings.setGeolocationEnabled(true)

        // First load; progress callbacks then turn on the refresh spinner.
        loadPage()
    }

    private inner class PageWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            Logger.log(className, "加载完毕")
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // doAsync followed by uiThread posts the panel change back to the main thread, so it
            // runs after this callback has returned.
            doAsync {
                uiThread {
                    noFoundFragment!!.hideLayout()
                }
            }
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Shows the panel with its warning icon and a fixed hint. onPageStarted hides it again on
         * the next load attempt.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String,  failingUrl: String) {
            doAsync {
                uiThread {
                    noFoundFragment!!.showWarnIcon()
                    noFoundFragment!!.setHint("加载失败")
                    noFoundFragment!!.showLayout()
                }
            }
            super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    private inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // At 100 the spinner stops. Lower values switch it on only if it is off, so progress
            // 10, 40 and 70 set it just once.
            if (newProgress == 100) {
                dataScrollView.isRefreshing = false
            } else {
                if (!dataScrollView.isRefreshing) {
                    dataScrollView.isRefreshing = true
                }
            }
            super.onProgressChanged(view, newProgress)
        }

        @SuppressLint("NewApi")
        override fun onPermissionRequest(request: PermissionRequest) {
            Logger.log(className, "onPermissionRequest 权限请求")
            doAsync {
                uiThread {
                    // Only the page this screen was opened on gets camera or microphone access.
                    if (request.origin.scheme == Uri.parse(url).scheme && request.origin.authority == Uri.parse(url).authority) request.grant(request.resources) else request.deny()
                }
            }
        }
    }

    /**
     * Glide decodes the icon at 500 by 500. The bitmap is then shared with the title, share_desc
     * and share_content.
     */
    private val urlShareTarget = object: SimpleTarget<Bitmap>(500,500) {
        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?){
            shareService.shareBitmapWithLink(resource!!, titleText, shareDesc, shareContent, false)
        }
    }

    /**
     * Mini-program sharing uses a 64 by 64 icon, with share_content as the first argument to
     * shareWebPage.
     */
    private val miniProgramTarget = object: SimpleTarget<Bitmap>(64,64) {
        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?){
            shareService.shareWebPage(shareContent, titleText, shareDesc, resource!!)
        }
    }

    /**
     * Every first load, retry and refresh goes through here with the same url.
     */
    private fun loadPage() {
        webView.loadUrl(url)
    }

    /**
     * Back walks the WebView history first and leaves the screen only when there is none.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
