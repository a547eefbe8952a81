/*
 * Event payload naming the publisher whose page should open.
 */
package com.welrerel.feature.followpublisher.event

import com.welrerel.repository.model.Publisher

class ViewPublisherAction(val publisher: Publisher)
