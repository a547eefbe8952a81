/*
 * Gson model for a response whose data wraps a nullable ThemeConfig2 config.
 */
package com.welrerel.data.remote.config

import com.google.gson.annotations.SerializedName

class ConfigResponse(
    @SerializedName("data") val data: ConfigData?
) {
    class ConfigData(
        @SerializedName("config") val config: ThemeConfig2?
    )
}
