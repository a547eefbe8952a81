/*
 * BiFunction that puts the content pair and the String-to-Int map into one Pair without changing
 * either, so later steps get both values together.
 */
package com.welrerel.feature.zonecontenttab

import com.welrerel.repository.model.Content
import io.reactivex.functions.BiFunction

private object PairWithSettingsCombiner : BiFunction<Pair<List<Content>, List<Any>>, Map<String, Int>, Pair<Pair<List<Content>, List<Any>>, Map<String, Int>>> {
    override fun apply(t1: Pair<List<Content>, List<Any>>, t2: Map<String, Int>): Pair<Pair<List<Content>, List<Any>>, Map<String, Int>>
            = Pair(t1, t2)
}
