/*
 * Event carrying the publisher whose row itself was tapped.
 */
package com.welrerel.feature.publisher.event

import com.welrerel.repository.model.Publisher

class PublisherOpenEvent(val publisher: Publisher)
