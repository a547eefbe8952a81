/*
 * Renders a SearchKeywordsItem as a FlowLayout of inflated keyword TextViews. Tapping one
 * publishes a KeywordSearchAction on the shared subject. Binding compares against the previous
 * item: chips are rebuilt only when the words change. Text color and outline are reapplied to
 * every chip after a rebuild or a style change.
 */
package com.welrerel.feature.search.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.createOutlineDrawable
import com.welrerel.app.theme.getFillColor
import com.welrerel.app.theme.getPrimaryColor
import com.welrerel.app.theme.hasStrokeChanged
import com.welrerel.app.view.FlowLayout
import com.welrerel.feature.search.action.KeywordSearchAction
import com.welrerel.feature.search.item.SearchKeywordsItem
import io.reactivex.subjects.Subject

class SearchKeywordsViewHolder(
    parent: ViewGroup,
    layoutId: Int,
    private val _EventSubject: Subject<Any>
) : ItemViewHolder<SearchKeywordsItem>(parent, layoutId) {

    internal val mKeywordsLayout: FlowLayout by bindView(R.id.search_fl_keywords)

    /**
     * One listener is shared by all chips. It reads the tapped view's displayed text, so the
     * emitted keyword is the HTML-rendered text, not the item's raw string.
     */
    private val keywordClickListener: View.OnClickListener = View.OnClickListener {
        val keyword = (it as TextView).text
        _EventSubject.onNext(KeywordSearchAction(keyword.toString()))
    }

    override fun setItem(newItem: SearchKeywordsItem) {
        val oldItem = item
        val newStyle = newItem.textStyle
        // List equality compares contents in order, so a new list with the same words keeps the
        // existing chips.
        val wordsChanged = oldItem == null || oldItem.words != newItem.words
        if (wordsChanged) {
            mKeywordsLayout.removeAllViews()
            newItem.words.forEach {
                val view = LayoutInflater.from(mKeywordsLayout.context)
                    .inflate(R.layout.search_item_keyword, mKeywordsLayout, false) as TextView
                view.text = TextFormatter.HtmlTextUtils.fromHtml(it)
                view.setOnClickListener(keywordClickListener)
                mKeywordsLayout.addView(view)
            }
        }
        if (oldItem == null || oldItem.textStyle.getFillColor() != newStyle.getFillColor()) {
            itemView.setBackgroundColor(newStyle.getFillColor())
        }
        // wordsChanged forces recoloring because freshly inflated chips have not been colored yet.
        if (oldItem == null || wordsChanged || oldItem.textStyle.getPrimaryColor() != newStyle.getPrimaryColor()) {
            repeat(mKeywordsLayout.childCount) {
                (mKeywordsLayout.getChildAt(it) as? TextView)
                    ?.setTextColor(newStyle.getPrimaryColor())
            }
        }
        if (oldItem == null || wordsChanged || oldItem.textStyle.hasStrokeChanged(newStyle)) {
            repeat(mKeywordsLayout.childCount) {
                // A separate outline drawable is created for each chip.
                mKeywordsLayout.getChildAt(it)
                    .background = newStyle.createOutlineDrawable(itemView.context)
            }
        }
        super.setItem(newItem)
    }
}
