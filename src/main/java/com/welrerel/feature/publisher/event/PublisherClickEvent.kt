/*
 * Event carrying a publisher and the added flag it showed when its add chip was tapped.
 */
package com.welrerel.feature.publisher.event

import com.welrerel.repository.model.Publisher

class PublisherClickEvent(
  val publisher: Publisher,
  val added: Boolean
)
