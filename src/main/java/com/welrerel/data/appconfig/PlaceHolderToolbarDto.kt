/*
 * Holds one toolbar's haveComment and noComment strings, each split on pipes by
 * toPlaceHolderSetting.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class PlaceHolderToolbarDto {
    @SerializedName("haveComment")
    val haveComment: String? = null

    @SerializedName("noComment")
    val noComment: String? = null
}
