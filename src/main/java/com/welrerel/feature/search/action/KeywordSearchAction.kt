/*
 * Event object that a keyword chip emits, carrying the chip's displayed text.
 */
package com.welrerel.feature.search.action

class KeywordSearchAction(val keyword: String)
