/*
 * Measures bandwidth around every OkHttp call by starting the shared sampler before the request
 * and stopping it in finally, even when the call fails. An AssertionError from the chain is
 * rethrown as IOException so callers handle it as a network error.
 */
package com.welrerel.data.interceptor

import com.facebook.network.connectionclass.DeviceBandwidthSampler
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class BandwidthInterceptor : Interceptor {

    private val bandwidthSampler: DeviceBandwidthSampler = DeviceBandwidthSampler.getInstance()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        bandwidthSampler.startSampling()
        try {
            return chain.proceed(chain.request())
        } catch (ae: AssertionError) {
            throw IOException("Uncaught error", ae)
        } finally {
            bandwidthSampler.stopSampling()

        }
    }

}
