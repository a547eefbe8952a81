package com.welrerel.device.text

import java.text.Normalizer
import java.util.Locale

/**
 * Text as the searches compare it: lower case, without Vietnamese accents ("Thời sự" and "thoi su" match).
 */
object TextNormalizer {

    private val marks = "\\p{Mn}+".toRegex()

    @JvmStatic
    fun normalize(text: String?): String {
        if (text == null) return ""
        val decomposed = Normalizer.normalize(text.lowercase(Locale.ROOT), Normalizer.Form.NFD)
        return marks.replace(decomposed, "").replace('đ', 'd')
    }
}
