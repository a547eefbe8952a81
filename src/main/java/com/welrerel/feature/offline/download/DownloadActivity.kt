/*
 * Shows the offline zones in a RecyclerView and turns row events, toolbar taps and drag gestures
 * into presenter calls. Dependencies come from a lazily built DownloadComponent that is injected
 * in onCreate. Adapter events are throttled and dispatched by type to dialogs, new screens or
 * presenter methods. The presenter sends lists back through showItems and notifyItemMoved, and
 * theme data through showDownloadInfo, which recolours the toolbar, list and decorations. Drags
 * run through an ItemTouchHelper whose callback reports each move to the presenter and calls
 * presenter.onStart when the drag ends; onDestroy releases the adapter and disposes every
 * subscription.
 */
package com.welrerel.feature.offline.download

import com.welrerel.app.screen.Screen
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.view.WindowInsets
import com.afollestad.materialdialogs.MaterialDialog
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ImageLoader
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.statusPrimaryColorOf
import com.welrerel.app.theme.statusAccentColorOf
import com.welrerel.app.theme.statusSecondaryColorOf
import com.welrerel.app.theme.iconSelectedColorOf
import com.welrerel.app.theme.iconActivatedColorOf
import com.welrerel.app.theme.iconFocusColorOf
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.iconShadowColorOf
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.offline.addzone.AddZoneActivity
import com.welrerel.feature.offline.download.event.ActionEvent
import com.welrerel.feature.offline.download.event.HeaderActionEvent
import com.welrerel.feature.offline.download.event.TouchEvent
import com.welrerel.feature.offline.download.event.DeleteEvent
import com.welrerel.feature.offline.download.event.DownloadEvent
import com.welrerel.feature.offline.download.event.UpdateEvent
import com.welrerel.feature.offline.download.item.ZoneItem
import com.welrerel.feature.offline.download.holder.ZoneViewHolder
import com.welrerel.feature.offline.downloaddialog.DownloadDialogFragment
import com.welrerel.feature.offline.downloaddialog.DownloadDialogScreen
import com.welrerel.feature.offline.zonecontent.ZoneContentActivity
import com.welrerel.feature.offline.zonecontent.ZoneContentScreen
import com.welrerel.di.HasComponent
import com.welrerel.repository.model.offline.NoOfflineStatus
import com.welrerel.repository.model.offline.ProcessOfflineStatus
import com.welrerel.repository.model.offline.QueueOfflineStatus
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.offline_download_activity.*
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Implements DownloadDialogFragment.Listener so that dismissing the download-all dialog reaches
 * the presenter through onDismissed.
 */
class DownloadActivity : BaseSwipeMvpActivity<OfflineDownloadContract.View2, OfflineDownloadContract.Presenter, OfflineDownloadState, Screen>(),
        OfflineDownloadContract.View2,
        HasComponent<DownloadComponent>,
        DownloadDialogFragment.Listener {

    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory

    @Inject
    lateinit var _Adapter: OfflineDownloadAdapter

    @Inject
    lateinit var _LayoutManager: RecyclerView.LayoutManager

    /**
     * Built on first access and then reused, so onCreate's inject and createPresenter both work
     * against the same component instance.
     */
    override val component: DownloadComponent by lazy {
        BaoMoiApplication[this]
                .appComponent
                .module(OfflineDownloadModule(this))
    }

    /**
     * Created in onCreate from the adapter subscription, then grown with the toolbar click
     * subscriptions; onDestroy disposes all of them together.
     */
    private var compositeDisposable: CompositeDisposable? = null

    private var itemTouchHelper: ItemTouchHelper? = null

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, DownloadActivity::class.java)
        }
    }

    /**
     * The state class name serves as the key for the view state, so every instance of this screen
     * shares one key.
     */
    override val viewStateKey: String get() {
        return OfflineDownloadState::class.java.name
    }

    override fun createPresenter(context: Context): OfflineDownloadContract.Presenter {
        return component.presenter()
    }

    override fun createViewState(context: Context): OfflineDownloadState {
        return OfflineDownloadState()
    }

    override fun getLayoutResId(): Int = R.layout.offline_download_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the adapter, layout manager or scheduler factory is read, since reading
        // a lateinit property that was never set throws.
        component.inject(this)
        offline_download_rv?.adapter = _Adapter
        offline_download_rv?.layoutManager = _LayoutManager

        // Long-press dragging is turned off in DragCallback, so a drag only starts when a row
        // emits TouchEvent and startItemDrag hands its holder to this helper.
        itemTouchHelper = ItemTouchHelper(DragCallback())
        itemTouchHelper?.attachToRecyclerView(offline_download_rv)

        // throttleFirst lets through only the first event in each 500 ms window, so two taps 200
        // ms apart act once. Handlers run on the scheduler the factory returns, and an event of
        // any type not listed is ignored.
        compositeDisposable = CompositeDisposable(_Adapter.subject
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(_SchedulerFactory.computationScheduler())
                .subscribe({ action ->
                    when (action) {
                        is ActionEvent -> openAddZone()
                        is UpdateEvent -> handleZoneStatus(action)
                        is DeleteEvent -> handleZoneRemoval(action)
                        is TouchEvent -> startItemDrag(action)
                        is DownloadEvent -> selectZone(action)
                        is HeaderActionEvent -> presenter.addMoreZones()
                    }
                }, ErrorConsumer()))

        // Back and menu taps use the same 500 ms throttle, so a double tap cannot finish the
        // screen twice or open two dialogs.
        offline_download_iv_back?.let { view ->
            compositeDisposable?.add(RxView.clicks(view)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        finish()
                    }, ErrorConsumer()))
        }

        offline_download_iv_menu?.let { view ->
            compositeDisposable?.add(RxView.clicks(view)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        showDownloadAllDialog()
                    }, ErrorConsumer()))
        }

        // The nav bar height is the top system inset plus topBarHeight; for example, a 24 px inset
        // and a 56 px dimension give 80 px. The insets are returned unchanged, so other views
        // still receive them.
        offline_download_iv_nav?.setOnApplyWindowInsetsListener(object : View.OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
                val params = view.layoutParams
                params.height = insets.systemWindowInsetTop + resources.getDimension(R.dimen.topBarHeight).toInt()
                view.layoutParams = params
                return insets
            }
        })

        // Applied once at start-up and again in onConfigurationChanged, so the list follows
        // rotations without the activity being recreated.
        offline_download_rv?.setOrientation(this.resources.configuration.orientation)
    }

    /**
     * The adapter is released and detached and its view pool cleared before the subscriptions are
     * disposed, and super.onDestroy runs last.
     */
    override fun onDestroy() {
        _Adapter.release()
        offline_download_rv?.clearOnScrollListeners()
        offline_download_rv?.adapter = null
        offline_download_rv?.recycledViewPool?.clear()
        compositeDisposable?.dispose()
        super.onDestroy()
    }

    override fun showItems(items: List<ListItem>) {
        _Adapter.submitList(items)
    }

    /**
     * Hands the adapter the new list along with the moved positions, rather than submitting the
     * whole list again.
     */
    override fun notifyItemMoved(items: List<ListItem>, fromPosition: Int, toPosition: Int) {
        _Adapter.moveItem(items, fromPosition, toPosition)
    }

    /**
     * theme may be null, in which case each colour helper receives null from theme?.unchecked.
     */
    override fun showDownloadInfo(theme: ThemeConfig2?) {
        offline_download_iv_nav?.setBackgroundColor(theme?.unchecked.iconTintColorOf())

        offline_download_iv_back?.setColorFilter(theme?.unchecked.iconSelectedColorOf())
        offline_download_iv_menu?.setColorFilter(theme?.unchecked.iconSelectedColorOf())

        offline_download_tv_title?.setTextColor(theme?.unchecked.iconActivatedColorOf())

        offline_download_divider_top?.setBackgroundColor(theme?.unchecked.iconFocusColorOf())

        offline_download_rv?.setBackgroundColor(theme?.unchecked.iconNormalColorOf())
        offline_download_rv?.setScrollBarColor(theme?.unchecked.iconShadowColorOf())
        _Adapter.updateDecorations(this, theme)

        val topBarBg = theme?.unchecked?.topBarBg
        // A null or empty URL cancels any pending load into the nav view and removes its image.
        if (topBarBg.isNullOrEmpty()) {
            ImageLoader.with(this).clear(offline_download_iv_nav)
            offline_download_iv_nav?.setImageResource(0)
        } else {
            // Cached file first, remote image as thumbnail
            ImageLoader.with(this)
                    .load(File(filesDir, Uri.parse(topBarBg).lastPathSegment))
                    .thumbnail(ImageLoader.with(this).load(topBarBg)
                            .placeholder(R.color.transparent)
                            .centerCrop()
                    )
                    .placeholder(R.color.transparent)
                    .centerCrop()
                    .into(offline_download_iv_nav)
        }
    }

    /**
     * Called when the download-all dialog goes away, and it stops the presenter.
     */
    override fun onDismissed() {
        presenter.onStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        offline_download_rv?.setOrientation(newConfig.orientation)
    }

    /**
     * Counts only ZoneItem rows in the adapter's current items, so headers and other rows are
     * excluded. The count is null when diffItems is null, and that null goes into the title
     * string.
     */
    private fun showDownloadAllDialog() {
        val zoneCount = _Adapter.diffItems?.filter { item -> item is ZoneItem }?.size
        val screen = DownloadDialogScreen(
                getString(R.string.offline_download_all_title, zoneCount))
        DownloadDialogFragment.newInstance(screen).show(supportFragmentManager)
    }

    private fun openAddZone() {
        startActivity(AddZoneActivity.intent(this))
    }

    /**
     * Queued zones, and zones still processing, get an information dialog, and a zone that was
     * never downloaded gets an offer to download it now. Every other status opens the zone's
     * content, so a zone processing at 99 shows the dialog while one at 100 opens the content
     * screen.
     */
    private fun handleZoneStatus(action: UpdateEvent) {
        val status = action.status
        // The tooltip may be null, and the colour helpers receive it exactly as it is.
        val theme = presenter.getDownloadInfo()?.tooltip
        if (status is QueueOfflineStatus || (status is ProcessOfflineStatus && status.percent < 100)) {
            MaterialDialog.Builder(this)
                    .title(R.string.offline_download_downloading_title)
                    .titleColor(theme.statusPrimaryColorOf())
                    .positiveText(R.string.share_agree_button)
                    .positiveColor(theme.statusAccentColorOf())
                    .backgroundColor(theme.statusSecondaryColorOf())
                    .show()
        } else if (status is NoOfflineStatus) {
            MaterialDialog.Builder(this)
                    .title(getString(R.string.offline_download_not_download_title, action.zone.name))
                    .titleColor(theme.statusPrimaryColorOf())
                    .positiveText(R.string.offline_download_download_now)
                    .positiveColor(theme.statusAccentColorOf())
                    .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                        presenter.selectZone(action.zone.zoneId)
                    })
                    .negativeText(R.string.share_skip_button)
                    .negativeColor(theme.statusAccentColorOf())
                    .backgroundColor(theme.statusSecondaryColorOf())
                    .show()
        } else {
            startActivity(ZoneContentActivity.create(this, ZoneContentScreen(action.zone)))

        }
    }

    /**
     * Removal is refused only while a zone is processing below 100 percent, so queued zones can
     * still be removed. Otherwise the zone is deleted by id first, and only then passed to
     * toggleZone.
     */
    private fun handleZoneRemoval(action: DeleteEvent) {
        if (action.status is ProcessOfflineStatus && action.status.percent < 100) {
            val theme = presenter.getDownloadInfo()?.tooltip
            MaterialDialog.Builder(this)
                    .title(R.string.offline_download_cant_remove)
                    .titleColor(theme.statusPrimaryColorOf())
                    .positiveText(R.string.lbClose)
                    .positiveColor(theme.statusAccentColorOf())
                    .backgroundColor(theme.statusSecondaryColorOf())
                    .show()
        } else {
            presenter.deleteZone(action.zone.zoneId)
            presenter.toggleZone(action.zone)
        }
    }

    /**
     * The drag starts only if the helper was created in onCreate, and this is the only way to
     * start one, because long-press dragging is turned off.
     */
    private fun startItemDrag(action: TouchEvent) {
        itemTouchHelper?.startDrag(action.viewHolder)
    }

    private fun selectZone(action: DownloadEvent) {
        presenter.selectZone(action.zoneId)
    }

    /**
     * Lets users reorder zones by vertical drag without swiping, and passes each step of the drag
     * to the presenter.
     */
    private inner class DragCallback : ItemTouchHelper.Callback() {
        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            return false
        }

        // Vertical dragging only, no swipe
        override fun getMovementFlags(recyclerView: RecyclerView,
                                      viewHolder: RecyclerView.ViewHolder): Int {
            return ItemTouchHelper.Callback.makeMovementFlags(
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
        }

        /**
         * Returning false means the helper does not treat the item as moved, so the adapter
         * changes only through what the presenter sends back. Positions are read at the moment
         * each move happens.
         */
        override fun onMove(recyclerView: RecyclerView,
                            viewHolder: RecyclerView.ViewHolder,
                            target: RecyclerView.ViewHolder): Boolean {
            presenter.moveZone(viewHolder.adapterPosition, target.adapterPosition)
            return false
        }

        /**
         * Never called, because the swipe flags in getMovementFlags are 0 and swiping is disabled.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        /**
         * Runs when a drag ends, whether the item was dropped or the drag was cancelled; after the
         * helper's default cleanup, presenter.onStart is called.
         */
        override fun clearView(recyclerView: RecyclerView,
                               viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            presenter.onStart()
        }

        /**
         * A row can be dropped over only if it is a ZoneViewHolder whose item is movable. A null
         * item counts as not movable, and any other holder type, such as a header, is never a
         * valid target.
         */
        override fun canDropOver(recyclerView: RecyclerView,
                                 current: RecyclerView.ViewHolder,
                                 target: RecyclerView.ViewHolder): Boolean {
            return target is ZoneViewHolder &&
                    target.item?.isMovable ?: false
        }
    }
}
