/*
 * Shows one question and its answers in a RecyclerView for an MVP presenter, and turns taps,
 * scrolls and layouts into presenter calls or new screens. Adapter events and button clicks arrive
 * as Rx streams held in one CompositeDisposable, are throttled to one per 500 ms (impression
 * events excepted), and are dispatched by type. The presenter calls the show* methods to push
 * items, the question, the user and the theme back. Voting, reporting and composing need a
 * logged-in user: otherwise the request is kept in a pending field while a login dialog shows,
 * then replayed later or dropped on dismissal. After each layout and scroll, the floating answer
 * button is pointed at the question part or the answer part, and a tall question body may be
 * measured and handed to the presenter for collapsing.
 */
package com.welrerel.feature.question

import android.content.Context
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.DeepLinkRouter
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.drawable.CloseDrawable
import com.welrerel.app.event.ImpressionEvent
import com.welrerel.app.util.CountFormatter
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.pagination.LoadMoreScrollListener
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.badgeColorOf
import com.welrerel.app.theme.countColorOf
import com.welrerel.app.theme.dividerColorOf
import com.welrerel.app.theme.focusedColorOf
import com.welrerel.app.theme.highlightColorOf
import com.welrerel.app.theme.labelColorOf
import com.welrerel.app.theme.pressedColorOf
import com.welrerel.app.theme.titleColorOf
import com.welrerel.app.theme.titleShadowColorOf
import com.welrerel.app.theme.warningColorOf
import com.welrerel.app.view.PullToCloseLayout
import com.welrerel.data.ContentCache
import com.welrerel.data.ContentTypeResolver
import com.welrerel.device.errors.EventBus
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.util.DimensionUtil
import com.welrerel.device.util.ViewUtils
import com.welrerel.feature.answerdialog.AnswerDialogActivity
import com.welrerel.feature.answerdialog.AnswerDialogScreen
import com.welrerel.feature.answerpage.AnswerPageActivity
import com.welrerel.feature.answerpage.AnswerPageScreen
import com.welrerel.feature.content.params.IntParams
import com.welrerel.feature.content.params.PlaceholderParams
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.image.ImageActivity
import com.welrerel.feature.image.ImageScreen
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.logindialog.LoginExpiredDialogFragment
import com.welrerel.feature.publisherprofile.PublisherProfileActivity
import com.welrerel.feature.publisherprofile.PublisherProfileScreen
import com.welrerel.feature.question.b.AnswerItem
import com.welrerel.feature.question.b.ImageItem
import com.welrerel.feature.question.b.NativeAdItem
import com.welrerel.feature.question.b.PayloadItem
import com.welrerel.feature.question.b.ProgressDetailItem
import com.welrerel.feature.question.b.QaAdItem
import com.welrerel.feature.question.b.QuestionItem
import com.welrerel.feature.question.b.TextItem
import com.welrerel.feature.question.a.ActivityQuestionArgs
import com.welrerel.feature.question.a.AnswerArgs
import com.welrerel.feature.question.a.AnswerIdArgs
import com.welrerel.feature.question.a.EmptyArgs
import com.welrerel.feature.question.a.PlaceholderArgs
import com.welrerel.feature.question.viewholder.AnswerAdsViewHolder
import com.welrerel.feature.question.viewholder.QuestionAdsViewHolder
import com.welrerel.feature.question.viewholder.QuestionImageViewHolder
import com.welrerel.feature.question.viewholder.QuestionTextViewHolder
import com.welrerel.feature.question.viewholder.QuestionViewHolder
import com.welrerel.feature.reportadsdialog.ReportAdsDialog
import com.welrerel.feature.reportadsdialog.ReportAdsDialogScreen
import com.welrerel.feature.sharedialog.QueryUtmShareFragment
import com.welrerel.feature.sharedialog.ShareDialogScreen
import com.welrerel.feature.zonecontenttab.event.AdFeedbackInfo
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import com.welrerel.di.HasComponent
import com.welrerel.repository.model.OpenType
import com.welrerel.repository.model.Question
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.getCollapsedQuestionBody
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.question_fragment.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Also serves as the listener for the login, login-expired and ad-report dialogs it shows through
 * childFragmentManager, so their callbacks (onDismiss, onDismiss2, onSubmit) arrive here.
 */
class QuestionFragment : BaseMvpFragment<QuestionContract.View2, QuestionContract.Presenter, QuestionState, QuestionScreen>(), HasComponent<QuestionComponent>, QuestionContract.View2, LoginDialogFragment.LoginDialogListener, LoginExpiredDialogFragment.LoginExpiredListener, ReportAdsDialog.ReportAdsDialogListener {
    /**
     * Built on first access from the application component plus a QuestionModule bound to this
     * fragment; context!! throws if that first access happens while the fragment is not attached.
     */
    override val component: QuestionComponent by lazy { BaoMoiApplication.get(context!!).appComponent.plus(QuestionModule(this)) }
    /**
     * Kept so showLoading can reset and toggle it; null until onViewCreated.
     */
    private var loadMoreListener: LoadMoreScrollListener? = null
    /**
     * Holds the adapter-event and click subscriptions so onDestroy can dispose them together.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Only the latest delayed collapse check; each new layout disposes the previous one before
     * scheduling again.
     */
    private var layoutDisposable: Disposable? = null
    /**
     * Close icon whose progress follows the pull gesture and whose colors follow the theme.
     */
    private var closeIcon: CloseDrawable? = null
    /**
     * Vote requested while logged out; onLoadFinished replays it and either dialog dismissal
     * clears it.
     */
    private var pendingVote: AnswerIdArgs? = null
    /**
     * Ad report requested while logged out; showUser replays it once a logged-in user arrives.
     */
    private var pendingReport: AdFeedbackInfo? = null
    /**
     * Set when the answer composer was requested while logged out; showUser opens the composer
     * after login and clears it.
     */
    private var pendingLogin: Boolean = false

    /**
     * Second scroll listener next to the load-more one: keeps the answer button in sync while
     * moving and counts ad impressions once the list settles.
     */
    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // A callback with no vertical movement cannot change which rows are on screen, so the
            // refresh is skipped.
            if (dy == 0) return
            refreshAnswerButtonState()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                // Counting only at rest means ads that merely pass by during a fling are not
                // counted.
                RecyclerView.SCROLL_STATE_IDLE -> markVisibleItemsRead()
            }
        }
    }

    companion object {
        /**
         * The screen is stored through setScreen; later code reads screen.questionId for cache
         * keys and the view-state key.
         */
        fun newInstance(screen: QuestionScreen): QuestionFragment {
            val fragment = QuestionFragment()
            fragment.setScreen(screen)
            return fragment
        }
    }

    /**
     * LinearLayoutManager that, after every completed layout, refreshes the answer button and may
     * schedule the body-collapse check.
     */
    inner class LayoutManager : LinearLayoutManager(context!!) {

        override fun onLayoutCompleted(state: RecyclerView.State) {
            super.onLayoutCompleted(state)
            // Runs after super so child views are measured and placed when heights and visibility
            // are read.
            refreshAnswerButtonState()
            maybeCollapseQuestion()
        }

        // When the question body takes more than two thirds of the free height, its top third is collapsed
        private fun maybeCollapseQuestion() {
            // Nothing can be measured until the presenter has a question.
            val question = presenter.getQuestion()
            if (question == null) return

            val state = presenter.getExpandState()
            // The check only runs in the INIT expand state, with the collapsed-body setting on and
            // at least one answer; once the presenter leaves INIT, no further check is scheduled.
            if (state != QuestionContract.ExpandState.INIT || !presenter.getQaNewsTabSetting().getCollapsedQuestionBody() || question.answerCount == 0) return

            layoutDisposable?.dispose()
            // The 200 ms delay lets the new layout settle; with the dispose above, a burst of
            // layouts yields a single measurement.
            layoutDisposable = Single.timer(200L, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        val firstVisiblePosition = _LayoutManager.findFirstVisibleItemPosition()
                        // -1 means nothing is laid out yet.
                        if (firstVisiblePosition < 0) return@subscribe
                        val lastVisiblePosition = _LayoutManager.findLastVisibleItemPosition()
                        // questionHeight keeps the height of the last QuestionViewHolder seen,
                        // while bodyHeight sums every visible text and image block.
                        var questionHeight = 0
                        var bodyHeight = 0
                        for (position in firstVisiblePosition..lastVisiblePosition) {
                            val viewHolder = question_rv?.findViewHolderForAdapterPosition(position)
                            when (viewHolder) {
                                is QuestionViewHolder -> {
                                    questionHeight = viewHolder.itemView.measuredHeight
                                }
                                is QuestionTextViewHolder -> {
                                    bodyHeight += viewHolder.itemView.measuredHeight
                                }
                                is QuestionImageViewHolder -> {
                                    bodyHeight += viewHolder.itemView.measuredHeight
                                }
                            }
                        }
                        // Free height is the list height minus the header. For example, height
                        // 1200 and header 300 give a free height of 900 and a threshold of 600: a
                        // body of 850 goes on to collapse, a body of 600 returns here.
                        if (bodyHeight <= (_LayoutManager.height - questionHeight) * 2 / 3) return@subscribe
                        // The part to hide is one third of the free height, 300 in that example.
                        val hideHeight = (_LayoutManager.height - questionHeight) / 3
                        // Values are -1 for a block lying wholly inside the hidden part, otherwise
                        // the pixels of the boundary block that fall inside it.
                        val heightHideMap = mutableMapOf<ListItem, Int>()
                        var inHideBody = true
                        var minusHeight = 0
                        // Walks body blocks top-down, adding heights until the hidden part is used
                        // up. With blocks of 200, 250 and 400 and hideHeight 300: the 200 block
                        // gets -1 (200 < 300), the 250 block brings the sum to 450 ≥ 300 and gets
                        // 250 - 450 + 300 = 100, and the 400 block is never reached.
                        for (position in firstVisiblePosition..lastVisiblePosition) {
                            val viewHolder = question_rv?.findViewHolderForAdapterPosition(position)
                            when (viewHolder) {
                                is QuestionTextViewHolder -> {
                                    minusHeight += viewHolder.itemView.measuredHeight
                                    if (minusHeight >= hideHeight) {
                                        inHideBody = false
                                        // measuredHeight - minusHeight + hideHeight equals
                                        // hideHeight minus the heights of earlier blocks, i.e. how
                                        // far into this block the cut falls.
                                        heightHideMap[viewHolder.item!!] = viewHolder.itemView.measuredHeight - minusHeight + hideHeight
                                    } else {
                                        heightHideMap[viewHolder.item!!] = -1
                                    }
                                }
                                is QuestionImageViewHolder -> {
                                    minusHeight += viewHolder.itemView.measuredHeight
                                    if (minusHeight >= hideHeight) {
                                        inHideBody = false
                                        heightHideMap[viewHolder.item!!] = viewHolder.itemView.measuredHeight - minusHeight + hideHeight
                                    } else {
                                        heightHideMap[viewHolder.item!!] = -1
                                    }
                                }
                            }
                            // Stops right after the boundary block; header and other holders leave
                            // the flag unchanged.
                            if (!inHideBody) break
                        }
                        // Only the measured cut per block is passed on; collapseAnswers on the
                        // presenter acts on it.
                        presenter.collapseAnswers(heightHideMap)

                    }, ErrorConsumer())
        }

    }

    /**
     * All injected fields are filled by component.bindFragment in onViewCreated; reading any of
     * them before that throws, as they are lateinit.
     */
    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory
    /**
     * Dagger Lazy: the logger is created on the first get(), i.e. the first logged event.
     */
    @Inject
    lateinit var _LogManager: Lazy<EventLogger>
    @Inject
    lateinit var _Bus: EventBus
    /**
     * Shared cache used here for draft labels, ad impression counts, answers and question bodies
     * handed to other screens.
     */
    @Inject
    lateinit var _DataCache: Lazy<ContentCache>
    @Inject
    lateinit var _Adapter: QuestionAdapter
    /**
     * Placeholder shown while a logged-in user's avatar loads.
     */
    @Inject
    lateinit var _PlaceholderAvatar: Lazy<Drawable>
    /**
     * Used for all visible-range queries and scrolling; onViewCreated sets it as the list's layout
     * manager.
     */
    @Inject
    lateinit var _LayoutManager: LinearLayoutManager

    /**
     * Taken from the same component that injects this fragment in onViewCreated.
     */
    override fun createPresenter(context: Context): QuestionContract.Presenter {
        return component.getPresenter()
    }

    override fun createViewState(context: Context): QuestionState {
        return QuestionState(screen)
    }

    /**
     * Includes questionId so each question keeps its own saved state.
     */
    override val viewStateKey: String get() {
        return "${QuestionState::class.java.name}_${screen.questionId}"
    }

    override fun getLayoutId(): Int {
        return R.layout.question_fragment
    }

    /**
     * Order matters: bindFragment fills the injected fields that every later line uses, and
     * super.onViewCreated runs only after the adapter, listeners and subscriptions are in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        component.bindFragment(this)

        question_rv?.adapter = _Adapter

        question_rv?.layoutManager = _LayoutManager

        // Load-more requests go straight to the presenter; showLoading later resets this listener
        // and enables or disables it.
        val listener = object : LoadMoreScrollListener(3, false) {
            override fun onLoadMore() {
                presenter.onLoadMoreAnswers()
            }
        }
        loadMoreListener = listener
        question_rv?.addOnScrollListener(listener)
        question_rv?.addOnScrollListener(ScrollListener())
        // The adapter is marked ready only after the list's first layout pass.
        question_rv?.let {
            ViewUtils.afterLayout(it, Runnable {
                _Adapter.setReady(true)
            })
        }

        // A 2 dp stroke and 6 dp padding, converted to pixels for this device.
        closeIcon = CloseDrawable()
                .setStrokeWidth(DimensionUtil.dpToPx(context, 2))
                .setPadding(DimensionUtil.dpToPx(context, 6))
        question_iv_close?.setImageDrawable(closeIcon)
        // Pull-to-close stays off until showQuestion, so pulling cannot dismiss the screen before
        // a question is shown.
        question_pcl?.setPullToCloseEnabled(false)
        question_pcl?.setOnStateChangedListener(object : PullToCloseLayout.OnStateChangedListener {
            override fun onPullChanged(state: Int, pullProgress: Float) {
                // Icon progress holds at 0.1 for the first half of the pull, then rises linearly
                // to 1.0 at a full pull. For example, progress 0.75 gives 0.1 + 0.25 × 2 × 0.9 =
                // 0.55; values above 1 are clamped first.
                val progress = Math.min(1F, pullProgress)
                if (progress < 0.5f) {
                    closeIcon?.setProgress(0.1F)
                } else {
                    closeIcon?.setProgress(0.1f + (progress - 0.5f) * 2 * .9f)
                }
                // States 0 and 1 show the pull hint and state 2 the release hint. State 3 closes
                // only when it arrives with zero progress: it logs, finishes the activity and
                // slides it out to the top.
                when (state) {
                    0, 1 -> {
                        question_tv_close?.setText(getString(R.string.lbPullToClose))
                    }
                    2 -> {
                        question_tv_close?.setText(getString(R.string.lbReleaseToClose))
                    }
                    3 -> {
                        if (pullProgress == 0f) {
                            _LogManager.get().logEventRes(R.string.logQuestionPullToClose)
                            activity?.finish()
                            activity?.overridePendingTransition(0, R.anim.slide_to_top)
                        }
                    }
                }
            }
        })

        // Impression events are handled inside the filter and removed, so they bypass the
        // throttle. Every other adapter event passes throttleFirst, so only the first in each 500
        // ms window is handled and the rest are dropped.
        compositeDisposable = CompositeDisposable(
                _Adapter.getSubject()
                        .filter {
                            if (it is ImpressionEvent) {
                                markVisibleItemsRead()
                                false
                            } else {
                                true
                            }
                        }
                        .throttleFirst(500L, TimeUnit.MILLISECONDS)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe({
                            // Dispatch by event type; types not listed are ignored.
                            when (it) {
                                is PlaceholderParams -> openPublisherProfileScreen()
                                is IntParams -> openImage(it)
                                is PlaceholderArgs -> presenter.expandAnswers()
                                is AnswerArgs -> openAnswerPage(it)
                                is AnswerIdArgs -> handleVote(it)
                                is EmptyArgs -> openAnswerComposerScreen()
                                is OpenUrlEvent -> openContent(it)
                                is AdFeedbackInfo -> handleReport(it)
                            }
                        }, ErrorConsumer())
        )

        // Each button stream is limited to one click per 500 ms and added to the same
        // CompositeDisposable; the null-safe let skips a button absent from the layout.
        question_tv_write?.let {
            compositeDisposable?.add(
                    RxView.clicks(it).throttleFirst(500L, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe({
                                openAnswerComposerScreen()
                            }, ErrorConsumer())
            )
        }

        question_fl_answer?.let {
            compositeDisposable?.add(
                    RxView.clicks(it).throttleFirst(500L, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe({
                                scrollToAnswerOrQuestion()
                            }, ErrorConsumer())
            )
        }

        question_iv_share?.let {
            compositeDisposable?.add(
                    RxView.clicks(it).throttleFirst(500L, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe({
                                shareQuestionScreen()
                            }, ErrorConsumer())
            )
        }

        error_tv_action?.let {
            compositeDisposable?.add(
                    RxView.clicks(it).throttleFirst(500L, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe({
                                // The retry button lives in the error panel that showRefreshing
                                // shows and hides.
                                presenter.retryLoadQuestion()
                            }, ErrorConsumer())
            )
        }

        // Initial orientation; onConfigurationChanged updates it later.
        question_rv?.setOrientation(resources.configuration.orientation)

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Releases the adapter, scroll listeners, adapter binding and recycled views, then the draft
     * label for this question, then all subscriptions including a pending collapse check.
     */
    override fun onDestroy() {
        _Adapter.release()
        question_rv?.clearOnScrollListeners()
        question_rv?.adapter = null
        question_rv?.recycledViewPool?.clear()
        // Clears the value under the same "answer_<questionId>" key that openAnswerComposerScreen
        // reads, so it does not outlive this fragment.
        _DataCache.get().putLabel("answer_${screen.questionId}", null)
        compositeDisposable?.dispose()

        layoutDisposable?.dispose()

        super.onDestroy()
    }

    // Counts an impression for every visible ad that has not been counted yet
    private fun markVisibleItemsRead() {
        // Both ad holder types follow one rule: only loaded ads whose visible flag is set are
        // counted. The flag is cleared before counting, so an item is counted once until something
        // sets the flag again.
        val firstVisibleItemPosition = _LayoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = _LayoutManager.findLastVisibleItemPosition()
        // -1 means nothing is laid out, so nothing is counted.
        if (firstVisibleItemPosition < 0) return

        for (position in firstVisibleItemPosition..lastVisibleItemPosition) {
            val viewHolder = question_rv?.findViewHolderForAdapterPosition(position)
            when (viewHolder) {
                is QuestionAdsViewHolder -> {
                    val item = viewHolder.item
                    if (item?.isLoaded() == true) {
                        if (item.isVisible()) {
                            item.setVisible(false)
                            val key = item.getImpressionKey()
                            if (key != null) {
                                // Read, add one, write back: a key stored with count 4 becomes 5;
                                // ads without a key are not counted.
                                val count = _DataCache.get().getAdCount(key)
                                _DataCache.get().setAdCount(key, count + 1)
                            }
                        }
                    }
                }
                is AnswerAdsViewHolder -> {
                    val item = viewHolder.item
                    if (item?.isLoaded() == true) {
                        if (item.isVisible()) {
                            item.setVisible(false)
                            val key = item.getImpressionKey()
                            if (key != null) {
                                val count = _DataCache.get().getAdCount(key)
                                _DataCache.get().setAdCount(key, count + 1)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the new orientation on to the list view.
        question_rv?.setOrientation(newConfig.orientation)
    }

    override fun showItems(items: List<ListItem>) {
        // Each call hands the adapter the full item list.
        _Adapter.submitList(items)
    }

    /**
     * The loading flag is always reset so another load-more can fire; the argument only decides
     * whether load-more stays enabled.
     */
    override fun showLoading(loading: Boolean) {
        loadMoreListener?.setLoading(false)
        loadMoreListener?.setEnabled(loading)
    }

    /**
     * Enables pull-to-close, shows the answer button with a formatted count only when there are
     * answers, and shows share only when the question has a URL, matching the early return in
     * shareQuestionScreen.
     */
    override fun showQuestion(question: Question) {
        question_pcl?.setPullToCloseEnabled(true)
        val answerCount = question.answerCount
        if (answerCount > 0) {
            question_fl_answer?.visibility = View.VISIBLE
            answer_tv_count?.text = CountFormatter.format(question.answerCount)
        } else {
            question_fl_answer?.visibility = View.GONE
        }
        question_iv_share?.visibility = if (question.url != null) View.VISIBLE else View.GONE
        // activity!! requires the fragment to be attached when the question arrives.
        _Bus.post(ActivityQuestionArgs(activity!!, question))
    }

    override fun showRefreshing(loading: Boolean) {
        // The error and retry panel is shown when the flag is true and hidden otherwise.
        error_rl_root?.visibility = if (loading) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun showContent(themConfig: ThemeConfig2?) {
        // Every color is taken from the theme's chip; themConfig may be null, and each color
        // helper receives the null-safe result.
        question_pcl?.setBackgroundColor(themConfig?.chip.titleColorOf())
        question_rv?.setScrollBarColor(themConfig?.chip.titleShadowColorOf())
        question_divider_bottom?.setBackgroundColor(themConfig?.chip.labelColorOf())
        question_fl_bottombar?.setBackgroundColor(themConfig?.chip.dividerColorOf())
        question_iv_avatar?.setColor(themConfig?.chip.dividerColorOf())
        question_tv_write?.setTextColor(themConfig?.chip.warningColorOf())
        question_iv_answer?.setColorFilter(themConfig?.chip.pressedColorOf())
        val shareIcon = ContextCompat.getDrawable(context!!, R.drawable.home_news_detail_icon_share)
        // SRC_IN keeps the icon's shape and replaces its color with the pressed color.
        shareIcon?.setColorFilter(themConfig?.chip.pressedColorOf(), PorterDuff.Mode.SRC_IN)
        question_iv_share?.setCompoundDrawablesWithIntrinsicBounds(shareIcon, null, null, null)
        question_iv_share?.setTextColor(themConfig?.chip.focusedColorOf())
        question_tv_close?.setTextColor(themConfig?.chip.countColorOf())
        closeIcon?.setColor(themConfig?.chip.highlightColorOf())?.setBackgroundColor(themConfig?.chip.badgeColorOf())

        // The adapter applies the same theme to the list rows.
        _Adapter.applyTheme(context!!, themConfig)
    }

    override fun showUser(user: User?) {
        // When logged in: loads the avatar, shows its frame, then replays a pending compose
        // request and a pending report, each cleared before replay so it runs once. When logged
        // out: cancels any avatar load and shows the write icon instead.
        if (user.isLoggedIn()) {
            val requestOptions = RequestOptions().placeholder(_PlaceholderAvatar.get()).centerCrop()
            ImageLoader.with(this).load(user?.avatar).apply(requestOptions).into(question_iv_avatar)
            question_iv_frame?.visibility = View.VISIBLE
            if (pendingLogin) {
                pendingLogin = false
                openAnswerComposerScreen()
            }
            // Copied to a local and cleared before the call, so handleReport sees the field
            // already empty.
            val info = pendingReport
            if (info != null) {
                pendingReport = null
                handleReport(info)
            }
        } else {
            ImageLoader.with(this).clear(question_iv_avatar)
            question_iv_avatar?.setImageResource(R.drawable.ic_write_normal)
            question_iv_frame?.visibility = View.GONE
        }
    }

    private fun openContent(it: OpenUrlEvent) {
        // There are three routes. OUT_WEB URLs go through getIntentForUrl. IN_APP events with a
        // non-empty contentId open the content page and report the click with source "pr" and the
        // event's position. Anything else, including IN_APP with a null or empty id, goes through
        // getLinkIntentForUrl.
        if (it.type == OpenType.OUT_WEB) {
            val intent = DeepLinkRouter.instance.getIntentForUrl(context!!, it.url, true)
            // No intent means nothing opens; an exception while starting the activity is caught,
            // so the tap has no effect.
            try {
                if (intent != null) startActivity(intent)
            } catch (e: Exception) {
            }
        } else if (it.type == OpenType.IN_APP && it.contentId != null && it.contentId!!.isNotEmpty()) {
            val screen = ContentPageScreen(it.contentId!!,
                    presenter.getThemeConfig(),
                    presenter.getLayoutConfig(),
                    presenter.getTextSizeConfig(),
                    presenter.getPreloadConfig(),
                    presenter.getTextSizeLayoutSetting(),
                    1,
                    true)
            startActivity(ContentPageActivity.createIntent(context!!, screen))
            presenter.onContentClicked(it.contentId!!, null, "pr", it.position, null)
        } else {
            val intent = DeepLinkRouter.instance.getLinkIntentForUrl(context!!, it.url, true)
            try {
                if (intent != null) startActivity(intent)
            } catch (e: Exception) {
            }
        }

    }

    private fun handleReport(data: AdFeedbackInfo) {
        // When logged out, the report is remembered and a login dialog is shown; showUser replays
        // it later.
        if (!presenter.getUser().isLoggedIn()) {
            pendingReport = data
            val message: String = getString(R.string.login_report)
            val screen = LoginDialogScreen(message)
            val fragment = LoginDialogFragment.newInstance(screen)
            fragment.show(childFragmentManager)
            return
        }
        // When logged in, the report dialog is built from the ad id, title, avatar, message and
        // feedback entries.
        val reportAdsDialogScreen = ReportAdsDialogScreen(data.adId, data.title, data.avatar, data.message, data.feedbackEntities)
        val reportAdsDialog = ReportAdsDialog.newInstance(reportAdsDialogScreen)
        reportAdsDialog.show(childFragmentManager)

    }

    override fun onSubmit(id: String, reasons: List<Int>) {
        // Feedback for an id goes to the first NativeAdItem with that ad id and to the first
        // QaAdItem with that id; either may be missing and is then skipped.
        val item = _Adapter.diffItems?.firstOrNull { it is NativeAdItem && it.getAds().id == id } as? NativeAdItem
        item?.submitFeedback(reasons)

        val qaAdsItem = _Adapter.diffItems?.firstOrNull { it is QaAdItem && it.getAdId() == id } as? QaAdItem
        qaAdsItem?.submitFeedback(reasons)
    }

    private fun openPublisherProfileScreen() {
        // Returns silently when there is no question or no publisher id.
        val question = presenter.getQuestion() ?: return
        val publisherId = question.publisherId ?: return
        val publisherProfileScreen = PublisherProfileScreen(publisherId, question.publisherName, question.publisherIcon, ContentTypeResolver.ContentType.QUESTION, true)
        startActivity(PublisherProfileActivity.createIntent(context!!, publisherProfileScreen))
    }

    private fun openImage(it: IntParams) {
        // While the body is collapsed, tapping an image expands it instead of opening the viewer.
        if (presenter.getExpandState() == QuestionContract.ExpandState.COLLAPSE) {
            presenter.expandAnswers()
            return
        }
        // Bodies are cached under questionId before the image screen starts, as an empty list when
        // no question is loaded; the event's int value goes to the image screen.
        _DataCache.get().putContentBodies(screen.questionId, presenter.getQuestion()?.bodies ?: listOf())
        val imageScreen = ImageScreen(screen.questionId, ImageScreen.Source.QUESTION, it.value)
        startActivity(ImageActivity.createIntent(context!!, imageScreen))
    }

    private fun openAnswerPage(it: AnswerArgs) {
        val item = it.answer
        // The answer is cached by id before the answer page starts.
        _DataCache.get().putAnswer(item.answerId, item)
        val screen = AnswerPageScreen(item.answerId, it.index, presenter.getThemeConfig(), presenter.getLayoutConfig(), presenter.getTextSizeConfig(), presenter.getTextSizeLayoutSetting(), true)
        startActivity(AnswerPageActivity.createIntent(context!!, screen))
        // After opening, the presenter receives the answer id, the event's count and the answer's
        // serverIndex, and the open is logged.
        presenter.onQuestionVoted(item.answerId, it.count, item.serverIndex)
        _LogManager.get().logEventRes(R.string.logQuestionOpenAnswer)
    }

    private fun handleVote(it: AnswerIdArgs) {
        // When logged out, the vote is kept and a login dialog is shown; onLoadFinished replays
        // it.
        if (!presenter.getUser().isLoggedIn()) {
            pendingVote = it
            val message: String = getString(R.string.login_vote)
            val screen = LoginDialogScreen(message)
            val fragment = LoginDialogFragment.newInstance(screen)
            fragment.show(childFragmentManager)
            return
        }
        presenter.onAnswerVoted(it.answerId, it.count)
        // Picks one log event. Count 1 and -1 map to up and down votes, and count 0 uses index 1
        // or -1 to tell which vote was undone; any other value logs nothing.
        when (it.count) {
            1 -> _LogManager.get().logEventRes(R.string.logQuestionUpVote)
            0 -> {
                if (it.index == 1) {
                    _LogManager.get().logEventRes(R.string.logQuestionUnUpVote)
                } else if (it.index == -1) {
                    _LogManager.get().logEventRes(R.string.logQuestionUnDownVote)
                }
            }
            -1 -> _LogManager.get().logEventRes(R.string.logQuestionDownVote)
        }
    }

    override fun onLoadFinished() {
        // Returns at once when no vote is pending; otherwise the kept vote is replayed, then
        // cleared.
        if (pendingVote == null) return
        val args = pendingVote
        handleVote(args!!)
        pendingVote = null
    }

    private fun openAnswerComposerScreen() {
        // When logged out, pendingLogin is set and the login dialog is shown; showUser opens the
        // composer after login.
        val loggedIn = presenter.getUser().isLoggedIn()
        if (!loggedIn) {
            pendingLogin = true
            val message: String = getString(R.string.login_reply)
            val screen = LoginDialogScreen(message)
            val fragment = LoginDialogFragment.newInstance(screen)
            fragment.show(childFragmentManager)
            return
        }
        // Cached label under "answer_<questionId>", null when none; it is passed with the question
        // id and title, and the composer fades in.
        val param = _DataCache.get().getLabel("answer_${screen.questionId}")
        val answerDialogScreen = AnswerDialogScreen(param, screen.questionId, presenter.getQuestion()?.title)
        startActivity(AnswerDialogActivity.createIntent(context!!, answerDialogScreen))
        activity?.overridePendingTransition(R.anim.fade_in, 0)
        _LogManager.get().logEventRes(R.string.logQuestionAnswerComposer)
    }

    override fun onDismiss2() {
        // Dismissal drops all three pending requests, so nothing is replayed after a later login.
        pendingVote = null
        pendingLogin = false
        pendingReport = null

    }

    override fun onDismiss() {
        // Same reset as onDismiss2, for the other dialog listener.
        pendingVote = null
        pendingLogin = false
        pendingReport = null
    }

    // scroll to the question header while the answer count is hidden, else to the answers
    private fun scrollToAnswerOrQuestion() {
        // forEachIndexed cannot break, so the answersPos check skips the rest once the first match
        // is found; with no match the value stays -1 and nothing scrolls.
        var answersPos = -1
        if (answer_tv_count?.visibility == View.INVISIBLE) {
            _Adapter.diffItems?.forEachIndexed { index, listItem ->
                if (answersPos >= 0) return@forEachIndexed
                if (!(listItem is QuestionItem)) return@forEachIndexed
                answersPos = index
            }
            // Offset 0 puts the item at the top of the list.
            if (answersPos >= 0) _LayoutManager.scrollToPositionWithOffset(answersPos, 0)
        } else {
            _Adapter.diffItems?.forEachIndexed { index, listItem ->
                if (answersPos >= 0) return@forEachIndexed
                if (!(listItem is PayloadItem)) return@forEachIndexed
                answersPos = index
            }
            if (answersPos >= 0) _LayoutManager.scrollToPositionWithOffset(answersPos, 0)
        }
    }

    private fun shareQuestionScreen() {
        // Share is offered only with a question URL; the dialog gets the label "Question", the id,
        // URL and title, with no image and an empty list.
        val question = presenter.getQuestion() ?: return
        val url = question.url ?: return
        val shareDialog = ShareDialogScreen(
                "Question",
                question.questionId,
                url,
                question.title,
                null,
                emptyList(),
                null)
        val fragment = QueryUtmShareFragment.newInstance(shareDialog)
        fragment.show(childFragmentManager)
        _LogManager.get().logEventRes(R.string.logQuestionShare)
    }

    /**
     * True when any QuestionItem, TextItem, ImageItem or ProgressDetailItem lies in the visible
     * range; false when nothing is laid out.
     */
    private fun isAnswerItemVisible(): Boolean {
        val firstVisibleItemPosition = _LayoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = _LayoutManager.findLastVisibleItemPosition()
        if (firstVisibleItemPosition < 0) return false

        for (position in firstVisibleItemPosition..lastVisibleItemPosition) {
            val listItem = _Adapter.diffItems?.get(position)
            when (listItem) {
                is QuestionItem, is TextItem, is ImageItem, is ProgressDetailItem -> return true
            }
        }
        return false
    }

    /**
     * True when a PayloadItem or AnswerItem lies in the visible range; false when nothing is laid
     * out.
     */
    private fun isQuestionItemVisible(): Boolean {
        val firstVisibleItemPosition = _LayoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = _LayoutManager.findLastVisibleItemPosition()
        if (firstVisibleItemPosition < 0) return false

        for (position in firstVisibleItemPosition..lastVisibleItemPosition) {
            val listItem = _Adapter.diffItems?.get(position)
            when (listItem) {
                is PayloadItem, is AnswerItem -> return true
            }
        }
        return false

    }

    private fun refreshAnswerButtonState() {
        val question = presenter.getQuestion()
        // A loaded question with no answers keeps the button as showQuestion left it; with no
        // question yet, the check still runs.
        if (question != null && question.answerCount == 0) return
        // As their functions check, isAnswerVisible covers question-part items and
        // isQuestionVisible covers answer-part items; the comments below follow that. When neither
        // part is visible, the first else branch runs.
        val isAnswerVisible = isAnswerItemVisible()
        val isQuestionVisible = isQuestionItemVisible()

        // question part and answer part are both on screen
        if (isAnswerVisible && isQuestionVisible) {
            question_fl_answer?.visibility = View.GONE
        } else {
            // question part is off screen: the button leads back to it
            if (!isAnswerVisible) {
                question_fl_answer?.visibility = View.VISIBLE
                question_iv_answer?.setImageResource(R.drawable.qna_icon_question_comment_layout)
                // INVISIBLE keeps the count's space and is also the flag scrollToAnswerOrQuestion
                // reads to choose its target.
                answer_tv_count?.visibility = View.INVISIBLE
            }
            // answer part is off screen: the button leads to the answers
            else if (!isQuestionVisible) {
                question_fl_answer?.visibility = View.VISIBLE
                question_iv_answer?.setImageResource(R.drawable.qna_icon_answer_post_layout)
                // A visible count makes scrollToAnswerOrQuestion scroll to the first PayloadItem.
                answer_tv_count?.visibility = View.VISIBLE
            }
        }

    }


}
