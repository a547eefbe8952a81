package com.welrerel.app.text

import android.os.Build
import android.text.Html
import android.text.Spanned

/**
 * Reads the HTML that titles, messages and descriptions come in from the server.
 */
object HtmlTextUtils {

    /** [html] with its markup as spans (bold, links, line breaks); null for null. */
    @JvmStatic
    fun fromHtml(html: String?): Spanned? {
        if (html == null) return null
        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        else Html.fromHtml(html)
    }

    /** [html] as plain text: entities decoded, tags dropped, no leading or trailing blanks; null for null. */
    @JvmStatic
    fun formatText(html: String?): String? = fromHtml(html)?.toString()?.trim()

    /** What the rows show of a server title or message: [fromHtml]. */
    @JvmStatic
    fun format(html: String?): Spanned? = fromHtml(html)
}
