package com.welrerel.feature.zonecontenttab.item

/**
 * Article row belonging to a group, identified by groupId.
 */
abstract class ZoneGroupItem: ZoneItem(){
    /**
     * Which kind of group the row came from.
     */
    enum class ZoneGroupType{
        TOPIC,
        READ
    }

    abstract val groupId: String

    val clusterId: String get() = groupId
}

/** The feed builder's name for a row of a cluster's group (matched by clusterId). */
typealias ClusterTitleItem = ZoneGroupItem
