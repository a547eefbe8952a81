package com.welrerel.feature.content

import com.welrerel.feature.runMainLooperUntil
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** Runs the main looper, letting the app's worker threads answer, until [done] holds (at most 20 s). */
fun settleUntil(done: () -> Boolean): Boolean = runMainLooperUntil(20_000, 100, 50, done)

/** The texts that [view] and its children show. */
fun textsOf(view: View?): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
    else -> emptyList()
}
