package com.welrerel.app.theme

/**
 * Colors of the comment input screen ("screen_input_comment"): cursor, handles, highlight, links, hint.
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class CursorColors(
        textSuggest: Int?,
        commentUserNameTagText: Int?,
        commentUserNameTagBg: Int?,
        bgRefresh: Int?,
        fgRefresh: Int?,
        statusBar: Int?,
        scrollbar: Int?,
        bg: Int?
) {
    val selectionColor: Int? = textSuggest
    val highlightDisabledColor: Int? = commentUserNameTagText
    val highlightEnabledColor: Int? = commentUserNameTagBg
    val cursorColor: Int? = bgRefresh
    val hintColor: Int? = fgRefresh
    val linkColor: Int? = statusBar
    val handleColor: Int? = scrollbar
    val errorColor: Int? = bg
}
