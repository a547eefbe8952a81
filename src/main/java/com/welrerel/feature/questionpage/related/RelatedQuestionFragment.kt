/*
 * Shows the list of questions related to one question and turns taps in that list into navigation,
 * ad-report dialogs, refreshes and ad-view counts. The presenter pushes content in through
 * showItems, showHeader and showUser. The adapter pushes user events out through its subject, and
 * these are throttled and dispatched in onViewCreated. Load-more and retry requests arrive on the
 * shared bus from the host activity or parent fragment. The subscriptions and the ad report
 * waiting for login are the mutable state, and they are bound to the view lifecycle.
 */
package com.welrerel.feature.questionpage.related

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.DeepLinkRouter
import com.welrerel.app.EventLogger
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.event.EmptyEvent
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.event.ScreenSenderEvent
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.titleColorOf
import com.welrerel.app.theme.titleShadowColorOf
import com.welrerel.app.util.ResultCodes
import com.welrerel.app.view.BaseRecyclerView
import com.welrerel.event.ErrorActionEvent
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.device.view.runAfterDrawCompleted
import com.welrerel.di.HasComponent
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.questionpage.QuestionPageActivity
import com.welrerel.feature.questionpage.QuestionPageScreen
import com.welrerel.feature.reportadsdialog.ReportAdsDialog
import com.welrerel.feature.reportadsdialog.ReportAdsDialogScreen
import com.welrerel.feature.zonecontenttab.event.AdFeedbackInfo
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import com.welrerel.feature.zonecontenttab.event.QuestionPosition
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.viewholder.ZoneAdsViewHolder
import com.welrerel.repository.model.OpenType
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class RelatedQuestionFragment : BaseMvpFragment<RelatedQuestionContract.View2, RelatedQuestionContract.Presenter, RelatedQuestionState, RelatedQuestionScreen>(), HasComponent<RelatedQuestionComponent>,
        LoginDialogFragment.LoginDialogListener, RelatedQuestionContract.View2,
        ReportAdsDialog.ReportAdsDialogListener {
    companion object {
        /**
         * Builds a fresh fragment and hands it its screen through setScreen, so the screen is set
         * before any lifecycle callback reads it.
         */
        fun create(screen: RelatedQuestionScreen): RelatedQuestionFragment
                = RelatedQuestionFragment().apply { this.setScreen(screen) }
    }

    override fun createPresenter(context: Context): RelatedQuestionContract.Presenter = component.presenter

    override fun createViewState(context: Context): RelatedQuestionState = RelatedQuestionState(screen)

    /**
     * Built on first access from the application component, with a factory wrapping this fragment;
     * the context!! means first access must come after the fragment is attached.
     */
    override val component: RelatedQuestionComponent by lazy {
        BaoMoiApplication.get(context!!).appComponent
                .buildRelatedQuestionHost(RelatedQuestionFactory(this))
    }

    /**
     * The question id is appended so each question keeps its own saved state; for a question id
     * "42" the key ends in "RelatedQuestionState_42".
     */
    override val viewStateKey: String get() = RelatedQuestionState::class.java.name + "_" + screen.questionId

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before any injected field such as adapter or layoutManager is read below.
        component.setView(this)
        view.findViewById<BaseRecyclerView>(R.id.related_question_rv)?.adapter = adapter
        view.findViewById<BaseRecyclerView>(R.id.related_question_rv)?.layoutManager = layoutManager
        view.findViewById<BaseRecyclerView>(R.id.related_question_rv)?.addOnScrollListener(ScrollListener())
        view.findViewById<BaseRecyclerView>(R.id.related_question_rv)?.let {
            // The adapter stays disabled until the list has finished its first draw.
            it.runAfterDrawCompleted(Runnable {
                adapter.setEnabled(true)
            })
        }
        subscriptions = CompositeDisposable(
                adapter.subject.doOnNext {
                    if (it is EmptyEvent) {
                        checkVisibleItems()
                    }
                }.throttleFirst(500L, TimeUnit.MILLISECONDS)
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe({
                            when (it) {
                                is ErrorActionEvent -> {
                                    refreshData()
                                }
                                is QuestionPosition -> {
                                    openQuestion(it)
                                }
                                is AdFeedbackInfo -> {
                                    showReportDialog(it)
                                }
                                is OpenUrlEvent -> {
                                    openItem(it)
                                }
                            }
                        }, ErrorConsumer()),
                bus.observe(ScreenSenderAction::class.java)
                        .filter { it.screen == screen && (it.sender == activity || it.sender == parentFragment) }
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe({
                            presenter.loadMore()
                            // Re-checks visible ads, since a load-more can change what is on
                            // screen without a scroll.
                            checkVisibleItems()
                        }, ErrorConsumer()),
                bus.observe(ScreenSenderEvent::class.java)
                        .filter { it.screen == screen && (it.sender == activity || it.sender == parentFragment) }
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe({
                            presenter.retry()
                        }, ErrorConsumer())
        )
        // Applies the current orientation once here; later changes come through
        // onConfigurationChanged.
        view.findViewById<BaseRecyclerView>(R.id.related_question_rv)?.setOrientation(resources.configuration.orientation)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Detaching the listeners, adapter and pooled views stops them from holding the destroyed
        // view after it is gone.
        view?.findViewById<BaseRecyclerView>(R.id.related_question_rv)?.clearOnScrollListeners()
        view?.findViewById<BaseRecyclerView>(R.id.related_question_rv)?.adapter = null
        view?.findViewById<BaseRecyclerView>(R.id.related_question_rv)?.recycledViewPool?.clear()
        subscriptions?.dispose()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The injected adapter outlives the view, so it is released here rather than in
        // onDestroyView.
        adapter.release()
        subscriptions?.dispose()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        view?.findViewById<BaseRecyclerView>(R.id.related_question_rv)?.setOrientation(newConfig.orientation)
    }

    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // Ads are only counted once scrolling settles, not on every intermediate
                    // scroll state.
                    checkVisibleItems()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only answers the request made in openQuestion. For RESULT_OK, a stack with more than one
        // id (for example [a, b]) finishes with OK and a fade. A stack of one id ([a]) finishes
        // with CANCELED and a slide. Other result codes are ignored.
        if (requestCode == ResultCodes.thirdCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (screen.questionStack.size > 1) {
                    this.activity?.setResult(Activity.RESULT_OK)
                    this.activity?.finish()
                    this.activity?.overridePendingTransition(0, R.anim.fast_fade_out)
                } else {
                    this.activity?.setResult(Activity.RESULT_CANCELED)
                    this.activity?.finish()
                    this.activity?.overridePendingTransition(0, R.anim.slide_to_top)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun showItems(items: List<ListItem>) {
        adapter.submitList(items)
    }

    override fun showHeader(themeConfig: ThemeConfig2?) {
        // Both colours come from the theme chip, with the list background taking the title colour.
        view?.findViewById<BaseRecyclerView>(R.id.related_question_rv)?.setBackgroundColor(themeConfig?.chip.titleColorOf())
        view?.findViewById<BaseRecyclerView>(R.id.related_question_rv)?.setScrollBarColor(themeConfig?.chip.titleShadowColorOf())
        adapter.applyDecorations(context!!, themeConfig)
    }

    override fun getLayoutId(): Int = R.layout.related_question_fragment

    override fun showUser(user: User?) {
        // Resumes an ad report that was blocked by login. The field is cleared before the dialog
        // is shown, so the report is shown at most once.
        if(isLoggedIn(user)) {
            pendingReportItem?.let {
                pendingReportItem = null
                showReportDialog(it)
            }
        }
    }

    override fun onSubmit(id: String, reasons: List<Int>) {
        (adapter.diffItems?.find { it is NativeAdItem && it.uniqueId == id } as? NativeAdItem)?.sendFeedback(reasons)
    }

    override fun onDismiss2() {
        // Dismissing the login dialog drops the waiting report, so a later login does not reopen
        // it.
        pendingReportItem = null
    }

    private fun openItem(event: OpenUrlEvent) {
        // OUT_WEB uses a web intent. IN_APP with a content id opens the content page. Anything
        // else, including IN_APP with an empty content id, goes through the link intent. The
        // exceptions swallowed in the two URL branches mean a missing handler just does nothing.
        if (event.type == OpenType.OUT_WEB) {
            DeepLinkRouter.getIntentForUrl(context!!, event.url, true)?.let{ intent ->
                try {
                    startActivity(intent)
                }catch (t: Exception) {

                }
            }
        } else if (event.type == OpenType.IN_APP && !event.contentId.isNullOrEmpty()) {
            // Opened as a single-read page starting at page index 1, reusing the presenter's
            // current display configs.
            val screen = ContentPageScreen(
                    contentId = event.contentId,
                    themeConfig = presenter.themeConfig,
                    layoutConfig = presenter.layoutConfig,
                    textSizeConfig = presenter.textSizeConfig,
                    preloadConfig = presenter.preloadConfig,
                    textSizeLayoutSetting = presenter.textSizeLayoutSetting,
                    pageIndex = 1,
                    isSingleRead = true
            )
            val intent = ContentPageActivity.createIntent(context!!, screen)
            startActivity(intent)
            // The click is reported with source "pr" only after the activity is started.
            presenter.onContentClicked(event.contentId, null, "pr", event.position, null)
        } else {
            DeepLinkRouter.getLinkIntentForUrl(context!!, event.url, true)?.let{ intent ->
                try {
                    startActivity(intent)
                }catch (t: Exception) {

                }
            }
        }
    }

    /**
     * Created in onViewCreated and disposed in both onDestroyView and onDestroy; it is null before
     * the first view exists.
     */
    private var subscriptions: CompositeDisposable? = null

    /**
     * Holds at most one ad report waiting for login; a newer tap replaces it.
     */
    private var pendingReportItem: AdFeedbackInfo? = null

    private fun showReportDialog(info: AdFeedbackInfo) {
        // A logged-out user is asked to log in first, and the report is parked so showUser can
        // resume it.
        if (!isLoggedIn(presenter.getUser())) {
            pendingReportItem = info
            val dialogScreen = LoginDialogScreen(getString(R.string.login_report))
            LoginDialogFragment.newInstance(dialogScreen).show(childFragmentManager)
            return
        }
        // Logged-in users go straight to the report dialog built from the ad's feedback info.
        val dialogScreen = ReportAdsDialogScreen(info.adId, info.title, info.avatar, info.message, info.feedbackEntities)
        ReportAdsDialog.create(dialogScreen).show(childFragmentManager)
    }

    @Inject
    lateinit var schedulerFactory: SchedulerFactory
    @Inject
    lateinit var logManager: Lazy<EventLogger>
    @Inject
    lateinit var bus: EventBus
    @Inject
    lateinit var imageUrlBuilder: Lazy<ImageUrlBuilder>
    @Inject
    lateinit var adapter: RelatedQuestionAdapter
    @Inject
    lateinit var layoutManager: BaseLinearLayoutManager
    @Inject
    lateinit var dataCache: Lazy<ContentCache>

    // Ads that are visible and ready get marked and their count under the ad key goes up by one.
    private fun checkVisibleItems() {
        // Counting happens only for logged-in users. A first position below zero means nothing is
        // laid out.
        if (!presenter.isLoggedIn()) return
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        if (firstVisibleItem < 0) return
        for (i in firstVisibleItem..lastVisibleItem) {
            // Holders missing for a position yield null and are skipped.
            val vh = view?.findViewById<BaseRecyclerView>(R.id.related_question_rv)?.findViewHolderForAdapterPosition(i)
            if (vh is ZoneAdsViewHolder) {
                if (vh.item?.isVisible == true && vh.item?.isReady == true) {
                    // Clearing the visible flag before counting means the same ad is not counted
                    // again on the next check. For example, a stored count of 3 under its key
                    // becomes 4 once.
                    vh.item?.setVisible(false)
                    vh.item?.key?.let { adKey ->
                        val n = dataCache.get().getAdCount(adKey)
                        dataCache.get().setAdCount(adKey, n+1)
                    }
                }
            }
        }
    }

    private fun openQuestion(it: QuestionPosition) {
        // The question is cached under its id before the new page opens, so that page can read it
        // from the cache.
        it.question.let { question ->
            dataCache.get().putQuestion(question.questionId, question)
            val screen = QuestionPageScreen(
                    questionId = question.questionId,
                    questionStack = screen.questionStack + question.questionId,
                    themeConfig = presenter.themeConfig,
                    layoutConfig = presenter.layoutConfig,
                    textSizeConfig = presenter.textSizeConfig,
                    textSizeLayoutSetting = presenter.textSizeLayoutSetting,
                    stackRoot = true)
            logManager.get().logEventResWithParams(R.string.logRelatedQuestionOpenItem, mapOf(
                    "index" to it.index))
            presenter.onQuestionClicked(question.questionId, it.index, question.serverIndex)
            // Started for result with thirdCode, so the child page's outcome returns to
            // onActivityResult.
            startActivityForResult(QuestionPageActivity.factory.createIntent(context!!, screen), ResultCodes.thirdCode)
        }
    }

    private fun refreshData() {
        // Triggered by an ErrorActionEvent from the list.
        presenter.refresh()
    }
}
