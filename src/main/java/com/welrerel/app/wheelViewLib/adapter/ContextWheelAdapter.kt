package com.welrerel.app.wheelViewLib.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * The rows of a [com.welrerel.app.wheelViewLib.widget.WheelView]: one centred text per entry, with blank rows before
 * and after the entries so the first and last can reach the middle of the wheel.
 */
open class ContextWheelAdapter(private val context: Context?) : BaseAdapter() {

    internal var data: List<String> = emptyList()
    internal var blankRows = 0
    internal var rowHeight = 0
    internal var selected = -1
    internal var textColorNormal = 0xFF999999.toInt()
    internal var textColorSelected = 0xFF000000.toInt()

    override fun getCount(): Int = data.size + 2 * blankRows

    /** The entry of row [position], or null for a blank row. */
    override fun getItem(position: Int): String? = data.getOrNull(position - blankRows)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView as? TextView ?: TextView(context ?: parent.context).apply {
            gravity = Gravity.CENTER
            textSize = 18f
        }
        view.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight)
        view.text = getItem(position) ?: ""
        view.setTextColor(if (position - blankRows == selected) textColorSelected else textColorNormal)
        return view
    }
}
