/*
 * Exposes a content presenter and binds a ContentFragment view.
 */
package com.welrerel.feature.content

interface ContentFragmentBinder {

    val presenter: ContentContract.Presenter

    fun bind(view: ContentFragment)
}
