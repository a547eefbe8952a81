/*
 * Data-less marker event posted when a message row's follow button is tapped.
 */
package com.welrerel.feature.recommendcontenttab.events

class MessageClickEvent
