/*
 * Runs the in-app browser for a WebScreen. onCreate injects the fields, adds a WebTabFragment for
 * the same url on first creation, and sets up the WebView, the progress bar and the title bar. No
 * page loads until the presenter reports the user through onUserChanged, which decides between
 * asking for a login, loading, or reloading after a login. loadPage adds the user's session as a
 * cookie and a header when the screen allows it. PageClient keeps http(s) links inside the view
 * and sends other schemes to deep links, other apps or the event bus.
 */
package com.welrerel.feature.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.DeepLinkRouter
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.view.ProgressView
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.main.MainActivity
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import dagger.Lazy
import android.view.View
import android.widget.TextView
import com.welrerel.feature.sharedialog.ShareDialogFragment
import com.welrerel.feature.sharedialog.ShareDialogScreen
import com.welrerel.feature.event.scheme.SchemeAction
import com.welrerel.feature.webtab.WebTabFragment
import com.welrerel.feature.webtab.WebTabScreen

/**
 * The in-app browser: shows the screen's url, with the user's session when the screen shares it,
 * and asks for a login first when the page needs one.
 */
class WebActivity : BaseMvpActivity<WebContract.View2, WebContract.Presenter, ThemeState, WebScreen>(),
        HasComponent<WebComponent>, WebContract.View2, LoginDialogFragment.LoginDialogListener {

    companion object {
        fun createIntent(context: Context, screen: WebScreen): Intent {
            val intent = Intent(context, WebActivity::class.java)
            BaseMvpActivity.putScreen(intent, screen)
            return intent
        }
    }

    /**
     * Filled by component.inject in onCreate and null before that.
     */
    @JvmField var schedulerFactory: SchedulerFactory? = null
    @JvmField var bus: EventBus? = null
    /**
     * Lazy, so the sign-in provider is built only when onActivityResult first needs it.
     */
    @JvmField var signInProvider: Lazy<SignInProvider>? = null

    override val component: WebComponent by lazy {
        BaoMoiApplication.get(this).appComponent.webComponent(WebModule(this))
    }

    private var user: User? = null
    /**
     * Tells the first onUserChanged call apart from later ones, since user may be null in either
     * case.
     */
    private var userKnown = false

    /**
     * Looked up on each access rather than cached, and null if the layout lacks the view.
     */
    private val webView: WebView? get() = findViewById(R.id.webview_wv)
    private val progressView: ProgressView? get() = findViewById(R.id.webview_pv_progress)

    override fun getLayoutResId(): Int = R.layout.web_activity

    override val viewStateKey: String
        get() = ThemeState::class.java.name

    override fun createViewState(context: Context): ThemeState = ThemeState()

    override fun createPresenter(context: Context): WebContract.Presenter = component.presenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before anything reads bus or signInProvider. The savedInstanceState check
        // below stops a restored activity from adding a second WebTabFragment next to the one the
        // fragment manager restores.
        component.inject(this)
        // the page's in-app actions (invite, iab) are WebTabFragment's: it is hosted here and takes them from the bus
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
                .add(WebTabFragment.newInstance(WebTabScreen(screen.url, screen.shareSession, false, 0)), WebTabFragment::class.java.name).commitNow()
        webView?.settings?.apply {
            // JavaScript is enabled, and wide viewport with overview mode lets pages lay out at
            // their own width, scaled to fit the screen.
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        webView?.webViewClient = PageClient()
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Progress at 100 stops the bar. onPageFinished stops it too, whichever comes
                // first.
                if (newProgress >= 100) progressView?.stop()
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                // Blank titles are ignored, so the url set in onCreate stays shown.
                if (!title.isNullOrEmpty()) findViewById<TextView>(R.id.webview_tv_title)?.text = title
            }
        }
        // the bar: the page's title, close, and share when the screen may be shared
        findViewById<TextView>(R.id.webview_tv_title)?.text = screen.url
        findViewById<View>(R.id.webview_iv_close)?.setOnClickListener { finish() }
        findViewById<View>(R.id.webview_iv_share)?.let { share ->
            share.visibility = if (screen.shareable) View.VISIBLE else View.GONE
            share.setOnClickListener {
                // Shares the page currently shown, falling back to the screen's url before the
                // first load.
                val url = webView?.url ?: screen.url
                ShareDialogFragment.newInstance(ShareDialogScreen("Web", null, url, webView?.title, null, emptyList())).show(supportFragmentManager)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The sign-in provider sees the result first. get() here builds the provider if it does
        // not exist yet.
        signInProvider?.get()?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        val view = webView
        // Back steps through the page history before it leaves the activity.
        if (view != null && view.canGoBack()) view.goBack() else super.onBackPressed()
    }

    override fun finish() {
        // a page opened from outside the app returns to the news screen, not out of the app
        if (isTaskRoot && screen.fromDeepLink) startActivity(MainActivity.createIntent(this, false, false, false, false))
        super.finish()
    }

    override fun showTheme(theme: ThemeConfig2?) = Unit

    override fun onUserChanged(user: User?) {
        // Worked cases. First call with a logged-out user on a page that needs no login: the page
        // loads. On a requireLogin page, each logged-out report shows the login dialog; when a
        // logged-in user arrives, the url is still null, so the page loads. After a logout and a
        // new login, a page with loginReload 1 reloads, and one with 0 stays as it is.
        val firstUser = !userKnown
        // Read before this.user is overwritten, so a change from logged out to logged in can be
        // detected.
        val wasLoggedIn = isLoggedIn(this.user)
        this.user = user
        userKnown = true
        when {
            screen.requireLogin && !isLoggedIn(user) ->
                LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_openlink))).show(supportFragmentManager)
            firstUser || webView?.url == null -> loadPage()
            !wasLoggedIn && isLoggedIn(user) && screen.loginReload == 1 -> loadPage()
        }
    }

    // the login dialog closed: a page that needs a login is left when the user did not log in
    override fun onDismiss2() {
        // Only requireLogin pages close here. Other pages stay open whatever the login outcome.
        if (screen.requireLogin && !isLoggedIn(user)) finish()
    }

    private fun loadPage() {
        val headers = mutableMapOf<String, String>()
        val session = user?.session
        val cookieManager = CookieManager.getInstance()
        // The session is sent twice, as a cookie for the url and as the bmsession header. This
        // happens only when the screen shares the session and the user is logged in with a
        // session; otherwise no header is added and no cookie is set here.
        if (screen.shareSession && isLoggedIn(user) && session != null) {
            cookieManager.setAcceptCookie(true)
            cookieManager.setCookie(screen.url, "session=$session")
            headers["bmsession"] = session
        }
        // The bar restarts for each load. onProgressChanged or onPageFinished stops it.
        progressView?.start()
        webView?.loadUrl(screen.url, headers)
    }

    /**
     * An inner class, so it can reach the activity's bus and start activities.
     */
    private inner class PageClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            // Returning false lets the WebView load web links itself.
            if (url.startsWith("http://") || url.startsWith("https://")) return false
            // the app's own links open their screens; any other scheme goes to the app that handles it
            val intent = if (url.startsWith("zalonews://")) DeepLinkRouter.getLinkIntentForUri(this@WebActivity, Uri.parse(url), true)
            else Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Only the zalonews branch can give a null intent. When the router cannot resolve the
            // link, it goes to the bus as a SchemeAction for the hosted WebTabFragment.
            if (intent == null) bus?.post(SchemeAction(url, this@WebActivity))
            // A failed startActivity is swallowed and true is still returned, so the WebView never
            // tries to load a url that is not a web link.
            try {
                intent?.let { startActivity(it) }
            } catch (e: Exception) {
                // no activity handles the link
            }
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            progressView?.stop()
        }
    }
}
