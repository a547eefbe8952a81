/*
 * Checks that OfflineContentStore, built over an AppDatabaseHelper on the Robolectric application,
 * keeps bookmarked contents across store instances and keeps the read history apart from the
 * read-later list. The first test writes through one store and reads through a second, so only
 * what the book holds can be seen. The second test saves one content as read and flags another for
 * read-later in zone z1. It then clears bundles and expects only the read-later item to remain.
 */
package com.welrerel.data.api

import com.welrerel.data.content2.AppDatabaseHelper
import com.welrerel.repository.model.Content
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Bookmarking an article for offline reading through the app's Paper-backed OfflineContentStore.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OfflineContentStoreTest {

    @Test
    fun aBookmarkedArticleIsReadBackFromTheStoreUntilItIsRemoved() {
        val application = RuntimeEnvironment.getApplication()
        // Paper is initialised with the application before any store is built; each test does this
        // itself, so either can run alone.
        Paper.init(application)
        val content = Content("c1", "z1", "News", 7, "pz7", "Publisher", null, "https://news.example/c1", null, null,
            "A headline", "A description", emptyList(), 1_700_000_000L, 3, "test", null, null, null, null, null, null)

        // setContentFlag with true must report success; this store instance is dropped at once, so
        // the reads below go through a different instance.
        assertTrue(OfflineContentStore(AppDatabaseHelper(application)).setContentFlag(content, true))

        // A fresh store over the same book, as after a restart.
        val store = OfflineContentStore(AppDatabaseHelper(application))
        assertEquals(listOf("c1" to "A headline"), store.getAllContents().map { it.contentId to it.title })
        // single() also asserts that exactly one content is stored.
        assertEquals("https://news.example/c1", store.getAllContents().single().url)

        // Passing false takes the bookmark back and must report success, after which
        // getAllContents is empty.
        assertTrue(store.setContentFlag(content, false))
        assertTrue(store.getAllContents().isEmpty())
    }

    @Test
    fun clearingTheReadHistoryKeepsTheReadLaterList() {
        val application = RuntimeEnvironment.getApplication()
        Paper.init(application)
        val store = OfflineContentStore(AppDatabaseHelper(application))
        val read = Content("c1", "z1", "News", 7, "pz7", "Publisher", null, "https://news.example/c1", null, null,
            "A read headline", "A description", emptyList(), 1_700_000_000L, 3, "test", null, null, null, null, null, null)
        val later = Content("c2", "z1", "News", 7, "pz7", "Publisher", null, "https://news.example/c2", null, null,
            "A headline for later", "A description", emptyList(), 1_700_000_000L, 3, "test", null, null, null, null, null, null)
        // setContentSaved records c1 as read; unlike setContentFlag, its result is not checked.
        store.setContentSaved(read, true)
        // The three-argument setContentFlag files c2 under zone z1, the key that getReadLaterItems
        // and removeReadLater take below.
        assertTrue(store.setContentFlag(later, true, "z1"))

        // clearBundles must drop the read history only; the next assertion fails if it also
        // empties the z1 read-later list.
        store.clearBundles()

        assertEquals(listOf("c2"), store.getReadLaterItems("z1").map { it.content.contentId })
        // removeReadLater for z1 must report success on the list that survived the clear.
        assertTrue(store.removeReadLater("z1"))
    }
}
