/*
 * Plain holder pairing an old id with a new id.
 */
package com.welrerel.repository.model

class ChangeZone(val oldId: String, val newId: String)
