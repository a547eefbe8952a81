/*
 * Wraps a single refKey string that is fixed at construction.
 */
package com.welrerel.feature.main.model

class RefKeyHolder(val refKey: String)
