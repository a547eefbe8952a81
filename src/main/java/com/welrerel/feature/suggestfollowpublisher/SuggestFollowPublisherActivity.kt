/*
 * Shows a list of suggested publishers and turns taps on its rows into presenter calls, acting as
 * the MVP view for SuggestFollowPublisherContract. In onCreate the component injects the adapter,
 * scheduler and helpers. The adapter's subject stream is then routed: error rows trigger a retry,
 * follow actions trigger a follow or unfollow, and view actions open a publisher profile. The
 * presenter pushes list items, theme, follow results, errors and login prompts back through the
 * View methods. Subscriptions live in one CompositeDisposable, which onDestroy disposes after
 * releasing the adapter and detaching it from the list.
 */
package com.welrerel.feature.suggestfollowpublisher

import com.welrerel.app.screen.Screen
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.iconActivatedColorOf
import com.welrerel.app.theme.iconFocusColorOf
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.iconSelectedColorOf
import com.welrerel.app.theme.iconShadowColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.app.theme.statusAccentColorOf
import com.welrerel.app.theme.statusPrimaryColorOf
import com.welrerel.app.theme.statusSecondaryColorOf
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.HasComponent
import com.welrerel.feature.followpublisher.event.FollowPublisherAction
import com.welrerel.feature.followpublisher.event.ViewPublisherAction
import com.welrerel.feature.logindialog.LoginExpiredDialogFragment
import com.welrerel.feature.publisherprofile.PublisherProfileActivity
import com.welrerel.feature.publisherprofile.PublisherProfileScreen
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.event.ErrorActionEvent
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.suggestfollowpublisher_activity.*
import java.io.File
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Screen listing suggested publishers. Taps are followed or unfollowed through the presenter.
 * component exposes the screen's component to code that needs it.
 */
class SuggestFollowPublisherActivity : BaseSwipeMvpActivity<SuggestFollowPublisherContract.View, SuggestFollowPublisherContract.Presenter, SuggestFollowPublisherState, Screen>(),
        SuggestFollowPublisherContract.View,
        LoginExpiredDialogFragment.LoginExpiredListener,
        HasComponent<SuggestFollowPublisherComponent> {
    companion object {
        /**
         * Carries no extras, because the screen needs no arguments to start.
         */
        fun newIntent(context: Context): Intent = Intent(context, SuggestFollowPublisherActivity::class.java)
    }

    override fun getLayoutResId(): Int = R.layout.suggestfollowpublisher_activity

    override fun createPresenter(context: Context): SuggestFollowPublisherContract.Presenter = component.getPresenter()

    override fun createViewState(context: Context): SuggestFollowPublisherState = SuggestFollowPublisherState()

    /**
     * The view state is stored under the state class's fully qualified name, so there is one key
     * per screen type.
     */
    override val viewStateKey: String get() = SuggestFollowPublisherState::class.java.name

    /**
     * Lazy, so createPresenter, inject and HasComponent all share one component instance.
     */
    override val component: SuggestFollowPublisherComponent by lazy {
        // Built on first access as a subcomponent of the application component, with the module
        // receiving this activity.
        BaoMoiApplication[this].appComponent.plus(SuggestFollowPublisherModule(this))
    }

    @Inject
    lateinit var schedulerFactory: SchedulerFactory

    @Inject
    lateinit var logManager: Lazy<EventLogger>

    @Inject
    lateinit var signInHelper: Lazy<SignInProvider>

    @Inject
    lateinit var tracker: EventBus

    @Inject
    lateinit var adapter: SuggestFollowPublisherAdapter

    @Inject
    lateinit var layoutManager: RecyclerView.LayoutManager

    /**
     * Null until onCreate; it holds the adapter-event subscription and the back-button
     * subscription.
     */
    private var disposables: CompositeDisposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the next lines, which read the injected adapter and layout
        // manager.
        component.inject(this)

        suggestfollowpublisher_rv?.adapter = adapter
        suggestfollowpublisher_rv?.layoutManager = layoutManager

        // throttleFirst passes the first event and drops the rest for 500 ms, so a double tap on a
        // row yields one action. Events of any type other than the three handled are ignored.
        disposables = CompositeDisposable(adapter.subject
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(schedulerFactory.computationScheduler())
                .subscribe({ event ->
                    when (event) {
                        is ErrorActionEvent -> presenter.retry()
                        is FollowPublisherAction -> handleFollowEvent(event)
                        is ViewPublisherAction -> openPublisherProfile(event)
                    }
                }, ErrorConsumer()))

        // This subscription is added only when the back view exists, and it uses the same 500 ms
        // throttle before finishing.
        suggestfollowpublisher_iv_back?.let { viewBack ->
            disposables?.add(RxView.clicks(viewBack)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe({ finish() }, ErrorConsumer()))
        }

        // The initial orientation is applied here and refreshed in onConfigurationChanged.
        suggestfollowpublisher_rv?.setOrientation(resources.configuration.orientation)

        // The top bar grows by the status bar inset so it can draw behind it
        suggestfollowpublisher_iv_nav?.setOnApplyWindowInsetsListener { v, insets ->
            v.layoutParams = v.layoutParams.also {
                // For example, a 63 px top inset and a topBarHeight that resolves to 147 px give a
                // 210 px bar. Returning the insets unchanged leaves them for other views.
                it.height = insets.systemWindowInsetTop + resources.getDimension(R.dimen.topBarHeight).toInt()
            }
            insets
        }
    }

    override fun onDestroy() {
        // Release comes before the adapter is set to null. Setting it to null calls
        // onDetachedFromRecyclerView, which skips removing decorations once isReleased is true.
        adapter.release()
        suggestfollowpublisher_rv?.clearOnScrollListeners()
        suggestfollowpublisher_rv?.adapter = null
        suggestfollowpublisher_rv?.recycledViewPool?.clear()
        // Disposing stops both subscriptions, so no row event or back click reaches a destroyed
        // activity.
        disposables?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The sign-in provider sees every result before the base class handles it.
        signInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        suggestfollowpublisher_rv?.setOrientation(newConfig.orientation)
    }

    override fun showItems(items: List<ListItem>) {
        adapter.submitList(items)
    }

    override fun updateTheme(themeConfig: ThemeConfig2?) {
        // Each color is read from themeConfig?.unchecked, so every color extension here is called
        // on a receiver that may be null.
        suggestfollowpublisher_iv_nav?.setBackgroundColor(themeConfig?.unchecked.iconTintColorOf())
        suggestfollowpublisher_iv_back?.setColorFilter(themeConfig?.unchecked.iconSelectedColorOf())

        suggestfollowpublisher_tv_title?.setTextColor(themeConfig?.unchecked.iconActivatedColorOf())

        suggestfollowpublisher_divider_top?.setBackgroundColor(themeConfig?.unchecked.iconFocusColorOf())

        suggestfollowpublisher_rv?.setBackgroundColor(themeConfig?.unchecked.iconNormalColorOf())
        suggestfollowpublisher_rv?.setScrollBarColor(themeConfig?.unchecked.iconShadowColorOf())

        // Rebuilds the list dividers with the new theme colors.
        adapter.updateDecorations(this, themeConfig)

        val topBarBg = themeConfig?.unchecked?.topBarBg
        // A null or empty value means no background image: the pending load is cleared, and
        // resource 0 removes any drawable. Otherwise, for a topBarBg whose last path segment is
        // bar.png, the main load is filesDir/bar.png.
        if (topBarBg.isNullOrEmpty()) {
            ImageLoader.with(this).clear(suggestfollowpublisher_iv_nav)
            suggestfollowpublisher_iv_nav?.setImageResource(0)
        } else {
            // Cached local copy first, remote image as thumbnail
            ImageLoader.with(this).load(File(filesDir, Uri.parse(topBarBg).lastPathSegment))
                    .thumbnail(ImageLoader.with(this).load(topBarBg).placeholder(R.color.transparent).centerCrop())
                    .placeholder(R.color.transparent)
                    .centerCrop()
                    .into(suggestfollowpublisher_iv_nav)
        }
    }

    override fun closeScreen() {
        finish()
    }

    override fun showLoginDialog() {
        // Marks the presenter as loading. Dismissing the dialog then finishes the screen through
        // onDismiss.
        presenter.setLoading(true)
        LoginExpiredDialogFragment.newInstance().show(supportFragmentManager)
    }

    override fun onDismiss() {
        // Dismissing the login-expired dialog closes the whole screen.
        finish()
    }

    override fun onFollowResult(follow: Boolean) {
        // A true value shows the follow success toast and logs logPubSuggestedFollow. A false
        // value shows the unfollow string and logs logPubSuggestedUnFollow.
        Toast.makeText(this, if (follow) R.string.follow_publisher_success else R.string.unfollow_publisher_success, Toast.LENGTH_SHORT).show()
        logManager.get().logEventRes(if (follow) R.string.logPubSuggestedFollow else R.string.logPubSuggestedUnFollow)
    }

    override fun showError(throwable: Throwable) {
        // A failed host lookup shows a fixed no-connection message; any other error shows its own
        // message text.
        if (throwable is UnknownHostException) {
            Toast.makeText(this, R.string.user_content_noconnection, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, throwable.message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun handleFollowEvent(event: FollowPublisherAction) {
        // Follow taps are dropped while the presenter reports busy.
        if (presenter.isBusy()) return
        // When event.follow is true, the confirmed dialog passes false to updateFollowState. When
        // it is false, the else branch passes true without asking.
        if (event.follow) {
            // Unfollowing asks for confirmation first
            val dialogTheme = presenter.getPublisher()?.tooltip
            MaterialDialog.Builder(this)
                    .content(R.string.msgConfirmUnFollow)
                    .contentColor(dialogTheme.statusPrimaryColorOf())
                    .positiveText(R.string.lbYes)
                    .positiveColor(dialogTheme.statusAccentColorOf())
                    .onPositive { _, _ ->
                        presenter.updateFollowState(event.publisher, false)
                    }
                    .negativeText(R.string.lbNo)
                    .negativeColor(dialogTheme.statusAccentColorOf())
                    .itemsColor(dialogTheme.statusSecondaryColorOf())
                    .show()
        } else {
            presenter.updateFollowState(event.publisher, true)
        }
    }

    private fun openPublisherProfile(event: ViewPublisherAction) {
        // The profile receives the publisher's id, name and icon, null as the fourth argument and
        // true as the last.
        val params = PublisherProfileScreen(
                event.publisher.id,
                event.publisher.name,
                event.publisher.icon,
                null,
                true)
        startActivity(PublisherProfileActivity.createIntent(this, params))
    }
}
