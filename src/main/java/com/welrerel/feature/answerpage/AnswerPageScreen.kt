/*
 * Carries the answer page's arguments as a Parcelable Screen. writeToParcel writes the fields in a
 * fixed order, and CREATOR reads them back in that same order, so the two must change together.
 * Two screens are equal when their answer ids match, and the hash comes from the id alone.
 */
package com.welrerel.feature.answerpage

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.TextSizeLayoutSettingBundle
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

/**
 * The answer page: the answer, its place in the list it was opened from (null when unknown), the
 * display configs the opener holds, and whether a swipe from the edge closes the page.
 */
class AnswerPageScreen(val answerId: String,
                       val index: Int?,
                       val themeConfig: NewThemeConfig?,
                       val layoutConfig: LayoutConfig?,
                       val textSizeConfig: TextSizeConfig?,
                       val textSizeLayoutSetting: TextSizeLayoutSetting?,
                       val isSwipeable: Boolean) : Screen {

    /**
     * Equality ignores the index, the configs and the swipe flag. For example, the same answer
     * opened from positions 2 and 5 gives two equal screens.
     */
    override fun equals(other: Any?): Boolean =
            other is AnswerPageScreen && (other === this || other.answerId == answerId)

    override fun hashCode(): Int = answerId.hashCode()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(answerId)
        // 0 for a null index, else 1 and the index
        if (index == null) {
            dest?.writeInt(0)
        } else {
            dest?.writeInt(1)
            dest?.writeInt(index)
        }
        // Only the theme string is written. createFromParcel builds a new NewThemeConfig from that
        // string, and a null config or theme reads back as null.
        dest?.writeString(themeConfig?.theme)
        dest?.writeSerializable(layoutConfig)
        dest?.writeSerializable(textSizeConfig)
        // The setting is wrapped in a TextSizeLayoutSettingBundle for writing. The reader unwraps
        // it using this class's class loader.
        dest?.writeParcelable(textSizeLayoutSetting?.let { TextSizeLayoutSettingBundle(it) }, flags)
        dest?.writeInt(if (isSwipeable) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AnswerPageScreen> {
            // Reads in write order. Example: index 3 was written as 1 then 3, so the first readInt
            // gives 1 and the second gives 3. A null index was written as a single 0, so no second
            // int is read. A missing answer id fails the !! check. Only a stored 1 reads back as
            // swipeable.
            override fun createFromParcel(parcel: Parcel) = AnswerPageScreen(
                    answerId = parcel.readString()!!,
                    index = if (parcel.readInt() == 0) null else parcel.readInt(),
                    themeConfig = parcel.readString()?.let { NewThemeConfig(it) },
                    layoutConfig = parcel.readSerializable() as? LayoutConfig,
                    textSizeConfig = parcel.readSerializable() as? TextSizeConfig,
                    textSizeLayoutSetting = parcel.readParcelable<TextSizeLayoutSettingBundle>(AnswerPageScreen::class.java.classLoader)?.textSizeLayoutSetting,
                    isSwipeable = parcel.readInt() == 1)

            override fun newArray(size: Int): Array<AnswerPageScreen?> = arrayOfNulls(size)
        }
    }
}
