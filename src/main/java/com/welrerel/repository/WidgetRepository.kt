package com.welrerel.repository

import com.welrerel.repository.model.ContentList
import com.welrerel.repository.model.Optional
import com.welrerel.repository.model.WidgetConfig
import io.reactivex.Completable

/**
 * Stores and manages widget configuration.
 */
interface WidgetRepository {
    /**
     * Saves widget position.
     */
    fun saveWidgetPosition(id: Int, position: Int): Completable

    /**
     * Saves widget contents.
     */
    fun saveWidgetContents(id: Int, contents: ContentList): Completable

    /**
     * Saves widget configuration.
     */
    fun saveWidgetConfig(id: Int, config: WidgetConfig): Completable

    /**
     * Fetches widget configuration.
     */
    fun fetchWidgetConfig(id: Int): io.reactivex.Single<Optional<WidgetConfig>>

    /**
     * Fetches widget contents.
     */
    fun fetchWidgetContents(id: Int): io.reactivex.Single<Optional<ContentList>>

    /**
     * Deletes widget configuration and contents.
     */
    fun deleteWidget(id: Int): Completable
}
