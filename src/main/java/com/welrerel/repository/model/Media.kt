/*
 * Holds optional mp4 and hls MediaUrl entries, and either may be null.
 */
package com.welrerel.repository.model

class Media(val mp4: MediaUrl?,
            val hls: MediaUrl?)
