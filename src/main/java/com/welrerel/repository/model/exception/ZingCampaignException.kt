/*
 * Unchecked exception with no message, caught by its type alone.
 */
package com.welrerel.repository.model.exception

class ZingCampaignException : RuntimeException()
