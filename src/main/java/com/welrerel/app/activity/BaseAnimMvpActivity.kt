package com.welrerel.app.activity

import com.welrerel.R
import com.welrerel.app.screen.Screen
import com.welrerel.mvp.MvpPresenter
import com.welrerel.mvp.MvpState

/**
 * The enter and exit animations shared by BaseSwipeMvpActivity and BaseSwipeAndPullMvpActivity.
 */
abstract class BaseAnimMvpActivity<V : Any, P : MvpPresenter<in V, in S>, S : MvpState, T : Screen> : BaseMvpActivity<V, P, S, T>() {
    /*
     * The screens override the animations either as these properties or as getEnterAnimRes()/getExitAnimRes() (both
     * forms are written): the properties read the functions, and each has its own JVM name so that the two forms
     * do not clash.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    protected open val enterAnimRes: Int
        @JvmName("enterAnimResValue") get() = getEnterAnimRes()
    @Suppress("INAPPLICABLE_JVM_NAME")
    protected open val exitAnimRes: Int
        @JvmName("exitAnimResValue") get() = getExitAnimRes()

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("enterAnimResFun")
    protected open fun getEnterAnimRes(): Int = R.anim.slide_from_right

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("exitAnimResFun")
    protected open fun getExitAnimRes(): Int = R.anim.slide_to_right
}
