package com.welrerel.feature.zonecontenttab

import com.welrerel.repository.model.Content
import io.reactivex.b.b_2

/**
 * Pairs the content/extra-items pair with the settings map, passing both through unchanged.
 */
private object PairWithSettingsCombiner : b_2<Pair<List<Content>, List<Any>>, Map<String, Int>, Pair<Pair<List<Content>, List<Any>>, Map<String, Int>>> {
    override fun a(t1: Pair<List<Content>, List<Any>>, t2: Map<String, Int>): Pair<Pair<List<Content>, List<Any>>, Map<String, Int>>
            = Pair(t1, t2)
}
