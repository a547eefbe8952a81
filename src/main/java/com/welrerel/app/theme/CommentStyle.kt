package com.welrerel.app.theme

/**
 * Colors of the comment item ("item_comment"): texts, links, icon tint and the user-name tag.
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class CommentStyle(
        info: Int?,
        cornerSmall: Int?,
        separator: Int?,
        messageBg: Int?,
        youBg: Int?,
        commentTagUsername: Int?
) {
    val textColor: Int? = info
    val highlightColor: Int? = cornerSmall
    val iconColor: Int? = messageBg
    val linkColor: Int? = youBg
    val tintColor: Int? = separator
    val tagBackgroundColor: Int? = commentTagUsername
}
