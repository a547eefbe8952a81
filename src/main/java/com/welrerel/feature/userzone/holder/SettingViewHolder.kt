/*
 * Keeps the two mode labels' selected state in line with the bound item, and turns a tap into an
 * event only when it names a different mode.
 */
package com.welrerel.feature.userzone.holder

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.feature.userzone.items.LayoutItem
import com.welrerel.feature.userzone.params.LayoutConfigHolder
import com.welrerel.repository.model.config.LayoutConfig
import io.reactivex.subjects.Subject

/**
 * The reading-mode switch: small or large articles. The mode in use is shown selected; a tap on the other one
 * emits it as a [LayoutConfigHolder].
 */
class SettingViewHolder(
    parent: ViewGroup, layout: Int,
    private val eventSubject: Subject<Any>
) : ItemViewHolder<LayoutItem>(parent, layout) {

    private val smallView by bindView<TextView>(R.id.userzone_tv_layout_small)
    private val largeView by bindView<TextView>(R.id.userzone_tv_layout_large)

    /**
     * The listeners are set once per holder and read whichever item is bound at the time of the
     * tap.
     */
    init {
        smallView.setOnClickListener { emit(LayoutConfig.SMALL) }
        largeView.setOnClickListener { emit(LayoutConfig.LARGE) }
    }

    private fun emit(layoutConfig: LayoutConfig) {
        val item = this.item ?: return
        // Does nothing before the first bind, and nothing for a tap on the mode already in use.
        if (item.layoutConfig != layoutConfig) eventSubject.onNext(LayoutConfigHolder(layoutConfig))
    }

    override fun setItem(item: LayoutItem) {
        smallView.isSelected = item.layoutConfig == LayoutConfig.SMALL
        largeView.isSelected = item.layoutConfig == LayoutConfig.LARGE
        super.setItem(item)
    }
}
