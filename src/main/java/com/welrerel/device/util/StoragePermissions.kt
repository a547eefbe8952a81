package com.welrerel.device.util

/** The storage permission check under the name some callers import: one thing with the storage one. */
typealias StoragePermissions = com.welrerel.device.storage.StoragePermissions
