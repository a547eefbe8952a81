/*
 * Holds the data that the presenter's streams share. Each field stays null until its source first
 * delivers, and the presenter's null checks decide what can be built.
 */
package com.welrerel.feature.publisher

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes

class PublisherState : DefaultMvpState() {
    var publishers: List<Publisher>? = null
    var items: List<ListItem>? = null
    var zones: List<Zone>? = null
    var themeConfig: NewThemeConfig? = null
    var themes: Themes? = null
    /**
     * Holds the last search query, which stays null until a search runs after publishers load.
     */
    var filter : String? = null
}
