/*
 * Loads the content bodies for one content id, turns them into image items and shows them at the
 * current page. On attach, items already held in the state are shown at once, and loading starts
 * only when the state has none. Bodies left in the cache for the id are taken first; otherwise
 * they are fetched according to the source. Fetching runs on the io scheduler, item building on a
 * new-thread worker and display on the ui scheduler. The items and the selected page are kept in
 * the state, so a later attach can reuse them.
 */
package com.welrerel.feature.image

import com.welrerel.data.ContentCache
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.ContentBody
import com.welrerel.repository.model.ContentBundle
import com.welrerel.repository.model.Question
import com.welrerel.device.errors.ErrorConsumer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

class ImagePresenter(
        private val useCaseFactory: dagger.Lazy<ContentService>,
        private val schedulerFactory: dagger.Lazy<SchedulerFactory>,
        private val dataCache: dagger.Lazy<ContentCache>,
        private val itemBuilderFactory: dagger.Lazy<ImageItemBuilder>
) : BasePresenter<ImageContract.View2, ImageState>(), ImageContract.Presenter {
    /**
     * This is created on first use, so the scheduler factory is resolved only when a load runs.
     */
    private val workerScheduler by lazy { schedulerFactory.get().newThreadScheduler() }
    private var disposable: Disposable? = null

    override fun attachView(view: ImageContract.View2) {
        super.attachView(view)
        viewState.items?.let {
            view.showImages(it, viewState.position)
        }
        loadBodies()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onPageSelected(position: Int) {
        viewState.position = position
    }

    private fun loadBodies() {
        // Returning here keeps a repeated attach from fetching again once items exist.
        if (viewState.items != null) return
        // Bodies left in the cache are used first, otherwise they are loaded for the screen's source
        val bodies = dataCache.get().removeContentBodies(viewState.contentId)?.let { io.reactivex.Single.just(it) }
                ?: when (viewState.source) {
            ImageScreen.Source.ARTICLE -> useCaseFactory.get().getContentBundle(viewState.contentId)
                    .map(BundleBodyExtractor)
            ImageScreen.Source.CHANNEL -> useCaseFactory.get().getContentBundle(viewState.contentId)
                    .map(ChannelBodyExtractor)
            ImageScreen.Source.QUESTION -> useCaseFactory.get().getQuestion(viewState.contentId)
                    .map(QuestionBodyExtractor)
            ImageScreen.Source.ANSWER -> useCaseFactory.get().getAnswer(viewState.contentId)
                    .map(AnswerBodyExtractor)
        }
        // Any earlier load is cancelled, so two results cannot both set the items.
        disposable?.dispose()
        disposable = bodies
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map {
                    // The map yields Unit. The items reach the subscriber only through the state,
                    // which it reads back.
                    viewState.items = itemBuilderFactory.get().buildItems(it)
                }
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({
                    viewState.items?.let {
                        // The safe call skips display when no view is held, and the items stay in
                        // the state for the next attach.
                        view?.showImages(it, viewState.position)
                    }
                }, ErrorConsumer())
    }

    /**
     * Each extractor pulls the bodies out of one response type, so every branch yields a Single of
     * the same list type.
     */
    private object BundleBodyExtractor : Function<ContentBundle, List<ContentBody>> {
        override fun apply(it: ContentBundle): List<ContentBody> = it.bodies
    }

    private object ChannelBodyExtractor : Function<ContentBundle, List<ContentBody>> {
        override fun apply(it: ContentBundle): List<ContentBody> = it.bodies
    }

    private object QuestionBodyExtractor : Function<Question, List<ContentBody>> {
        override fun apply(it: Question): List<ContentBody> = it.bodies
    }

    private object AnswerBodyExtractor : Function<Answer, List<ContentBody>> {
        override fun apply(it: Answer): List<ContentBody> = it.bodies
    }
}
