package com.welrerel.feature.offline.image

import com.welrerel.feature.offline.image.model.OfflineImage

/**
 * The offline image viewer (the name its module gives it): the article's images, shown from the
 * files the download saved, starting at the tapped one.
 */
interface BookmarkZoneContract {
    interface View {
        fun showImages(images: List<OfflineImage>, index: Int)
    }

    interface Presenter : com.welrerel.mvp.Presenter<View, ImageScreen2> {
        fun onPageSelected(index: Int)
    }
}
