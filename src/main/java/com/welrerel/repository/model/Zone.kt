/*
 * Describes a zone by id, optional name and a fixed flag, and sorts it into a Type from the id's
 * prefix when constructed. The with-methods build new instances rather than mutate, so type always
 * matches zoneId. Identity is the id alone.
 */
package com.welrerel.repository.model

import com.welrerel.app.util.ZoneConfig

class Zone {
    val name: String?
    val zoneId: String
    val fixed: Boolean
    val type: Type

    enum class Type {
        CATEGORY,
        PUBLISHER,
        TOPIC,
        KEYWORD,
        REGION,
        VIDEO,
        UNKNOWN
    }

    /**
     * Matches the id's prefix against the companion constants; no prefix begins another, so check
     * order does not change the result, e.g. "top_x" gives TOPIC and "x_1" gives UNKNOWN.
     */
    private fun getType(zoneId: String): Type {
        ZoneConfig
        return when {
            zoneId.startsWith(PREFIX_CATEGORY) -> Type.CATEGORY
            zoneId.startsWith(PREFIX_PUBLISHER) -> Type.PUBLISHER
            zoneId.startsWith(PREFIX_TOPIC) -> Type.TOPIC
            zoneId.startsWith(PREFIX_KEYWORD) -> Type.KEYWORD
            zoneId.startsWith(PREFIX_REGION) -> Type.REGION
            zoneId.startsWith(PREFIX_VIDEO) -> Type.VIDEO
            else -> Type.UNKNOWN
        }
    }

    constructor(zoneId: String, name: String?, fixed: Boolean) {
        this.zoneId = zoneId
        this.name = name
        this.fixed = fixed
        this.type = getType(zoneId)
    }

    /**
     * Goes through the constructor, so type is recomputed for the new id.
     */
    fun withId(zoneId: String): Zone {
        return Zone(zoneId, name, fixed)
    }

    fun withFixed(fixed: Boolean): Zone {
        return Zone(zoneId, name, fixed)
    }

    /**
     * Compares zoneId only, so zones differing just in name or fixed are equal, consistent with
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return other is Zone && (other === this || other.zoneId == zoneId)
    }

    override fun hashCode(): Int {
        return zoneId.hashCode()
    }

    companion object {
        private const val PREFIX_CATEGORY = "c_"
        private const val PREFIX_PUBLISHER = "p_"
        private const val PREFIX_TOPIC = "top_"
        private const val PREFIX_REGION = "r_"
        private const val PREFIX_KEYWORD = "k_"
        private const val PREFIX_VIDEO = "v_"
    }
}
