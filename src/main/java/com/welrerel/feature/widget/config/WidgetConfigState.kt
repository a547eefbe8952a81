/*
 * Keeps the widget config screen's values across view reattachment. Interval defaults to 15, flip
 * defaults to on, and null lists mean not yet loaded.
 */
package com.welrerel.feature.widget.config

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.Zone

class WidgetConfigState : DefaultMvpState() {
    var style: Int = 0
    var items: List<ListItem>? = null
    var refreshInterval: Int = 15
    var zoneId: String? = null
    var zones: List<Zone>? = null
    var publishers: List<Publisher>? = null
    var selectedZones: List<Zone>? = null
    var flipEnabled: Boolean = true
}
