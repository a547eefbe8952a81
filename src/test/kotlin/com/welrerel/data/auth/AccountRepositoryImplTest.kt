/*
 * Exercises AccountRepositoryImpl over a UserApi client from AppClients, against NewsApiServer,
 * which is started once for the class. A private register helper signs in a new user for a given
 * uid. The first test checks that a session works until logout and is refused afterwards. The
 * second checks how negative error codes map to ApiException or AuthenticateException.
 */
package com.welrerel.data.auth

import com.welrerel.data.AppClients
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.authsPostLogout
import com.welrerel.repository.model.authsPostRegister
import com.welrerel.repository.model.authsPostVerify
import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.exception.ApiException
import com.welrerel.repository.model.exception.AuthenticateException
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Sign-in through the app's UserApi and AccountRepositoryImpl against the stand-in API, at the default URLs that
 * Endpoint gives when the server sent no map.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AccountRepositoryImplTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Runs before any test instance exists, so the repository field below is always built
            // after the server is up.
            NewsApiServer.start()
        }
    }

    /**
     * Never assigned, so every endpoint.* getter below runs on a null receiver.
     */
    private val endpoint: Endpoint? = null

    private val repository = AccountRepositoryImpl(AppClients.create("https://api.app.example/", UserApi::class.java))

    /**
     * Each test passes its own uid, so the two tests never share a user or session; the last
     * argument is derived from the uid as "oauth-<uid>".
     */
    private fun register(uid: String) = repository.signIn(
        endpoint.authsPostRegister,
        SignInData(SignInData.Network.ZALO, uid, "Reader $uid", null, null, null, "oauth-$uid")
    )

    @Test
    fun registerGivesASessionThatEndsWithLogoutAsAuthenticateException() {
        val user = register("7001")
        assertFalse(user.session.isNullOrEmpty())
        assertEquals("7001", user.zaloId)
        assertEquals("Reader 7001", user.name)

        // While the session is live, this deleteProfile call at the verify URL must not throw,
        // which sets up the contrast with the same call after logout.
        repository.deleteProfile(endpoint.authsPostVerify, user.session!!)
        // Pointed at authsPostLogout, this updateProfile call is what ends the session in this
        // test.
        repository.updateProfile(endpoint.authsPostLogout, user.session!!, null)
        try {
            repository.deleteProfile(endpoint.authsPostVerify, user.session!!)
            fail("a logged-out session must be refused")
        } catch (expected: AuthenticateException) {
        }
    }

    @Test
    fun aNegativeErrorCodeIsApiExceptionAndMinus423IsAuthenticateException() {
        val user = register("7002")
        // crediting an invite to oneself is refused with a negative code that is not -423
        try {
            repository.fetchUserPoints(user.session!!, user.userId)
            fail("a refused invite must throw")
        } catch (expected: ApiException) {
        }
        try {
            // An unknown session must surface as AuthenticateException, the -423 case named in the
            // test.
            repository.fetchUserId("no-such-session")
            fail("an unknown session must be refused")
        } catch (expected: AuthenticateException) {
        }
        // For a live session, fetchUserId returns 0 against this server.
        assertEquals(0, repository.fetchUserId(user.session!!))
    }
}
