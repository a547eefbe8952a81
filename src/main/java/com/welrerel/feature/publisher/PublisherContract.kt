/*
 * Declares the publisher screen's view and presenter roles: the view receives built list items, an
 * empty state or theme info, and the presenter handles load, search, follow toggling and
 * selection.
 */
package com.welrerel.feature.publisher

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.Publisher

interface PublisherContract {
    interface View2 {
        fun showItems(items: List<ListItem>)
        fun showEmptyState()
        fun showInfo(themeConfig: ThemeConfig2?)
    }

    interface Presenter : com.welrerel.mvp.Presenter<View2, PublisherState> {
        fun load()
        fun search(query: String)
        fun toggleFollow(publisher: Publisher)
        fun select(publisher: Publisher)
    }
}
