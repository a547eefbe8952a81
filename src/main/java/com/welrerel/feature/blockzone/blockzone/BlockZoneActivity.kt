/*
 * Shows the blocked-publishers list. In onCreate the activity gets its adapter, layout manager and
 * scheduler factory from the screen's child graph, sets a RecyclerView built around them as its
 * content, and subscribes to the adapter's tap events. The presenter comes from the same graph and
 * pushes rows through showItems into the adapter. A ZoneClickEvent opens the add-zone screen, and
 * a PublisherEvent asks the presenter to unblock that publisher. The tap subscription lives from
 * onCreate to onDestroy.
 */
package com.welrerel.feature.blockzone.blockzone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.welrerel.R
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.screen.Screen
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.di.HasComponent
import com.welrerel.feature.blockzone.addzone.AddZoneActivity
import com.welrerel.feature.blockzone.blockzone.a.PublisherEvent
import com.welrerel.feature.blockzone.blockzone.a.ZoneClickEvent
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The blocked publishers, opened from the advanced settings: the first row opens the add-zone
 * screen to block more, each publisher row's button unblocks it. The list is built in code.
 */
class BlockZoneActivity : BaseSwipeMvpActivity<BlockZoneContract.View, BlockZoneContract.Presenter, BlockZoneState, Screen>(),
        BlockZoneContract.View,
        HasComponent<BlockZoneComponent> {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, BlockZoneActivity::class.java)
    }

    /**
     * These three fields are set by component.inject in onCreate; reading any of them before that
     * throws.
     */
    lateinit var schedulerFactory: SchedulerFactory
    lateinit var adapter: BlockZoneAdapter
    lateinit var layoutManager: RecyclerView.LayoutManager

    private var rowClicks: Disposable? = null

    /**
     * Built on first use from the app component, with a module bound to this activity.
     * createPresenter and inject both read this lazy value, so they share one graph.
     */
    override val component: BlockZoneComponent by lazy {
        ComponentResolver.resolveComponent(applicationContext, AppComponent::class.java)
                .blockZoneComponent(BlockZoneModule(this))
    }

    /**
     * The base activity sets a layout first; onCreate replaces it with the list built here.
     */
    override fun getLayoutResId(): Int = R.layout.blockzone_blockzone_item_zone

    override fun createPresenter(context: Context): BlockZoneContract.Presenter = component.getPresenter()

    override fun createViewState(context: Context): BlockZoneState = BlockZoneState()

    override val viewStateKey: String get() = BlockZoneState::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the RecyclerView is built, because layoutManager and adapter stay unset
        // until here.
        component.inject(this)
        setContentView(RecyclerView(this).also {
            it.layoutManager = layoutManager
            it.adapter = adapter
        })
        // throttleFirst passes the first tap and drops any other tap within the next 500 ms.
        // Example: of taps at 0, 200 and 600 ms, the 200 ms tap is dropped, so a double tap opens
        // the add-zone screen once. Errors go to ErrorConsumer.
        rowClicks = adapter.subject
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(schedulerFactory.uiScheduler())
                .subscribe({
                    when (it) {
                        is ZoneClickEvent -> startActivity(AddZoneActivity.createIntent(this))
                        is PublisherEvent -> presenter.removePublisher(it.publisher)
                    }
                }, ErrorConsumer())
    }

    override fun onDestroy() {
        // Disposed before super so that no tap event is handled once the activity is being
        // destroyed.
        rowClicks?.dispose()
        super.onDestroy()
    }

    override fun showItems(items: List<ListItem>) {
        adapter.submitList(items)
    }
}
