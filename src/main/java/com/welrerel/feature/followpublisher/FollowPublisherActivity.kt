/*
 * Shows a themed list of publishers from the presenter and turns taps on it into follow, unfollow,
 * retry or profile-opening actions. In onCreate the Dagger component injects the fields before the
 * adapter and layout manager go onto the RecyclerView. The adapter's event subject and the back
 * button both feed one CompositeDisposable, which onDestroy disposes after the adapter is
 * released. The presenter reports back through the View methods: items, theme colours, errors and
 * follow results. Follow requests are dropped while the presenter is loading, and unfollowing
 * needs a confirmation. The login-expired dialog's dismissal finishes the screen.
 */
package com.welrerel.feature.followpublisher

import com.welrerel.app.screen.Screen
import android.annotation.SuppressLint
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
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.ErrorConsumer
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
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.followpublisher_activity.*
import java.io.File
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class FollowPublisherActivity : BaseSwipeMvpActivity<FollowPublisherContract.View, FollowPublisherContract.Presenter, FollowPublisherState, Screen>(),
        FollowPublisherContract.View,
        HasComponent<FollowPublisherComponent>,
        LoginExpiredDialogFragment.LoginExpiredListener {

    companion object {
        /**
         * Plain explicit intent with no extras; nothing in this class reads intent data.
         */
        fun newIntent(context: Context) = Intent(context, FollowPublisherActivity::class.java)
    }

    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory
    /**
     * Lazy, so the logger is only built when showFollowResult first runs, and the sign-in provider
     * only when onActivityResult first runs.
     */
    @Inject
    lateinit var _LogManager: Lazy<EventLogger>
    @Inject
    lateinit var _SignInHelper: Lazy<SignInProvider>
    @Inject
    lateinit var _Adapter: FollowPublisherAdapter
    @Inject
    lateinit var _LayoutManager: RecyclerView.LayoutManager

    /**
     * Null until onCreate builds it; the safe calls in onDestroy cover a destroy that happens
     * before that.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Built on first access, whether from createPresenter or from inject in onCreate, so both
     * share one component; the module receives this activity.
     */
    override val component: FollowPublisherComponent by lazy {
        BaoMoiApplication.get(this).appComponent.plus(FollowPublisherModule(this))
    }

    override fun createPresenter(context: Context): FollowPublisherContract.Presenter = component.providePresenter()
    override fun createViewState(context: Context): FollowPublisherState = FollowPublisherState()

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any @Inject field is read below; a lateinit field read earlier throws
        // UninitializedPropertyAccessException.
        component.inject(this)
        followpublisher_rv?.adapter = _Adapter
        followpublisher_rv?.layoutManager = _LayoutManager
        // throttleFirst lets only the first event of each 500 ms window through, so two taps 200
        // ms apart produce one action. Events are handled on the scheduler from
        // computationScheduler(), and stream errors go to ErrorConsumer.
        disposables = CompositeDisposable(
                _Adapter.subject
                        .throttleFirst(500L, TimeUnit.MILLISECONDS)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            // Event types other than these three are ignored. An ErrorActionEvent,
                            // coming from the error row, asks the presenter to reload.
                            when (it) {
                                is ErrorActionEvent -> presenter.refresh()
                                is FollowPublisherAction -> forwardFollowAction(it)
                                is ViewPublisherAction -> openPublisherProfile(it)
                            }
                        }, ErrorConsumer())
        )

        // The back arrow is throttled the same way and closes the screen.
        disposables?.apply {
            followpublisher_iv_back?.run {
                add(
                        RxView.clicks(this).throttleFirst(500L, TimeUnit.MILLISECONDS)
                                .observeOn(_SchedulerFactory.computationScheduler())
                                .subscribe(Consumer {
                                    finish()
                                }, ErrorConsumer())
                )
            }
        }
        // The current orientation is passed here, and onConfigurationChanged passes the new one
        // again.
        followpublisher_rv?.setOrientation(resources.configuration.orientation)
        // Grows the nav bar by the top system inset, for example a 24 px inset plus a 56 px
        // topBarHeight gives 80 px. The insets are returned unconsumed, so other views still
        // receive them.
        followpublisher_iv_nav?.setOnApplyWindowInsetsListener { view, insets ->
            val lp = view.layoutParams
            lp.height = insets.systemWindowInsetTop + resources.getDimension(R.dimen.topBarHeight).toInt()
            view.layoutParams = lp
            insets
        }
    }

    override fun onDestroy() {
        // The adapter is released before it is detached; setAdapter(null) then calls its
        // onDetachedFromRecyclerView, which skips decoration removal once the adapter is released.
        _Adapter.release()
        followpublisher_rv?.clearOnScrollListeners()
        followpublisher_rv?.adapter = null
        followpublisher_rv?.recycledViewPool?.clear()
        disposables?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The sign-in provider sees every result this activity receives before the base class
        // handles it.
        _SignInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        followpublisher_rv?.setOrientation(newConfig.orientation)
    }

    override fun getLayoutResId(): Int = R.layout.followpublisher_activity

    override val viewStateKey: String get() = FollowPublisherState::class.java.name

    override fun showItems(items: List<ListItem>) {
        _Adapter.submitList(items)
    }

    /**
     * A null themeConfig sends null into every colour helper. The adapter's divider decoration is
     * rebuilt on each call.
     */
    override fun showPublisher(themeConfig: ThemeConfig2?) {
        val context = this
        followpublisher_iv_nav?.setBackgroundColor(themeConfig?.unchecked.iconTintColorOf())
        followpublisher_iv_back?.setColorFilter(themeConfig?.unchecked.iconSelectedColorOf())
        followpublisher_tv_title?.setTextColor(themeConfig?.unchecked.iconActivatedColorOf())
        followpublisher_divider_top?.setBackgroundColor(themeConfig?.unchecked.iconFocusColorOf())
        followpublisher_rv?.setBackgroundColor(themeConfig?.unchecked.iconNormalColorOf())
        followpublisher_rv?.setScrollBarColor(themeConfig?.unchecked.iconShadowColorOf())
        _Adapter.applyDecorations(context, themeConfig)
        val topBarBg = themeConfig?.unchecked?.topBarBg
        // With no background URL, any pending load into the nav view is cancelled and resource 0
        // clears the image.
        if (topBarBg.isNullOrEmpty()) {
            ImageLoader.with(context).clear(followpublisher_iv_nav)
            followpublisher_iv_nav?.setImageResource(0)
        } else {
            // Cached copy in filesDir first, remote image as thumbnail
            ImageLoader.with(context)
                    .load(File(filesDir, Uri.parse(topBarBg).lastPathSegment))
                    .thumbnail(ImageLoader.with(context).load(topBarBg).placeholder(R.color.transparent).dontAnimate())
                    .placeholder(R.color.transparent).dontAnimate()
                    .into(followpublisher_iv_nav)
        }
    }

    override fun closeScreen() {
        finish()
    }

    override fun showLoginDialog() {
        // The publisher is requested again with loginPromptShown set to true before the dialog
        // appears; dismissing the dialog calls onDismiss, which finishes the screen.
        presenter.loadPublisher(loginPromptShown = true)
        LoginExpiredDialogFragment.newInstance().show(supportFragmentManager)
    }

    override fun showFollowResult(success: Boolean) {
        // The flag chooses between the follow and unfollow messages, and the same choice picks the
        // log event below.
        Toast.makeText(this,
                if (success) R.string.follow_publisher_success else R.string.unfollow_publisher_success,
                Toast.LENGTH_SHORT).show()
        _LogManager.get().logEventRes(
                if (success) R.string.logPubFollowingMgmtFollow else R.string.logPubFollowingMgmtUnFollow
        )
    }

    override fun showError(throwable: Throwable) {
        // A failed host lookup shows a fixed no-connection message; any other error shows its own
        // message, which may be null.
        if (throwable is UnknownHostException) {
            Toast.makeText(this, R.string.user_content_noconnection, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, throwable.message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun forwardFollowAction(action: FollowPublisherAction) {
        // Taps that arrive while a request is in progress are discarded, not queued.
        if (presenter.isLoading()) {
            return
        }
        // follow being true means the publisher is already followed, so this path unfollows. Only
        // Yes calls toggleFollow(false), and No just closes the dialog.
        if (action.follow) {
            // Already following: ask for confirmation before unfollowing
            val themeConfig = presenter.getPublisher()
            val tooltip = themeConfig?.tooltip
            MaterialDialog.Builder(this)
                    .content(R.string.msgConfirmUnFollow)
                    .contentColor(tooltip.statusPrimaryColorOf())
                    .positiveText(R.string.lbYes).positiveColor(tooltip.statusAccentColorOf())
                    .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                        presenter.toggleFollow(action.publisher, false)
                    })
                    .negativeText(R.string.lbNo).negativeColor(tooltip.statusAccentColorOf())
                    .backgroundColor(tooltip.statusSecondaryColorOf())
                    .show()
        } else {
            // Following needs no confirmation and goes straight to the presenter.
            presenter.toggleFollow(action.publisher, true)
        }
    }

    private fun openPublisherProfile(action: ViewPublisherAction) {
        val screen = PublisherProfileScreen(
                action.publisher.id,
                action.publisher.name,
                action.publisher.icon,
                null,
                true
        )
        startActivity(PublisherProfileActivity.createIntent(this, screen))
    }

    override fun onDismiss() {
        finish()
    }
}
