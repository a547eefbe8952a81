/*
 * Binds a QuestionItem to a header row with a title, an optional publisher icon and name, and a
 * time label, colored from the item's progress value. Tapping the publisher icon or the publisher
 * name emits a PlaceholderParams into the shared event subject. setItem compares each field with
 * the previously bound item and touches only the views whose inputs changed.
 */
package com.welrerel.feature.question.viewholder

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import binding.bindView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.ShadowStyles.resolveCenterColor
import com.welrerel.app.theme.resolveEndColor
import com.welrerel.app.theme.ShadowStyles.resolveEndColor
import com.welrerel.app.theme.resolveStartColor
import com.welrerel.app.theme.ShadowStyles.resolveStartColor
import com.welrerel.feature.content.params.PlaceholderParams
import com.welrerel.feature.question.b.QuestionItem

class QuestionViewHolder(parent: ViewGroup,
                         layoutRes: Int,
                         private val _PublisherRequestOptions: RequestOptions,
                         private val _Glide: RequestManager,
                         private val _EventSubject: io.reactivex.subjects.Subject<Any>)
  : ItemViewHolder<QuestionItem>(parent, layoutRes) {
  private val _TitleView: TextView by bindView(R.id.question_tv_title)
  private val _PublisherIconView: ImageView by bindView(R.id.question_iv_publisher)
  private val _PublisherView: TextView by bindView(R.id.question_tv_publisher)
  private val _TimeView: TextView by bindView(R.id.question_tv_time)

  init {
    _PublisherIconView.setOnClickListener {
      emitOpenContent()
    }
    _PublisherView.setOnClickListener {
      emitOpenContent()
    }
  }

  /**
   * The bound item is not read here, so the event is the same for every question and is sent even
   * before a bind.
   */
  private fun emitOpenContent() {
    _EventSubject.onNext(PlaceholderParams())
  }

  override fun setItem(item: QuestionItem) {
    val oldItem = this.item
    val question = item.question
    val progressStyle = item.progress
    if (oldItem == null || oldItem.question.title != question.title) {
      _TitleView.text = question.title
    }
    // The score is used directly as the text size in sp; for example, 18f gives 18sp.
    if (oldItem == null || oldItem.score != item.score) {
      _TitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.score)
      // The extra layout request on the time view happens only when the size changed but the title
      // text stayed equal. It is skipped on a first bind and when the title was also replaced.
      if (oldItem != null && oldItem.question.title == question.title) {
        _TimeView.requestLayout()
      }
    }
    if (oldItem == null || oldItem.question.publisherIcon != question.publisherIcon) {
      // A null or empty icon hides the view and clears its Glide target. This way a recycled
      // holder neither shows nor later receives the previous publisher's image.
      if (question.publisherIcon.isNullOrEmpty()) {
        _PublisherIconView.visibility = View.GONE
        _Glide.clear(_PublisherIconView)
      } else {
        _PublisherIconView.visibility = View.VISIBLE
        _Glide.load(question.publisherIcon).apply(_PublisherRequestOptions).into(_PublisherIconView)
      }
    }
    if (oldItem == null || oldItem.question.publisherName != question.publisherName) {
      // A non-empty name is inserted as the format argument of lbPublisher1.
      if (question.publisherName.isNullOrEmpty()) {
        _PublisherView.visibility = View.GONE
      } else {
        _PublisherView.visibility = View.VISIBLE
        _PublisherView.text = itemView.context.getString(R.string.lbPublisher1, question.publisherName)
      }
    }
    if (oldItem == null || oldItem.time != item.time) {
      _TimeView.text = item.time
    }
    // Each check compares resolved colors, not the progress values themselves. A progress change
    // that maps to the same color leaves the view untouched. The end color drives both the
    // publisher text and the time text.
    if (oldItem == null || resolveCenterColor(oldItem.progress) != resolveCenterColor(progressStyle)) {
      itemView.setBackgroundColor(resolveCenterColor(progressStyle))
    }
    if (oldItem == null || resolveStartColor(oldItem.progress) != resolveStartColor(progressStyle)) {
      _TitleView.setTextColor(resolveStartColor(progressStyle))
    }
    if (oldItem == null || resolveEndColor(oldItem.progress) != resolveEndColor(progressStyle)) {
      _PublisherView.setTextColor(resolveEndColor(progressStyle))
      _TimeView.setTextColor(resolveEndColor(progressStyle))
    }

    // Stays last so that item above returns the previous item.
    super.setItem(item)
  }

}
