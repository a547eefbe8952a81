/*
 * Wraps one zone; equality stays by object identity.
 */
package com.welrerel.feature.userzone.params

import com.welrerel.repository.model.Zone

class ZoneHolder(val zone: Zone)
