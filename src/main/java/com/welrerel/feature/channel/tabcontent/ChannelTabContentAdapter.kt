/*
 * Pager adapter that inflates one channel content page per tab and binds it to that tab's
 * TabContent. The cached base class calls createView, bindView and releaseView. Binding wires the
 * page to shared dependencies, applies the current theme and records the page's position. Release
 * disposes the page's subscription. The theme is kept in a field so that pages bound later pick it
 * up, and setTheme2 also pushes it to pages already active.
 */
package com.welrerel.feature.channel.tabcontent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.adapter.base.CachedPagerAdapter
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.di.AppComponent
import com.welrerel.feature.channel.content.TabContentAdapterItemWrapper
import com.welrerel.feature.channel.player.ItemSelectionListener
import com.welrerel.feature.channel.tabcontent.model.TabContent

class ChannelTabContentAdapter constructor(
    private val appComponent: AppComponent,
    private val glide: RequestManager,
    private val playbackListener: ItemSelectionListener
) : CachedPagerAdapter<TabContentAdapterItemWrapper, TabContent>() {
    /**
     * Assigning this field directly does not update active pages; only setTheme2 does.
     */
    var theme: ThemeConfig2? = null

    override fun createView(parent: ViewGroup, position: Int): TabContentAdapterItemWrapper = createItemView(parent, position)

    override fun releaseView(view: TabContentAdapterItemWrapper) {
        unbindItem(view)
    }

    override fun bindView(view: TabContentAdapterItemWrapper, position: Int) {
        bindItem(view, position)
    }

    fun createItemView(container: ViewGroup, position: Int): TabContentAdapterItemWrapper {
        // The layout root must be a TabContentAdapterItemWrapper, or the cast throws. It is not
        // attached to the container here.
        return LayoutInflater.from(container.context).inflate(R.layout.channel_content_fragment, container, false) as TabContentAdapterItemWrapper
    }

    fun bindItem(view: TabContentAdapterItemWrapper, position: Int) {
        // When no item exists at the position, the view is left unbound and keeps no new theme or
        // position.
        val item = getItem(position) ?: return
        view.bind(
            channelItem = item,
            appComponent = appComponent,
            glide = glide,
            playbackListener = playbackListener
        )
        view.setTheme(theme)
        view.position = position
    }

    fun unbindItem(view: TabContentAdapterItemWrapper) {
        // The disposable is null before the first bind, and in that case nothing is disposed.
        view.disposable?.dispose()
    }

    fun setTheme2(theme: ThemeConfig2?) {
        this.theme = theme
        for (entry in getActiveViews().entries) {
            val content = entry.value
            content.setTheme(this.theme)
        }
    }
}
