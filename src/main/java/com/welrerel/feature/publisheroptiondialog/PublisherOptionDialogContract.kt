/*
 * Pairs the option dialog presenter, which holds an optional ThemeConfig2 and the added state and
 * handles the add tap, with the view calls it drives.
 */
package com.welrerel.feature.publisheroptiondialog

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.CorePresenter

interface PublisherOptionDialogContract {
  interface Presenter : CorePresenter<View, PublisherOptionDialogState> {
    val option: ThemeConfig2?
    fun isAdded(): Boolean

    fun onAddClicked()
  }

  interface View {
    fun setAdded(boolean: Boolean)
    fun setEditable(boolean: Boolean)
    fun showError()
    fun showPublisher(config: ThemeConfig2?)
    fun close()
  }
}
