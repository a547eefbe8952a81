/*
 * Pairs a Content with a custom title, label, colour strings and picked date; only customAvatar
 * may be null.
 */
package com.welrerel.repository.model

class SpotlightContent(val content: Content,
                       val customTitle: String,
                       val customAvatar: Image?,
                       val pickedDate: Long,
                       val labelText: String,
                       val labelColor: String,
                       val backgroundColor: String)
