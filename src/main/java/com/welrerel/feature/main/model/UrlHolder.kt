/*
 * Wraps a single url string that is fixed at construction.
 */
package com.welrerel.feature.main.model

class UrlHolder(val url: String)
