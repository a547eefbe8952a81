package com.welrerel.feature.offline.image

import android.net.Uri
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.offline.image.model.OfflineImage
import com.welrerel.repository.model.ContentBody
import com.welrerel.repository.model.ContentImage
import java.io.File

/**
 * Builds the viewer's images (the item builder its module names ContentContract): each image body
 * of the article, paired with the file the offline download saved it to
 * (<offline folder>/<zoneId>/<last path segment of its url>).
 */
class ContentContract(
        private val offlineFolderProvider: ValueProvider<File>,
        private val imageUrlBuilder: ImageUrlBuilder
) {
    fun buildImages(zoneId: String, bodies: List<ContentBody>): List<OfflineImage> {
        val images = bodies.filterIsInstance<ContentImage>()
        return images.mapIndexed { index, image ->
            val file = File(offlineFolderProvider.get(), zoneId + "/" + Uri.parse(image.content).lastPathSegment)
            OfflineImage(file, imageUrlBuilder.stripSizeSuffix(image.content), index, images.size)
        }
    }
}
