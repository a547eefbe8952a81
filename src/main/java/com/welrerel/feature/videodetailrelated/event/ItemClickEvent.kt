/*
 * Carries the tapped video item; VideoItemViewHolder posts it when a row is clicked.
 */
package com.welrerel.feature.videodetailrelated.event

import com.welrerel.feature.zonevideotab.item.VideoItem

class ItemClickEvent(val item: VideoItem)
