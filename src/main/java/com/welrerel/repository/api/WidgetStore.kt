package com.welrerel.repository.api

import com.welrerel.repository.model.ContentList
import com.welrerel.repository.model.WidgetConfig

/**
 * All entries are keyed by the widget id; config and contents may be absent and read back as null.
 */
interface WidgetStore {
    fun getWidgetConfig(id: Int): WidgetConfig?
    fun saveWidgetConfig(id: Int, config: WidgetConfig)
    fun getWidgetContents(id: Int): ContentList?
    fun saveWidgetContents(id: Int, contents: ContentList)
    fun removeWidget(id: Int)
    fun setWidgetPosition(fromId: Int, toId: Int)
}
