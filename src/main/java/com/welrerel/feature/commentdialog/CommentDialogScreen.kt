package com.welrerel.feature.commentdialog

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.data.ContentTypeResolver.ContentType

/**
 * The comment box: the draft or tag text it opens with, the object commented on, the comment
 * replied to (null for a top-level comment), the tagged user, and for a topic the object type and
 * id the comment is posted under (tagId -1 and tagName null otherwise).
 */
class CommentDialogScreen(
        val userTag: String?,
        val contentId: String,
        val replyId: String?,
        val contentType: ContentType,
        val taggedUserId: String?,
        val taggedUserName: String?,
        val tagId: Int,
        val tagName: String?
) : Screen {

    /** The same screen opening with the given text, kept as a draft of a tagged reply. */
    fun copyWithInput(input: String?) =
            CommentDialogScreen(input, contentId, replyId, contentType, taggedUserId, taggedUserName, tagId, tagName)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userTag)
        parcel.writeString(contentId)
        parcel.writeString(replyId)
        parcel.writeInt(contentType.ordinal)
        parcel.writeString(taggedUserId)
        parcel.writeString(taggedUserName)
        parcel.writeInt(tagId)
        parcel.writeString(tagName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CommentDialogScreen> {
            override fun createFromParcel(parcel: Parcel) = CommentDialogScreen(
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString(),
                    ContentType.values()[parcel.readInt()],
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString())

            override fun newArray(size: Int): Array<CommentDialogScreen?> = arrayOfNulls(size)
        }
    }
}
