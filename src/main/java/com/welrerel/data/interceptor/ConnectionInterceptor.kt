/*
 * Fails each request fast while ConnectionManager reports no connection, throwing
 * UnknownHostException so the rest of the chain never runs and callers see an ordinary network
 * failure.
 */
package com.welrerel.data.interceptor

import com.welrerel.app.ConnectionManager
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.net.UnknownHostException

class ConnectionInterceptor(private val connectionManager: ConnectionManager) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (connectionManager.isConnected) {
            return chain.proceed(chain.request())
        } else {
            throw UnknownHostException()
        }
    }

}
