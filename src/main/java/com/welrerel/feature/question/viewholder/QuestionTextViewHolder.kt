/*
 * Binds a question's text row, comparing the new TextItem with the previous one, which this.item
 * still holds until super.setItem runs at the end. Only changed parts are reapplied: body, size,
 * row height with its view-more overlay, and the theme colours.
 */
package com.welrerel.feature.question.viewholder

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.ShadowStyles.createGradient
import com.welrerel.app.theme.ShadowStyles.hasCenterChanged
import com.welrerel.app.theme.ShadowStyles.resolveCenterColor
import com.welrerel.app.theme.resolveStartColor
import com.welrerel.app.theme.ShadowStyles.resolveStartColor
import com.welrerel.feature.question.b.TextItem

class QuestionTextViewHolder(parent: ViewGroup,
                             layoutRes: Int
) : ItemViewHolder<TextItem>(parent, layoutRes) {

    private val textViewDelegate = bindView<TextView>(R.id.question_tv_text)
    private val viewMoreDelegate = bindView<View>(R.id.question_v_viewmore)

    private val textView by textViewDelegate
    private val viewMore by viewMoreDelegate

    override fun setItem(item: TextItem) {
        val row = this.item
        val style = item.style

        // set text body
        if (row == null || row.body != item.body) {
            textView.text = item.body
        }

        // set text size
        if (row == null || row.textSize != item.textSize) {
            // The size is taken as scaled pixels, so it follows the user's font scale setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize)
            // the text is unchanged, so lay it out again for the new size
            if (row != null && row.body == item.body)
                textView.requestLayout()
        }

        // set height
        if (row == null || row.maxLines != item.maxLines) {
            // Despite its name, maxLines is used as the row height in pixels. 300 gives a fixed
            // 300px row with the overlay visible; 1 gives a 1px row with the text invisible but
            // keeping its space; 0 or less wraps content with the overlay gone.
            val lp = itemView.layoutParams
            if (item.maxLines > 0) {
                lp.height = item.maxLines
            } else {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            viewMore.visibility = if (item.maxLines > 1) View.VISIBLE else View.GONE
            textView.visibility = if (item.maxLines == 1) View.INVISIBLE else View.VISIBLE
            // Assigning the params back makes the new height take effect.
            itemView.layoutParams = lp
        }

        // set theme
        if (row == null || resolveCenterColor(row.style) != resolveCenterColor(style))
            itemView.setBackgroundColor(resolveCenterColor(style))
        if (row == null || resolveStartColor(row.style) != resolveStartColor(style))
            // Text colour comes from the style's start colour, while the background uses its
            // centre colour.
            textView.setTextColor(resolveStartColor(style))
        if (row == null || hasCenterChanged(row.style, style))
            // The gradient is rebuilt only when hasCenterChanged reports a change, avoiding a new
            // drawable on every bind.
            viewMore.background = createGradient(style)

        super.setItem(item)
    }
}
