/*
 * Describes the feedback dialog screen by content id, title and optional subtitle, and makes it
 * Parcelable.
 */
package com.welrerel.feature.feedbackdialog

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class FeedbackDialogScreen(val contentId: String, val title: String, val subtitle: String?) : Screen {
    /**
     * The write order must match the read order in createFromParcel: id, title, subtitle.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(contentId)
        parcel?.writeString(title)
        parcel?.writeString(subtitle)
    }

    override fun describeContents(): Int = 0

    /**
     * Two screens are equal when all three fields match, the same instance is always equal, and
     * objects of other types never are.
     */
    override fun equals(other: Any?): Boolean {
        if (other is FeedbackDialogScreen && other !== this) {
            return other.contentId == contentId && other.title == title && other.subtitle == subtitle
        }
        return other is FeedbackDialogScreen
    }

    /**
     * Uses only contentId, so screens that are equal by all fields always share a hash.
     */
    override fun hashCode(): Int = contentId.hashCode()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedbackDialogScreen> = object : Parcelable.Creator<FeedbackDialogScreen> {
            override fun createFromParcel(parcel: Parcel): FeedbackDialogScreen {
                val contentId = parcel.readString()
                val title = parcel.readString()
                val subtitle = parcel.readString()
                return FeedbackDialogScreen(contentId, title, subtitle)
            }

            override fun newArray(size: Int): Array<FeedbackDialogScreen?> = arrayOfNulls(size)

        }
    }
}
