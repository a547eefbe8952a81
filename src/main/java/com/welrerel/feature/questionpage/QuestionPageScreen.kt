/*
 * Describes a question page as a Parcelable screen that can ride in an intent: the question id,
 * the stack of question ids, optional theme, layout and text-size settings, and whether the page
 * is a stack root. writeToParcel and CREATOR must handle the fields in the same order. Equality
 * and hashing use only the question id.
 */
package com.welrerel.feature.questionpage

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.app.screen.Screen
import com.welrerel.app.screen.TextSizeLayoutSettingBundle
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

class QuestionPageScreen(val questionId: String,
                         val questionStack: List<String>,
                         val themeConfig: NewThemeConfig?,
                         val layoutConfig: LayoutConfig?,
                         val textSizeConfig: TextSizeConfig?,
                         val textSizeLayoutSetting: TextSizeLayoutSetting?,
                         val stackRoot: Boolean
) : Screen {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuestionPageScreen> = object : Parcelable.Creator<QuestionPageScreen> {
            // Reads fields in the order writeToParcel writes them. A null theme string yields no
            // theme config, a failed cast yields null configs, and a stored 1 means stack root.
            override fun createFromParcel(parcel: Parcel): QuestionPageScreen {
                val questionId = parcel.readString()
                val questionStack = ArrayList<String>().apply { parcel.readStringList(this) }
                val theme = parcel.readString()
                val layoutConfig = parcel.readSerializable() as? LayoutConfig
                val textSizeConfig = parcel.readSerializable() as? TextSizeConfig
                val textSizeLayoutSetting = parcel.readParcelable<TextSizeLayoutSettingBundle>(TextSizeLayoutSettingBundle::class.java.classLoader)?.textSizeLayoutSetting
                val stackRoot = parcel.readInt() == 1
                return QuestionPageScreen(questionId = questionId,
                        questionStack = questionStack,
                        themeConfig = theme?.let { NewThemeConfig(theme = it) },
                        layoutConfig = layoutConfig,
                        textSizeConfig = textSizeConfig,
                        textSizeLayoutSetting = textSizeLayoutSetting,
                        stackRoot = stackRoot)
            }

            override fun newArray(size: Int): Array<QuestionPageScreen?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The text-size layout setting is wrapped in a Parcelable bundle, or written as null. Any
     * change in order here must be matched in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(questionId)
        dest?.writeStringList(questionStack)
        dest?.writeString(themeConfig?.theme)
        dest?.writeSerializable(layoutConfig)
        dest?.writeSerializable(textSizeConfig)
        dest?.writeParcelable(if (textSizeLayoutSetting == null) null else TextSizeLayoutSettingBundle(textSizeLayoutSetting), flags)
        dest?.writeInt(if (stackRoot) 1 else 0)
    }

    override fun hashCode(): Int {
        // Matches equals, which also compares only questionId, so equal screens always hash alike.
        return questionId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // Two screens for the same question are equal even when their stacks or settings differ.
        return other is QuestionPageScreen && (other === this || other.questionId == this.questionId)
    }
}
