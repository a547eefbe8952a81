/*
 * Parcelable screen argument carrying the id of the message the menu acts on. Two screens are
 * equal exactly when their ids are equal.
 */
package com.welrerel.feature.notificationcenter.dialog

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class NotificationCenterItemMenuDialogScreen(
        val messageId: String
) : Screen {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationCenterItemMenuDialogScreen> = object : Parcelable.Creator<NotificationCenterItemMenuDialogScreen> {
            override fun newArray(size: Int): Array<NotificationCenterItemMenuDialogScreen?> = arrayOfNulls(size)

            // Reads the one string that writeToParcel writes, so the two must stay in the same
            // order.
            override fun createFromParcel(source: Parcel): NotificationCenterItemMenuDialogScreen =
                    NotificationCenterItemMenuDialogScreen(source.readString())
        }
    }

    /**
     * Hash and equality both depend only on messageId, so equal screens always hash alike.
     */
    override fun hashCode(): Int {
        return messageId.hashCode()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(messageId)
    }

    override fun equals(other: Any?): Boolean {
        return if (other !is NotificationCenterItemMenuDialogScreen) false
        else other === this || other.messageId == messageId
    }
}
