/*
 * RxJava Function3 that packs two lists and a String-to-Int map into a Triple, keeping argument
 * order, so a zip of three sources emits one combined value.
 */
package com.welrerel.feature.recommendcontenttab

import io.reactivex.functions.Function3

object TripleZipper : Function3<List<Any>, List<Any>, Map<String, Int>, Triple<List<Any>, List<Any>, Map<String, Int>>> {
    override fun apply(
        t1: List<Any>,
        t2: List<Any>,
        t3: Map<String, Int>
    ): Triple<List<Any>, List<Any>, Map<String, Int>> {
        return Triple(t1, t2, t3)
    }
}
