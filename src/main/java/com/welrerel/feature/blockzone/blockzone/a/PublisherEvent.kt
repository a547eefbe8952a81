/*
 * Event carrying the publisher whose zone row button was tapped.
 */
package com.welrerel.feature.blockzone.blockzone.a

import com.welrerel.repository.model.Publisher

class PublisherEvent(val publisher: Publisher)
