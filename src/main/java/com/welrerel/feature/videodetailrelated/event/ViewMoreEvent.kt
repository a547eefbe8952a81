/*
 * Marker event with no fields, posted by ViewMoreViewHolder on a tap.
 */
package com.welrerel.feature.videodetailrelated.event

class ViewMoreEvent
