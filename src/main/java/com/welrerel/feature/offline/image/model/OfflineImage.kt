/*
 * Holds one saved image: its file, source URL and position among count.
 */
package com.welrerel.feature.offline.image.model

import java.io.File

class OfflineImage(val file: File, val url: String, val index: Int, val count: Int)
