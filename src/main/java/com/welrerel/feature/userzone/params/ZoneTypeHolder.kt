/*
 * Wraps a ZoneTypeItem.ZoneType value, either BOOKMARK or FEATURE.
 */
package com.welrerel.feature.userzone.params

import com.welrerel.feature.userzone.items.ZoneTypeItem

class ZoneTypeHolder(val type: ZoneTypeItem.ZoneType)
