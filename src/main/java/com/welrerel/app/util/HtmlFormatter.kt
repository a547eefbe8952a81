package com.welrerel.app.util

import java.util.regex.Pattern

object HtmlFormatter {
    /**
     * Same six tags that sanitizeHtml lets through, matched exactly and case-sensitively; a tag
     * with attributes or capitals is not matched.
     */
    private val FORMAT_TAG_PATTERN = Pattern.compile("(<b>)|(</b>)|(<u>)|(</u>)|(<i>)|(</i>)|(<strong>)|(</strong>)|(<em>)|(</em>)|(<ins>)|(</ins>)")

    /**
     * sanitize the html string
     * @param html the html string
     * @return the sanitized html string
     */
    fun sanitizeHtml(html: String): String {
        // Allowed tags are copied as is; any other '<' becomes "&lt;", every '>' becomes "&gt;"
        // and '\n' becomes "<br>". Example: "a<p>b\n" gives "a&lt;p&gt;b<br>".
        val sb = StringBuilder()
        var i = 0
        while (i < html.length) {
            val c = html[i]
            if (c == '<') {
                when {
                    // Matching is exact and case-sensitive, so "<B>" or "<b class=x>" is escaped.
                    // Skipping the whole tag keeps its closing '>' from being escaped below.
                    html.startsWith("<b>", i) -> {
                        sb.append("<b>")
                        i += 3
                    }
                    html.startsWith("</b>", i) -> {
                        sb.append("</b>")
                        i += 4
                    }
                    html.startsWith("<i>", i) -> {
                        sb.append("<i>")
                        i += 3
                    }
                    html.startsWith("</i>", i) -> {
                        sb.append("</i>")
                        i += 4
                    }
                    html.startsWith("<u>", i) -> {
                        sb.append("<u>")
                        i += 3
                    }
                    html.startsWith("</u>", i) -> {
                        sb.append("</u>")
                        i += 4
                    }

                    html.startsWith("<strong>", i) -> {
                        sb.append("<strong>")
                        i += 8
                    }
                    html.startsWith("</strong>", i) -> {
                        sb.append("</strong>")
                        i += 9
                    }

                    html.startsWith("<em>", i) -> {
                        sb.append("<em>")
                        i += 4
                    }
                    html.startsWith("</em>", i) -> {
                        sb.append("</em>")
                        i += 5
                    }

                    html.startsWith("<ins>", i) -> {
                        sb.append("<ins>")
                        i += 5
                    }
                    html.startsWith("</ins>", i) -> {
                        sb.append("</ins>")
                        i += 6
                    }
                    else -> {
                        sb.append("&lt;")
                        i += 1
                    }
                }
            } else if (c == '>') {
                sb.append("&gt;")
                i += 1
            } else if (c == '\n') {
                sb.append("<br>")
                i += 1
            } else {
                sb.append(c)
                i += 1
            }
        }
        return sb.toString()
    }

    /**
     * remove all format tags
     * @param html the html string
     * @return the formatted string
     */
    fun stripFormatTags(html: String): String {
        // Only the listed tags are removed; "&lt;", "&gt;" and "<br>" produced by sanitizeHtml
        // stay.
        val matcher = FORMAT_TAG_PATTERN.matcher(html)
        return matcher.replaceAll("")
    }
}
