/*
 * Carries the data for one comment's option sheet and writes it to a Parcel so it can travel in a
 * Bundle. writeToParcel and createFromParcel must keep the same order: five strings, then
 * canRemove and canReply as ints, with 1 for true and 0 for false. equals and hashCode cover all
 * seven fields, so two screens match only when every value does.
 */
package com.welrerel.feature.commentoptiondialog

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen

class CommentOptionDialogScreen(val commentId: String,
                                val parentId: String?,
                                val message : String,
                                val comment : String,
                                val reason : String?,
                                val canRemove : Boolean,
                                val canReply: Boolean): Screen {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommentOptionDialogScreen> = object : Parcelable.Creator<CommentOptionDialogScreen> {
            override fun createFromParcel(source: Parcel): CommentOptionDialogScreen {
                val commentId = source.readString()
                val parentId = source.readString()
                val message = source.readString()
                val comment = source.readString()
                val reason = source.readString()
                // Any int other than 1 reads back as false.
                val canRemove = 1 == source.readInt()
                val canReply = 1 == source.readInt()
                return CommentOptionDialogScreen(commentId, parentId, message, comment, reason, canRemove, canReply)
            }
            override fun newArray(size: Int): Array<CommentOptionDialogScreen?> = arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
    dest?.writeString(commentId)
    dest?.writeString(parentId)
    dest?.writeString(message)
        dest?.writeString(comment)
        dest?.writeString(reason)
        dest?.writeInt((if(canRemove) 1 else 0))
    dest?.writeInt((if(canReply) 1 else 0))
    }

    override fun equals(other: Any?): Boolean {
        if (other !is CommentOptionDialogScreen) return false
        if (other === this) return true
        return other.commentId == commentId && other.parentId == parentId && other.message == message &&
                other.comment == comment && other.reason == reason && other.canRemove == canRemove &&
                other.canReply == canReply
    }

    /**
     * Hashing an array of the same seven fields that equals compares keeps equal screens on equal
     * hashes, and null fields hash as 0.
     */
    override fun hashCode(): Int {
        return arrayOf<Any?>(commentId, parentId, message, comment, reason, canRemove, canReply).contentHashCode()
    }
}
