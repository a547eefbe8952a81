/*
 * Wraps one layout config; equality stays by object identity.
 */
package com.welrerel.feature.userzone.params

import com.welrerel.repository.model.config.LayoutConfig

class LayoutConfigHolder(val layoutConfig: LayoutConfig)
