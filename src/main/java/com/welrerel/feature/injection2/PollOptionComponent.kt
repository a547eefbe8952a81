/*
 * Exposes the poll option presenter that the dialog fragment takes.
 */
package com.welrerel.feature.injection2

interface PollOptionComponent {
    val presenter: PollOptionContract.PollOptionPresenter
}
