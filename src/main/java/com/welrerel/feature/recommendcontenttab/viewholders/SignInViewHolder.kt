/*
 * Binds a SignInItem to a row with a title and a sign-in button, posting a SignInClickEvent on the
 * creator's Rx subject for each button tap. setItem takes the title color from the style's fill
 * color, the button text color from its stroke color and the button background from a solid
 * drawable built from the style. It writes each of these only on the first bind or when that value
 * differs from the previous item's style.
 */
package com.welrerel.feature.recommendcontenttab.viewholders

import android.view.ViewGroup
import android.widget.TextView

import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.createSolidDrawable
import com.welrerel.app.theme.getFillColor
import com.welrerel.app.theme.getStrokeColor
import com.welrerel.app.theme.hasSolidChanged
import com.welrerel.feature.recommendcontenttab.events.SignInClickEvent
import com.welrerel.feature.recommendcontenttab.items.SignInItem

class SignInViewHolder(
        parent: ViewGroup,
        layoutId: Int,
        private val _EventSubject: io.reactivex.subjects.Subject<Any>
) : ItemViewHolder<SignInItem>(parent, layoutId) {
    private val _TitleView: TextView by bindView(R.id.recommendcontent_tv_title)
    private val _SignInButtonView: TextView by bindView(R.id.recommendcontent_tv_sigin)

    init {
        // Set events
        _SignInButtonView.setOnClickListener {
            postClickEvent()
        }
    }

    private fun postClickEvent() {
        _EventSubject.onNext(SignInClickEvent())
    }


    override fun setItem(item: SignInItem) {
        val old = this.item
        val style = item.style
        if (old == null || old.style.getFillColor() != style.getFillColor()) {
            _TitleView.setTextColor(style.getFillColor())
        }
        if (old == null || old.style.getStrokeColor() != style.getStrokeColor()) {
            _SignInButtonView.setTextColor(style.getStrokeColor())
        }
        if (old == null || old.style.hasSolidChanged(style)) {
            _SignInButtonView.background = style.createSolidDrawable(itemView.context)
        }

        // The comparisons above read this.item before super.setItem is handed the new item.
        super.setItem(item)
    }
}
