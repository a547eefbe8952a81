/*
 * Pairs a view that shows image items at a given page with a presenter told of page selections.
 */
package com.welrerel.feature.image

import com.welrerel.feature.image.item.ImageItem
import com.welrerel.mvp.MvpPresenter

interface ImageContract {
    interface View2 {
        fun showImages(items: List<ImageItem>, position: Int)
    }

    interface Presenter : MvpPresenter<View2, ImageState> {
        fun onPageSelected(position: Int)
    }
}
