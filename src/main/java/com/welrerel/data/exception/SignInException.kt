/*
 * Runtime failure whose message is the given text followed by ". code=" and the numeric code.
 */
package com.welrerel.data.exception

class SignInException(private val code: Int, msg: String) : RuntimeException("$msg. code=$code") {

}
