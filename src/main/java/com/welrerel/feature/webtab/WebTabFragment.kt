/*
 * Hosts a WebView tab that loads the screen's URL, sending the user's session as a cookie and a
 * "bmsession" header when logged in and clearing cookies otherwise. onViewCreated sets up the
 * WebView and its two clients, then subscribes to event bus messages for back navigation, sharing
 * and scheme actions. onDestroyView disposes those subscriptions and cancels pending progress
 * callbacks. The presenter reports login changes through showUser, which reloads the page, calls a
 * page JavaScript function or opens a login dialog. Page links that are not http(s) go to
 * handleUrl, to other apps through intents, or to the deep link router, and invite sharing passes
 * through presenter.requestInviteLink and showInviteLink.
 */
package com.welrerel.feature.webtab

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.appsflyer.CreateOneLinkHttpTask
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.DeepLinkRouter
import com.welrerel.app.EventLogger
import com.welrerel.app.event.ScreenEvent
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.util.LinkHelper
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.feature.event.scheme.SchemeAction
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.main.MainScreen
import com.welrerel.feature.sharedialog.AppsFlyerShareFragment
import com.welrerel.feature.sharedialog.QueryUtmShareFragment
import com.welrerel.feature.sharedialog.ShareDialogScreen
import com.welrerel.feature.web.parent.ParentHolder
import com.welrerel.feature.webtab.holder.ValueHolder
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import javax.inject.Inject
import kotlinx.android.synthetic.main.webtab_fragment.*

class WebTabFragment : BaseMvpFragment<WebTabContract.View2, WebTabContract.Presenter, WebTabState, WebTabScreen>(),
        HasComponent<WebTabComponent>, LoginDialogFragment.LoginDialogListener, WebTabContract.View2 {

    companion object Factory {
        /**
         * The screen must be set here, because later methods cast screen to WebTabScreen and read
         * its url, tabIndex and flags.
         */
        fun newInstance(screen: WebTabScreen): WebTabFragment {
            val myView = WebTabFragment()
            myView.setScreen(screen)
            return myView
        }
    }

    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory

    @Inject
    lateinit var _LogManager: Lazy<EventLogger>

    // Delivers the screen, share and scheme events this fragment subscribes to, and carries the
    // events it posts back.
    @Inject
    lateinit var _Bus: EventBus

    // Holds the three bus subscriptions made in onViewCreated, so that onDestroyView can dispose
    // them together before the view is gone.
    private var subscriptions: CompositeDisposable? = null

    // Kept so that onDestroyView can cancel its delayed progress-stop callback.
    private var progressClient: ProgressChromeClient? = null
    // Invite link cached by showInviteLink; once it is set, showInviteShare opens the share dialog
    // directly instead of asking the presenter again.
    private var shareText: String? = null

    // Built on first access from the application component; needs an attached fragment, since
    // context is forced non-null.
    override val component: WebTabComponent by lazy {
        BaoMoiApplication.get(context!!).appComponent.plus(WebTabModule())
    }

    override fun createPresenter(context: Context): WebTabContract.Presenter {
        return component.presenter
    }

    override fun createViewState(context: Context): WebTabState {
        return WebTabState()
    }

    override val viewStateKey: String
        get() = WebTabState::class.java.name

    override fun getLayoutId(): Int = R.layout.webtab_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection runs first so the injected scheduler, logger and bus are set before the
        // subscriptions below use them.
        component.attachTo(this)


        // Init webView
        webview_wv?.settings?.apply {
            builtInZoomControls = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            useWideViewPort = true
            loadWithOverviewMode = true
            javaScriptEnabled = true
            // Mark the in-app browser in the user agent only once
            userAgentString?.takeIf { !it.contains("BM_IAB", true) }?.let {
                userAgentString = userAgentString + " [BM_IAB/19100101]"
            }
        }
        progressClient = ProgressChromeClient()
        webview_wv?.webViewClient = LinkWebViewClient()
        webview_wv?.webChromeClient = progressClient

        // A back event for this screen steps back in the WebView history, or hands control to the
        // main screen when there is nothing to go back to.
        val backSubscription = _Bus.observe(ScreenEvent::class.java)
                .filter { it.screen == screen }
                .observeOn(_SchedulerFactory.computationScheduler())
                .subscribe(Consumer {
                    // goBack returns Unit, so the elvis branch runs only when the view is missing
                    // or has no history.
                    webview_wv?.takeIf { it.canGoBack() }?.goBack()
                            ?: _Bus.post(ScreenEvent(MainScreen()))
                }, ErrorConsumer())

        // Share requests addressed to this fragment's parent fragment or activity open a share
        // dialog for the page's current URL and log a web share event.
        val shareSubscription = _Bus.observe(ParentHolder::class.java)
                .filter { it.parent == parentFragment || it.parent == activity }
                .observeOn(_SchedulerFactory.computationScheduler())
                .subscribe(Consumer {
                    webview_wv?.let { webView ->
                        val shareScreen = ShareDialogScreen(null, null, webView.url, null, null, emptyList())
                        val fragment = QueryUtmShareFragment.newInstance(shareScreen)
                        fragment.show(childFragmentManager)
                        _LogManager.get().logEventRes(R.string.logWebShare)
                    }
                }, ErrorConsumer())

        // Scheme actions addressed to the same parent fragment or activity are parsed and
        // dispatched by handleUrl.
        val schemeSubscription = _Bus.observe(SchemeAction::class.java)
                .filter { it.params == parentFragment || it.params == activity }
                .observeOn(_SchedulerFactory.computationScheduler())
                .subscribe(Consumer<SchemeAction> {
                    handleUrl(it.scheme)
                }, ErrorConsumer())

        subscriptions = CompositeDisposable(backSubscription, shareSubscription, schemeSubscription)

        super.onViewCreated(view, savedInstanceState)

    }

    override fun onDestroyView() {
        // Disposing first stops bus handlers from touching the WebView after it is destroyed;
        // detach drops any delayed stop of the progress bar.
        subscriptions?.dispose()
        progressClient?.detach()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        webview_wv?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webview_wv?.onPause()
    }

    // A null url means nothing has loaded yet, so the page loads with the current cookie state.
    // Otherwise tab 1 tells the page through JavaScript and tab 2 reloads; any other tabIndex
    // changes nothing.
    override fun showUser(user: User?) {
        if (user.isLoggedIn()) {
            if (webview_wv?.url == null) {
                loadPageWithCookies()
                return
            }
            when ((screen as WebTabScreen).tabIndex) {
                1 -> {
                    webview_wv?.evaluateJavascript("javacript:onLogin('${presenter.getUser()?.session}')", null)
                }
                2 -> loadPageWithCookies()
            }
        } else {
            // With cacheEnabled, a logged-out user gets a login dialog instead of a page update.
            if ((screen as WebTabScreen).cacheEnabled) {
                val loginScreen = LoginDialogScreen(getString(R.string.login_openlink))
                LoginDialogFragment.newInstance(loginScreen).show(childFragmentManager)
            } else {
                if (webview_wv?.url == null) {
                    loadPageWithCookies()
                    return
                }
                when ((screen as WebTabScreen).tabIndex) {
                    1 -> {
                        webview_wv?.evaluateJavascript("javacript:onLogout()", null)
                    }
                    2 -> loadPageWithCookies()
                }
            }
        }
    }

    fun refreshWebView() {
        // Only redraws the view; the page is not reloaded.
        webview_wv?.invalidate()
    }

    private fun loadPageWithCookies() {
        val headerMap = mutableMapOf<String, String>()
        // The session is attached only when the screen enables it through javaScriptEnabled and
        // the user is logged in; in every other case all cookies are removed and the request goes
        // out with no extra headers.
        if ((screen as WebTabScreen).javaScriptEnabled && presenter.getUser().isLoggedIn()) {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            webview_wv?.let { cookieManager.setAcceptThirdPartyCookies(it, true) }
            cookieManager.setCookie((screen as WebTabScreen).url, "session=" + presenter.getUser()?.session)
            headerMap["bmsession"] = presenter.getUser()?.session ?: ""
        } else {
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookies(CookieClearCallback)
        }
        webview_wv?.loadUrl((screen as WebTabScreen).url, headerMap)
    }

    override fun showInviteLink(link: String?) {
        // A non-null link is trimmed, cached and shared at once.
        if (link != null) {
            shareText = link.trim()
            showInviteShare()
        } else {
            val user = presenter.getUser()
            val inviteFriendSetting = presenter.getInviteFriendSetting()
            // With no link, one is generated from the user and the invite setting. When generation
            // succeeds, presenter.inviteFriend receives it; an error response leaves nothing
            // shown.
            if (user != null && inviteFriendSetting != null && user.name != null) {
                context!!.applicationContext.run {
                    val appsFlyerLink = LinkHelper.buildInviteLink(this, user, inviteFriendSetting)
                    appsFlyerLink.generateLink(context!!.applicationContext, object : CreateOneLinkHttpTask.ResponseListener {
                        override fun onResponseError(error: String?) {
                        }

                        override fun onResponse(oneLinkUrl: String?) {
                            if (oneLinkUrl != null) {
                                presenter.inviteFriend(oneLinkUrl)
                            }
                        }
                    })
                }
            }
        }
    }

    override fun onDismiss2() {
        // Posts the parent fragment, or the activity when there is no parent, which is the same
        // owner the share and scheme filters compare against.
        _Bus.post(ValueHolder(if (parentFragment == null) activity else parentFragment))
    }

    private fun showInviteShare() {
        // The cached text is URL-encoded into the redirect parameter, so "a b" becomes "a%20b".
        // With nothing cached, the presenter is asked for a link, which it returns through
        // showInviteLink.
        shareText?.let {
            val shareScreen = ShareDialogScreen(null, null,
                    "https://invite.newsapp.example/share?redirect=" + Uri.encode(it), null, null, emptyList())
            val fragment = AppsFlyerShareFragment.newInstance(shareScreen)
            fragment.show(childFragmentManager)
        } ?: run {
            presenter.requestInviteLink()
        }
    }

    private fun handleUrl(url: String) {
        val uri = Uri.parse(url)
        // The host picks the action. For "iab" the func query parameter chooses between login,
        // back, share and refresh, and an unknown func does nothing.
        when (uri.host) {
            "iab" -> when (uri.getQueryParameter("func")) {
                "login" -> {
                    if (!presenter.getUser().isLoggedIn()) {
                        // viafb defaults to true when absent; toBoolean gives true only for "true"
                        // in any case, so "1" gives false.
                        val viaFB = uri.getQueryParameter("viafb")?.toBoolean() ?: true
                        val loginScreen = LoginDialogScreen(getString(R.string.login_title), viaFB)
                        LoginDialogFragment.newInstance(loginScreen).show(childFragmentManager)
                    } else {
                        Toast.makeText(context!!, "signedin", Toast.LENGTH_LONG).show()
                    }
                }
                "back" -> {
                    if (webview_wv?.canGoBack() == true)
                        webview_wv?.goBack()
                }
                "share" -> {
                    // Each digit from 1 to 5 in channel switches on one option of the share
                    // screen; for example "14" turns on the options for 1 (stored as
                    // enableCopyLink) and 4 only. Without a channel parameter no dialog opens.
                    uri.getQueryParameter("channel")?.let {
                        webview_wv?.let { webView ->
                            val enableCopyLink = it.contains("1")
                            val shareScreen = ShareDialogScreen(null, null, webView.url, null, null, emptyList(), null,
                                    it.contains("2"), enableCopyLink, it.contains("4"), it.contains("3"),
                                    false, false, it.contains("5"))
                            val fragment = QueryUtmShareFragment.newInstance(shareScreen)
                            fragment.show(childFragmentManager)
                        }
                    }
                }
                "refresh" -> {
                    webview_wv?.reload()
                }
            }

            "invitefriend" -> showInviteShare()

            else -> {
                // Every other host goes to the deep link router; a null intent is skipped, and an
                // exception from startActivity is caught so the link simply does nothing.
                val linkIntent = DeepLinkRouter.getLinkIntentForUri(context!!, uri, true)
                if (linkIntent != null) {
                    try {
                        startActivity(linkIntent)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    // Decides which URLs the WebView loads itself and which leave it for handleUrl or another app.
    private inner class LinkWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            // http and https fall through to the default WebViewClient behaviour, which returns
            // false and lets the WebView load the page.
            if (url.startsWith("http://")) {
                return super.shouldOverrideUrlLoading(view, url)
            } else if (url.startsWith("https://")) {
                return super.shouldOverrideUrlLoading(view, url)
            } else if (url.startsWith("intent://")) {
                try {
                    // Clearing component and selector and adding CATEGORY_BROWSABLE makes
                    // resolution go through intent filters rather than a target named in the URL.
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // ACTION_SEND intents from URLs that contain this host are the one case sent
                    // to a fixed activity.
                    if (url.contains("zaloapp.com") && intent.action == Intent.ACTION_SEND) {
                        intent.component = ComponentName("com.ralravel.zalo", "com.ralravel.zalo.ui.TempShareViaActivity")
                    }
                    startActivity(intent)
                } catch (ex: Exception) {
                }

            } else if (url.startsWith("zalonews://")) {
                // URLs in this scheme go to handleUrl, where the host decides the action.
                handleUrl(url)
            } else {
                // Any other scheme, such as mailto: or tel:, is offered to whatever app handles
                // ACTION_VIEW; failures are caught and the click does nothing.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                }

            }

            // Every non-http(s) url is handled here instead of by the WebView
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            // Stops the progress bar even if no 100 progress update arrived.
            webview_pv_progress?.stop()
        }
    }


    private inner class ProgressChromeClient : WebChromeClient() {
        /**
         * Nullable so that detach can drop it; after detach, reaching 100 posts nothing.
         */
        private var handler: Handler? = Handler(Looper.getMainLooper())
        private var progress = 0

        fun detach() {
            handler?.removeCallbacksAndMessages(null)
            handler = null
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Repeated values are skipped. A value of 45 sets the bar to 0.45f, and 100 stops it
            // after 200 ms so the full bar is briefly visible.
            if (progress != newProgress) {
                progress = newProgress
                webview_pv_progress?.progress = progress / 100f
                if (progress == 100) {
                    handler?.postDelayed({
                        webview_pv_progress?.stop()
                    }, 200L)
                }
            }
        }

        /**
         * Switches the activity window to fullscreen when the page shows an alert; returning false
         * leaves the WebView to show its default alert dialog.
         */
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            try {
                activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } catch (e: Exception) {
            }
            return false
        }
    }


    // No-op callback for removeAllCookies; its result is not used, and loadUrl runs right after
    // the call.
    internal object CookieClearCallback : ValueCallback<Boolean> {
        override fun onReceiveValue(value: Boolean?) {
        }

    }

}
