package com.welrerel.app

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.appsflyer.AppsFlyerLib
import com.parse.Parse
import com.ralravel.zalo.zalosdk.oauth.ZaloSDKApplication
import com.welrerel.R
import com.welrerel.di.AppComponent
import com.welrerel.di.AppGraph
import com.welrerel.di.HasComponent
import timber.log.Timber

/**
 * The program's Application. Its onCreate (through [ZaloSDKApplication]) starts the login SDK from the manifest's
 * settings, then sets [AppContext], plants the log and makes the root graph, which screens reach as [appComponent]
 * (`BaoMoiApplication.get(context).appComponent`) or through `ComponentResolver` ([component]). It keeps the graph's
 * activity stack (`activityStack()`): the open activities, the one in front last, as the screens read it.
 */
class BaoMoiApplication : ZaloSDKApplication(), HasComponent<AppComponent> {

    /** The root graph, built from `AppModule(this)` and the other root modules. */
    lateinit var appComponent: AppComponent
        private set

    override val component: AppComponent
        get() = appComponent

    override fun onCreate() {
        super.onCreate()
        AppContext.setContext(this)
        if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
        // the push and installation SDK the start's device sync and the push channel use (its host is not stood in)
        Parse.initialize(Parse.Configuration.Builder(this).applicationId(packageName).server("https://parse.app.example/parse/").build())
        // the attribution SDK (install conversions for MainActivity's listener, invite links), started as its docs say
        AppsFlyerLib.getInstance().init(getString(R.string.af_dev_key), null, this)
        AppsFlyerLib.getInstance().startTracking(this)
        val graph = AppGraph(this)
        appComponent = graph
        registerActivityLifecycleCallbacks(ActivityStackCallbacks(graph.activityStackProvider.get(), graph.screensInView))
    }

    /** Moves each created or resumed activity to the end (the front) of [stack] and drops destroyed ones; [inView] holds the started ones. */
    internal class ActivityStackCallbacks(private val stack: MutableList<String>, private val inView: MutableList<String>) : ActivityLifecycleCallbacks {

        private fun toFront(activity: Activity) {
            val name = activity.toString()
            stack.remove(name)
            stack.add(name)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = toFront(activity)

        override fun onActivityStarted(activity: Activity) { inView.add(activity.toString()) }

        override fun onActivityResumed(activity: Activity) = toFront(activity)

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) { inView.remove(activity.toString()) }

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
