/*
 * Gson-mapped error body holding an optional numeric error code.
 */
package com.welrerel.data.response

import com.google.gson.annotations.SerializedName

class ErrorResponse2(@SerializedName("error_code") val errorCode: Int?)
