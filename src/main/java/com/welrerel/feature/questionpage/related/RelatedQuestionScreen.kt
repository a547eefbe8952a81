/*
 * Describes the related-question screen as a Parcelable Screen holding the question id, title and
 * subtitle, a stack of ids, an index, and optional theme, layout and text-size settings.
 * writeToParcel and CREATOR must keep the same field order: three strings, a string list, an int,
 * the theme string, two serializables, then a parcelable bundle. Equality and the hash use only
 * questionId.
 */
package com.welrerel.feature.questionpage.related

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.TextSizeLayoutSettingBundle
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

class RelatedQuestionScreen(
    val questionId: String,
    val questionTitle: String,
    val questionSubtitle: String?,
    val questionStack: List<String>,
    val questionIndex: Int,
    val themeConfig: NewThemeConfig?,
    val layoutConfig: LayoutConfig?,
    val textSizeConfig: TextSizeConfig?,
    val textSizeLayoutSetting: TextSizeLayoutSetting?
) : Screen {
    // The related list's names for the fields above.
    val relatedCount get() = questionIndex
    val title get() = questionTitle
    val extras get() = questionSubtitle


    companion object {
        @JvmField
        @Suppress("UNUSED")
        val CREATOR = object : Parcelable.Creator<RelatedQuestionScreen> {
            // This reads fields in the exact order writeToParcel writes them. A null theme string
            // gives a null themeConfig, and a serializable of another type becomes null through
            // the as? cast.
            override fun createFromParcel(parcel: Parcel): RelatedQuestionScreen = RelatedQuestionScreen(
                questionId = parcel.readString(),
                questionTitle = parcel.readString(),
                questionSubtitle = parcel.readString(),
                questionStack = ArrayList<String>().apply {
                    // readStringList fills the empty list created here.
                    parcel.readStringList(this)
                },
                questionIndex = parcel.readInt(),
                themeConfig = parcel.readString()?.let { NewThemeConfig(it) },
                layoutConfig = parcel.readSerializable() as? LayoutConfig,
                textSizeConfig = parcel.readSerializable() as? TextSizeConfig,
                textSizeLayoutSetting = parcel.readParcelable<TextSizeLayoutSettingBundle>(TextSizeLayoutSettingBundle::class.java.classLoader)?.textSizeLayoutSetting
            )

            override fun newArray(size: Int): Array<RelatedQuestionScreen?> = arrayOfNulls(size)

        }
    }

    /**
     * When dest is null, every safe call skips and nothing is written.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(questionId)
        dest?.writeString(questionTitle)
        dest?.writeString(questionSubtitle)
        dest?.writeStringList(questionStack)
        dest?.writeInt(questionIndex)
        // Only the theme string is written, so on reading NewThemeConfig is rebuilt from that
        // string alone.
        dest?.writeString(themeConfig?.theme)
        dest?.writeSerializable(layoutConfig)
        dest?.writeSerializable(textSizeConfig)
        // The setting is wrapped in TextSizeLayoutSettingBundle to be written. A null setting
        // writes a null parcelable, which reads back as a null textSizeLayoutSetting.
        dest?.writeParcelable(textSizeLayoutSetting?.let { TextSizeLayoutSettingBundle(it) }, flags)
    }

    /**
     * Two screens with id "q1" but different titles or indexes compare equal, which matches
     * hashCode using questionId alone.
     */
    override fun equals(other: Any?) = other is RelatedQuestionScreen
            && (other === this || other.questionId == questionId)

    override fun hashCode() = questionId.hashCode()

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents() = 0
}
