/*
 * List item holding styled Spanned text with its size, line limit and optional AdListener2 style;
 * each with method returns a copy changing one of the last three.
 */
package com.welrerel.feature.question.b

import android.text.Spanned
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2

class TextItem(
    val body: Spanned,
    val textSize: Float,
    val maxLines: Int,
    val style: AdListener2?
) : ListItem {
    /**
     * All TextItems compare equal and share one hash, whatever their body.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is TextItem
    }

    fun withTextSize(newTextSize: Float): TextItem {
        return TextItem(body, newTextSize, maxLines, style)
    }

    fun withMaxLines(newMaxLines: Int): TextItem {
        return TextItem(body, textSize, newMaxLines, style)
    }

    fun withStyle(newStyle: AdListener2?): TextItem {
        return TextItem(body, textSize, maxLines, newStyle)
    }
}
