/*
 * Shows a popup that the user cannot cancel, built from a HomePopupDialogScreen. The title and
 * message are hidden when empty, and the cover image is loaded into the logo view. The action and
 * close buttons each dismiss the dialog and then notify a Listener. That listener is looked up on
 * each click, first on the parent fragment and then on the context.
 */
package com.welrerel.feature.homepopupdialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import com.welrerel.R
import com.welrerel.app.ImageLoader
import com.welrerel.app.fragment.BaseDialogFragment
import kotlinx.android.synthetic.main.homepopupdialog_fragment.*

class HomePopupDialogFragment : BaseDialogFragment<HomePopupDialogScreen>() {
	companion object {
		/**
		 * The screen is handed to the base class through setScreen, and onViewCreated reads it
		 * back as screen.
		 */
		fun newInstance(screen: HomePopupDialogScreen): HomePopupDialogFragment {
			val result = HomePopupDialogFragment()
			result.setScreen(screen)
			return result
		}
	}

	override fun getLayoutId() = R.layout.homepopupdialog_fragment

	private fun findListener() : HomePopupDialogFragment.Listener? {
		return parentFragment as? Listener ?: context as? Listener
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// With cancel disabled, back presses and outside touches do nothing, so the two buttons
		// are the only way to close the popup.
		isCancelable = false
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		return super.onCreateDialog(savedInstanceState).apply {
			// Removes the title area and the default window background, so only the inflated
			// layout is visible.
			window.requestFeature(Window.FEATURE_NO_TITLE)
			window.setBackgroundDrawableResource(R.color.transparent)
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		if (screen.title.isEmpty()) homepopupdialog_title?.visibility = View.GONE
		else homepopupdialog_title?.text = screen.title
		if (screen.message.isEmpty()) homepopupdialog_message?.visibility = View.GONE
		else homepopupdialog_message?.text = screen.message
		ImageLoader.with(this).load(screen.coverImg).centerCrop().let { it.into(homepopupdialog_logo) }
		homepopupdialog_button?.text = screen.btnText
		homepopupdialog_button?.setOnClickListener {
			// dismissAllowingStateLoss avoids a crash if the click arrives after the host has
			// saved its state. The listener is called only after the dialog is dismissed.
			dismissAllowingStateLoss()
			findListener()?.onActionClick()
		}
		homepopupdialog_close?.setOnClickListener {
			dismissAllowingStateLoss()
			findListener()?.onCloseClick()
		}
		super.onViewCreated(view, savedInstanceState)
	}

	interface Listener {
		fun onActionClick()
		fun onCloseClick()
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

}
