package com.welrerel.feature.blockzone.blockzone

import com.welrerel.app.adapter.recyclerview.ListItem

/**
 * The list of blocked publishers: a row to block more, a title row, and one row per blocked
 * publisher with a button that unblocks it.
 */
interface BlockZoneContract {
    interface View {
        fun showItems(items: List<ListItem>)
    }

    interface Presenter : com.welrerel.mvp.Presenter<View, BlockZoneState> {
        fun removePublisher(publisher: com.welrerel.repository.model.Publisher)
    }
}
