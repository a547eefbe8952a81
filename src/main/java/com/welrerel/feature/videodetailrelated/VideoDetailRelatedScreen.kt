/*
 * Describes one related-video page as comment content, a page index, a page size and an optional
 * theme, and can be sent through a Parcel. writeToParcel and createFromParcel must keep the same
 * field order: content bundle, page index, page size, theme string. Two screens count as equal
 * when their content ids match, whatever their page or theme.
 */
package com.welrerel.feature.videodetailrelated

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.feature.comment.CommentContent
import com.welrerel.feature.comment.CommentScreen
import com.welrerel.feature.comment.ContentCommentBundle
import com.welrerel.repository.model.config.NewThemeConfig

class VideoDetailRelatedScreen(
        val content: CommentContent,
        val pageIndex: Int,
        val pageSize: Int,
        val themeConfig: NewThemeConfig?
) : Screen {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoDetailRelatedScreen> = object : Parcelable.Creator<VideoDetailRelatedScreen> {
            // Reads fields back in write order, using the CommentScreen class loader for the
            // bundle. A null theme string gives a null themeConfig.
            override fun createFromParcel(source: Parcel): VideoDetailRelatedScreen = VideoDetailRelatedScreen(
                    (source.readParcelable<ContentCommentBundle>(CommentScreen::class.java.classLoader) as ContentCommentBundle).content,
                    source.readInt(),
                    source.readInt(),
                    source.readString()?.let { NewThemeConfig(it) }
            )

            override fun newArray(size: Int): Array<VideoDetailRelatedScreen?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * A null dest writes nothing. Only the theme string is stored, so the theme is rebuilt from
     * that string alone.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeParcelable(ContentCommentBundle(content), 0)
        dest?.writeInt(pageIndex)
        dest?.writeInt(pageSize)
        dest?.writeString(themeConfig?.theme)
    }

    /**
     * Keyed on content.id to agree with equals, so a page 0 and a page 2 screen for the same
     * content hash alike.
     */
    override fun hashCode(): Int = content.id.hashCode()

    override fun equals(other: Any?): Boolean = other is VideoDetailRelatedScreen && (other === this || other.content.id == content.id)
}
