/*
 * Dagger subcomponent over ThemePickerModule that injects the activity and exposes its presenter.
 */
package com.welrerel.feature.themepicker

import dagger.Subcomponent

@Subcomponent(modules = [(ThemePickerModule::class)])
interface ThemePickerComponent {
	fun inject(activity: ThemePickerActivity)
	val presenter: ThemePickerContract.Presenter
}
