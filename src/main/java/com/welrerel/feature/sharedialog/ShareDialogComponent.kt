package com.welrerel.feature.sharedialog

interface ShareDialogComponent {
    fun inject(fragment: ShareDialogFragment)
    fun getPresenter(): ShareDialogContract.Presenter
}
