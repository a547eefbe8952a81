/*
 * Holds one sender reference of any type; it has no other fields.
 */
package com.welrerel.feature.videodetail.events

class SenderSignal(val sender: Any)
