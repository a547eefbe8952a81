package com.welrerel.feature.content

private object NoOpActionA : io.reactivex.b.a_2 {
    /**
     * The body is empty, so running this has no effect.
     */
    override fun a() {
    }
}
