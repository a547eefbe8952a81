/*
 * Gson model wrapping a nullable array of CategoryZoneDto, together with the error_code and
 * error_message fields.
 */
package com.welrerel.data.remote.dto

import com.google.gson.annotations.SerializedName

class CategoriesResponse(
        @SerializedName("data") val data: CategoriesData?,
        @SerializedName("error_code") val errorCode: Int?,
        @SerializedName("error_message") val errorMessage: String?) {
    class CategoriesData(@SerializedName("categories") val categories: Array<CategoryZoneDto>?)
}
