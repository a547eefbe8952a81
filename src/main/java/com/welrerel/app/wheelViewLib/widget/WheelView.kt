package com.welrerel.app.wheelViewLib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import com.welrerel.app.wheelViewLib.adapter.ContextWheelAdapter

/**
 * A picker wheel: [setWheelSize] rows in view, the one in the middle is the chosen entry ([getCurrentPosition]). The
 * wheel settles on a whole row when a scroll ends.
 */
class WheelView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.listViewStyle
) : ListView(context, attrs, defStyleAttr) {

    enum class Skin { Common, Holo, None }

    /** The look of the rows: text colours of the other rows and the chosen one, and the width of the divider lines. */
    class Style {
        var textColorNormal = 0xFF999999.toInt()
        var textColorSelected = 0xFF000000.toInt()
        var dividerWidth = 1
        var dividerColor = 0xFFCCCCCC.toInt()
    }

    private var wheelAdapter = ContextWheelAdapter(context)
    private var wheelSize = 3
    private var skin = Skin.None
    private var style = Style()
    private val rowHeight = (40 * resources.displayMetrics.density).toInt()
    private val dividerPaint = Paint()

    init {
        divider = null
        dividerHeight = 0
        isVerticalScrollBarEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
        setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) settle()
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                markSelected()
            }
        })
        setWheelAdapter(wheelAdapter)
    }

    fun setWheelAdapter(adapter: ContextWheelAdapter) {
        adapter.data = wheelAdapter.data
        wheelAdapter = adapter
        configureAdapter()
        setAdapter(adapter)
    }

    fun setWheelSize(size: Int) {
        // An odd number of rows keeps one row in the middle.
        wheelSize = if (size % 2 == 0) size + 1 else Math.max(1, size)
        configureAdapter()
        requestLayout()
    }

    fun setWheelData(data: List<String>) {
        wheelAdapter.data = data
        configureAdapter()
        wheelAdapter.notifyDataSetChanged()
    }

    fun setSkin(skin: Skin) {
        this.skin = skin
        invalidate()
    }

    fun setStyle(style: Style) {
        this.style = style
        configureAdapter()
        wheelAdapter.notifyDataSetChanged()
        invalidate()
    }

    /** The entry in the middle of the wheel. */
    fun getCurrentPosition(): Int {
        val first = getChildAt(0) ?: return firstVisiblePosition
        val position = if (-first.top > rowHeight / 2) firstVisiblePosition + 1 else firstVisiblePosition
        return position.coerceIn(0, Math.max(0, wheelAdapter.data.size - 1))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * wheelSize, MeasureSpec.EXACTLY))
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (skin == Skin.None || style.dividerWidth <= 0) return
        dividerPaint.color = style.dividerColor
        dividerPaint.strokeWidth = style.dividerWidth.toFloat()
        val top = (wheelSize / 2) * rowHeight.toFloat()
        canvas.drawLine(0f, top, width.toFloat(), top, dividerPaint)
        canvas.drawLine(0f, top + rowHeight, width.toFloat(), top + rowHeight, dividerPaint)
    }

    private fun configureAdapter() {
        wheelAdapter.blankRows = wheelSize / 2
        wheelAdapter.rowHeight = rowHeight
        wheelAdapter.textColorNormal = style.textColorNormal
        wheelAdapter.textColorSelected = style.textColorSelected
    }

    private fun markSelected() {
        val position = getCurrentPosition()
        if (wheelAdapter.selected != position) {
            wheelAdapter.selected = position
            for (i in 0 until childCount) {
                (getChildAt(i) as? android.widget.TextView)?.setTextColor(
                        if (firstVisiblePosition + i - wheelAdapter.blankRows == position) style.textColorSelected else style.textColorNormal)
            }
        }
    }

    private fun settle() {
        val first = getChildAt(0) ?: return
        val offset = -first.top
        if (offset == 0) return
        smoothScrollBy(if (offset > rowHeight / 2) rowHeight - offset else -offset, 100)
    }
}
