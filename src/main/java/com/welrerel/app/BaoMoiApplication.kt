package com.welrerel.app

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.ralravel.zalo.zalosdk.oauth.ZaloSDKApplication
import com.welrerel.di.HasComponent
import timber.log.Timber

/**
 * The program's Application. Its onCreate (through [ZaloSDKApplication]) starts the login SDK from the manifest's
 * settings, then sets [AppContext], plants the log and makes the root graph, which screens reach as [appComponent]
 * (`BaoMoiApplication.get(context).appComponent`) or through `ComponentResolver` ([component]). It keeps
 * [activityStack], the open activities newest first, which decides where an in-app notification shows.
 */
class BaoMoiApplication : ZaloSDKApplication(), HasComponent<Any> {

    /** `toString()` of each open activity; the one in front first. */
    val activityStack: MutableList<String> = mutableListOf()

    /**
     * The root graph. The DI part's root graph takes its place here (built from `AppModule(this)` and the other root
     * modules, with [activityStack] as its activity stack); until then the application has no graph.
     */
    lateinit var appComponent: Any
        private set

    override val component: Any
        get() = appComponent

    override fun onCreate() {
        super.onCreate()
        AppContext.setContext(this)
        if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
        registerActivityLifecycleCallbacks(ActivityStackCallbacks(activityStack))
        appComponent = createAppComponent()
    }

    private fun createAppComponent(): Any = Any()

    /** Moves each created or resumed activity to the front of [stack] and drops destroyed ones. */
    internal class ActivityStackCallbacks(private val stack: MutableList<String>) : ActivityLifecycleCallbacks {

        private fun toFront(activity: Activity) {
            val name = activity.toString()
            stack.remove(name)
            stack.add(0, name)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = toFront(activity)

        override fun onActivityStarted(activity: Activity) = Unit

        override fun onActivityResumed(activity: Activity) = toFront(activity)

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(activity: Activity) {
            stack.remove(activity.toString())
        }
    }

    companion object {
        /** The application of [context] (an activity, a fragment's context, a service). */
        @JvmStatic
        operator fun get(context: Context): BaoMoiApplication = context.applicationContext as BaoMoiApplication
    }
}
