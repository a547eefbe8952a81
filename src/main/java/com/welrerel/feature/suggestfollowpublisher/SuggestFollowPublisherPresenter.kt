/*
 * Drives a screen that suggests publishers to follow by combining theme config, themes, the
 * current user, followed publishers and suggested publishers into one item list. Each source
 * writes its result into viewState. Then rebuildItems or updateItemTheme builds a list and passes
 * it to PendingItems. After switching to the computation scheduler, logItemResult takes that
 * pending list and shows it. A full publisher list is built only once all sources are present and
 * the user is logged in. A follow or unfollow marks the publisher as selected, rebuilds, waits at
 * least 500 ms, records the change as pending and rebuilds again.
 */
package com.welrerel.feature.suggestfollowpublisher

import dagger.Lazy
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.followpublisher.item.PublisherItem
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.theme.Themes
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import timber.log.Timber
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class SuggestFollowPublisherPresenter(
  private val _UseCaseFactory: Lazy<ContentService>,
  private val _SchedulerFactory: Lazy<SchedulerFactory>,
  private val _ItemBuilder: Lazy<SuggestPublisherItemBuilder>
): BasePresenter<SuggestFollowPublisherContract.View, SuggestFollowPublisherState>(), SuggestFollowPublisherContract.Presenter {

  /**
   * Each pipeline keeps its own Disposable, so restarting it first cancels the previous
   * subscription; onDestroy releases them all.
   */
  private var themeConfigDisposable: Disposable? = null
  private var themesDisposable: Disposable? = null
  private var userDisposable: Disposable? = null
  private var followedPublishersDisposable: Disposable? = null
  private var zonesDisposable: Disposable? = null
  private var followPublisherDisposable: Disposable? = null
  private var itemsDisposable: Disposable? = null
  private var suggestedPublishersDisposable: Disposable? = null
  /**
   * Created once, on first use, from the factory; most pipelines write viewState on this
   * scheduler.
   */
  private val _WorkerScheduler: Scheduler by lazy {
    _SchedulerFactory.get().newThreadScheduler()
  }
  /**
   * Hand-off between building a list and showing it: builders call setPending and logItemResult
   * calls takePending.
   */
  private val itemAdapter = PendingItems()

  override fun attachView(view: SuggestFollowPublisherContract.View) {
    super.attachView(view)
    // Shows an already built list at once on reattach, before any source emits again.
    viewState.items?.apply { view.showItems(this) }
    renderTheme()
    observeNewThemeConfig()
    observeThemes()
    observeUser()
  }

  override fun activate() {
    super.activate()
    // With no cached user nothing starts here; observeUser starts loading when the user arrives.
    viewState.user?.let {
      if (it.isLoggedIn()) {
        observeFollowedPublishers()
        observeSuggestedPublishers()
      } else if (!viewState.loading) {
        view?.closeScreen()
      }
    }
    viewState.loading = false
  }

  override fun onDestroy() {
    super.onDestroy()
    themeConfigDisposable?.dispose()
    themesDisposable?.dispose()
    userDisposable?.dispose()
    followedPublishersDisposable?.dispose()
    zonesDisposable?.dispose()
    followPublisherDisposable?.dispose()
    itemsDisposable?.dispose()
    suggestedPublishersDisposable?.dispose()
  }

  // region contract SuggestFollowPublisherContract.Presenter

  override fun getPublisher(): ThemeConfig2? = viewState.themes?.getTheme(viewState.themeConfig?.theme)

  /**
   * Busy while a follow request is in flight; the id is cleared on both success and error.
   */
  override fun isBusy(): Boolean = viewState.selectedPublisherId != null

  override fun setLoading(loading: Boolean) { viewState.loading = loading }

  override fun retry() {
    // Runs only once both theme sources are known, because header items need the theme.
    if (viewState.themes != null && viewState.themeConfig != null) {
      // build loading item khi chưa có item publisher.
      if (!hasFollowPublisherItem()) {
        // Header items are built only while no PublisherItem is shown, so a retry does not replace
        // a loaded list.
        loadItemsAsync()
      }

      if (viewState.user.isLoggedIn()) {
        observeFollowedPublishers()
      }
      // Suggested publishers load even when logged out, but rebuildItems then returns false and
      // nothing is shown from them.
      observeSuggestedPublishers()
    }
  }

  override fun updateFollowState(publisher: Publisher, following: Boolean) {
    // Setting the id before the first rebuild lets buildPublisherItems mark this publisher through
    // selectedId.
    viewState.selectedPublisherId = publisher.id
    observeZonesAsync()
    followPublisherDisposable?.dispose()
    // The completable is turned into a Single of true and zipped with a 500 ms timer, so the
    // result never arrives sooner than 500 ms, even when the call finishes at once.
    followPublisherDisposable = _UseCaseFactory.get()
        .setPublisherFollowed(publisher, following, "")
        .toSingle(TrueCallable)
        .zipWith(Single.timer(500, TimeUnit.MILLISECONDS), FollowResultZipper)
        .subscribeOn(_SchedulerFactory.get().ioScheduler())
        .observeOn(_SchedulerFactory.get().computationScheduler())
        .subscribe({
                     // Pending publishers are passed to the builder as justFollowed; a follow adds
                     // the publisher and an unfollow removes it.
                     if (following) {
                       viewState.pendingPublishers += publisher
                     } else {
                       viewState.pendingPublishers -= publisher
                     }
                     // Clearing the id and rebuilding removes the selected mark.
                     viewState.selectedPublisherId = null
                     observeZonesAsync()
                     view?.onFollowResult(following)
                   }, object : ErrorConsumer() {
          override fun accept(throwable: Throwable) {
            super.accept(throwable)
            viewState.selectedPublisherId = null
            observeZonesAsync()
            if (throwable is AuthenticateException) view?.showLoginDialog() else view?.showError(throwable)
          }
        })
  }

  // endregion

  // region update theme

  private fun renderTheme() {
    val themes = viewState.themes ?: return
    val theme = viewState.themeConfig ?: return
    view?.updateTheme(themes.getTheme(theme.theme))
  }

  private fun observeNewThemeConfig() {
    themeConfigDisposable?.dispose()
    themeConfigDisposable = _UseCaseFactory.get()
        .observeConfig(NewThemeConfig::class.java)
        .onErrorResumeNext(ThemeConfigErrorFallback)
        .subscribeOn(_SchedulerFactory.get().ioScheduler())
        .observeOn(_WorkerScheduler)
        .filter { it != viewState.themeConfig }
        .map {
          // On the first value, retry starts loading and false is returned, so the subscriber
          // shows nothing from here; later values re-theme the current items.
          val needRetry = viewState.themeConfig == null
          viewState.themeConfig = it
          // vì đã cho phép retry nên ko cần bind item ở đây
          if (needRetry) {
            retry()
            false
          } else {
            // update item for theme change
            updateItemTheme()
          }
        }
        .observeOn(_SchedulerFactory.get().computationScheduler())
        .subscribe({
                     // Only true means a new list was put pending.
                     if (it) {
                       logItemResult("observeNewThemeConfig")
                     }
                     // Runs for every value that passes the filter; the theme is applied only when
                     // both themes and config are present.
                     renderTheme()
                   }, ErrorConsumer())
  }

  private fun observeThemes() {
    themesDisposable?.dispose()
    themesDisposable = _UseCaseFactory.get()
        .getThemes(false)
        .onErrorResumeNext(ThemesErrorFallback)
        .subscribeOn(_SchedulerFactory.get().ioScheduler())
        .observeOn(_WorkerScheduler)
        .filter { it != viewState.themes }
        .map {
          // Same first-value logic as observeNewThemeConfig, keyed on themes instead.
          val needRetry = viewState.themes == null
          viewState.themes = it
          // vì đã cho phép retry nên ko cần bind item ở đây
          if (needRetry) {
            retry()
            false
          } else {
            // update item for theme change
            updateItemTheme()
          }
        }
        .observeOn(_SchedulerFactory.get().computationScheduler())
        .subscribe({
                     if (it) {
                       logItemResult("getThemes")
                     }
                     renderTheme()
                   }, ErrorConsumer())
  }

  private fun observeUser() {
    userDisposable?.dispose()
    userDisposable = _UseCaseFactory.get()
        .observeCurrentUser()
        .subscribeOn(_SchedulerFactory.get().ioScheduler())
        .observeOn(_WorkerScheduler)
        .filter { it.value != viewState.user }
        .subscribe({
                     viewState.user = it.value
                     if (viewState.user.isLoggedIn()) {
                       observeFollowedPublishers()
                       observeSuggestedPublishers()
                     } else {
                       // On logout, dropping followed publishers and pending follows makes
                       // rebuildItems return false until a logged-in user's data loads again.
                       viewState.followedPublishers = null
                       viewState.pendingPublishers.clear()
                     }
                   }, ErrorConsumer())
  }

  // endregion update theme

  // region item logger

  private fun logItemResult(source: String) {
    // When takePending yields null, nothing is shown.
    val itemResult = itemAdapter.takePending()
    Timber.d("showItemResult $source ${itemResult?.map { it::class.java.simpleName }}")
    itemResult?.apply { view?.showItems(this) }
  }

  // endregion item logger

  // region items

  private fun hasFollowPublisherItem(): Boolean = viewState.items?.any { it is PublisherItem } ?: false

  /**
   * Builds header items themed by getPublisher() on the worker, then shows them through
   * PendingItems.
   */
  private fun loadItemsAsync() {
    itemsDisposable?.dispose()
    itemsDisposable = _UseCaseFactory.get()
        .executeAsync<Unit>(Callable {
          val items = _ItemBuilder.get().buildHeaderItems(getPublisher())
          viewState.items = items
          itemAdapter.setPending(items)
        })
        .subscribeOn(_WorkerScheduler)
        .observeOn(_SchedulerFactory.get().computationScheduler())
        .subscribe({ logItemResult("showLoadingAsync") }, ErrorConsumer())
  }

  /**
   * Shares itemsDisposable with loadItemsAsync, so whichever starts later cancels the other; after
   * a load error it shows the builder's loading items.
   */
  private fun loadErrorItemsAsync() {
    itemsDisposable?.dispose()
    itemsDisposable = _UseCaseFactory.get()
        .executeAsync<Unit>(Callable {
          val items = _ItemBuilder.get().buildLoadingItems()
          viewState.items = items
          itemAdapter.setPending(items)
        })
        .subscribeOn(_WorkerScheduler)
        .observeOn(_SchedulerFactory.get().computationScheduler())
        .subscribe({ logItemResult("showErrorAsync") }, ErrorConsumer())
  }

  private fun observeFollowedPublishers() {
    followedPublishersDisposable?.dispose()
    followedPublishersDisposable = _UseCaseFactory.get()
        .getFollowingPublishers()
        .subscribeOn(_SchedulerFactory.get().ioScheduler())
        .observeOn(_WorkerScheduler)
        .map { newFollowedPublishers ->
          viewState.followedPublishers.also { oldFollowedPublishers ->
            if (oldFollowedPublishers == null) {
              viewState.followedPublishers = newFollowedPublishers
            } else {
              newFollowedPublishers
                  .filter { !oldFollowedPublishers.contains(it) }
                  .forEach { viewState.pendingPublishers += it }

              viewState.pendingPublishers
                  .filter { !newFollowedPublishers.contains(it) }
                  .toList()
                  .apply { viewState.pendingPublishers.removeAll(this) }
            }
          }

          // The map emits rebuildItems' result, which is true only when a full list was built.
          rebuildItems()
        }
        .observeOn(_SchedulerFactory.get().computationScheduler())
        .subscribe({
                     if (it) {
                       logItemResult("getFollowedPublishers")
                     }
                   }, object : ErrorConsumer() {
          override fun accept(throwable: Throwable) {
            super.accept(throwable)
            if (throwable is AuthenticateException) {
              view?.showLoginDialog()
            } else {
              // Any failure other than authentication replaces the list via loadErrorItemsAsync.
              loadErrorItemsAsync()
            }
          }
        })
  }

  private fun observeSuggestedPublishers() {
    suggestedPublishersDisposable?.dispose()
    suggestedPublishersDisposable = _UseCaseFactory.get()
        .getSuggestedPublishers()
        .subscribeOn(_SchedulerFactory.get().ioScheduler())
        .observeOn(_WorkerScheduler)
        .map {
          viewState.suggestedPublishers = it
          rebuildItems()
        }
        .observeOn(_SchedulerFactory.get().computationScheduler())
        .subscribe({
                     if (it) {
                       logItemResult("getSuggestFollowPublisher")
                     }
                   }, object : ErrorConsumer() {
          override fun accept(throwable: Throwable) {
            super.accept(throwable)
            if (throwable is AuthenticateException) {
              view?.showLoginDialog()
            } else {
              loadErrorItemsAsync()
            }
          }
        })
  }

  /**
   * Rebuilds on the worker around follow changes so the selection and pending state show up; a
   * newer call cancels an unfinished one.
   */
  private fun observeZonesAsync() {
    zonesDisposable?.dispose()
    zonesDisposable = _UseCaseFactory.get()
        .executeAsync(Callable { rebuildItems() })
        .subscribeOn(_WorkerScheduler)
        .observeOn(_SchedulerFactory.get().computationScheduler())
        .subscribe({
                     if (it) {
                       logItemResult("showZonesAsync")
                     }
                   }, ErrorConsumer())
  }

  /**
   * Returns false and leaves state untouched until every input is loaded and the user is logged
   * in; otherwise it builds the full list, stores it in state and PendingItems, and returns true.
   */
  private fun rebuildItems(): Boolean {
    // không show ran cho đến khi tải xong tất cả thì mới rebuild zones
    val themes = viewState.themes ?: return false
    val theme = viewState.themeConfig ?: return false
    val followedPublishers = viewState.followedPublishers ?: return false
    val suggestedPublishers = viewState.suggestedPublishers ?: return false
    val user = viewState.user ?: return false

    if (user.isLoggedIn().not()) return false

    val newest = _ItemBuilder.get().buildPublisherItems(
        themeConfig = themes.getTheme(theme.theme),
        followedPublishers = followedPublishers,
        justFollowed = viewState.pendingPublishers,
        suggestPublishers = suggestedPublishers,
        selectedId = viewState.selectedPublisherId)

    viewState.items = newest
    itemAdapter.setPending(newest)
    return true
  }

  /**
   * Re-themes the existing list without reloading data; returns false while no list or theme is
   * available.
   */
  private fun updateItemTheme(): Boolean {
    val themes = viewState.themes ?: return false
    val theme = viewState.themeConfig ?: return false
    val items = viewState.items ?: return false
    val rebuilt = _ItemBuilder.get().bindItems(items, themes.getTheme(theme.theme))
    viewState.items = rebuilt
    itemAdapter.setPending(rebuilt)
    return true
  }

  // endregion items

  private object FollowResultZipper : BiFunction<Boolean, Long, Boolean> {
    /**
     * Keeps the follow result and ignores the timer value; the zip only adds the delay.
     */
    override fun apply(t1: Boolean, t2: Long): Boolean = t1
  }

  private object TrueCallable : Callable<Boolean> {
    /**
     * Supplies the value that toSingle emits when the follow call completes.
     */
    override fun call(): Boolean = true
  }

  private object ThemesErrorFallback : Function<Throwable, SingleSource<out Themes>> {
    override fun apply(t1: Throwable): Single<Themes> = Single.just(Themes(null, null))
  }

  private object ThemeConfigErrorFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
    override fun apply(throwable: Throwable): Observable<NewThemeConfig> = Observable.just(NewThemeConfig(null))
  }
}
