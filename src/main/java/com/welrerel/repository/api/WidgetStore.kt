package com.welrerel.repository.api

import com.welrerel.repository.model.ContentList
import com.welrerel.repository.model.WidgetConfig

/**
 * All entries are keyed by the widget instanceId; config and contents may be absent and read back
 * as null.
 */
interface WidgetStore {
    fun getWidgetConfig(instanceId: Int): WidgetConfig?
    fun saveWidgetConfig(instanceId: Int, config: WidgetConfig?)
    fun getWidgetContents(instanceId: Int): ContentList?
    fun saveWidgetContents(instanceId: Int, contents: ContentList)
    fun removeWidget(instanceId: Int)
    fun setWidgetPosition(instanceId: Int, position: Int)
}
