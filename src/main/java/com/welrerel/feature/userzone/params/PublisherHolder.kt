/*
 * Wraps one publisher; equality stays by object identity.
 */
package com.welrerel.feature.userzone.params

import com.welrerel.repository.model.Publisher

class PublisherHolder(val publisher: Publisher)
