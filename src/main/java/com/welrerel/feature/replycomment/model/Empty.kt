/*
 * A marker class with no members, so its instances carry no data.
 */
package com.welrerel.feature.replycomment.model

class Empty
