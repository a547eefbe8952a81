/*
 * Shows a bottom-sheet options dialog for one zone, with a share row, a bookmark toggle row and a
 * close label, all colored from the presenter's theme. The fragment builds its Dagger component
 * from the host activity and injects itself in onViewCreated. It hands clicks to the presenter,
 * which saves the zone list and calls back through the view methods: showPublisher for colors,
 * setAdded for the check mark, and setEditable, close or showError for results. Removing a
 * bookmark goes through a confirm dialog first, while adding happens at once.
 */
package com.welrerel.feature.publisheroptiondialog

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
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
import com.welrerel.app.theme.statusAccentColorOf
import com.welrerel.app.theme.statusPrimaryColorOf
import com.welrerel.app.theme.statusSecondaryColorOf
import com.welrerel.di.HasComponent
import com.welrerel.feature.logindialog.LoginExpiredDialogFragment
import dagger.Lazy
import javax.inject.Inject

class PublisherOptionDialogFragment : BaseBottomSheetDialogFragment<PublisherOptionDialogContract.View, PublisherOptionDialogContract.Presenter, PublisherOptionDialogState, PublisherOptionDialogScreen>(), HasComponent<PublisherOptionDialogComponent>, LoginExpiredDialogFragment.LoginExpiredListener, PublisherOptionDialogContract.View {

    /**
     * Wrapped in Lazy, so the logger is only resolved on the first bookmark click that logs. It is
     * filled by component.inject in onViewCreated, before any click listener is set.
     */
    @Inject
    lateinit var logManager: Lazy<EventLogger>

    /**
     * Built on first access from the application's component plus a module holding the activity.
     * The !! calls throw if the fragment is not attached yet, so this must not be read before
     * attach.
     */
    override val component: PublisherOptionDialogComponent by lazy {
        BaoMoiApplication.get(context!!).appComponent.plus(PublisherOptionModule(activity!!))
    }

    override fun createPresenter(context: Context?): PublisherOptionDialogContract.Presenter {
        return component.presenter
    }

    override fun createViewState(context: Context?): PublisherOptionDialogState {
        // The state starts with only the screen's zone; the theme config, themes and zone list are
        // filled in later by the presenter's streams.
        return PublisherOptionDialogState(screen.zone)
    }

    override val viewStateKey: String get() = PublisherOptionDialogState::class.java.name

    override fun getLayoutId(): Int = R.layout.publisheroptiondialog_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        component.inject(this)
        val closeView = view.findViewById<TextView?>(R.id.content_tv_close)
        closeView?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Share is offered only when the screen carries a non-empty source. A null or empty source
        // hides the row with GONE, so it takes no space.
        val source = screen.source
        if (!source.isNullOrEmpty()) {
            val shareLayout = view.findViewById<LinearLayout?>(R.id.publisheroptiondialog_ll_share)
            shareLayout?.setOnClickListener {
                // Dismisses before notifying. If neither the parent fragment nor the context is a
                // ShareListener, the click only closes the dialog.
                dismissAllowingStateLoss()
                findListener()?.onShareClicked()
            }
        } else {
            val shareLayout = view.findViewById<LinearLayout?>(R.id.publisheroptiondialog_ll_share)
            shareLayout?.visibility = View.GONE
        }
        // The bookmark row appears only when screen.added is true; it stays hidden otherwise.
        if (screen.added) {
            val bookmarkLayout = view.findViewById<LinearLayout?>(R.id.publisheroptiondialog_ll_bookmark)
            bookmarkLayout?.visibility = View.VISIBLE
            val bookmarkLayout1 = view.findViewById<LinearLayout?>(R.id.publisheroptiondialog_ll_bookmark)
            bookmarkLayout1?.setOnClickListener {
                onBookmarkToggle()
            }
        } else {
            val bookmarkLayout = view.findViewById<LinearLayout?>(R.id.publisheroptiondialog_ll_bookmark)
            bookmarkLayout?.visibility = View.GONE
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Every color comes from the theme's density through extensions that take a nullable receiver,
     * so a null theme still goes through each call. The bookmark icon is recolored last because
     * its tint also depends on whether the zone is added.
     */
    override fun showPublisher(theme: ThemeConfig2?) {
        val root = view?.findViewById<LinearLayout?>(R.id.root)
        root?.setBackgroundColor(theme?.density.baseColorTertiaryOf())
        val shareIcon = view?.findViewById<ImageView?>(R.id.publisheroptiondialog_iv_share)
        shareIcon?.setColorFilter(theme?.density.baseColorDisabledOf())
        val shareText = view?.findViewById<TextView?>(R.id.publisheroptiondialog_tv_share)
        shareText?.setTextColor(theme?.density.baseColorPrimaryOf())
        val bookmarkText = view?.findViewById<TextView?>(R.id.publisheroptiondialog_tv_bookmark)
        bookmarkText?.setTextColor(theme?.density.baseColorPrimaryOf())
        val bookmarkCheck = view?.findViewById<TextView?>(R.id.publisheroptiondialog_tv_bookmark_check)
        bookmarkCheck?.setTextColor(theme?.density.baseColorHighlightOf())
        // The check drawable is loaded fresh and tinted with SRC_IN, so its shape takes the
        // highlight color. It is then set as the left compound drawable of the check text.
        val drawable = context?.getDrawable(R.drawable.ic_checked_small_selected)
        drawable?.setColorFilter(theme?.density.baseColorHighlightOf(), PorterDuff.Mode.SRC_IN)
        bookmarkCheck?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        val divider = view?.findViewById<View?>(R.id.divider)
        divider?.setBackgroundColor(theme?.density.baseColorAccentOf())
        val closeText = view?.findViewById<TextView?>(R.id.content_tv_close)
        closeText?.setTextColor(theme?.density.baseColorHighlightOf())
        updateBookmarkIcon()
    }

    override fun onDismiss() {
        dismissAllowingStateLoss()
    }

    override fun setAdded(isAdded: Boolean) {
        val bookmarkCheck = view?.findViewById<TextView?>(R.id.publisheroptiondialog_tv_bookmark_check)
        // INVISIBLE rather than GONE keeps the check's space, so the row does not shift when the
        // zone is toggled.
        bookmarkCheck?.visibility = if (isAdded) View.VISIBLE else View.INVISIBLE
        updateBookmarkIcon()
    }

    /**
     * Reads both the membership and the theme from the presenter instead of taking parameters, so
     * showPublisher and setAdded can both call it. It does nothing until the view exists. Example:
     * a zone in the saved list gets the highlight tint; otherwise it gets the disabled tint.
     */
    private fun updateBookmarkIcon() {
        val bookmarkIcon = view?.findViewById<ImageView?>(R.id.publisheroptiondialog_iv_bookmark) ?: return
        val isAdded = presenter.isAdded()
        bookmarkIcon.setColorFilter(
                if (isAdded) {
                    presenter.option?.density.baseColorHighlightOf()
                } else {
                    presenter.option?.density.baseColorDisabledOf()
                }
        )
    }

    override fun close() {
        // The presenter calls this when a save fails with UnknownHostException. It only shows the
        // no-connection toast and leaves the dialog open.
        showToast(getString(R.string.user_content_noconnection))
    }

    override fun setEditable(isAdded: Boolean) {
        // Reports a finished save: true means the zone was added, false means it was removed.
        showToast(getString(if (isAdded) R.string.search_add_zone_success else R.string.search_remove_zone_success))
    }

    override fun showError() {
        // Shown for AuthenticateException. This fragment implements LoginExpiredListener for the
        // child dialog.
        LoginExpiredDialogFragment.newInstance().show(childFragmentManager)
    }

    private fun onBookmarkToggle() {
        // Removal needs confirmation but adding does not. The remove event is logged when the
        // dialog opens, even if the user then answers no. Both events are logged only when the
        // screen is editable.
        if (presenter.isAdded()) {
            showRemoveConfirmDialog()
            if (screen.editable) {
                logManager.get().logEventRes(R.string.logTopicRemoveCate)
            }
        } else {
            presenter.onAddClicked()
            if (screen.editable) {
                logManager.get().logEventRes(R.string.logTopicAddCate)
            }
        }
    }

    private fun showRemoveConfirmDialog() {
        val status = presenter.option?.tooltip
        // Colors come from the theme's tooltip, and a null option passes null to the status
        // extensions. The positive answer calls onAddClicked, which removes the zone because it is
        // currently in the list. context!! throws if the fragment has been detached.
        MaterialDialog.Builder(context!!)
                .content(R.string.msgConfirmRemoveBookmarkZone)
                .contentColor(status.statusPrimaryColorOf())
                .positiveText(R.string.lbYes)
                .positiveColor(status.statusAccentColorOf())
                .onPositive { _, _ ->
                    presenter.onAddClicked()
                }
                .negativeText(R.string.lbNo)
                .negativeColor(status.statusAccentColorOf())
                .backgroundColor(status.statusSecondaryColorOf())
                .show()
    }

    private fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.CENTER, 0, 0)
        }.show()
    }

    private fun findListener(): ShareListener? {
        // Prefers the parent fragment, then the hosting context, and returns null when neither
        // implements ShareListener.
        return parentFragment as? ShareListener
            ?: context as? ShareListener
    }

    interface ShareListener {
        fun onShareClicked()
    }

    companion object {
        fun newInstance(
                screen: PublisherOptionDialogScreen
        ): PublisherOptionDialogFragment = PublisherOptionDialogFragment().also {
            // The screen is stored before attach because createViewState and onViewCreated read
            // it.
            it.setScreen(screen)
        }
    }
}
