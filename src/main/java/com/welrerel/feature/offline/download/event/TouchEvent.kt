/*
 * Carries the zone row holder whose drag handle received a press.
 */
package com.welrerel.feature.offline.download.event

import com.welrerel.feature.offline.download.holder.ZoneViewHolder

class TouchEvent(val viewHolder: ZoneViewHolder)
