/*
 * Immutable record of id, source, two indices and type, all nullable; withType returns a copy with
 * only the type replaced.
 */
package com.welrerel.repository.model.impression

class Impression(val id: String?, val source: String?, val index: Int?, val serverIndex: Int?, val type: String?) {

    fun withType(newType: String?) = Impression(id, source, index, serverIndex, newType)

}
