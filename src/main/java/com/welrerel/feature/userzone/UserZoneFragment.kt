/*
 * Shows the user's zones in a grid RecyclerView and turns adapter events, bus events and header
 * clicks into presenter calls, dialogs, activity launches and log entries. onViewCreated injects
 * dependencies, wires the adapter, span lookup and drag helper, and gathers every subscription
 * into one CompositeDisposable that onDestroyView disposes. The presenter pushes content back
 * through showItems, updateItems and showUser, and its zone theme colours every dialog built here.
 * Dragging runs in two halves: startDrag starts the drag and enlarges the cell, and TouchCallback
 * reports moves to the presenter and shrinks the cell back when the drag ends. Repeated taps on
 * the title open a password-gated hidden options dialog.
 */
package com.welrerel.feature.userzone

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import binding.bindInteger
import com.afollestad.materialdialogs.MaterialDialog
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.event.ScreenEvent
import com.welrerel.app.event.ScreenSenderEvent
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.player.VideoPlayerController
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
import com.welrerel.app.view.BaseRecyclerView
import com.welrerel.device.DeviceInfo
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.data.device.ValueProvider
import com.welrerel.di.HasComponent
import com.welrerel.feature.category.CategoryActivity
import com.welrerel.feature.logindialog.LoginExpiredDialogFragment
import com.welrerel.feature.publisher.PublisherActivity
import com.welrerel.feature.publisherprofile.PublisherProfileActivity
import com.welrerel.feature.publisherprofile.PublisherProfileScreen
import com.welrerel.feature.userzone.holder.LargeBookmarkViewHolder
import com.welrerel.feature.userzone.holder.ZoneViewHolder
import com.welrerel.feature.userzone.items.AddItem
import com.welrerel.feature.userzone.items.WrappedStatusItem
import com.welrerel.feature.userzone.items.ZoneListItem
import com.welrerel.feature.userzone.items.ZoneSummaryItem
import com.welrerel.feature.userzone.items.ZoneTypeItem
import com.welrerel.feature.userzone.params.EmptyZoneStub
import com.welrerel.feature.userzone.params.LayoutConfigHolder
import com.welrerel.feature.userzone.params.ModeConfigHolder
import com.welrerel.feature.userzone.params.PublisherHolder
import com.welrerel.feature.userzone.params.UserZoneCloseEvent
import com.welrerel.feature.userzone.params.ViewHolderRef
import com.welrerel.feature.userzone.params.ZoneHolder
import com.welrerel.feature.userzone.params.ZoneIdFlag
import com.welrerel.feature.userzone.params.ZoneTypeHolder
import com.welrerel.feature.zonetabcontent.holder.ZoneIdHolder
import com.welrerel.repository.model.config.DevModeConfig
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.UserZoneModeConfig
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Implements the view contract the presenter drives, exposes its component through HasComponent,
 * and receives the login dialog's dismissal through onDismiss.
 */
class UserZoneFragment: BaseMvpFragment<UserZoneContract.View, UserZoneContract.Presenter, UserZoneState, UserZoneScreen>(),
        HasComponent<UserZoneComponent>,
        LoginExpiredDialogFragment.LoginExpiredListener,
        UserZoneContract.View
{

    override fun getLayoutId(): Int = R.layout.userzone_fragment

    // Built on first access, which needs the fragment to be attached because context!! throws
    // otherwise; onViewCreated and createPresenter both read it, and whichever comes first creates
    // it.
    override val component: UserZoneComponent by lazy {
        BaoMoiApplication[context!!]
                .appComponent
                .plus(UserZoneModule(this))
    }

    // The Lazy wrappers put off creating the token provider and logger until get() is called; the
    // token provider is read only in showUserInfo.
    @Inject
    lateinit var _DeviceTokenProvider: Lazy<ValueProvider<String>>
    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory
    @Inject
    lateinit var _LogManager: Lazy<EventLogger>
    @Inject
    lateinit var _Bus: EventBus
    @Inject
    lateinit var _ZaloVideoPlayer: VideoPlayerController
    @Inject
    lateinit var _Adapter: UserZoneAdapter
    @Inject
    lateinit var _ItemTouchHelper: ItemTouchHelper

    // Nullable so onDestroyView skips disposal if onViewCreated never ran; each onViewCreated
    // replaces it with a new container.
    private var disposables: CompositeDisposable? = null
    // A field of the fragment, not the view, so the count survives view recreation and is reset
    // only when it reaches the threshold.
    private var titleTapCount = 0

    // Read from an integer resource, so the column count can differ by resource qualifier; cells
    // and full-width rows in the span lookup are measured against it.
    private val _SpanCol by bindInteger(R.integer.selectZoneSpanCol)

    // the hidden options prompt opens after 15 taps on the title
    private fun countTitleTap() {
        titleTapCount ++
        if (titleTapCount >= 15) {
            titleTapCount = 0
            showDevModePrompt()
        }
    }

    // Stores the chosen layout, posts the close event, then logs LARGE as the large reading mode
    // and any other value as the small one.
    private fun applyReadingMode(event: LayoutConfigHolder) {
        presenter.setLayoutConfig(event.layoutConfig)
        postZoneRefresh()
        _LogManager.get().logEventRes(if (event.layoutConfig == LayoutConfig.LARGE) R.string.logCateMenuReadingModeLarge else R.string.logCateMenuReadingModeSmall)
    }

    // Reached when the adapter emits EmptyZoneStub; the refresh always runs, but the edit-mode
    // event is logged only when no user is logged in.
    private fun enterEditMode(): Unit {
        presenter.refresh()
        if (!presenter.isLoggedIn()) {
            _LogManager.get().logEventRes(R.string.logCateMenuSelectEditMode)
        }
    }

    // GRID is logged as a switch to grid and every other mode as a switch to list; this path only
    // stores the mode and posts no close event.
    private fun applyViewMode(event: ModeConfigHolder): Unit {
        presenter.setModeConfig(event.userZoneModeConfig)
        _LogManager.get().logEventRes(if (event.userZoneModeConfig == UserZoneModeConfig.GRID) R.string.logCateMenuSwitchToGrid else R.string.logCateMenuSwitchToList)
    }

    // BOOKMARK opens the category screen and FEATURE opens the publisher list; any other type
    // skips both and only reaches the reload below.
    private fun handleCategoryMenu(event: ZoneTypeHolder) {
        when(event.type) {
            ZoneTypeItem.ZoneType.BOOKMARK -> {
                startActivity(CategoryActivity.createIntent(context!!))
                _LogManager.get().logEventRes(R.string.logCateMenuSelectAddCate)
            }
            ZoneTypeItem.ZoneType.FEATURE -> {
                startActivity(PublisherActivity.createIntent(context!!))
                _LogManager.get().logEventRes(R.string.logCateMenuPublisherShowAll)
            }
        }
        // startActivity returns at once, so this reload runs straight after the launch, not when
        // the opened screen closes.
        if (presenter.isLoggedIn()) {
            presenter.loadData()
        }
    }

    // Posts the zone id for other bus listeners, posts the close event, then logs grid or list by
    // the flag, with the zone's position from the presenter as the "amount" parameter.
    private fun handleGridToggle(event: ZoneIdFlag) {
        _Bus.post(ZoneIdHolder(event.zoneId))
        postZoneRefresh()
        _LogManager.get().logEventResWithParams(if (event.enabled) R.string.logCateMenuSelectGrid else R.string.logCateMenuSelectList, mapOf("amount" to presenter.findPosition(event.zoneId)))
    }

    // Asks for confirmation first; only the positive button reaches presenter.selectZone, and the
    // negative button just closes the dialog. A missing zone or tooltip theme passes null to the
    // colour helpers.
    private fun handleRemoveZone(holder: ZoneHolder): Unit {
        val theme = presenter.zone
        val dialogTheme = theme?.tooltip
        MaterialDialog.Builder(context!!)
                .title(R.string.user_zone_remove_title)
                .titleColor(dialogTheme.statusPrimaryColorOf())
                .content(R.string.user_zone_remove_message)
                .contentColor(dialogTheme.statusPrimaryColorOf())
                .positiveText(R.string.share_agree_button)
                .positiveColor(dialogTheme.statusAccentColorOf())
                .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                    presenter.selectZone(holder.zone)
                })
                .negativeText(R.string.share_cancel_button)
                .negativeColor(dialogTheme.statusAccentColorOf())
                .backgroundColor(dialogTheme.statusSecondaryColorOf())
                .show()
    }

    // Drags start only from here, because TouchCallback turns off long-press drag. The cell grows
    // to 1.1 over 300 ms, and the end action pins that scale until clearView sets it back to 1.
    private fun startDrag(holder: ViewHolderRef) {
        if (holder.viewHolder is LargeBookmarkViewHolder) _LogManager.get().logEventRes(R.string.logCateMenuPressToMoveGrid)
        _ItemTouchHelper.startDrag(holder.viewHolder)
        holder.viewHolder.itemView.animate().scaleX(1.1f).scaleY(1.1f).withEndAction {
            holder.viewHolder.itemView.scaleX = 1.1f
            holder.viewHolder.itemView.scaleY = 1.1f
        }.setDuration(300).start()
    }

    // The profile screen is built from the publisher's id, name and icon plus null and true;
    // unlike handleCategoryMenu, the reload here runs whether or not a user is logged in.
    private fun openPublisherProfile(holder: PublisherHolder) {
        val screen = PublisherProfileScreen(holder.publisher.id, holder.publisher.name, holder.publisher.icon, null,true)
        startActivity(PublisherProfileActivity.createIntent(context!!, screen))
        presenter.loadData()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        ViewCompat.requestApplyInsets(view)

        // Must run before any @Inject field below is read, since lateinit fields throw until they
        // are set.
        component.inject(this)

        view.findViewById<BaseRecyclerView>(R.id.userzone_rv)?.adapter = _Adapter
        view.findViewById<BaseRecyclerView>(R.id.userzone_rv)?.layoutManager = GridLayoutManager(context, _SpanCol).apply {
            spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
                // If the adapter has no list yet, the lookup returns null and the item gets the
                // full width. With a span count of 3, three summary, list, status or add items
                // share a row, and any other item fills a row alone.
                override fun getSpanSize(position: Int): Int = when(_Adapter.diffItems?.get(position)) {
                    is ZoneSummaryItem, is ZoneListItem, is WrappedStatusItem,is AddItem -> 1
                    else -> _SpanCol
                }
            }
        }
        _ItemTouchHelper.attachToRecyclerView(view.findViewById<BaseRecyclerView>(R.id.userzone_rv))

        // throttleFirst keeps only the first adapter event in each 500 ms window, whatever its
        // type, so a drag start within 500 ms of another tap is dropped. Handlers run on the
        // computation scheduler.
        disposables = CompositeDisposable(
                _Adapter.subject.throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(_SchedulerFactory.computationScheduler()).subscribe(Consumer<Any> {
                    when(it) {
                        is LayoutConfigHolder -> applyReadingMode(it)
                        is ZoneTypeHolder -> handleCategoryMenu(it)
                        is ZoneIdFlag -> handleGridToggle(it)
                        is ZoneHolder -> handleRemoveZone(it)
                        is ViewHolderRef -> startDrag(it)
                        is PublisherHolder -> openPublisherProfile(it)
                        is ModeConfigHolder -> applyViewMode(it)
                        is EmptyZoneStub -> enterEditMode()
                    }
                }, ErrorConsumer()),
                _Bus.observe(ScreenSenderEvent::class.java).filter(Predicate<ScreenSenderEvent> {
                    // Reacts only to events for this fragment's screen that were sent by its
                    // parent fragment or its host activity, and reloads only when a user is logged
                    // in.
                    it.screen == screen && (it.sender == parentFragment || it.sender == activity)
                }).observeOn(_SchedulerFactory.computationScheduler()).subscribe(Consumer<ScreenSenderEvent> {
                    if (presenter.isLoggedIn()) {
                        presenter.loadData()
                    }
                }, ErrorConsumer()),
                _Bus.observe(ScreenEvent::class.java).filter(Predicate<ScreenEvent> {
                    // Any ScreenEvent for this screen just posts the close event.
                    it.screen == screen
                }).observeOn(_SchedulerFactory.computationScheduler()).subscribe(Consumer<ScreenEvent> {
                    postZoneRefresh()
                }, ErrorConsumer())
        )
        // Back clicks are throttled like adapter events, and they only post the close event; the
        // fragment does not remove itself here.
        view.findViewById<ImageView>(R.id.userzone_iv_back)?.apply {
            disposables?.add(
                    RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(_SchedulerFactory.computationScheduler()).subscribe(Consumer<Any> {
                        postZoneRefresh()
                    }, ErrorConsumer())
            )
        }
        // Not throttled, so every tap counts toward the hidden options threshold.
        view.findViewById<TextView>(R.id.userzone_tv_title)?.apply {
            disposables?.add(
                    RxView.clicks(this).observeOn(_SchedulerFactory.computationScheduler()).subscribe(Consumer<Any> {
                        countTitleTap()
                    }, ErrorConsumer())
            )
        }

        // A null bundle means a fresh view rather than one restored from saved state, so the
        // shared video player is stopped only on first creation.
        if (bundle == null) {
            _ZaloVideoPlayer.stop()
        }
        view.findViewById<BaseRecyclerView>(R.id.userzone_rv)?.setOrientation(resources.configuration.orientation)

        // The header image height is the top inset plus the topBarHeight and statusBarHeight
        // dimensions; an inset of 24 px with dimensions of 56 and 24 px gives 104 px. The insets
        // are returned untouched, so other views still receive them.
        view.findViewById<LinearLayout>(R.id.root_view)?.setOnApplyWindowInsetsListener { _, insets ->
            view.findViewById<ImageView>(R.id.userzone_iv_nav)?.apply {
                layoutParams?.height = insets.systemWindowInsetTop+
                        resources.getDimension(R.dimen.topBarHeight).toInt()+
                        resources.getDimension(R.dimen.statusBarHeight).toInt()
                // set the params again so the new height is applied
                layoutParams = layoutParams
            }
            return@setOnApplyWindowInsetsListener insets
        }

        // The base onViewCreated runs last, after injection and every subscription are set up, so
        // anything it triggers finds them ready.
        super.onViewCreated(view, bundle)
    }

    // Only posts UserZoneCloseEvent on the bus; what happens next is up to its subscribers.
    private fun postZoneRefresh() {
        _Bus.post(UserZoneCloseEvent())
    }

    // Releases the adapter and empties the recycler's listeners, adapter and view pool so nothing
    // keeps the old views alive, then disposes subscriptions before super so no handler runs
    // against a destroyed view.
    override fun onDestroyView() {
        _Adapter.release()
        view?.findViewById<BaseRecyclerView>(R.id.userzone_rv)?.clearOnScrollListeners()
        view?.findViewById<BaseRecyclerView>(R.id.userzone_rv)?.adapter = null
        view?.findViewById<BaseRecyclerView>(R.id.userzone_rv)?.recycledViewPool?.clear()
        disposables?.dispose()
        super.onDestroyView()
    }

    // Keeps the recycler's orientation in step after rotation, just as onViewCreated sets it from
    // the current configuration.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        view?.findViewById<BaseRecyclerView>(R.id.userzone_rv)?.setOrientation(newConfig.orientation)
    }

    override fun showItems(items: List<ListItem>) {
        _Adapter.submitList(items)
    }

    // Hands the adapter the new list with the source and target positions of one moved item.
    override fun updateItems(items: List<ListItem>,from: Int, to: Int) {
        _Adapter.moveItem(items, from, to)
    }

    // Shown with the child fragment manager, so the dialog belongs to this fragment; its dismissal
    // reaches onDismiss below, which posts the close event.
    override fun showLoginDialog() {
        val dialog = LoginExpiredDialogFragment.newInstance()
        dialog.show(childFragmentManager)
    }

    override fun onDismiss() {
        postZoneRefresh()
    }

    // Every colour comes from the theme's unchecked section, and a null theme passes null to each
    // colour helper.
    override fun showUser(theme: ThemeConfig2?) {
        view?.findViewById<ImageView>(R.id.userzone_iv_nav)?.setBackgroundColor(theme?.unchecked.iconTintColorOf())
        view?.findViewById<ImageView>(R.id.userzone_iv_back)?.setColorFilter(theme?.unchecked.iconSelectedColorOf())
        view?.findViewById<TextView>(R.id.userzone_tv_title)?.setTextColor(theme?.unchecked.iconActivatedColorOf())
        view?.findViewById<View>(R.id.userzone_divider_top)?.setBackgroundColor(theme?.unchecked.iconFocusColorOf())
        view?.findViewById<BaseRecyclerView>(R.id.userzone_rv)?.setBackgroundColor(theme?.unchecked.iconNormalColorOf())
        view?.findViewById<BaseRecyclerView>(R.id.userzone_rv)?.setScrollBarColor(theme?.unchecked.iconShadowColorOf())

        _Adapter.setupDecorations(context!!, theme)

        val url = theme?.unchecked?.topBarBg
        // With no background URL, pending loads into the header image are cancelled and the image
        // is emptied, so an old background does not stay visible.
        if (url.isNullOrEmpty()) {
            view?.findViewById<ImageView>(R.id.userzone_iv_nav)?.let { ImageLoader.with(this).clear(it) }
            view?.findViewById<ImageView>(R.id.userzone_iv_nav)?.setImageResource(0)
        }
        else {
            // The main request reads a local file in filesDir named after the URL's last path
            // segment, while the remote URL loads as a thumbnail and is shown until the main
            // request finishes.
            view?.findViewById<ImageView>(R.id.userzone_iv_nav)?.let { nav ->
            ImageLoader.with(this)
                    .load(File(context?.filesDir, Uri.parse(url).lastPathSegment))
                    .thumbnail(ImageLoader.with(this).load(url).placeholder(R.color.transparent).centerCrop())
                    .placeholder(R.color.transparent).centerCrop().into(nav)
            }
        }
    }

    // Drag rules for the zone list: grid mode allows moves in four directions and list mode only
    // up and down, with no swipe in either mode.
    inner class TouchCallback: ItemTouchHelper.Callback() {

        /**
         * The second argument, 0, is the swipe flag set, so no swipe direction is ever allowed.
         */
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder)
                = ItemTouchHelper.Callback.makeMovementFlags(if (presenter.getModeConfig() == UserZoneModeConfig.GRID) ItemTouchHelper.UP + ItemTouchHelper.DOWN + ItemTouchHelper.LEFT + ItemTouchHelper.RIGHT else ItemTouchHelper.UP + ItemTouchHelper.DOWN, 0)

        override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // A dragged cell can be dropped only over zone or large bookmark cells; headers and
            // other rows refuse the drop.
            return target is ZoneViewHolder || target is LargeBookmarkViewHolder
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // Only reports the two adapter positions to the presenter; returning false tells
            // ItemTouchHelper that nothing moved, so any reordering must come from the presenter.
            presenter.onVisibleRangeChanged(viewHolder.adapterPosition, target.adapterPosition)
            return false
        }

        /**
         * Left empty because isItemViewSwipeEnabled returns false and the swipe flags are 0.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun isItemViewSwipeEnabled(): Boolean = false

        /**
         * With long-press drag off, a drag begins only when startDrag calls the helper.
         */
        override fun isLongPressDragEnabled(): Boolean = false

        /**
         * Runs when a drag ends; presenter.onResume is called, and the cell is set back from the
         * 1.1 scale that startDrag gave it.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            presenter.onResume()
            viewHolder.itemView.scaleX = 1f
            viewHolder.itemView.scaleY = 1f
        }
    }

    private fun showDevModePrompt() {
        val theme = presenter.zone
        val dialogTheme = theme?.tooltip

        // autoDismiss(false) keeps the dialog open after a wrong entry, so each matching branch
        // closes it itself. Touching outside does not cancel it, and the password input type masks
        // the text.
        MaterialDialog.Builder(context!!)
                .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .canceledOnTouchOutside(false)
                .title(R.string.lbConfirm)
                .titleColor(dialogTheme.statusPrimaryColorOf())
                .content(R.string.hidden_options_password_description)
                .contentColor(dialogTheme.statusPrimaryColorOf())
                .input(getString(R.string.hint_password), "", false, MaterialDialog.InputCallback { _, _ ->  })
                .autoDismiss(false)
                .positiveText(R.string.zalosdk_ok)
                .positiveColor(dialogTheme.statusAccentColorOf())
                .onPositive(MaterialDialog.SingleButtonCallback { dialog, _ ->
                    val password = dialog.inputEditText?.text?.toString()
                    // The entry is compared with four fixed strings: one opens the user info
                    // dialog, and the other three set the dev mode config to DEV, DISABLED or
                    // ROOT. A missing edit text gives null, which falls through to the
                    // wrong-password toast.
                    if (password == "<user-info-password>") {
                        dialog.dismiss()
                        showUserInfo()
                    } else if (password == "<dev-mode-password>") {
                        dialog.dismiss()
                        presenter.setDevModeConfig(DevModeConfig.DEV)
                    } else if (password == "<disable-dev-mode-password>") {
                        dialog.dismiss()
                        presenter.setDevModeConfig(DevModeConfig.DISABLED)
                    } else if (password == "<root-mode-password>") {
                        dialog.dismiss()
                        presenter.setDevModeConfig(DevModeConfig.ROOT)
                    } else {
                        Toast.makeText(context, R.string.hidden_options_password_wrong, Toast.LENGTH_SHORT).show()
                    }
                })
                .negativeText(R.string.zalosdk_cancel)
                .negativeColor(dialogTheme.statusAccentColorOf())
                .onNegative(MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.dismiss() })
                .backgroundColor(dialogTheme.statusSecondaryColorOf())
                .show()
    }

    private fun showUserInfo() {
        val user = presenter.user
        // Uses gender and year when both are positive, otherwise zgender and zyear, and "unknown"
        // if neither pair is set. Gender 1 gives M and any other positive value F, so gender 2
        // with a birth year 30 years back gives "F30".
        val ga = if ((user?.gender ?: 0) > 0 && (user?.year ?: 0) > 0) {
            val age = Calendar.getInstance().get(Calendar.YEAR)-(user?.year ?: 0)
            if (user?.gender == 1) "M${age}" else "F${age}"
        } else if ((user?.zgender ?: 0) > 0 && (user?.zyear ?: 0) > 0) {
            val age = Calendar.getInstance().get(Calendar.YEAR)-(user?.zyear ?: 0)
            if (user?.zgender == 1) "M${age}" else "F${age}"
        } else {
            "unknown"
        }
        // One block of text serves as the dialog body, the clipboard content and the email body,
        // so a line added here appears in all three.
        val content = StringBuilder()
                .append("GA = $ga").append('\n')
                .append("version = 19100101").append('\n')
                .append("buildName = 19.10.01(19100101)_flavor_20190927_1500").append('\n')
                .append("userID = ${user?.userId}").append('\n')
                .append("session = ${user?.session}").append('\n')
                .append("deviceID = ${ZaloSDK.Instance.deviceId}").append('\n')
                .append("gcm = ${_DeviceTokenProvider.get().get()}").append('\n')
                .append("fcm = ${presenter.userName}").toString()
        val theme = presenter.zone
        val dialogTheme = theme?.tooltip
        MaterialDialog.Builder(context!!)
                .title(R.string.hidden_options_user_info)
                .titleColor(dialogTheme.statusPrimaryColorOf())
                .content(content)
                .contentColor(dialogTheme.statusPrimaryColorOf())
                .positiveText(R.string.hidden_options_user_info_copy)
                .positiveColor(dialogTheme.statusAccentColorOf())
                .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                    val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.primaryClip = ClipData.newPlainText("userInfo", content)
                    Toast.makeText(context, R.string.hidden_options_user_info_copied, Toast.LENGTH_SHORT).show()
                })
                .negativeText(R.string.hidden_options_user_info_email)
                .negativeColor(dialogTheme.statusAccentColorOf())
                .onNegative(MaterialDialog.SingleButtonCallback { _, _ ->
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "dev@mail.example", null))
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("dev@mail.example"))
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.setting_email_subject, "19.10.01", DeviceInfo.getDeviceName(), Build.VERSION.RELEASE, ""))
                    intent.putExtra(Intent.EXTRA_TEXT, content)
                    val title = getString(R.string.setting_email_send)
                    val chooser = Intent.createChooser(intent, title)
                    startActivity(chooser)
                })
                .neutralText(R.string.lbClose)
                .neutralColor(dialogTheme.statusAccentColorOf())
                .backgroundColor(dialogTheme.statusSecondaryColorOf())
                .show()
    }

    // The presenter comes from the component, so asking for it creates the component if
    // onViewCreated has not done so yet.
    override fun createPresenter(context: Context): UserZoneContract.Presenter = component.presenter
    override fun createViewState(context: Context): UserZoneState = UserZoneState()
    // The state class name serves as the key for the saved view state, so one such key exists per
    // state class.
    override val viewStateKey: String
        get() = UserZoneState::class.java.name

    companion object {
        /**
         * The screen set here is what the bus filters in onViewCreated compare incoming events
         * against.
         */
        fun newInstance(screen: UserZoneScreen): UserZoneFragment {
            val fragment = UserZoneFragment()
            fragment.setScreen(screen)
            return fragment
        }
    }
}
