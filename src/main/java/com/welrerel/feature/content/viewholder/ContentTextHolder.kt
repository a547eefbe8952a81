/*
 * Binds a text item into a TextView and sets the container padding, text size and colours from one
 * of three schemes. Top items use the style's colours, hot items use the meta's start and end
 * colours, and all others use the presenter through ShadowStyles. Each value is compared with the
 * previously bound item, and only the views whose value changed are updated; with no previous
 * item, everything is applied.
 */
package com.welrerel.feature.content.viewholder

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import binding.bindDimen
import binding.bindOptionalView
import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.resolveEndColor
import com.welrerel.app.theme.resolveStartColor
import com.welrerel.feature.content.item.TextItem
import com.welrerel.app.theme.firstColorOf
import com.welrerel.app.theme.secondColorOf
import com.welrerel.app.theme.thirdColorOf

class ContentTextHolder(parent: ViewGroup, viewType: Int) : ItemViewHolder<TextItem>(parent, viewType) {

    private val textView: TextView by bindView(R.id.content_tv_text)

    /**
     * Nullable because the layout may lack this container, so each use goes through a null-safe
     * call.
     */
    private val flContainer: View? by bindOptionalView(com.zalo.news.R.id.fl_container)
    private val paddingNormal by bindDimen(R.dimen.paddingNormal)

    override fun setItem(item: TextItem) {
        val oldItem = this.item
        val presenter = item.presenter
        val style = item.style
        val meta = item.meta

        if (item.isTop) {
            flContainer?.run {
                setPadding(
                    paddingLeft, if (item.showCover) paddingNormal else paddingNormal / 2,
                    paddingRight, if (item.showAuthor) paddingNormal else paddingNormal / 2
                )
            }
        }

        if (oldItem == null || oldItem.body != item.body) textView.text = item.body
        if (oldItem == null || oldItem.lineSpacing != item.lineSpacing) {
            // lineSpacing is applied as the text size in sp, and hot items get 5 sp less; for
            // example, 18 gives 13.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (item.isHot) item.lineSpacing - 5.0f else item.lineSpacing)
            // An explicit layout request is made only when the size changed but the body did not;
            // a changed body was already reset by setText above.
            if (oldItem != null && oldItem.body == item.body) textView.requestLayout()
        }

        if (item.isTop) {
            if (oldItem?.run { this.style.secondColorOf() != style.secondColorOf() } != false) {
                itemView.setBackgroundColor(style.secondColorOf())
            }
            if (oldItem?.run { this.style.thirdColorOf() != style.thirdColorOf() } != false) {
                flContainer?.setBackgroundColor(style.thirdColorOf())
            }
            if (oldItem?.run { this.style.firstColorOf() != style.firstColorOf() } != false) {
                textView.setTextColor(style.firstColorOf())
            }
        } else if (item.isHot) {
            if (oldItem?.run { this.meta.resolveEndColor() != meta.resolveEndColor() } != false) {
                itemView.setBackgroundColor(meta.resolveEndColor())
            }
            if (oldItem?.run { this.meta.resolveStartColor() != meta.resolveStartColor() } != false) {
                textView.setTextColor(meta.resolveStartColor())
            }
        } else {
            if (oldItem?.run { ShadowStyles.resolveCenterColor(this.presenter) != ShadowStyles.resolveCenterColor(presenter) } != false) {
                itemView.setBackgroundColor(ShadowStyles.resolveCenterColor(presenter))
            }
            if (oldItem?.run { ShadowStyles.resolveStartColor(this.presenter) != ShadowStyles.resolveStartColor(presenter) } != false) {
                textView.setTextColor(ShadowStyles.resolveStartColor(presenter))
            }
        }
        super.setItem(item)
    }
}
