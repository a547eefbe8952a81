/*
 * Event with no data, emitted when a ColorViewHolder row is clicked.
 */
package com.welrerel.feature.blockzone.blockzone.a

class ZoneClickEvent
