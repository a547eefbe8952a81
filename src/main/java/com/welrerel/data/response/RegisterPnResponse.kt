/*
 * Holds a Gson-parsed registration reply with an error code and message and, inside data, the
 * returned pn id.
 */
package com.welrerel.data.response

import com.google.gson.annotations.SerializedName

class RegisterPnResponse {
  @SerializedName("error_code")
  val errorCode: Int? = null

  @SerializedName("error_message")
  val errorMessage: String? = null

  @SerializedName("data")
  val data: PnData? = null

  class PnData {
    @SerializedName("pn_id")
    val pnId: String? = null
  }
}
