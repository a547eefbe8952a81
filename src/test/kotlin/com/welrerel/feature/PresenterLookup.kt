package com.welrerel.feature

import android.content.Context
import android.content.Intent
import com.welrerel.mvp.MvpActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Sets [activity] up from the intent that [intent] makes, and gives the presenter that its child graph handed it. */
fun presenterOf(activity: Class<out MvpActivity<*, *, *>>, intent: (Context) -> Intent): Any =
    Robolectric.buildActivity(activity, intent(RuntimeEnvironment.getApplication())).setup().get().presenter
