/*
 * Pairs an ad video id with its zone id; either may be null.
 */
package com.welrerel.repository.model

data class AdsVideo(val id: String?, val zoneId: String?)
