/*
 * Describes a comment screen for one CommentContent with its display options, and carries it
 * across a Parcel. writeToParcel writes eleven values in a fixed order and CREATOR reads them back
 * in that same order, so any field added or moved must change in both places. The content travels
 * inside a ContentCommentBundle, the text size setting inside a TextSizeLayoutSettingBundle, and
 * the theme as its theme string alone. equals and hashCode use the same eight fields and leave out
 * the three configs.
 */
package com.welrerel.feature.comment

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.TextSizeLayoutSettingBundle
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

class CommentScreen(
    val content: CommentContent,
    val enabled: Boolean,
    val text: String?,
    val subType: SubType,
    val position: Int,
    val visible: Boolean,
    val themeConfig: NewThemeConfig?,
    val layoutConfig: LayoutConfig?,
    val textSizeSetting: TextSizeLayoutSetting?,
    val hideBox: Boolean,
    val fromPush: Boolean
) : Screen {

    enum class SubType { ARTICLE, VIDEO, POLL, ANSWER, VIDEOV2, VIDEOV2SQUARE }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeParcelable(ContentCommentBundle(content), 0)
        // Booleans go in as 1 or 0 and come back true only for 1.
        dest?.writeInt(if (enabled) 1 else 0)
        dest?.writeString(text)
        dest?.writeSerializable(subType)
        dest?.writeInt(position)
        dest?.writeInt(if (visible) 1 else 0)
        // Only the theme string is written; the reader rebuilds a NewThemeConfig from it, and a
        // null theme comes back as a null config.
        dest?.writeString(themeConfig?.theme)
        dest?.writeSerializable(layoutConfig)
        dest?.writeParcelable(textSizeSetting?.let { TextSizeLayoutSettingBundle(it) }, flags)
        dest?.writeInt(if (hideBox) 1 else 0)
        dest?.writeInt(if (fromPush) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CommentScreen> {
            override fun createFromParcel(source: Parcel): CommentScreen =
                CommentScreen(
                    (source.readParcelable<ContentCommentBundle>(CommentScreen::class.java.classLoader))?.content!!,
                    source.readInt() == 1,
                    source.readString(),
                    source.readSerializable() as SubType,
                    source.readInt(),
                    source.readInt() == 1,
                    (source.readString())?.let { NewThemeConfig(it) },
                    source.readSerializable() as? LayoutConfig?,
                    (source.readParcelable<TextSizeLayoutSettingBundle>(CommentScreen::class.java.classLoader))?.textSizeLayoutSetting,
                    source.readInt() == 1,
                    source.readInt() == 1
                )

            override fun newArray(size: Int): Array<CommentScreen?> = arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other is CommentScreen) {
            other === this || (other.content == this.content
                    && other.enabled == this.enabled
                    && other.text == this.text
                    && other.subType == this.subType
                    && other.position == this.position
                    && other.visible == this.visible
                    && other.hideBox == this.hideBox
                    && other.fromPush == this.fromPush)
        } else false
    }

    // The comment list screen's names: a prefetched screen (not a topic's), the quoted text, the comment count.
    fun isPrefetch() = visible
    fun commentId() = text
    fun commentCount() = position

    /**
     * Hashes the same fields equals compares, so equal screens get equal hash codes; the content
     * counts by its id alone.
     */
    override fun hashCode(): Int {
        return listOf(content, enabled, text, subType, position, visible, hideBox, fromPush).hashCode()
    }
}
