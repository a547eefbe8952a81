/*
 * Plain class holding two NotifyNewItem lists, contents and comments; equality is by reference.
 */
package com.welrerel.repository.model

class NotificationNews(val contents: List<NotifyNewItem>,
                       val comments: List<NotifyNewItem>)
