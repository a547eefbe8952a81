/*
 * Starts a sign-in for a network on a scheduler, and takes activity results that the provider's
 * SDK needs.
 */
package com.welrerel.data.auth

import android.content.Intent
import com.welrerel.repository.model.SignInData
import io.reactivex.Scheduler
import io.reactivex.Single

interface SignInProvider {
  fun signIn(network: SignInData.Network, scheduler: Scheduler): Single<SignInData>

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
