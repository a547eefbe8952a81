/*
 * Lists a user's answers in a themed, swipe-refreshable RecyclerView, driven by a presenter that
 * calls back into the view methods here. onCreate injects the dependencies, then wires
 * pull-to-refresh to presenter.load, scrolling near the end to presenter.refresh, and debounced
 * adapter events to opening an answer or question page. The presenter reports progress through
 * setLoadingState, setRefreshState, hideLoading, showError, showItems and showAnswerInfo.
 * onDestroy releases the adapter, detaches the list and disposes every Rx subscription that
 * onCreate made.
 */
package com.welrerel.feature.useranswer

import com.welrerel.app.screen.Screen
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ImageLoader
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.pagination.LoadMoreScrollListener
import com.welrerel.app.theme.IconStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.iconActivatedColorOf
import com.welrerel.app.theme.iconBackgroundColorOf
import com.welrerel.app.theme.iconFilterColorOf
import com.welrerel.app.theme.iconFocusColorOf
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.iconSelectedColorOf
import com.welrerel.app.theme.iconShadowColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.data.ContentCache
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.answerpage.AnswerPageActivity
import com.welrerel.feature.answerpage.AnswerPageScreen
import com.welrerel.feature.questionpage.QuestionPageActivity
import com.welrerel.feature.questionpage.QuestionPageScreen
import com.welrerel.feature.useranswer.event.AnswerMenuEvent
import com.welrerel.feature.useranswer.event.AnswerTapEvent
import com.welrerel.di.HasComponent
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.useranswer_activity.*
import dagger.Lazy

class UserAnswerActivity : BaseSwipeMvpActivity<UserAnswerContract.UserAnswerView, UserAnswerContract.UserAnswerPresenter, UserAnswerState, Screen>(), UserAnswerContract.UserAnswerView, HasComponent<UserAnswerComponent> {

    /**
     * Set only by component.inject in onCreate, so reading it earlier throws an
     * uninitialized-property exception.
     */
    @Inject
    lateinit var _Adapter: UserAnswerAdapter

    @Inject
    lateinit var _LayoutManager: BaseLinearLayoutManager

    /**
     * The cache instance is only obtained on the first get(), which happens in openAnswerPage.
     */
    @Inject
    lateinit var _DataCache: Lazy<ContentCache>

    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory

    /**
     * Kept so setRefreshState can reset its loading flag and turn paging on or off.
     */
    private var loadMoreListener: LoadMoreScrollListener? = null
    /**
     * Holds every subscription made in onCreate so that onDestroy can dispose them all at once.
     */
    private var disposables: CompositeDisposable? = null

    companion object {
        fun createIntent(context: Context) = Intent(context, UserAnswerActivity::class.java)
    }

    /**
     * Built once on first access and then reused, so createPresenter and inject draw from the same
     * component.
     */
    override val component: UserAnswerComponent by lazy {
        BaoMoiApplication[this].appComponent.userAnswerModule(UserAnswerModule(this))
    }

    override fun createPresenter(context: Context): UserAnswerContract.UserAnswerPresenter
            = component.presenter()

    override fun createViewState(context: Context) = UserAnswerState()

    override val viewStateKey: String get() = UserAnswerState::class.java.name

    override fun getLayoutResId() = R.layout.useranswer_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every lateinit field used below is assigned here, so this call must stay ahead of them.
        component.inject(this)
        useranswer_rv?.adapter = _Adapter
        useranswer_rv?.layoutManager = _LayoutManager

        // Reaching the end of the list calls presenter.refresh, while the swipe gesture below
        // calls presenter.load.
        val listener = object : LoadMoreScrollListener(3, false) {
            override fun onLoadMore() {
                presenter.refresh()
            }
        }
        loadMoreListener = listener
        useranswer_rv?.addOnScrollListener(listener)

        useranswer_srl?.setOnRefreshListener {
            presenter.load()
        }

        // With debounce, a burst of taps within 500 ms delivers only the last event. Debounce
        // emits on a background scheduler, so observeOn moves the navigation back to the UI
        // thread. Events of any other type fall through the when and are ignored.
        disposables = CompositeDisposable(
                _Adapter.subject.debounce(500, TimeUnit.MILLISECONDS)
                        .observeOn(_SchedulerFactory.uiScheduler())
                        .subscribe({
                            when (it) {
                                is AnswerTapEvent -> openAnswerPage(it)
                                is AnswerMenuEvent -> openQuestionPage(it)
                            }
                        }, ErrorConsumer())
        )

        // If the view is missing, no subscription is made; the same holds for the retry button
        // below.
        useranswer_iv_back?.let {
            disposables?.add(RxView.clicks(it).debounce(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.uiScheduler())
                    .subscribe({ finish() }, ErrorConsumer())
            )
        }

        error_tv_action?.let {
            disposables?.add(RxView.clicks(it).debounce(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.uiScheduler())
                    .subscribe({ presenter.load() }, ErrorConsumer())
            )
        }

        // Set here for the starting orientation and set again in onConfigurationChanged.
        useranswer_rv?.setOrientation(resources.configuration.orientation)

        // The top bar grows by the status bar inset.
        useranswer_iv_nav?.setOnApplyWindowInsetsListener { view, insets ->
            val mlp = view.layoutParams
            // For example, a 72 px top inset plus a 168 px topBarHeight gives a 240 px bar.
            mlp.height = insets.systemWindowInsetTop + resources.getDimension(R.dimen.topBarHeight).toInt()
            view.layoutParams = mlp
            // Returning the insets unconsumed lets the rest of the view tree still receive them.
            insets
        }
    }

    /**
     * The list is detached and its pool cleared, and subscriptions are disposed, all before
     * super.onDestroy.
     */
    override fun onDestroy() {
        _Adapter.release()
        useranswer_rv?.clearOnScrollListeners()
        useranswer_rv?.adapter = null
        useranswer_rv?.recycledViewPool?.clear()
        loadMoreListener = null
        disposables?.dispose()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        useranswer_rv?.setOrientation(newConfig.orientation)
    }

    override fun setLoadingState(showLoading: Boolean, hasAnswer: Boolean) {
        // The swipe gesture and spinner are on only while loading with no answers yet:
        // showLoading=true and hasAnswer=false turns both on, and any hasAnswer=true turns both
        // off.
        useranswer_srl?.isEnabled = showLoading && !hasAnswer
        useranswer_srl?.isRefreshing = showLoading && !hasAnswer
        // Scrolling is off whenever hasAnswer is true, and stays off until setRefreshState turns
        // it back on.
        _LayoutManager.setScrollEnabled(!hasAnswer)
        useranswer_tv_empty?.visibility = View.GONE
        error_rl_root?.visibility = View.GONE
    }

    /**
     * Ends a load. It clears the pager's loading flag and enables paging only when hasMore is
     * true. It also stops the spinner and re-enables swiping and scrolling.
     */
    override fun setRefreshState(hasMore: Boolean, adapterLoading: Boolean) {
        loadMoreListener?.setLoading(false)
        loadMoreListener?.setEnabled(hasMore)
        useranswer_srl?.isRefreshing = false
        useranswer_srl?.isEnabled = true
        _LayoutManager.setScrollEnabled(true)
        if (adapterLoading) {
            // Posted to the view's queue instead of run at once, so the scroll happens after the
            // pending list work.
            useranswer_rv?.post { useranswer_rv?.scrollToPosition(0) }
        }
    }

    /**
     * Shows the empty-state text and hides the error panel; showError does the reverse, so at most
     * one of the two is visible.
     */
    override fun hideLoading() {
        useranswer_tv_empty?.visibility = View.VISIBLE
        error_rl_root?.visibility = View.GONE
    }

    override fun showError() {
        useranswer_tv_empty?.visibility = View.GONE
        error_rl_root?.visibility = View.VISIBLE
    }

    override fun showItems(items: List<ListItem>) {
        _Adapter.submitList(items)
    }

    override fun showAnswerInfo(themeConfig: ThemeConfig2?) {
        // Every color comes from themeConfig?.unchecked through extension helpers, so a null
        // config passes null into each helper.
        useranswer_iv_nav?.setBackgroundColor(themeConfig?.unchecked.iconTintColorOf())
        useranswer_iv_back?.setColorFilter(themeConfig?.unchecked.iconSelectedColorOf())
        useranswer_tv_title?.setTextColor(themeConfig?.unchecked.iconActivatedColorOf())
        useranswer_divider_top?.setBackgroundColor(themeConfig?.unchecked.iconFocusColorOf())
        useranswer_srl?.setProgressBackgroundColorSchemeColor(themeConfig?.unchecked.iconBackgroundColorOf())
        useranswer_srl?.setColorSchemeColors(themeConfig?.unchecked.iconFilterColorOf())
        useranswer_srl?.setBackgroundColor(themeConfig?.unchecked.iconNormalColorOf())
        useranswer_rv?.setScrollBarColor(themeConfig?.unchecked.iconShadowColorOf())
        useranswer_tv_empty?.setTextColor(IconStyles.resolveFillColor(themeConfig?.icon))
        useranswer_tv_empty?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                IconStyles.createTintedIcon(themeConfig?.icon, this, R.drawable.all_no_comment_icon),
                null,
                null)
        // The adapter restyles its own rows from the same config.
        _Adapter.refreshDecorations(this, themeConfig)
        val topBarBg = themeConfig?.unchecked?.topBarBg
        // A null or empty value cancels any pending load into the bar and removes its image.
        if (topBarBg.isNullOrEmpty()) {
            ImageLoader.with(this).clear(useranswer_iv_nav)
            useranswer_iv_nav?.setImageResource(0)
        } else {
            // The main image is a local file in filesDir named after the URL's last path segment:
            // a URL ending in a/b/bar.png maps to filesDir/bar.png. Meanwhile the remote URL loads
            // as a thumbnail.
            ImageLoader.with(this)
                    .load(File(filesDir, Uri.parse(topBarBg).lastPathSegment))
                    .thumbnail(ImageLoader.with(this)
                            .load(topBarBg)
                            .placeholder(R.color.transparent)
                            .centerCrop())
                    .placeholder(R.color.transparent)
                    .centerCrop()
                    .into(useranswer_iv_nav)
        }
    }

    private fun openAnswerPage(event: AnswerTapEvent) {
        val answer = event.answer
        // The answer is stored by id before the page starts, so the answer page can look it up
        // from that id.
        _DataCache.get().putAnswer(answer.answerId, answer)
        val screen = AnswerPageScreen(
                answerId = answer.answerId,
                index = null,
                themeConfig = presenter.getThemeConfig(),
                layoutConfig = presenter.getLayoutConfig(),
                textSizeConfig = presenter.getTextSizeConfig(),
                textSizeLayoutSetting = presenter.getTextSizeLayoutSetting(),
                isSwipeable = true
        )
        startActivity(AnswerPageActivity.createIntent(this, screen))
        // Called after starting the page, with the tapped row's adapter position and the answer's
        // serverIndex.
        presenter.updateLayout(answer.answerId, event.position, answer.serverIndex)
    }

    private fun openQuestionPage(event: AnswerMenuEvent) {
        val answer = event.answer
        // The question list holds only this one question.
        val screen = QuestionPageScreen(
                answer.questionId,
                listOf(answer.questionId),
                presenter.getThemeConfig(),
                presenter.getLayoutConfig(),
                presenter.getTextSizeConfig(),
                presenter.getTextSizeLayoutSetting(),
                true
        )
        startActivity(QuestionPageActivity.createIntent(this, screen))
        // Passes the question id, the row position and the serverIndex, mirroring the call in
        // openAnswerPage.
        presenter.updateFontSize(answer.questionId, event.position, answer.serverIndex)
    }
}
