/*
 * Exposes a nullable integer list as non-null. Null or empty becomes listOf(0), so readers always
 * get one entry.
 */
package com.welrerel.repository.model.setting

data class SectionBoxesSetting(
        private val _SectionBoxesEnable: List<Int>? = null
) {
    val sectionBoxesEnable: List<Int> get() {
        return (_SectionBoxesEnable ?: emptyList())
                .ifEmpty { listOf(0) }
    }
}
