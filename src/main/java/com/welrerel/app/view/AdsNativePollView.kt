/*
 * Measures and places six child views by hand rather than stacking them as FrameLayout does. The
 * avatar sits at the left and the title beside it at the top, the publisher is pinned to the
 * bottom edge beside the avatar, remove sits at the bottom right, and report covers the whole view
 * inset by its margins. onMeasure takes the height from the taller of the avatar block and title
 * plus publisher. onLayout reuses those measured sizes and the same left inset, so it depends on
 * onMeasure having run first.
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

class AdsNativePollView : FrameLayout {

  private val _RootView: View by bindView(R.id.poll_v_ads)
  private val _AvatarView: ImageView by bindView(com.zalo.news.R.id.poll_iv_avatar)
  private val _TitleView: TextView by bindView(R.id.poll_tv_title)
  private val _PublisherView: View by bindView(R.id.poll_tv_publisher)
  private val _RemoveView: View by bindView(R.id.poll_iv_remove)
  private val _ReportView: View by bindView(R.id.poll_tv_report)

  private val _PaddingSmall: Int by bindDimen(R.dimen.paddingSmall)
  private val _PaddingVertical: Int by bindDimen(R.dimen.contentPaddingVertical)
  private val _PaddingHorizontal: Int by bindDimen(R.dimen.contentPaddingHorizontal)

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val width = MeasureSpec.getSize(widthMeasureSpec)
    // Any state other than VISIBLE reports the full width and a 1-pixel height without measuring
    // children, and onLayout returns early to match.
    if (visibility != View.VISIBLE) {
      setMeasuredDimension(width, 1)
      return
    }
    // Size 0 with UNSPECIFIED lets a child take its natural wrap size.
    val wrapSpecs = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
    // The avatar is measured EXACTLY from its layout params, so those params must hold fixed pixel
    // sizes rather than MATCH_PARENT or WRAP_CONTENT.
    val avatarLayoutParams = _AvatarView.layoutParams as LayoutParams
    _AvatarView.measure(
        MeasureSpec.makeMeasureSpec(avatarLayoutParams.width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(avatarLayoutParams.height, MeasureSpec.EXACTLY)
    )
    val rootLayoutParams = _RootView.layoutParams as MarginLayoutParams
    // The inset is the horizontal padding dimension less the root child's left margin, for example
    // 16 - 4 = 12. Title width removes it three times: 360 - 48 - 36 = 276.
    val titleLayoutPaddingLeft = _PaddingHorizontal - rootLayoutParams.leftMargin
    var titleWidth = width - _AvatarView.measuredWidth - titleLayoutPaddingLeft * 3
    // The avatar block height includes its vertical margins and is the minimum height of the view.
    val heightSpace = _AvatarView.measuredHeight + avatarLayoutParams.topMargin + avatarLayoutParams.bottomMargin
    _TitleView.measure(
        MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.AT_MOST),
        wrapSpecs
    )
    // Remove width is subtracted after the title is measured, so it narrows only the publisher's
    // limit.
    if (_RemoveView.visibility != View.GONE) {
      _RemoveView.measure(wrapSpecs, wrapSpecs)
      titleWidth -= _RemoveView.measuredWidth
    }
    var heightPublisher = 0
    if (_PublisherView.visibility != View.GONE) {
      _PublisherView.measure(
          MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.AT_MOST),
          wrapSpecs
      )
      heightPublisher = Math.max(0, _PublisherView.measuredHeight)
    }
    // For example, an avatar block of 48 + 8 + 8 = 64 against title 40 + publisher 20 = 60 gives
    // 64.
    val heightTotal = Math.max(heightSpace, _TitleView.measuredHeight + heightPublisher)
    if (_ReportView.visibility != View.GONE) {
      val reportLayoutParams = _ReportView.layoutParams as MarginLayoutParams
      // Report is forced to the full width and final height, each minus its margins, so it spans
      // the whole view.
      val realWidthReport = width - reportLayoutParams.leftMargin - reportLayoutParams.rightMargin
      val realHeightReport = heightTotal - reportLayoutParams.topMargin - reportLayoutParams.bottomMargin
      _ReportView.measure(
          MeasureSpec.makeMeasureSpec(realWidthReport, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(realHeightReport, MeasureSpec.EXACTLY)
      )
    }
    setMeasuredDimension(width, heightTotal)
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    if (visibility != View.VISIBLE) return
    // Positions come from measured sizes, not from the left/top/right/bottom arguments, and are
    // relative to this view.
    val parentHeight = measuredHeight
    val paddingTop = paddingTop
    val parentRight = measuredWidth - paddingRight
    val rootLayoutParams = _RootView.layoutParams as MarginLayoutParams
    val avatarLayoutParams = _AvatarView.layoutParams as LayoutParams
    val contentPaddingLeft = _PaddingHorizontal - rootLayoutParams.leftMargin
    // The title starts two insets plus the avatar width in, for example 12 * 2 + 48 = 72, matching
    // the width budget in onMeasure.
    val leftTitle = contentPaddingLeft * 2 + _AvatarView.measuredWidth
    val leftAvatar = contentPaddingLeft
    val topAvatar = paddingTop + avatarLayoutParams.topMargin
    _AvatarView.layout(
        leftAvatar,
        topAvatar,
        leftAvatar + _AvatarView.measuredWidth,
        topAvatar + _AvatarView.measuredHeight
    )
    val topTitle = paddingTop
    _TitleView.layout(
        leftTitle,
        topTitle,
        leftTitle + _TitleView.measuredWidth,
        topTitle + _TitleView.measuredHeight
    )
    // The publisher is aligned to the measured bottom, ignoring bottom padding.
    val topPublisher = parentHeight - _PublisherView.measuredHeight
    if (_RemoveView.visibility != View.GONE) {
      _RemoveView.layout(
          parentRight - _RemoveView.measuredWidth,
          parentHeight - _RemoveView.measuredHeight,
          parentRight,
          parentHeight + _PaddingVertical
      )
    }
    if (_PublisherView.visibility != View.GONE) {
      _PublisherView.layout(
          leftTitle,
          topPublisher,
          leftTitle + _PublisherView.measuredWidth,
          topPublisher + _PublisherView.measuredHeight
      )
    }
    if (_ReportView.visibility != View.GONE) {
      val reportLayoutParams = _ReportView.layoutParams as MarginLayoutParams
      // Report is placed at its own margins, so with the sizes from onMeasure it fills the view
      // minus those margins.
      _ReportView.layout(
          reportLayoutParams.leftMargin,
          reportLayoutParams.topMargin,
          reportLayoutParams.leftMargin + _ReportView.measuredWidth,
          reportLayoutParams.topMargin + _ReportView.measuredHeight
      )
    }
  }
}
