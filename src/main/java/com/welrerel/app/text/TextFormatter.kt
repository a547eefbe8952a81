package com.welrerel.app.text

import android.text.Spanned

/**
 * Turns the server's texts (titles, names, messages, with HTML entities and markup) into what the views show: [format]
 * gives plain text, [formatHtml] keeps the markup as spans.
 */
object TextFormatter {

    @Suppress("PropertyName")
    @JvmStatic
    val HtmlTextUtils get() = com.welrerel.app.text.HtmlTextUtils

    @JvmStatic
    fun format(text: String?): String? = HtmlTextUtils.formatText(text)

    @JvmStatic
    fun formatText(text: String?): String? = format(text)

    @JvmStatic
    fun toPlainText(html: String?): String? = format(html)

    @JvmStatic
    fun formatHtml(html: String?): Spanned? = HtmlTextUtils.fromHtml(html)

    @JvmStatic
    fun fromHtml(html: String?): Spanned? = formatHtml(html)

    @JvmStatic
    fun toHtml(html: String?): Spanned? = formatHtml(html)

    @JvmStatic
    fun asHtml(html: String?): Spanned? = formatHtml(html)
}
