/*
 * Describes which content a report dialog is for: content and origin ids, report type, message and
 * two optional extras. It travels between components as a Parcelable. writeToParcel and CREATOR
 * must keep the same field order, because the parcel is read back by position.
 */
package com.welrerel.feature.reportdialog

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.welrerel.app.screen.Screen

class ReportDialogScreen(
        val contentId: String,
        private val originId: String,
        val type: ReportType,
        val message: CharSequence,
        val extraInfo: String?,
        val extraTag: String?) : Screen {

    enum class ReportType {
        ARTICLE,
        VIDEO,
        COMMENT,
        VIDEODETAILV2
    }

    /**
     * Hashes only the two ids. Screens equal by equals share both ids and so hash alike, while
     * screens differing only in type or message may collide.
     */
    override fun hashCode(): Int = 31 * contentId.hashCode() + originId.hashCode()

    override fun equals(other: Any?): Boolean {
        if (other !is ReportDialogScreen) return false
        if (other === this) return true
        return other.contentId == this.contentId
                && other.originId == this.originId
                && other.type == this.type
                && other.message == this.message
                && other.extraInfo == this.extraInfo
                && other.extraTag == this.extraTag
    }

    override fun writeToParcel(out: Parcel?, flags: Int) {
        out?.writeString(contentId)
        out?.writeString(originId)
        // The enum is written as a Serializable and cast back on read. The message goes through
        // TextUtils so styled CharSequence text can be kept.
        out?.writeSerializable(type)
        TextUtils.writeToParcel(message, out, flags)
        out?.writeString(extraInfo)
        out?.writeString(extraTag)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField final val CREATOR = object : Parcelable.Creator<ReportDialogScreen> {
            override fun createFromParcel(sc: Parcel): ReportDialogScreen
                    = ReportDialogScreen(
                    sc.readString(),
                    sc.readString(),
                    sc.readSerializable() as ReportType,
                    TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(sc),
                    sc.readString(),
                    sc.readString())

            override fun newArray(size: Int): Array<out ReportDialogScreen?>? = arrayOfNulls(size)
        }
    }
}
