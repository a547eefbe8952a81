/*
 * Data class holding a list of Int positions beside a list of VideoContent items.
 */
package com.welrerel.repository.model

data class MultiVideo(val positions: List<Int>,
                      val videos: List<VideoContent>)
