/*
 * Pairs a Publisher list with a bookmark set; the constructor's suggestBookmark set is stored as
 * bookmarks.
 */
package com.welrerel.feature.onboarding.onboarding.state

import com.welrerel.repository.model.Publisher

class OnboardingSelection(val publishers: List<Publisher>,
                          suggestBookmark: Set<String>) {
    val bookmarks: Set<String>
    init {
        bookmarks = suggestBookmark
    }
}
