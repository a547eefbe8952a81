/*
 * Uploads a batch of Impression records with a nullable uid and gy, returns a Boolean, and
 * declares IOException.
 */
package com.welrerel.repository.api

import com.welrerel.repository.model.impression.Impression
import java.io.IOException

interface ImpressionUploader {
    @Throws(IOException::class)
    fun uploadImpressions(uid: String?, gy: Int?, logs: List<Impression>): Boolean
}
