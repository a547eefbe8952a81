/*
 * Stores each widget's config and content list in the Paper book widget1, under config_<id> and
 * content_<id> keys. A read that throws deletes the entry and returns null, so a widget with
 * unreadable data looks unconfigured.
 */
package com.welrerel.data.widget

import com.welrerel.repository.api.WidgetStore as WidgetDataSource
import com.welrerel.repository.model.ContentList
import com.welrerel.repository.model.WidgetConfig
import io.paperdb.Paper
import java.util.Locale

class WidgetLocalStore : WidgetDataSource {
    private val book = Paper.book("widget1")

    override fun getWidgetConfig(id: Int): WidgetConfig? {
        var key = configKeyFor(id)
        return read(key)
    }

    override fun saveWidgetConfig(id: Int, config: WidgetConfig) {
        var key = configKeyFor(id)
        book.write(key, config)
    }

    override fun getWidgetContents(id: Int): ContentList? {
        var key = contentKeyFor(id)
        return read(key)
    }

    override fun saveWidgetContents(id: Int, contents: ContentList) {
        var key = contentKeyFor(id)
        book.write(key, contents)
    }

    /**
     * Both keys are removed, so no config or contents remain for the id.
     */
    override fun removeWidget(id: Int) {
        var key = configKeyFor(id)
        book.delete(key)
        key = contentKeyFor(id)
        book.delete(key)
    }

    // Moves the stored config and contents from one widget id to another.
    override fun setWidgetPosition(fromId: Int, toId: Int) {
        // Both values are read before anything is written, so when fromId equals toId the same
        // data is deleted and then written back. When the source has no value, whatever toId
        // already holds is left in place.
        var key = configKeyFor(fromId)
        val config = read<WidgetConfig>(key)
        book.delete(key)
        key = contentKeyFor(fromId)
        val contents = read<ContentList>(key)
        book.delete(key)

        key = configKeyFor(toId)
        if (config != null) book.write(key, config)
        key = contentKeyFor(toId)
        if (contents != null) book.write(key, contents)
    }

    private fun <T> read(key: String): T? {
        return try {
            book.read(key)
        } catch (e: Exception) {
            book.delete(key)
            null
        }
    }

    companion object WidgetKeys {
        private fun configKeyFor(id: Int) =
            String.format(Locale.ENGLISH, "config_%s", id)

        private fun contentKeyFor(id: Int) =
            String.format(Locale.ENGLISH, "content_%s", id)
    }
}
