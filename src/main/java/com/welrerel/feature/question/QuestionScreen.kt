/*
 * A Parcelable key for one question screen. writeToParcel and CREATOR have to handle the five
 * fields in the same order, and equality and hashing use questionId alone.
 */
package com.welrerel.feature.question

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.TextSizeLayoutSettingBundle
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

class QuestionScreen(val questionId: String,
                     val themeConfig: NewThemeConfig?,
                     val layoutConfig: LayoutConfig?,
                     val textSizeConfig: TextSizeConfig?,
                     val textSizeLayoutSetting: TextSizeLayoutSetting?) : Screen {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<QuestionScreen> {
            // Reads a string, a string, two serializables and then a parcelable, matching
            // writeToParcel. Any mismatch would misread every later field.
            override fun createFromParcel(source: Parcel): QuestionScreen = QuestionScreen(
                    questionId = source.readString(),
                    themeConfig = source.readString()?.let { NewThemeConfig(theme = it) },
                    layoutConfig = source.readSerializable() as? LayoutConfig,
                    textSizeConfig = source.readSerializable() as? TextSizeConfig,
                    textSizeLayoutSetting = source.readParcelable<TextSizeLayoutSettingBundle>(TextSizeLayoutSettingBundle::class.java.classLoader)?.textSizeLayoutSetting
            )

            override fun newArray(size: Int): Array<QuestionScreen?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // A null dest writes nothing.
        dest?.writeString(questionId)
        dest?.writeString(themeConfig?.theme)
        dest?.writeSerializable(layoutConfig)
        dest?.writeSerializable(textSizeConfig)
        // The setting is wrapped in TextSizeLayoutSettingBundle for parcelling and unwrapped on
        // read; a null setting writes null.
        dest?.writeParcelable(textSizeLayoutSetting?.let { TextSizeLayoutSettingBundle(it) }, flags)
    }

    /**
     * Two screens for the same questionId are equal and hash alike even when their configs differ.
     */
    override fun hashCode(): Int = questionId.hashCode()

    override fun equals(other: Any?) = (other as? QuestionScreen)?.let {
        other === this || it.questionId == questionId
    } ?: false

}
