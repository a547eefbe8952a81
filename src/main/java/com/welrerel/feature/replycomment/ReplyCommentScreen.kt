/*
 * Parcelable Screen describing one reply-comment screen: the comment, its author and display
 * options, a page index, and optional theme, layout and text size settings. writeToParcel and the
 * CREATOR's createFromParcel must handle the fields in the same order and encoding, because a
 * parcel is read strictly in sequence. Equality and hashing cover identity and display fields but
 * not the three settings. withPageIndex copies a screen with only the page index changed.
 */
package com.welrerel.feature.replycomment

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.TextSizeLayoutSettingBundle
import com.welrerel.feature.comment.CommentScreen
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import java.io.Serializable

class ReplyCommentScreen(
    val commentId: String,
    val text: String?,
    val anonymous: Boolean,
    val authorName: String?,
    val type: ReplyCommentScreen.Type,
    val position: Int,
    val highlighted: Boolean,
    val themeConfig: NewThemeConfig?,
    val layoutConfig: LayoutConfig?,
    val textSizeSetting: TextSizeLayoutSetting?,
    val avatarUrl: String?,
    val publisherName: String?,
    val showAvatar: Boolean,
    val showDivider: Boolean,
    val maxLines: Int,
    val source: String?,
    val pageIndex: Int
) : Screen {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReplyCommentScreen> = object : Parcelable.Creator<ReplyCommentScreen> {

            override fun createFromParcel(parcel: Parcel): ReplyCommentScreen {
                val commentId = parcel.readString()
                val text = parcel.readString()
                // Booleans travel as 1 or 0, and any value other than 1 reads as false.
                val anonymous = parcel.readInt() == 1
                val authorName = parcel.readString()
                // type is always written as a non-null Type, so the hard cast matches what
                // writeToParcel produces; layoutConfig may be null, hence the as? below.
                val type = parcel.readSerializable() as Type
                val position = parcel.readInt()
                val highlighted = parcel.readInt() == 1
                // The theme travels as its theme string and is rebuilt with NewThemeConfig, and a
                // null string gives a null config.
                val theme = parcel.readString()
                val layoutConfig = parcel.readSerializable() as? LayoutConfig
                // The setting travels wrapped in TextSizeLayoutSettingBundle as a Parcelable and
                // is unwrapped here; a null bundle gives a null setting.
                val textSizeSetting = parcel.readParcelable<TextSizeLayoutSettingBundle>(CommentScreen::class.java.classLoader)?.textSizeLayoutSetting
                val avatarUrl = parcel.readString()
                val publisherName = parcel.readString()
                val showAvatar = parcel.readInt() == 1
                val showDivider = parcel.readInt() == 1
                val maxLines = parcel.readInt()
                val source = parcel.readString()
                val pageIndex = parcel.readInt()

                return ReplyCommentScreen(commentId, text, anonymous, authorName, type, position, highlighted, theme?.let { NewThemeConfig(it) }, layoutConfig, textSizeSetting, avatarUrl, publisherName, showAvatar, showDivider, maxLines, source, pageIndex)
            }

            override fun newArray(size: Int): Array<ReplyCommentScreen?> = arrayOfNulls(size)
        }
    }

    // The presenter's names for the fields above.
    val tagCommentId get() = text
    val fromNotification get() = highlighted
    /**
     * replyCount is the position field, just as tagCommentId above is the text field.
     */
    val replyCount get() = position
    val displayOption get() = showDivider

    enum class Type {
        MY_COMMENT,
        REPLY
    }

    /**
     * 0: the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Screens that differ only in pageIndex are unequal but have the same hash.
     */
    fun withPageIndex(pageIndex: Int): ReplyCommentScreen {
        return ReplyCommentScreen(
            commentId,
            text,
            anonymous,
            authorName,
            type,
            position,
            highlighted,
            themeConfig,
            layoutConfig,
            textSizeSetting,
            avatarUrl,
            publisherName,
            showAvatar,
            showDivider,
            maxLines,
            source,
            pageIndex)
    }

    /**
     * A null dest writes nothing. The order here defines the parcel layout, so a new field must be
     * added at the same point in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(commentId)
        dest?.writeString(text)
        dest?.writeInt(if (anonymous) 1 else 0)
        dest?.writeString(authorName)
        dest?.writeSerializable(type)
        dest?.writeInt(position)
        dest?.writeInt(if (highlighted) 1 else 0)
        // Only the theme string of themeConfig is kept.
        dest?.writeString(themeConfig?.theme)
        dest?.writeSerializable(layoutConfig)
        dest?.writeParcelable(textSizeSetting?.let { TextSizeLayoutSettingBundle(it) }, flags)
        dest?.writeString(avatarUrl)
        dest?.writeString(publisherName)
        dest?.writeInt(if (showAvatar) 1 else 0)
        dest?.writeInt(if (showDivider) 1 else 0)
        dest?.writeInt(maxLines)
        dest?.writeString(source)
        dest?.writeInt(pageIndex)
    }

    override fun hashCode(): Int {
        // Uses just commentId and position, which equals also compares, so equal screens hash
        // equal; for example commentId "a" (hash 97) at position 2 gives 31 * 97 + 2 = 3009.
        return 31 * commentId.hashCode() + position
    }

    // Theme, layout and text size settings are not part of the comparison
    override fun equals(other: Any?): Boolean {
        return when {
            other !is ReplyCommentScreen -> false
            // The identity check comes after the type check, so it only shortcuts the field
            // comparison.
            other === this -> true
            else -> {
                other.commentId == this.commentId
                    && other.text == this.text
                    && other.anonymous == this.anonymous
                    && other.authorName == this.authorName
                    && other.type == this.type
                    && other.position == this.position
                    && other.highlighted == this.highlighted
                    && other.avatarUrl == this.avatarUrl
                    && other.publisherName == this.publisherName
                    && other.showAvatar == this.showAvatar
                    && other.showDivider == this.showDivider
                    && other.maxLines == this.maxLines
                    && other.source == this.source
                    && other.pageIndex == this.pageIndex
            }
        }
    }
}
