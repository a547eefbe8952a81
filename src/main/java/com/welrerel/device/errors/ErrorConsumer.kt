package com.welrerel.device.errors

import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * The onError handler that the app's subscriptions share: a failed stream is logged and goes no further.
 */
open class ErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Timber.e(throwable)
    }
}
