package com.welrerel.app

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.style.StrikethroughSpan
import org.xml.sax.XMLReader

/**
 * The tags of article and answer bodies that [Html.fromHtml] leaves out: lists (`ul`, `ol`, `li`, each item on its own
 * line, with a bullet or its number) and struck-out text (`s`, `strike`, `del`).
 */
class HtmlTagHandler : Html.TagHandler {

    /** One entry per open list: -1 for a bulleted list, else the next number of a numbered one. */
    private val lists = ArrayList<Int>()

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader?) {
        when (tag.lowercase()) {
            "ul" -> list(opening, -1, output)
            "ol" -> list(opening, 1, output)
            "li" -> if (opening) {
                newLine(output)
                val last = lists.lastIndex
                if (last >= 0 && lists[last] > 0) {
                    output.append(lists[last].toString()).append(". ")
                    lists[last] = lists[last] + 1
                } else {
                    output.append("• ")
                }
            }
            "s", "strike", "del" -> if (opening) {
                output.setSpan(Strike(), output.length, output.length, Spannable.SPAN_MARK_MARK)
            } else {
                val mark = output.getSpans(0, output.length, Strike::class.java).lastOrNull() ?: return
                val start = output.getSpanStart(mark)
                output.removeSpan(mark)
                if (start < output.length) {
                    output.setSpan(StrikethroughSpan(), start, output.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    private fun list(opening: Boolean, first: Int, output: Editable) {
        if (opening) lists.add(first) else if (lists.isNotEmpty()) lists.removeAt(lists.lastIndex)
        newLine(output)
    }

    private fun newLine(output: Editable) {
        if (output.isNotEmpty() && output[output.length - 1] != '\n') output.append('\n')
    }

    private class Strike
}
