/*
 * Resolves a text size from a size level, a layout size and phone-or-tablet, using up to four
 * optional size tables with built-in defaults. writeToParcel and companion instance carry the four
 * tables through an Android Parcel in one fixed order (small phone, large phone, small tablet,
 * large tablet), so the two must change together.
 */
package com.welrerel.repository.model.setting

import android.os.Parcel
import com.welrerel.app.screen.TextSizeLayoutBundle
import com.welrerel.repository.model.TextSizeLayout
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.TextSizeConfig

data class TextSizeLayoutSetting(
    private val _SmallLayoutPhone : TextSizeLayout? = null,
    private val _LargeLayoutPhone : TextSizeLayout? = null,
    private val _SmallLayoutTablet : TextSizeLayout? = null,
    private val _LargeLayoutTablet : TextSizeLayout? = null
) {
    // (phone / tablet) => layout => size => fontSize
    fun getTextSize(textSizeConfig: TextSizeConfig, layoutConfig: LayoutConfig, isPhone: Boolean, density : Float): Float {
        // Picks one of the four tables; it may be null, and then every level falls back to the
        // defaults below.
        val sizes = when (layoutConfig) {
            LayoutConfig.SMALL -> if (isPhone) _SmallLayoutPhone else _SmallLayoutTablet
            LayoutConfig.LARGE -> if (isPhone) _LargeLayoutPhone else _LargeLayoutTablet
        }
        // Seven defaults per case, indexed XXSMALL through XXLARGE; each step is 2 units, and
        // tablet values sit 3 below the phone values for the same layout.
        val defaultSize = when (layoutConfig) {
            LayoutConfig.SMALL -> if (isPhone) arrayOf(15f, 17f, 19f, 21f, 23f, 25f, 27f) else arrayOf(12f, 14f, 16f, 18f, 20f, 22f, 24f)
            LayoutConfig.LARGE -> if (isPhone) arrayOf(16f, 18f, 20f, 22f, 24f, 26f, 28f) else arrayOf(13f, 15f, 17f, 19f, 21f, 23f, 25f)
        }
        // Each level takes the table's value if present, else the default, and the result is
        // multiplied by density; e.g. MEDIUM on a SMALL phone layout with no table gives 21f * 2.0
        // = 42f.
        return when (textSizeConfig) {
            TextSizeConfig.XXSMALL -> sizes?.xxSmall ?: defaultSize[0]
            TextSizeConfig.XSMALL -> sizes?.xSmall ?: defaultSize[1]
            TextSizeConfig.SMALL -> sizes?.small ?: defaultSize[2]
            TextSizeConfig.MEDIUM -> sizes?.medium ?: defaultSize[3]
            TextSizeConfig.LARGE -> sizes?.large ?: defaultSize[4]
            TextSizeConfig.XLARGE -> sizes?.xLarge ?: defaultSize[5]
            TextSizeConfig.XXLARGE -> sizes?.xxLarge ?: defaultSize[6]
        } * density
    }

    /**
     * A null table is written as a null parcelable, so the order of the four slots is kept; a null
     * parcel makes this do nothing.
     */
    fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeParcelable(_SmallLayoutPhone?.let { TextSizeLayoutBundle(it) }, flags)
        parcel?.writeParcelable(_LargeLayoutPhone?.let { TextSizeLayoutBundle(it) }, flags)
        parcel?.writeParcelable(_SmallLayoutTablet?.let { TextSizeLayoutBundle(it) }, flags)
        parcel?.writeParcelable(_LargeLayoutTablet?.let { TextSizeLayoutBundle(it) }, flags)
    }

    companion object {
        /**
         * Reads the four entries back in write order and unwraps each bundle; a null entry stays
         * null, so a missing table survives the round trip.
         */
        fun instance(parcel: Parcel): TextSizeLayoutSetting {
            val smallLayoutPhone = parcel.readParcelable<TextSizeLayoutBundle>(TextSizeLayoutSetting::class.java.classLoader)?.textSizeLayout
            val largeLayoutPhone = parcel.readParcelable<TextSizeLayoutBundle>(TextSizeLayoutSetting::class.java.classLoader)?.textSizeLayout
            val smallLayoutTablet = parcel.readParcelable<TextSizeLayoutBundle>(TextSizeLayoutSetting::class.java.classLoader)?.textSizeLayout
            val largeLayoutTablet = parcel.readParcelable<TextSizeLayoutBundle>(TextSizeLayoutSetting::class.java.classLoader)?.textSizeLayout
            return TextSizeLayoutSetting(smallLayoutPhone, largeLayoutPhone, smallLayoutTablet, largeLayoutTablet)
        }
    }
}
