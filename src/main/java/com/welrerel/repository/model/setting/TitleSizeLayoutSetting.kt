/*
 * Holds optional title font sizes for small and large layouts on phones and tablets, and turns
 * them into scaled title and description sizes, using fixed defaults for any unset slot.
 * writeToParcel and instance are a pair that move the four sizes as floats in one fixed order. The
 * two must keep that order, and a null is written as 0 so that it reads back as null.
 */
package com.welrerel.repository.model.setting

import android.os.Parcel
import com.welrerel.repository.model.config.LayoutConfig

data class TitleSizeLayoutSetting(
    private val _SmallLayoutPhone: Float? = null,
    private val _LargeLayoutPhone: Float? = null,
    private val _SmallLayoutTablet: Float? = null,
    private val _LargeLayoutTablet: Float? = null
) {

    /**
     * Picks the base size by layout and device type, then multiplies it by scale. For example,
     * SMALL on a phone with no stored value and scale 1.5 gives 20 × 1.5 = 30.
     */
    fun getTitleSize(layoutConfig: LayoutConfig, isPhone: Boolean, scale: Float): Float {
        val size: Float
        when (layoutConfig) {
            LayoutConfig.SMALL -> {
                size = if (isPhone) {
                    _SmallLayoutPhone ?: 20F
                } else {
                    _SmallLayoutTablet ?: 13.5F
                }
            }
            LayoutConfig.LARGE -> {
                size = if (isPhone) {
                    _LargeLayoutPhone ?: 22F
                } else {
                    _LargeLayoutTablet ?: 15.5F
                }
            }
        }
        return size * scale
    }

    /**
     * Starts from the same base as getTitleSize and subtracts an offset of 2.5, 4.5 or 5.5 that
     * depends on layout and device. For example, LARGE on a tablet with no stored value gives
     * (15.5 − 5.5) × 2 = 20 at scale 2.
     */
    fun getDescriptionSize(layoutConfig: LayoutConfig, isPhone: Boolean, scale: Float): Float {
        val size: Float
        when (layoutConfig) {
            LayoutConfig.SMALL -> {
                size = if (isPhone) {
                    (_SmallLayoutPhone ?: 20F) - 2.5F
                } else {
                    (_SmallLayoutTablet ?: 13.5F) - 2.5F
                }
            }
            LayoutConfig.LARGE -> {
                size = if (isPhone) {
                    (_LargeLayoutPhone ?: 22F) - 4.5F
                } else {
                    (_LargeLayoutTablet ?: 15.5F) - 5.5F
                }
            }
        }
        return size * scale
    }

    companion object {
        /**
         * Reads the four floats in the order writeToParcel writes them, so a set value of zero or
         * less comes back unset.
         */
        fun instance(parcel: Parcel): TitleSizeLayoutSetting {
            val smallLayoutPhone = parcel.readFloat()
            val largeLayoutPhone = parcel.readFloat()
            val smallLayoutTablet = parcel.readFloat()
            val largeLayoutTablet = parcel.readFloat()
            // Non-positive values stand for sizes that were not set
            return TitleSizeLayoutSetting(
                if (smallLayoutPhone > 0f) smallLayoutPhone else null,
                if (largeLayoutPhone > 0f) largeLayoutPhone else null,
                if (smallLayoutTablet > 0f) smallLayoutTablet else null,
                if (largeLayoutTablet > 0f) largeLayoutTablet else null
            )
        }
    }

    /**
     * A null parcel writes nothing, and each unset size is written as 0.
     */
    fun writeToParcel(parcel: Parcel?) {
        parcel?.writeFloat(_SmallLayoutPhone ?: 0F)
        parcel?.writeFloat(_LargeLayoutPhone ?: 0F)
        parcel?.writeFloat(_SmallLayoutTablet ?: 0F)
        parcel?.writeFloat(_LargeLayoutTablet ?: 0F)
    }
}
