/*
 * Receives a browsable deep-link intent, reports it to AppsFlyer, and after a 900 ms delay closes
 * itself and forwards the link. While onboarding is in progress, the link is only stored under
 * deferredLink in the app's private preferences. Otherwise DeepLinkRouter builds the target
 * intent, and MainActivity is the fallback when this activity is the root of its task.
 */
package com.welrerel.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.appsflyer.AppsFlyerLib
import com.welrerel.app.drawable.TransparentDrawable
import com.welrerel.app.DeepLinkRouter
import com.welrerel.feature.main.MainActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import me.zalo.startuphelper.d

class BrowsableActivity : AppCompatActivity() {
    private var timerDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawable(TransparentDrawable())
        super.onCreate(savedInstanceState)
        AppsFlyerLib.getInstance().sendDeepLinkData(this)
        // The delayed routing runs on the main thread; disposing it in onDestroy keeps it from
        // running after the activity is gone.
        timerDisposable = Observable.timer(900L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> { routeIntent() })
        if (d.b(this, intent)) {
            d.a(this, intent)
        }
    }

    override fun onDestroy() {
        timerDisposable?.dispose()
        timerDisposable = null
        super.onDestroy()
    }

    private fun routeIntent() {
        // Finishing first means the activity always closes, even when the intent has no data and
        // nothing else is launched.
        finish()
        val uri = intent.data
        uri?.let {
            getSharedPreferences(packageName, Context.MODE_PRIVATE).apply {
                if (getBoolean("doingOnBoarding", false)) {
                    edit().apply {
                        putString("deferredLink", uri.toString())
                        apply()
                    }
                    if (isTaskRoot) {
                        startActivity(MainActivity.createIntent(this@BrowsableActivity, true, true, true, false))
                    }
                } else {
                    val intentUri = DeepLinkRouter.getLinkIntentForUri(this@BrowsableActivity, it, false)
                    if (intentUri != null) {
                        intentUri.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        try {
                            // Any exception from starting the routed activity is swallowed, and
                            // nothing is launched in its place.
                            startActivity(intentUri)
                        } catch (ignore: Exception) {
                        }
                    } else if (isTaskRoot) {
                        startActivity(
                                MainActivity.createIntent(this@BrowsableActivity, true, true, true, false)
                        )
                    }
                }
            }
        }
    }

    companion object
}
