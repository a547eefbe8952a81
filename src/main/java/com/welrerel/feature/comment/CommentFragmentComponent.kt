/*
 * Exposes injection into CommentFragment and the fragment's comment presenter.
 */
package com.welrerel.feature.comment

interface CommentFragmentComponent {
    fun inject(fragment: CommentFragment)
    val presenter: CommentContract.CommentPresenter
}
