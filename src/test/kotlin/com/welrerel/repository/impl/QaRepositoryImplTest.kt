package com.welrerel.repository.impl

import com.welrerel.data.AppClients
import com.welrerel.data.api2.QnaRemoteRepository
import com.welrerel.data.api2.QuestionApi
import dagger.Lazy
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A zone's questions through the app's Q&A repository and its remote source (QnaModule's wiring), for a reader whose
 * user and endpoint lookups give nothing: the request goes out without a session to the default URL.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QaRepositoryImplTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    private fun <T> failing(): Lazy<T> = Lazy { throw IllegalStateException("lookup fails") }

    @Test
    fun aZonesQuestionsAreLoadedWithoutASession() {
        val remote = QnaRemoteRepository(AppClients.create("http://api.portal.example/", QuestionApi::class.java))
        val questions = QaRepositoryImpl(Lazy { remote }, failing(), failing(), failing())

        assertEquals(listOf("4001"), questions.fetchQuestions("c_4", 0, 20).blockingGet().map { it.questionId })
        assertEquals(emptyList<String>(), questions.fetchQuestions("c_1", 0, 20).blockingGet().map { it.questionId })
    }
}
