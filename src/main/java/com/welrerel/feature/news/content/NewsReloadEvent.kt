/*
 * Empty class with no fields; only its type carries meaning.
 */
package com.welrerel.feature.news.content

class NewsReloadEvent
