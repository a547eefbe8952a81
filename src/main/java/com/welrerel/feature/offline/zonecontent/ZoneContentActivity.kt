/*
 * Shows a zone's saved content list offline. onCreate injects the adapter and layout manager from
 * a lazily built component, wires the RecyclerView, and subscribes to adapter events and back
 * clicks, keeping both subscriptions in one CompositeDisposable that onDestroy disposes. The
 * presenter pushes rows through showItems and theme colors through showHeader. Tapping a content
 * row opens ContentActivity and reports the opening to the presenter, while an error row asks the
 * presenter to reload. The screen arrives inside the intent that IntentBuilder.create builds.
 */
package com.welrerel.feature.offline.zonecontent

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ImageLoader
import com.welrerel.app.InAppNotifications
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.iconActivatedColorOf
import com.welrerel.app.theme.iconFocusColorOf
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.iconSelectedColorOf
import com.welrerel.app.theme.iconShadowColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.di.HasComponent
import com.welrerel.feature.offline.content.ContentActivity
import com.welrerel.feature.offline.content.ContentScreen
import com.welrerel.feature.zonecontenttab.event.ContentPosition
import com.welrerel.event.ErrorActionEvent
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.offline_zonecontent_activity.*
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ZoneContentActivity : BaseSwipeMvpActivity<ZoneContentContract.ZoneContentView, ZoneContentContract.ZoneContentPresenter, ZoneContentModel, ZoneContentScreen>(), HasComponent<ZoneContentComponent>, ZoneContentContract.ZoneContentView {
    override fun getLayoutResId(): Int {
        return R.layout.offline_zonecontent_activity
    }

    /**
     * Supplies the scheduler that adapter events and back clicks are observed on; it is set by
     * component.inject in onCreate.
     */
    @Inject
    lateinit var schedulerFactory: SchedulerFactory

    /**
     * Created on first use and then reused by inject, HasComponent and getPresenter.
     */
    override val component: ZoneContentComponent by lazy {
        BaoMoiApplication.get(this).appComponent.plus(ZoneContentModule(this))
    }

    /**
     * Both this and layoutManager are filled by component.inject, so they must not be read before
     * onCreate runs it.
     */
    @Inject
    lateinit var adapter: ZoneContentAdapter
    @Inject
    lateinit var layoutManager: RecyclerView.LayoutManager

    /**
     * Delegates to InAppNotifications with the tag zoneContent and this zone's id, so the answer
     * depends on which zone is open.
     */
    override fun canShowNotificationData(data: String): Boolean {
        return InAppNotifications.isContentMismatch(data, "zoneContent", screen.zone.zoneId)
    }

    /**
     * Keyed per zone so each zone keeps its own saved state; for zoneId 42 it is the model's full
     * class name followed by _42.
     */
    override val viewStateKey: String get() {
        return "${ZoneContentModel::class.java.name}_${screen.zone.zoneId}"
    }

    override fun createPresenter(context: Context): ZoneContentContract.ZoneContentPresenter {
        return component.presenter
    }

    /**
     * The initial view state starts from the zone carried by the screen.
     */
    override fun createViewState(context: Context): ZoneContentModel {
        return ZoneContentModel(screen.zone)
    }

    /**
     * Null until onCreate builds it, so the safe call in onDestroy also covers a destroy that
     * comes before that.
     */
    private var disposables: CompositeDisposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must follow super.onCreate and come before the adapter, layoutManager or
        // schedulerFactory are used below.
        component.inject(this)

        // A zone named news gives the argument News; a null name passes null into the format
        // string.
        offline_zonecontent_tv_title?.text = getString(R.string.offline_zone_content_title, screen.zone.name?.capitalize())

        offline_zonecontent_rv?.setAdapter(adapter)
        offline_zonecontent_rv?.setLayoutManager(layoutManager)

        // throttleFirst keeps only the first event in each 500 ms window, so a double tap within
        // 500 ms opens content once; event types other than the two matched are ignored by the
        // when.
        val adapterDisposable = adapter.subject
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(schedulerFactory.computationScheduler())
                .subscribe({
                    when (it) {
                        is ErrorActionEvent -> presenter.reload()
                        is ContentPosition -> showContent(it)
                    }
                }, ErrorConsumer())
        // Created here with the adapter subscription; the back-click subscription is added to it
        // next.
        disposables = CompositeDisposable(adapterDisposable)

        // Skipped when the layout has no back view, which leaves only the adapter subscription.
        offline_zonecontent_iv_back?.let { iv_back ->
            disposables?.add(
                    RxView.clicks(iv_back).throttleFirst(500, TimeUnit.MILLISECONDS)
                            .observeOn(schedulerFactory.computationScheduler())
                            .subscribe({
                                this@ZoneContentActivity.finish()
                            }, ErrorConsumer())
            )
        }

        // Extend the top bar below the status bar
        offline_zonecontent_iv_nav?.setOnApplyWindowInsetsListener { v, insets ->
            val lp = v.layoutParams
            // With a 24 px top inset and a 56 px topBarHeight the bar becomes 80 px tall; toInt
            // drops any fraction of the dimension.
            lp.height = insets.systemWindowInsetTop + resources.getDimension(R.dimen.topBarHeight).toInt()
            v.layoutParams = lp
            // Returning the insets unchanged leaves them available to other views.
            insets
        }

        // Applied once at creation and again in onConfigurationChanged, so the list follows the
        // current orientation.
        offline_zonecontent_rv?.setOrientation(resources.configuration.orientation)
    }

    override fun onDestroy() {
        // Teardown releases the adapter, clears scroll listeners, detaches the adapter and empties
        // the view pool, then disposes the subscriptions, all before super.onDestroy.
        this@ZoneContentActivity.adapter.release()
        offline_zonecontent_rv?.clearOnScrollListeners()
        offline_zonecontent_rv?.setAdapter(null)
        offline_zonecontent_rv?.getRecycledViewPool()?.clear()
        disposables?.dispose()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        offline_zonecontent_rv?.setOrientation(newConfig.orientation)
    }


    override fun showItems(items: List<ListItem>) {
        adapter.submitList(items)
    }

    /**
     * A null header passes null to every color helper, so each color comes from how that helper
     * handles null.
     */
    override fun showHeader(header: ThemeConfig2?) {
        offline_zonecontent_iv_nav?.setBackgroundColor(header?.unchecked.iconTintColorOf())

        offline_zonecontent_iv_back?.setColorFilter(header?.unchecked.iconSelectedColorOf())
        offline_zonecontent_tv_title?.setTextColor(header?.unchecked.iconActivatedColorOf())

        offline_zonecontent_divider_top?.setBackgroundColor(header?.unchecked.iconFocusColorOf())
        offline_zonecontent_rv?.setBackgroundColor(header?.unchecked.iconNormalColorOf())
        offline_zonecontent_rv?.setScrollBarColor(header?.unchecked.iconShadowColorOf())

        // The adapter receives the same header to style its rows.
        this@ZoneContentActivity.adapter.applyDecorations(this@ZoneContentActivity, header)

        val coverUrl = header?.unchecked?.topBarBg

        // No cover clears any pending load and removes the image, so an earlier cover does not
        // linger. Otherwise a cover such as a/b/top.png is first read from top.png in filesDir,
        // and only if that fails from the URL itself; both requests use a transparent placeholder
        // and center crop.
        if (coverUrl.isNullOrEmpty()) {
            ImageLoader.with(this).clear(offline_zonecontent_iv_nav)
            offline_zonecontent_iv_nav?.setImageResource(0)
        } else {
            // Prefer the locally saved copy, fall back to the remote image
            ImageLoader.with(this).load(File(this@ZoneContentActivity.filesDir, Uri.parse(coverUrl).lastPathSegment))
                    .error(ImageLoader.with(this).load(coverUrl).placeholder(R.color.transparent).centerCrop())
                    .placeholder(R.color.transparent).centerCrop()
                    .into(offline_zonecontent_iv_nav)
        }
    }

    /**
     * Opens the content screen first, then reports the opening to the presenter; the label falls
     * back to the content's source when the item has none.
     */
    private fun showContent(item: ContentPosition) {
        val content = item.content
        // The theme, layout and text size settings are copied from the presenter, so the content
        // screen starts with the same ones.
        val contentScreen = ContentScreen(screen.zone.zoneId, content.contentId,
                presenter.newThemeConfig,
                presenter.layoutConfig,
                presenter.textSizeConfig,
                presenter.textSizeLayoutSetting, 1)

        startActivity(ContentActivity.createIntent(this, contentScreen))
        presenter.openContent(content.contentId, content, item.label ?: content.source, item.index, content.serverIndex)
    }

    companion object IntentBuilder {
        /**
         * Stores the screen in the intent with BaseMvpActivity.putScreen.
         */
        fun create(context: Context, screen: ZoneContentScreen): Intent {
            val intent = Intent(context, ZoneContentActivity::class.java)
            BaseMvpActivity.putScreen(intent, screen)
            return intent
        }
    }
}
