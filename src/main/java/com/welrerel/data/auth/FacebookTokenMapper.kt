/*
 * Maps a Graph-style profile response to its user id for use in an Rx chain.
 */
package com.welrerel.data.auth

import io.reactivex.functions.Function

object FacebookTokenMapper : Function<MeService.MeResponse, String> {
  override fun apply(response: MeService.MeResponse): String = response.userId
}
