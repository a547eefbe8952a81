package com.welrerel.feature.content

private object NoOpActionB : io.reactivex.b.a_2 {
    /**
     * The body is empty, so running this has no effect.
     */
    override fun a() {
    }
}
