package com.welrerel.feature.web.parent

/**
 * Holds a parent object.
 */
class ParentHolder(val parent: Any) {
}
