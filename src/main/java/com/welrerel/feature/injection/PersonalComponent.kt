/*
 * Lets the personal-info dialog get its presenter and attach itself.
 */
package com.welrerel.feature.injection

interface PersonalComponent {

    fun getPresenter(): PersonalContract.PersonalPresenter
    fun attachView(view: PersonalDialog)
}
