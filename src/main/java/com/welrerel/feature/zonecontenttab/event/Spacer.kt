/*
 * A stateless marker type; its instances carry no fields whatsoever.
 */
package com.welrerel.feature.zonecontenttab.event

class Spacer
