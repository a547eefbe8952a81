/*
 * Declares a read-only account property that yields a SignInProvider.
 */
package com.welrerel.di

import com.welrerel.data.auth.SignInProvider

interface AccountProvider {
    val account: SignInProvider
}
