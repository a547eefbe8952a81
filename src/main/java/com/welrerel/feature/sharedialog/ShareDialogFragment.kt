/*
 * Shows a bottom sheet of share targets for the item described by `screen`: Zalo feed and chat
 * through the Zalo SDK, Facebook and Messenger through package-targeted send intents, a browser
 * chooser, an in-app web view of the original link, a clipboard copy and a generic chooser.
 * onViewCreated injects dependencies and wires the options that depend only on the screen.
 * showShareSetting wires the channel rows from the share settings and records the Appsflyer flag
 * used in every link. Each action builds its link with LinkHelper.buildShareUrl, passing a channel
 * tag and a subclass suffix. It then launches, dismisses the sheet, and logs an event when the
 * item has both a type and an id. Every dismissal is reported to a parent fragment or context that
 * implements DismissListener.
 */
package com.welrerel.feature.sharedialog

import dagger.Lazy
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.fragment.BaseBottomSheetDialogFragment
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.baseColorAccentOf
import com.welrerel.app.theme.baseColorDisabledOf
import com.welrerel.app.theme.baseColorHighlightOf
import com.welrerel.app.theme.baseColorPrimaryOf
import com.welrerel.app.theme.baseColorTertiaryOf
import com.welrerel.app.util.LinkHelper
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.device.util.ActivityUtils
import com.welrerel.di.HasComponent
import com.welrerel.feature.web.WebActivity
import com.welrerel.feature.web.WebScreen
import com.welrerel.repository.model.Image
import com.welrerel.repository.model.setting.ShareSetting
import com.welrerel.repository.model.setting.getShareAppsflyer
import com.welrerel.repository.model.setting.getShareFacebook
import com.welrerel.repository.model.setting.getShareFacebookMess
import com.welrerel.repository.model.setting.getShareZalo
import com.ralravel.zalo.zalosdk.oauth.FeedData
import com.ralravel.zalo.zalosdk.oauth.OpenAPIService
import javax.inject.Inject
import kotlinx.android.synthetic.main.share_dialog.*

/** The sheet's image helper ([ShareDialogFragment.getImageUrls]) under the name the feed and comment screens call. */
typealias ShareImageHelper = ShareDialogFragment

/**
 * Abstract so that each subclass supplies the seven link suffixes; the companion's newInstance
 * returns a QueryUtmShareFragment.
 */
abstract class ShareDialogFragment : BaseBottomSheetDialogFragment<ShareDialogContract.View, ShareDialogContract.Presenter, ShareDialogState, ShareDialogScreen>(), ShareDialogContract.View, HasComponent<ShareDialogComponent> {

    /**
     * Implemented by whoever opened the sheet, to learn when it closes.
     */
    interface DismissListener {
        fun onShareDialogDismissed()
    }

    /**
     * The parent fragment is checked first, then the attached context; if neither implements the
     * interface, the result is null and the dismissal goes unreported.
     */
    private fun getDismissListener(): DismissListener? {
        return (parentFragment as? DismissListener) ?: context as? DismissListener
    }

    /**
     * Filled by component.inject in onViewCreated, so it must not be read before then. Lazy, so
     * the logger is fetched only when an action actually logs.
     */
    @Inject
    lateinit var _LogManager: Lazy<EventLogger>
    /**
     * Built on first use from the application component; `context!!` throws if the fragment is not
     * attached at that moment.
     */
    override val component: ShareDialogComponent by lazy { BaoMoiApplication[context!!].appComponent.plus(ShareDialogModule()) }
    /**
     * Stays false until showShareSetting assigns it, so any link built before the settings arrive
     * passes false to buildShareUrl.
     */
    private var appsflyerEnabled: Boolean = false
    override fun getLayoutId(): Int = R.layout.share_dialog
    /**
     * The presenter comes from the same lazily built component, so the first call here also
     * creates the component.
     */
    override fun createPresenter(context: Context?) = component.presenter
    override fun createViewState(context: Context?) = ShareDialogState()
    override val viewStateKey: String get() = ShareDialogState::class.java.name
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection runs before any listener is set, so `_LogManager` is ready by the time a click
        // can log.
        component.inject(this@ShareDialogFragment)
        // A hidden row gets no click listener, and each `?.` call does nothing when the layout
        // lacks that view.
        if (screen.showCopyLink) {
            content_ll_share_open_browser
                    ?.setOnClickListener { openInBrowser() }
        } else {
            content_ll_share_open_browser
                    ?.visibility = View.GONE
        }
        if (screen.showMore) {
            content_ll_share_other
                    ?.setOnClickListener { shareOther() }
        } else content_ll_share_other
                ?.visibility = View.GONE
        if (screen.showSave) {
            content_ll_copy_link
                    ?.setOnClickListener { copyLink() }
        } else content_ll_copy_link
                ?.visibility = View.GONE
        // An original link that is null or empty hides this option, which is why `openOriginal`
        // can rely on `originUrl` being set.
        if (screen.originUrl.isNullOrEmpty()) {
            content_ll_view_original?.visibility = View.GONE
        } else {
            content_ll_view_original?.apply {
                setOnClickListener { openOriginal() }
            }
        }
        // Closes without performing any action; onDismiss still notifies the listener.
        content_tv_close
                ?.setOnClickListener { dismissAllowingStateLoss() }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Runs after the base handling on every dismissal path, including the close label and the
        // dismissAllowingStateLoss call at the end of each action.
        getDismissListener()?.onShareDialogDismissed()
    }

    override fun showTheme(themeConfig: ThemeConfig2?) {
        // Every icon is tinted with the disabled color and every label uses the primary color;
        // only the background, divider and close label use other colors.
        root?.setBackgroundColor(themeConfig?.density.baseColorTertiaryOf())
        content_iv_share_zalo_msg?.setColorFilter(themeConfig?.density.baseColorDisabledOf())
        content_tv_share_zalo_msg?.setTextColor(themeConfig?.density.baseColorPrimaryOf())
        content_iv_share_zalo?.setColorFilter(themeConfig?.density.baseColorDisabledOf())
        content_tv_share_zalo?.setTextColor(themeConfig?.density.baseColorPrimaryOf())
        content_iv_share_fb_mess?.setColorFilter(themeConfig?.density.baseColorDisabledOf())
        content_tv_share_fb_mess?.setTextColor(themeConfig?.density.baseColorPrimaryOf())
        content_iv_share_fb?.setColorFilter(themeConfig?.density.baseColorDisabledOf())
        content_tv_share_fb?.setTextColor(themeConfig?.density.baseColorPrimaryOf())
        content_iv_share_open_browser?.setColorFilter(themeConfig?.density.baseColorDisabledOf())
        content_tv_share_open_browser?.setTextColor(themeConfig?.density.baseColorPrimaryOf())
        content_iv_view_original?.setColorFilter(themeConfig?.density.baseColorDisabledOf())
        content_tv_view_original?.setTextColor(themeConfig?.density.baseColorPrimaryOf())
        content_iv_copy_link?.setColorFilter(themeConfig?.density.baseColorDisabledOf())
        content_tv_copy_link?.setTextColor(themeConfig?.density.baseColorPrimaryOf())
        content_iv_share_other?.setColorFilter(themeConfig?.density.baseColorDisabledOf())
        content_tv_share_other?.setTextColor(themeConfig?.density.baseColorPrimaryOf())
        divider?.setBackgroundColor(themeConfig?.density.baseColorAccentOf())
        content_tv_close?.setTextColor(themeConfig?.density.baseColorHighlightOf())
    }

    override fun showShareSetting(shareSetting: ShareSetting) {
        // A row stays visible and clickable only when both its settings flag and its screen flag
        // are true. Otherwise it is hidden and gets no handler. Both Zalo rows read getShareZalo.
        if (shareSetting.getShareZalo() && screen.showZalo) {
            content_ll_share_zalo?.setOnClickListener {
                shareZaloFeed()
            }
        } else content_ll_share_zalo?.visibility = View.GONE
        if (shareSetting.getShareZalo() && screen.showFacebook) {
            content_ll_share_zalo_msg?.setOnClickListener {
                shareZaloMessage()
            }
        } else {
            content_ll_share_zalo_msg?.visibility = View.GONE
        }
        if (shareSetting.getShareFacebook() && screen.showMessenger) {
            content_ll_share_fb?.setOnClickListener {
                shareFacebook()
            }
        } else {
            content_ll_share_fb?.visibility = View.GONE
        }
        if (shareSetting.getShareFacebookMess() && screen.showBrowser) {
            content_ll_share_fb_mess?.setOnClickListener {
                shareMessenger()
            }
        } else {
            content_ll_share_fb_mess?.visibility = View.GONE
        }
        appsflyerEnabled = shareSetting.getShareAppsflyer()
    }

    private fun shareZaloMessage() {
        val data = FeedData()
        data.msg = ""
        data.appName = getString(R.string.app_name)
        // The channel tag is "zalochat". `link` carries zaloChatSuffix, while linkSource makes the
        // same call with a null suffix.
        data.link = LinkHelper.buildShareUrl(screen.url, screen.itemId, "zalochat", zaloChatSuffix, appsflyerEnabled)
        data.linkTitle = screen.title
        data.linkDesc = screen.description
        data.linkSource = LinkHelper.buildShareUrl(screen.url, screen.itemId, "zalochat", null, appsflyerEnabled)
        // The thumbnails are the screen's image URLs, such as the list getImageUrls produces.
        data.linkThumb = screen.imageUrls.toTypedArray()
        // The result goes to ShareMessageCallback, which discards it. The sheet is dismissed right
        // after this call returns, without waiting for the share to finish.
        OpenAPIService.getInstance().shareMessage(context, data, ShareMessageCallback, true)
        dismissAllowingStateLoss()
        // The event name comes from a format string filled with itemType. No event is logged when
        // either the type or the id is null.
        if (screen.itemType != null && screen.itemId != null) {
            _LogManager.get().logEvent(getString(R.string.logShareZaloMess, screen.itemType))
        }
    }

    private fun shareZaloFeed() {
        val data = FeedData()
        data.msg = ""
        data.appName = getString(R.string.app_name)
        // Same construction as shareZaloMessage, but with the "zalofeed" tag, zaloFeedSuffix and
        // the feed API.
        data.link = LinkHelper.buildShareUrl(screen.url, screen.itemId, "zalofeed", zaloFeedSuffix, appsflyerEnabled)
        data.linkTitle = screen.title
        data.linkDesc = screen.description
        data.linkSource = LinkHelper.buildShareUrl(screen.url, screen.itemId, "zalofeed", null, appsflyerEnabled)
        data.linkThumb = screen.imageUrls.toTypedArray()
        // The result goes to ShareFeedCallback, which ignores it.
        OpenAPIService.getInstance().shareFeed(context, data, ShareFeedCallback, true)
        dismissAllowingStateLoss()
        if (screen.itemType != null && screen.itemId != null) {
            _LogManager.get().logEvent(getString(R.string.logShareZalo, screen.itemType))
        }
    }

    // Per-channel parameters appended to shared and opened links, supplied by subclasses.
    abstract val zaloFeedSuffix: String
    abstract val zaloChatSuffix: String
    abstract val facebookSuffix: String
    abstract val messengerSuffix: String
    abstract val browserSuffix: String
    abstract val ogaSuffix: String
    abstract val defaultSuffix: String

    private fun shareFacebook() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        // Only the link is sent as plain text, with the "facebook" tag and facebookSuffix.
        shareIntent.putExtra(Intent.EXTRA_TEXT, LinkHelper.buildShareUrl(screen.url, screen.itemId, "facebook", facebookSuffix, appsflyerEnabled))
        // Pinning the Facebook package makes startActivity throw when that app is absent. The
        // catch turns this into an install-request toast, and the sheet still closes.
        shareIntent.setPackage("com.facebook.katana")
        try {
            startActivity(shareIntent)
        } catch (ex: Exception) {
            Toast.makeText(context, R.string.msgRequestInstallFacebook, Toast.LENGTH_SHORT).show()
        }
        dismissAllowingStateLoss()
        if (screen.itemType != null && screen.itemId != null) {
            _LogManager.get().logEvent(getString(R.string.logShareFacebook, screen.itemType))
        }
    }

    private fun shareMessenger() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, LinkHelper.buildShareUrl(screen.url, screen.itemId, "messenger", messengerSuffix, appsflyerEnabled))
        // Same as shareFacebook, but pinned to the Messenger package with messengerSuffix and its
        // own toast.
        shareIntent.setPackage("com.facebook.orca")
        try {
            startActivity(shareIntent)
        } catch (ex: Exception) {
            Toast.makeText(context, R.string.msgRequestInstallMessenger, Toast.LENGTH_SHORT).show()
        }
        dismissAllowingStateLoss()
        if (screen.itemType != null && screen.itemId != null) {
            _LogManager.get().logEvent(getString(R.string.logShareFacebookMess, screen.itemType))
        }
    }

    private fun openInBrowser() {
        // browserSuffix is appended as is, without the query check that openOriginal makes.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(screen.url + browserSuffix))
        try {
            startActivity(
                    Intent.createChooser(
                            browserIntent,
                            context?.getString(R.string.share_dialog_open_browser)
                    )
            )
        } catch (ignore: Exception) {
        }
        dismissAllowingStateLoss()
        if (screen.itemType != null && screen.itemId != null) {
            _LogManager.get().logEvent(getString(R.string.logShareOpenBrowser, screen.itemType))
        }
    }

    private fun openOriginal() {
        // If the URL already has a query, each "?" in `ogaSuffix` becomes "&". For example,
        // "a?x=1" with "?s=2" gives "a?x=1&s=2".
        screen.originUrl?.let { url ->
            val webScreen = WebScreen(
                    url + (if (url.contains("?")) ogaSuffix.replace("?", "&") else ogaSuffix),
                    true,
                    false,
                    false,
                    0,
                    true
            )
            // `context!!` throws if the fragment is detached. When originUrl is null, nothing in
            // this method runs, including the dismiss.
            val intent = WebActivity.createIntent(context!!, webScreen)
            try {
                startActivity(intent)
            } catch (ignore: Exception) { }
            dismissAllowingStateLoss()
            if (screen.itemType != null && screen.itemId != null) {
                _LogManager.get().logEvent(getString(R.string.logShareViewOriginal, screen.itemType))
            }
        }
    }

    private fun copyLink() {
        // Copies the "other" link with no suffix under the clip label "Link".
        val isCopied = ActivityUtils.copyToClipboard(context, "Link", LinkHelper.buildShareUrl(screen.url, screen.itemId, "other", null, appsflyerEnabled))
        // The toast appears only when the copy reports success; dismissing and logging happen
        // either way.
        if (isCopied)
            Toast.makeText(context, R.string.msgCopyLinkSuccess, Toast.LENGTH_SHORT).show()
        dismissAllowingStateLoss()
        if (screen.itemType != null && screen.itemId != null) {
            _LogManager.get().logEvent(getString(R.string.logShareCopyLink, screen.itemType))
        }
    }

    private fun shareOther() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        // Unlike `copyLink`, this link includes `defaultSuffix`.
        shareIntent.putExtra(Intent.EXTRA_TEXT, LinkHelper.buildShareUrl(screen.url, screen.itemId, "other", defaultSuffix, appsflyerEnabled))
        try {
            // The chooser lets the user pick any app that accepts plain text; a failure to start
            // is ignored.
            startActivity(Intent.createChooser(shareIntent, context?.getString(R.string.share_dialog_with)))
        } catch (ignore: Exception) {
        }
        dismissAllowingStateLoss()
        if (screen.itemType != null && screen.itemId != null) {
            _LogManager.get().logEvent(getString(R.string.logShareOther, screen.itemType))
        }
    }

    companion object {
        /** The article's default sheet: links carry `?utm_...` query suffixes. */
        fun newInstance(screen: ShareDialogScreen): ShareDialogFragment = QueryUtmShareFragment.newInstance(screen)

        /**
         * Same result as newInstance.
         */
        fun launch(screen: ShareDialogScreen): ShareDialogFragment = newInstance(screen)

        /**
         * Returns at most `count` URLs from the start of `images`, each passed through
         * stripSizeSuffix. For example, 5 images with count 3 give maxIdx 3 and the first three
         * URLs; 2 images with count 3 give both; an empty list gives an empty result. All images
         * are mapped before the cut.
         */
        fun getImageUrls(images: List<Image>, count: Int, imageUrlBuilder: ImageUrlBuilder): List<String> {
            val maxIdx = Math.min(count, images.size)
            return if (maxIdx == 0) emptyList()
            else images.map { img -> imageUrlBuilder.stripSizeSuffix(img.url) }.subList(0, maxIdx)
        }
    }
}
