/*
 * Data-free event a region row without a zone emits when tapped.
 */
package com.welrerel.feature.region.event

class ClearZoneEvent
