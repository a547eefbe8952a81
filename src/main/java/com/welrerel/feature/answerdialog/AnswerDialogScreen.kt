/*
 * Carries the answer dialog's arguments through an intent as a Parcelable: an optional draft, the
 * question id and an optional title.
 */
package com.welrerel.feature.answerdialog

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class AnswerDialogScreen(
        val draft: String?,
        val questionId: String,
        val title: String?
) : Screen {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnswerDialogScreen> = object : Parcelable.Creator<AnswerDialogScreen> {
            override fun createFromParcel(parcel: Parcel): AnswerDialogScreen {
                // Fields are read in the same order writeToParcel writes them. Changing one order
                // without the other would swap the values.
                val draft = parcel.readString()
                val questionId = parcel.readString()
                val title = parcel.readString()
                return AnswerDialogScreen(draft, questionId, title)
            }

            override fun newArray(size: Int): Array<AnswerDialogScreen?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(draft)
        parcel?.writeString(questionId)
        parcel?.writeString(title)
    }

    /**
     * Equality and hash use only the question id, so two screens for the same question match even
     * with different drafts or titles.
     */
    override fun hashCode(): Int {
        return questionId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is AnswerDialogScreen && (other === this || other.questionId == questionId)
    }

    override fun describeContents(): Int = 0

}
