/*
 * A data-free signal that the header's action text was clicked.
 */
package com.welrerel.feature.offline.download.event

class HeaderActionEvent
