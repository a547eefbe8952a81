/*
 * Carries a zone and whether it was selected, as one event.
 */
package com.welrerel.feature.offline.addzone.a

import com.welrerel.repository.model.Zone

class ZoneSelection(val zone: Zone,
                    val selected: Boolean)
