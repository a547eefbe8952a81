/*
 * Shows a bottom-sheet dialog with unvote and cancel actions for a poll option. Its presenter
 * comes from a component made by adding PollOptionModule to the application's app component. The
 * presenter calls bindTheme to color the sheet. Each action notifies the parent fragment, or else
 * the hosting context, if it implements PollOptionDialogListener, and then dismisses the dialog.
 */
package com.welrerel.feature.injection2

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.fragment.BaseBottomSheetDialogFragment
import com.welrerel.app.screen.Screen
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.baseColorAccentOf
import com.welrerel.app.theme.baseColorHighlightOf
import com.welrerel.app.theme.baseColorPrimaryOf
import com.welrerel.app.theme.baseColorTertiaryOf
import com.welrerel.di.HasComponent

class PollOptionDialogFragment :
        BaseBottomSheetDialogFragment<PollOptionContract.PollOptionView, PollOptionContract.PollOptionPresenter, PollOptionViewState, Screen>(),
        PollOptionContract.PollOptionView,
        HasComponent<PollOptionComponent> {



    override val viewStateKey: String get() = PollOptionViewState::class.java.name

    override val component: PollOptionComponent by lazy {
        // context!! throws if the component is first read while the fragment is detached;
        // createPresenter is the reader shown here.
        BaoMoiApplication.get(context!!).appComponent
                .plus(PollOptionModule())
    }


    override fun createPresenter(context: Context?): PollOptionContract.PollOptionPresenter {
        return component.presenter
    }

    override fun createViewState(context: Context?): PollOptionViewState {
        return PollOptionViewState()
    }

    override fun getLayoutId(): Int = R.layout.polloptiondialog_fragment

    /** The view made in onCreateView (the support library's Fragment has no requireView). */
    private fun requireView(): View = view ?: throw IllegalStateException("Fragment " + this + " did not return a View from onCreateView()")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.polloptiondialog_tv_unvote)?.setOnClickListener {
            findListener()?.onUnvote()
            // Dismissing with state loss allowed avoids an exception when the click lands after
            // the fragment's state was saved.
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.polloptiondialog_tv_cancel)?.setOnClickListener {
            findListener()?.onCancel()
            dismissAllowingStateLoss()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun bindTheme(theme: ThemeConfig2?) {
        // A null theme or density is passed straight to the color helpers, which choose the color
        // for that case.
        view?.findViewById<LinearLayout>(R.id.root)?.setBackgroundColor(theme?.density.baseColorTertiaryOf())
        view?.findViewById<TextView>(R.id.polloptiondialog_tv_unvote)?.setTextColor(theme?.density.baseColorPrimaryOf())
        view?.findViewById<View>(R.id.divider)?.setBackgroundColor(theme?.density.baseColorAccentOf())
        view?.findViewById<TextView>(R.id.polloptiondialog_tv_cancel)?.setTextColor(theme?.density.baseColorHighlightOf())
    }

    private fun findListener(): PollOptionDialogListener? {
        val parent = parentFragment
        // A listening parent fragment takes priority over the context. With neither, a click only
        // dismisses the dialog.
        return if (parent is PollOptionDialogListener) parent
        else context as? PollOptionDialogListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface PollOptionDialogListener {
        fun onUnvote()
        fun onCancel()
    }

    companion object {
        fun newInstance(): PollOptionDialogFragment {
            return PollOptionDialogFragment()
        }
    }
}
