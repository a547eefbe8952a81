/*
 * Lays out child views in two rows. The top row holds the avatar, the publisher directly after it
 * and remove at the right edge, each centred vertically in the row. Below it the title spans the
 * content width, and a report view is sized exactly to cover the whole view inset by its margins.
 * onMeasure sums top padding, the top row height (the taller of avatar and publisher) and the
 * title height. onLayout recomputes that row height from measured sizes, so the two calculations
 * must change together. A view that is not VISIBLE measures as 1 pixel high and skips layout.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import binding.bindDimen
import binding.bindView
import com.welrerel.R

class AdsNativeQaView : FrameLayout {

  private val _AvatarView: ImageView by bindView(R.id.qa_iv_avatar)
  private val _TitleView: TextView by bindView(R.id.qa_tv_title)
  private val _PublisherView: View by bindView(R.id.qa_tv_publisher)
  private val _RemoveView: View by bindView(R.id.qa_iv_remove)
  private val _ReportView: View by bindView(R.id.qa_tv_report)

  private val _ContentPaddingHorizontal: Int by bindDimen(R.dimen.contentPaddingHorizontal)

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val width = MeasureSpec.getSize(widthMeasureSpec)
    // The content width excludes horizontal padding, but the early return still reports the full
    // width.
    val widthAvailable = width - paddingLeft - paddingRight
    if (visibility != View.VISIBLE) {
      setMeasuredDimension(width, 1)
      return
    }
    var heightTitle = 0
    val wrapSpecs = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
    val avatarLayoutParams = _AvatarView.layoutParams as LayoutParams
    _AvatarView.measure(
        MeasureSpec.makeMeasureSpec(avatarLayoutParams.width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(avatarLayoutParams.height, MeasureSpec.EXACTLY)
    )
    val heightTopLayout = _AvatarView.measuredHeight
    // This width bounds only the publisher: available width minus the avatar and its left inset,
    // less remove if shown. For example 360 - 40 - 16 - 24 = 280.
    var titleWidth = widthAvailable - _AvatarView.measuredWidth - _ContentPaddingHorizontal
    if (_RemoveView.visibility != View.GONE) {
      _RemoveView.measure(wrapSpecs, wrapSpecs)
      titleWidth -= _RemoveView.measuredWidth
    }
    val heightTotal = if (_PublisherView.visibility != View.GONE) {
      _PublisherView.measure(
          MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.AT_MOST),
          wrapSpecs
      )
      Math.max(heightTopLayout, _PublisherView.measuredHeight)
    } else {
      heightTopLayout
    }
    // The title sits in its own row, so it may use the full available width rather than
    // titleWidth.
    if (_TitleView.visibility != View.GONE) {
      _TitleView.measure(
          MeasureSpec.makeMeasureSpec(widthAvailable, MeasureSpec.AT_MOST),
          wrapSpecs
      )
      heightTitle += _TitleView.measuredHeight
    }
    if (_ReportView.visibility != View.GONE) {
      val reportLayoutParams = _ReportView.layoutParams as MarginLayoutParams
      val realWidthReport = width - reportLayoutParams.leftMargin - reportLayoutParams.rightMargin
      // Report height equals the view's measured height minus its vertical margins; bottom padding
      // is not part of either.
      val realHeightReport = paddingTop + heightTotal + heightTitle - reportLayoutParams.topMargin - reportLayoutParams.bottomMargin
      _ReportView.measure(
          MeasureSpec.makeMeasureSpec(realWidthReport, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(realHeightReport, MeasureSpec.EXACTLY)
      )
    }
    setMeasuredDimension(width, paddingTop + heightTotal + heightTitle)
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    if (visibility != View.VISIBLE) return
    val parentLeft = paddingLeft
    val parentTop = paddingTop
    val parentRight = measuredWidth - paddingRight
    // Mirrors the top row height computed in onMeasure; a mismatch would misplace the title row.
    val heightTopLayout = if (_PublisherView.visibility != View.GONE) {
      Math.max(_AvatarView.measuredHeight, _PublisherView.measuredHeight)
    } else {
      _AvatarView.measuredHeight
    }
    val leftAvatar = parentLeft + _ContentPaddingHorizontal
    // Centring example: with a row of 48 and an avatar of 40, the avatar starts 4 pixels below the
    // top padding.
    val topAvatar = parentTop + (heightTopLayout - _AvatarView.measuredHeight) / 2
    _AvatarView.layout(
        leftAvatar,
        topAvatar,
        leftAvatar + _AvatarView.measuredWidth,
        topAvatar + _AvatarView.measuredHeight
    )
    // The publisher begins right at the avatar's right edge with no gap. currentLeft advances, but
    // nothing after it reads it.
    var currentLeft = leftAvatar + _AvatarView.measuredWidth
    val topPublisher = parentTop + (heightTopLayout - _PublisherView.measuredHeight) / 2
    if (_PublisherView.visibility != View.GONE) {
      _PublisherView.layout(
          currentLeft,
          topPublisher,
          currentLeft + _PublisherView.measuredWidth,
          topPublisher + _PublisherView.measuredHeight
      )
      currentLeft += _PublisherView.measuredWidth
    }
    if (_TitleView.visibility != View.GONE) {
      val topTitle = parentTop + heightTopLayout
      // The left edge is shifted back by the title's own left padding so its text lines up with
      // the avatar, and the right edge stretches to the padded right rather than the measured
      // width.
      _TitleView.layout(
          leftAvatar - _TitleView.paddingLeft,
          topTitle,
          parentRight,
          topTitle + _TitleView.measuredHeight
      )
    }
    if (_RemoveView.visibility != View.GONE) {
      // Remove is centred in the top row against the padded right edge.
      val topRemove = parentTop + (heightTopLayout - _RemoveView.measuredHeight) / 2
      _RemoveView.layout(
          parentRight - _RemoveView.measuredWidth,
          topRemove,
          parentRight,
          topRemove + _RemoveView.measuredHeight
      )
    }
    if (_ReportView.visibility != View.GONE) {
      val reportLayoutParams = _ReportView.layoutParams as MarginLayoutParams
      _ReportView.layout(
          reportLayoutParams.leftMargin,
          reportLayoutParams.topMargin,
          reportLayoutParams.leftMargin + _ReportView.measuredWidth,
          reportLayoutParams.topMargin + _ReportView.measuredHeight
      )
    }
  }
}
