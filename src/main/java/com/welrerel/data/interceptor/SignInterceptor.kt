/*
 * Signs requests whose host contains HOST by appending apikey, client_time and a sig query
 * parameter; other requests pass through unchanged. signRequest gathers every query parameter and
 * form field into one map and hands it to ZXSecurity.generateSigWithParams, so the signature
 * covers the added apikey and client_time as well.
 */
package com.welrerel.data.interceptor

import com.welrerel.security.ZXSecurity
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber
import java.io.IOException

class SignInterceptor : Interceptor {

    companion object {
        private const val HOST = "app-backend.example"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url()
        Timber.d("request: %s %s %s", request.url(), url.host(), HOST)
        // contains() also matches any host that merely includes HOST, such as a subdomain.
        if (url.host().contains(HOST)) {
            // Any failure while signing is rethrown as IOException, the exception type an OkHttp
            // interceptor is declared to throw.
            val signedUrl = try {
                signRequest(request)
            } catch (e: Exception) {
                throw IOException(e.message, e)
            }

            val newRequest = request.newBuilder()
                    .url(signedUrl)
                    .build()

            Timber.d("Add sign for request: %s\nresult:%s", request.url(), newRequest.url())

            return chain.proceed(newRequest)
        }
        return chain.proceed(request)
    }

    private fun signRequest(request: Request): HttpUrl {
        val time = System.currentTimeMillis()
        val data = HashMap<String, String>()
        // client_time is in whole seconds, so 1234567 ms gives "1234".
        val url = request.url()
                .newBuilder()
                .addQueryParameter("apikey", ZXSecurity.apiKey())
                .addQueryParameter("client_time", (time / 1000).toString())
                .build()
        // Repeated query names keep only their last value; sig is appended after hashing, so it is
        // not part of its own input.
        for (i in 0 until url.querySize()) {
            data[url.queryParameterName(i)] = url.queryParameterValue(i)
        }
        // Form fields are written after query parameters and override one of the same name; bodies
        // that are not FormBody add nothing to the signature.
        val requestBody = request.body()
        if (requestBody != null && requestBody is FormBody) {
            for (i in 0 until requestBody.size()) {
                val name = requestBody.name(i)
                if (name != null) {
                    val value = requestBody.value(i)
                    if (value != null) {
                        data[name] = value
                    }

                }
            }
        }
        val sig = ZXSecurity.generateSigWithParams(data)
        return url.newBuilder().addQueryParameter("sig", sig).build()
    }
}
