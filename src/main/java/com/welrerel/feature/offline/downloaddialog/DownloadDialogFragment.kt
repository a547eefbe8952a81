/*
 * Shows a bottom sheet titled from its DownloadDialogScreen, with an "all" row that closes the
 * sheet and notifies a Listener. A lazily built component supplies the presenter, and the view
 * state is stored under the view state's class name. The presenter later calls showTheme to
 * recolour the root, title, icon and label.
 */
package com.welrerel.feature.offline.downloaddialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.fragment.BaseBottomSheetDialogFragment
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.baseColorDisabledOf
import com.welrerel.app.theme.baseColorPrimaryOf
import com.welrerel.app.theme.baseColorSecondaryOf
import com.welrerel.app.theme.baseColorTertiaryOf
import com.welrerel.di.HasComponent

class DownloadDialogFragment : BaseBottomSheetDialogFragment<DownloadDialogContract.View2, DownloadDialogContract.Presenter, DownloadDialogViewState, DownloadDialogScreen>(), HasComponent<Any>, DownloadDialogContract.View2 {

    /**
     * Lazy, so the graph is only built on first use; context!! throws if this is read before the
     * fragment is attached.
     */
    override val component: DownloadDialogComponent by lazy {
        BaoMoiApplication.get(context!!).appComponent
            .plus(DownloadDialogModule())
    }

    companion object {
        /**
         * The screen carries the title that onViewCreated displays.
         */
        fun newInstance(screen: DownloadDialogScreen) =
            DownloadDialogFragment().apply { this.setScreen(screen) }
    }

    /**
     * Looked up on each access, so the parent fragment wins over the host context; when it is
     * null, the click only dismisses.
     */
    private val listener: Listener?
        get() = (this.parentFragment as? Listener)
            ?: context as? Listener

    override fun createPresenter(context: Context?) = component.getPresenter()

    override val viewStateKey: String get() = DownloadDialogViewState::class.java.name

    override fun getLayoutId() = R.layout.offline_downloaddialog_fragment

    override fun createViewState(context: Context?) = DownloadDialogViewState()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        view.findViewById<TextView>(R.id.offline_downloaddialog_tv_title)
            ?.text = TextFormatter.format(screen.title)

        view.findViewById<LinearLayout>(R.id.offline_downloaddialog_ll_all)
            ?.setOnClickListener {
                // Allows dismissing even after state is saved, where a plain dismiss would throw;
                // the listener is told afterwards.
                dismissAllowingStateLoss()
                listener?.onDismissed()
            }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun showTheme(config: ThemeConfig2?) {
        // Each lookup is null-safe, so calls after the view is gone do nothing; a null config
        // passes a null density to the colour helpers.
        view?.findViewById<LinearLayout>(R.id.root)
            ?.setBackgroundColor(config?.density.baseColorTertiaryOf())

        view?.findViewById<TextView>(R.id.offline_downloaddialog_tv_title)
            ?.setTextColor(config?.density.baseColorSecondaryOf())

        view?.findViewById<ImageView>(R.id.offline_downloaddialog_iv_all)
            ?.setColorFilter(config?.density.baseColorDisabledOf())

        view?.findViewById<TextView>(R.id.offline_downloaddialog_tv_all)
            ?.setTextColor(config?.density.baseColorPrimaryOf())
    }

    // Implemented by the parent fragment or the host context; notified after the "all" option closes the dialog.
    interface Listener {
        fun onDismissed()
    }
}
