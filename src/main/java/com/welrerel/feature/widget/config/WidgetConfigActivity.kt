package com.welrerel.feature.widget.config

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.screen.Screen
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.di.HasComponent
import com.welrerel.feature.widget.config.event.ZoneSelectedEvent
import com.welrerel.feature.widget.config.holder.ZoneConfigViewHolder
import com.welrerel.feature.widget.config.item.ZoneConfigItem
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ProgressViewHolder
import io.reactivex.disposables.Disposable

/**
 * The widget's settings, opened when the widget is placed (APPWIDGET_CONFIGURE) or from its
 * settings button: the zone it shows, how often it reloads and whether it flips through the
 * headlines. Saving stores them for this widget, which then reloads. The screen is built in code.
 */
class WidgetConfigActivity : BaseMvpActivity<WidgetConfigContract.ContentView, WidgetConfigContract.Presenter, WidgetConfigState, Screen>(),
        WidgetConfigContract.ContentView,
        HasComponent<WidgetConfigComponent> {

    companion object {
        private val REFRESH_INTERVALS = intArrayOf(15, 30, 60)

        fun createIntent(context: Context, appWidgetId: Int): Intent =
                Intent(context, WidgetConfigActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
    }

    lateinit var schedulerFactory: SchedulerFactory
    lateinit var navigator: Navigator

    override val component: WidgetConfigComponent by lazy {
        ComponentResolver.resolveComponent(applicationContext, AppComponent::class.java)
                .widgetConfigComponent(WidgetConfigModule(this))
    }

    private val appWidgetId by lazy {
        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    }
    private val adapter = ZoneAdapter()
    private lateinit var intervals: RadioGroup
    private lateinit var flip: CheckBox
    private var zoneClicks: Disposable? = null

    /**
     * The base activity sets a layout first; onCreate replaces it with the views built here.
     */
    override fun getLayoutResId(): Int = R.layout.widget_config_item_zone

    override fun createPresenter(context: Context): WidgetConfigContract.Presenter = component.presenter()

    override fun createViewState(context: Context): WidgetConfigState = WidgetConfigState()

    override val viewStateKey: String get() = WidgetConfigState::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        // Leaving without saving tells the host the widget is not set up.
        setResult(Activity.RESULT_CANCELED, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
        val list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@WidgetConfigActivity)
            adapter = this@WidgetConfigActivity.adapter
        }
        intervals = RadioGroup(this).apply {
            orientation = RadioGroup.HORIZONTAL
            REFRESH_INTERVALS.forEach { minutes ->
                addView(RadioButton(this@WidgetConfigActivity).apply {
                    id = minutes
                    text = "$minutes phút"
                    // only the reader's tap goes to the presenter: the checks the presenter itself makes
                    // (setRefreshInterval below) are not sent back, which would overwrite a saved value loading meanwhile
                    setOnClickListener { presenter.setRefreshInterval(minutes) }
                })
            }
        }
        flip = CheckBox(this).apply {
            text = "Tự động chuyển tin"
            setOnClickListener { presenter.setFlipEnabled(isChecked) }
        }
        val save = Button(this).apply {
            text = "Lưu"
            setOnClickListener { presenter.saveConfig() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(intervals)
            addView(flip)
            addView(save)
        })
        zoneClicks = adapter.subject
                .observeOn(schedulerFactory.uiScheduler())
                .subscribe({ if (it is ZoneSelectedEvent) presenter.selectZone(it.zoneId) }, ErrorConsumer())
        presenter.selectStyle(appWidgetId)
    }

    override fun onDestroy() {
        zoneClicks?.dispose()
        super.onDestroy()
    }

    override fun setItems(items: List<ListItem>) {
        runOnUiThread { adapter.submitList(items) }
    }

    override fun setRefreshInterval(minutes: Int) {
        runOnUiThread { if (intervals.checkedRadioButtonId != minutes) intervals.check(minutes) }
    }

    override fun setFlipEnabled(enabled: Boolean) {
        runOnUiThread { if (flip.isChecked != enabled) flip.isChecked = enabled }
    }

    override fun showMessage(message: String) {
        runOnUiThread { Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
    }

    override fun onConfigSaved() {
        runOnUiThread { navigator.closeConfigured(appWidgetId) }
    }

    /**
     * The zone rows (a loading row until they arrive); a tap on a row's radio button comes back
     * on the subject as a ZoneSelectedEvent.
     */
    private class ZoneAdapter : BaseDiffAdapter() {
        init {
            setEnabled(true)
        }

        override fun getItemViewType(position: Int): Int = if (getItem(position) is ProgressItem) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                if (viewType == 0) ProgressViewHolder(parent, R.layout.share_item_loading)
                else ZoneConfigViewHolder(parent, R.layout.widget_config_item_zone, subject)
    }
}
