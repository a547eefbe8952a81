/*
 * Channel log record with required id, zachannel and zone and a nullable timestamp.
 */
package com.welrerel.repository.model.log

class LogChannel(val id: String, val zachannel: String, val zone: String, val timestamp: Long?)
