/*
 * A Screen that holds the data for the report-ads dialog and moves through a Parcel. writeToParcel
 * writes four strings, then the feedback count, then an id and content for each entry. CREATOR
 * reads the same fields back in the same order, so the two must change together. Equality and
 * hashing look only at the feedback list.
 */
package com.welrerel.feature.reportadsdialog

import android.os.Parcel
import android.os.Parcelable
import com.dorrivo.feedback.ZAdsFeedbackEntity
import com.welrerel.app.screen.Screen

class ReportAdsDialogScreen constructor(
        val id: String,
        val title: String,
        val avatar: String,
        val message: String,
        val feedbackEntity: List<ZAdsFeedbackEntity>
) : Screen {
    /** The dialog's name for [feedbackEntity]. */
    val feedbackEntities get() = feedbackEntity


    /**
     * Each write is skipped on a null dest, so a null Parcel ends up with nothing written.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeString(title)
        dest?.writeString(avatar)
        dest?.writeString(message)

        // The count prefix tells createFromParcel how many id/content pairs follow: two entries
        // give 2, id1, content1, id2, content2.
        dest?.writeInt(feedbackEntity.size)
        feedbackEntity.forEach {
            dest?.writeInt(it.id)
            dest?.writeString(it.content)
        }
    }

    /**
     * Matches equals, which also ignores id, title, avatar and message.
     */
    override fun hashCode(): Int = feedbackEntity.hashCode()

    /**
     * Two screens with different ids but equal feedback lists compare equal, since the lists'
     * comparison relies on ZAdsFeedbackEntity's own equals.
     */
    override fun equals(other: Any?): Boolean = other is ReportAdsDialogScreen && (other === this || other.feedbackEntity == feedbackEntity)

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReportAdsDialogScreen> {
            override fun createFromParcel(source: Parcel): ReportAdsDialogScreen =
                    ReportAdsDialogScreen(
                            source.readString(),
                            source.readString(),
                            source.readString(),
                            source.readString(),
                            (0 until source.readInt()).map {
                                // Each entry is rebuilt with only id and content set; any other
                                // field keeps its default.
                                ZAdsFeedbackEntity().apply {
                                    id = source.readInt()
                                    content = source.readString()
                                }
                            })

            override fun newArray(size: Int): Array<ReportAdsDialogScreen?> = kotlin.arrayOfNulls(size)
        }
    }
}
