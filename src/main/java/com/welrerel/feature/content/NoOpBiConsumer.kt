package com.welrerel.feature.content

private object NoOpBiConsumer : io.reactivex.functions.BiFunction<Boolean, Long, Unit> {
    /**
     * Both arguments are ignored, since the body is empty.
     */
    override fun a(t1: Boolean, t2: Long) {
    }
}
