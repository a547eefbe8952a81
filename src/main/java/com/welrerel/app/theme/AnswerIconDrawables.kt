/*
 * Builds the drawables and colors for an answer item from an optional AnswerItemStyle. A fixed
 * default is used whenever the style or the needed field is null. The has…Changed functions each
 * compare one color field of two styles, so a caller can rebuild only the pieces that depend on
 * that field. Each create function loads or builds a new Drawable on every call. fillColor drives
 * the rounded background, textColor tints the normal answer, agree and disagree icons, and
 * selectedColor tints the selected agree and disagree icons.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.R
import com.welrerel.device.util.DimensionUtil

/**
 * Two null styles compare equal, and a null style differs from any style whose fillColor is
 * non-null, because the safe call turns a null style into a null color.
 */
fun hasColorChanged(leftAnswerItemStyle: AnswerItemStyle?, rightAnswerItemStyle: AnswerItemStyle?): Boolean {
  return leftAnswerItemStyle?.fillColor != rightAnswerItemStyle?.fillColor
}

/**
 * The fill uses the same fallback as getFillColor, so a null style still yields a filled rectangle
 * with 4 dp corners.
 */
fun createFillDrawable(answerItemStyle: AnswerItemStyle?, context: Context): Drawable {
  return GradientDrawable().apply {
    shape = GradientDrawable.RECTANGLE
    setColor(getFillColor(answerItemStyle))
    cornerRadius = DimensionUtil.dpToPx(context, 4F)
  }
}

fun hasTextColorChanged(leftAnswerItemStyle: AnswerItemStyle?, rightAnswerItemStyle: AnswerItemStyle?): Boolean {
  return leftAnswerItemStyle?.textColor != rightAnswerItemStyle?.textColor
}

fun createAnswerIcon(answerItemStyle: AnswerItemStyle?, context: Context): Drawable {
  return context.getDrawable(R.drawable.qna_answer_icon_normal).apply {
    // SRC_IN keeps the icon's alpha shape and replaces its pixels with the tint color.
    setColorFilter(answerItemStyle?.textColor ?: 0xFF848485.toInt(), PorterDuff.Mode.SRC_IN)
  }
}

/**
 * This compares selectedColor, which only the two selected icons use; changes to textColor are not
 * detected here.
 */
fun hasIconColorChanged(leftAnswerItemStyle: AnswerItemStyle?, rightAnswerItemStyle: AnswerItemStyle?): Boolean {
  return leftAnswerItemStyle?.selectedColor != rightAnswerItemStyle?.selectedColor
}

fun createAgreeIcon(answerItemStyle: AnswerItemStyle?, context: Context): Drawable {
  return context.getDrawable(R.drawable.qna_agree_icon_normal).apply {
    setColorFilter(answerItemStyle?.textColor ?: 0xFF848485.toInt(), PorterDuff.Mode.SRC_IN)
  }
}

fun createAgreeSelectedIcon(answerItemStyle: AnswerItemStyle?, context: Context): Drawable {
  return context.getDrawable(R.drawable.qna_agree_icon_selected_solid).apply {
    setColorFilter(answerItemStyle?.selectedColor ?: 0xFF017477.toInt(), PorterDuff.Mode.SRC_IN)
  }
}

fun createDisagreeIcon(answerItemStyle: AnswerItemStyle?, context: Context): Drawable {
  return context.getDrawable(R.drawable.qna_disagree_icon_normal).apply {
    setColorFilter(answerItemStyle?.textColor ?: 0xFF848485.toInt(), PorterDuff.Mode.SRC_IN)
  }
}

fun createDisagreeSelectedIcon(answerItemStyle: AnswerItemStyle?, context: Context): Drawable {
  return context.getDrawable(R.drawable.qna_disagree_icon_selected_solid).apply {
    setColorFilter(answerItemStyle?.selectedColor ?: 0xFF017477.toInt(), PorterDuff.Mode.SRC_IN)
  }
}

fun getBaseColor(answerItemStyle: AnswerItemStyle?): Int {
  return answerItemStyle?.baseColor ?: 0xFF000000.toInt()
}

fun getBorderColor(answerItemStyle: AnswerItemStyle?): Int {
  return answerItemStyle?.borderColor ?: 0xFFB1B1B1.toInt()
}

fun getFillColor(answerItemStyle: AnswerItemStyle?): Int {
  return answerItemStyle?.fillColor ?: 0xFFFFFFFF.toInt()
}
