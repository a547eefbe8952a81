/*
 * Wraps the list of topics that make up a trending result.
 */
package com.welrerel.repository.model

class Trending(val topics: List<Topic>)
