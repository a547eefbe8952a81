/*
 * Dependency component that exposes the option dialog presenter, injects the dialog fragment and
 * also extends AccountProvider.
 */
package com.welrerel.feature.publisheroptiondialog

import com.welrerel.di.AccountProvider

interface PublisherOptionDialogComponent : AccountProvider {
  val presenter: PublisherOptionDialogContract.Presenter

  fun inject(fragment: PublisherOptionDialogFragment)
}
