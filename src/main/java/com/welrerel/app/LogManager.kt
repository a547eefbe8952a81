package com.welrerel.app

/** The event log under the name some screens inject: one thing with [EventLogger] (their injectors hand in one). */
typealias LogManager = EventLogger
