package com.welrerel.app.theme

/**
 * Colors of the block-zone item ("item_block_zone").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class BlockStyle(
        title: Int?,
        signInBg: Int?,
        notSignedText: Int?,
        notSignedBg: Int?,
        signedText: Int?,
        signedStroke: Int?
) {
    val fillColor: Int? = title
    val textColor: Int? = signInBg
    val iconColor: Int? = notSignedText
    val backgroundColor: Int? = notSignedBg
    val strokeColor: Int? = signedText
    val outlineColor: Int? = signedStroke
}
