/*
 * Defines the two sides of the personal-info dialog. The view receives category colors, banner
 * text, any stored gender and year, and the submit outcome. The presenter holds the chosen gender
 * and birth year.
 */
package com.welrerel.feature.injection

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.PersonalBanner

interface PersonalContract {
    interface PersonalView {

        fun showCategory(category: ThemeConfig2)
        fun showBanner(banner: PersonalBanner?)
        fun showUserInfo(gender:Int?,year:Int?)
        fun showUpdateError()
        fun onSubmitSuccess()

    }

    interface PersonalPresenter : Presenter<PersonalView, PersonalizationModel> {
        fun getCategory(): ThemeConfig2?
        fun setGender(gender: Int)
        fun setBirthYear(year: Int?)
        fun getBirthYear(): Int?
    }
}
