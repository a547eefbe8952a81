/*
 * Marker type for the elements held in adapter lists; it declares no members.
 */
package com.welrerel.app.adapter.recyclerview

interface ListItem
