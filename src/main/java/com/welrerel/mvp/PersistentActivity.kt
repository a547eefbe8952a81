/*
 * Base activity that can apply a stored app language, then creates an ActivityDelegate and exposes
 * it as both the presenter store and the view-state store. The delegate receives the saved bundle
 * and the object retained across configuration changes. The activity asks it for that object again
 * in onRetainCustomNonConfigurationInstance and passes it the outgoing bundle in
 * onSaveInstanceState. A per-id cache of looked-up views is also kept.
 */
package com.welrerel.mvp

import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.welrerel.app.AppFeatureFlags
import com.welrerel.app.BaoMoiApplication

import java.util.HashMap
import java.util.Locale

open class PersistentActivity : AppCompatActivity(), MvpHost {

    /**
     * Assigned in onCreate; the two store getters throw if they are read before then.
     */
    private lateinit var delegate: ActivityDelegate

    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (AppFeatureFlags.isLocalizationEnabled()) {
            this.applyLocale()
        }
        delegate = ActivityDelegate()
        delegate.onCreate(savedInstanceState, lastCustomNonConfigurationInstance)
        // The superclass receives null, so only the delegate sees the saved bundle.
        super.onCreate(null)
    }

    // Applies the language stored under "LANG"; stores "my" when none is set yet.
    private fun applyLocale() {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        //Localization
        val config = baseContext.getResources().configuration
        val lang = sharedPref.getString("LANG", "") ?: ""
        val deviceLang: String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            deviceLang = config.locales.get(0).language
        } else {
            deviceLang = config.locale.language
        }
        var locale: Locale? = null
        // For example, "fr" stored on a device set to "en" gives Locale("fr"), while "en" stored
        // on an "en" device leaves locale null and nothing is changed.
        if (lang.length > 0 && deviceLang != lang) {
            locale = Locale(lang)
            sharedPref.edit().putString("LANG", lang).apply()
        } else if (lang.length == 0) {
            locale = Locale("my")
            sharedPref.edit().putString("LANG", "my").apply()
        }

        val appConfig = BaoMoiApplication.get(this).getApplicationContext().getResources().getConfiguration()
        val context = BaoMoiApplication.get(this).getApplicationContext()
        //End Localization
        if (locale != null) {
            // Sets the default locale and updates both the activity resources and the application
            // resources, so both contexts resolve strings for the chosen language.
            Locale.setDefault(locale)
            config.setLocale(locale)
            appConfig.setLocale(locale)
            baseContext.getResources().updateConfiguration(config, baseContext.getResources().getDisplayMetrics())
            context.getResources().updateConfiguration(appConfig, context.getResources().getDisplayMetrics())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        delegate.onSaveInstanceState(outState)
    }

    override fun onRetainCustomNonConfigurationInstance(): Any? {
        return delegate.onRetainNonConfigurationInstance()
    }

    override val presenterStore: PresenterStore
        get() = this.delegate

    override val viewStateStore: ViewStateStore
        get() = this.delegate

    open fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()

        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
