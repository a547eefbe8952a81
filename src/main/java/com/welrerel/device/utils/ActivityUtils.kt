package com.welrerel.device.utils

/** The screen helpers under the package name some screens import: one thing with the device.util ones. */
typealias ActivityUtils = com.welrerel.device.util.ActivityUtils
