/*
 * Event payload pairing a publisher with a follow flag.
 */
package com.welrerel.feature.followpublisher.event

import com.welrerel.repository.model.Publisher

class FollowPublisherAction(val publisher: Publisher,
                            val follow: Boolean)
