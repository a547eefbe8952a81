/*
 * Describes a navigation target for one answer, carrying an optional position and optional display
 * configs, and writes itself to and reads itself from a Parcel. writeToParcel and CREATOR must
 * handle the same fields in the same order. Identity rests on answerId alone.
 */
package com.welrerel.feature.answer

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.TextSizeLayoutSettingBundle
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

class AnswerScreen(val answerId: String,
                   val index: Int?,
                   val themeConfig: NewThemeConfig?,
                   val layoutConfig: LayoutConfig?,
                   val textSizeConfig: TextSizeConfig?,
                   val textSizeLayoutSetting: TextSizeLayoutSetting?): Screen  {
    /** The presenter's name for [index]. */
    val position get() = index

    /**
     * Equality and hashing use only answerId, so screens for the same answer with a different
     * index or configs are equal and hash alike.
     */
    override fun hashCode(): Int {
        return answerId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is AnswerScreen
                && (other === this || other.answerId == this.answerId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AnswerScreen> {
            override fun createFromParcel(parcel: Parcel): AnswerScreen {
                // Reads in the order written: answerId, a presence flag and then the index, the
                // theme string, two serializables and the setting bundle. A flag of 0 gives a null
                // index without a second read.
                return AnswerScreen(
                        answerId = parcel.readString(),
                        index = if (parcel.readInt() == 0) null else parcel.readInt(),
                        themeConfig = parcel.readString()?.let { NewThemeConfig(it) },
                        layoutConfig = parcel.readSerializable() as? LayoutConfig,
                        textSizeConfig = parcel.readSerializable() as? TextSizeConfig,
                        textSizeLayoutSetting = parcel.readParcelable<TextSizeLayoutSettingBundle>(AnswerScreen::class.java.classLoader)?.textSizeLayoutSetting
                )
            }

            override fun newArray(size: Int): Array<AnswerScreen?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(this.answerId)
        // A 0 or 1 flag comes before the index because writeInt cannot take a null; index 5 is
        // written as 1 then 5, and null as a single 0.
        if (this.index == null) {
            dest?.writeInt(0)
        } else {
            dest?.writeInt(1)
            dest?.writeInt(index)
        }
        // Only the theme string is kept; reading rebuilds a NewThemeConfig from it, or gives null
        // if the string was null.
        dest?.writeString(this.themeConfig?.theme)
        dest?.writeSerializable(this.layoutConfig)
        dest?.writeSerializable(this.textSizeConfig)
        // The setting travels wrapped in TextSizeLayoutSettingBundle and is unwrapped again on
        // read.
        dest?.writeParcelable(this.textSizeLayoutSetting?.let { TextSizeLayoutSettingBundle(it) }, flags)
    }
}
