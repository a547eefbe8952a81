/*
 * Four connection states; ZoneContentTabViewState.connectionState holds one of them, or null when
 * unset.
 */
package com.welrerel.feature.zonecontenttab

enum class ConnectionState {
    CONNECTED,
    CONNECTED_UPDATE,
    CONNECTING,
    DISCONNECTED
}
