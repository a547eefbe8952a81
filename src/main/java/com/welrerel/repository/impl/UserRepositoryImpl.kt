/*
 * Implements the user repository on top of a remote profile API and a local user store, and most
 * operations are Singles or Completables that do their work synchronously inside the subscribe
 * callback, blocking on the other repositories they call. User changes reach observers through
 * userSubject, which observeUser appends after an initial read of the stored user;
 * loginStateSubject is a separate flag that starts at false and is set to true only by
 * clearSession. Most remote calls first look up the endpoint from the config repository, keep null
 * if that lookup fails, and take the session from the locally stored user. resolveUser provides a
 * guest account when no user is stored, and syncSettings reconciles server and local settings
 * after signIn or resetUser.
 */
package com.welrerel.repository.impl

import com.welrerel.repository.CommentRepository
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.NotificationConfigRepository
import com.welrerel.repository.PublisherRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.ProfileApi
import com.welrerel.repository.api.UserStore
import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.InviteReferrer
import com.welrerel.repository.model.Optional
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.User
import com.welrerel.repository.model.authsPostLogout
import com.welrerel.repository.model.authsPostRegister
import com.welrerel.repository.model.authsPostVerify
import com.welrerel.repository.model.campaignsPostAction
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.usersGetAsset
import com.welrerel.repository.model.usersPostUpdateProfile
import com.welrerel.repository.model.usersPostUpdateSetting
import com.welrerel.repository.model.config.CommentNotiConfig
import com.welrerel.repository.model.config.Config
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.UserZoneModeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.setting.HomePopupSetting
import com.welrerel.repository.model.setting.InviteFriendSetting

import io.reactivex.Completable
import io.reactivex.CompletableOnSubscribe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe

/**
 * Every dependency is a dagger.Lazy and get() is called inside the operations, so nothing is built
 * until an operation first runs.
 */
class UserRepositoryImpl(
        private val networkDataSourceLazy: dagger.Lazy<ProfileApi>,
        private val localDataSourceLazy: dagger.Lazy<UserStore>,
        private val commentRepository: dagger.Lazy<CommentRepository>,
        private val settingRepositoryLazy: dagger.Lazy<ConfigRepository>,
        private val notificationRepositoryLazy: dagger.Lazy<NotificationConfigRepository>,
        private val zoneRepositoryLazy: dagger.Lazy<PublisherRepository>
) : UserRepository {

    /**
     * PublishSubject replays nothing, so a subscriber sees only changes pushed after it
     * subscribes; toSerialized allows onNext from whichever thread runs an operation.
     */
    private val userSubject: io.reactivex.subjects.Subject<Optional<User>> = io.reactivex.subjects.PublishSubject.create<Optional<User>>().toSerialized()
    /**
     * BehaviorSubject hands every new subscriber the latest value at once, which is false until
     * clearSession emits true.
     */
    private val loginStateSubject: io.reactivex.subjects.Subject<Boolean> = io.reactivex.subjects.BehaviorSubject.createDefault(false).toSerialized()

    /**
     * Reports the in-memory flag, not the store's isLoggedIn, so it can disagree with isSignedIn.
     */
    override fun observeSignedIn(): Observable<Boolean> {
        return observeLoginState()
    }

    override fun observeUser(): Observable<Optional<User>> {
        // The Single emits the current user first and concatWith subscribes to userSubject only
        // after it succeeds, so changes pushed while the initial read runs are not seen by this
        // subscriber.
        return io.reactivex.Single
                .create<Optional<User>>(SingleOnSubscribe { emitter ->
                    try {
                        // When the store has no current user, resolveUser falls back to the saved
                        // user and may register a guest over the network, so this first emission
                        // can block on a remote call.
                        val user = resolveUser(localDataSourceLazy.get().getUser())
                        if (!emitter.isDisposed()) emitter.onSuccess(Optional(user))
                    } catch (e: Exception) {
                        // Any failure, including a failed guest registration, becomes an empty
                        // Optional so the stream still moves on to userSubject instead of ending
                        // with an error.
                        if (!emitter.isDisposed()) emitter.onSuccess(Optional(null))
                    }
                })
                .toObservable()
                .concatWith(userSubject)
    }

    /**
     * Reads the store only: no guest registration and nothing pushed to userSubject; an exception
     * yields an empty Optional rather than an error.
     */
    override fun fetchCurrentUser(): Single<Optional<User>> {
        return io.reactivex.Single.create(SingleOnSubscribe { emitter ->
            try {
                val user = localDataSourceLazy.get().getUser()
                        ?: localDataSourceLazy.get().getSavedUser()
                if (!emitter.isDisposed()) emitter.onSuccess(Optional(user))
            } catch (e: Exception) {
                if (!emitter.isDisposed()) emitter.onSuccess(Optional(null))
            }
        })
    }

    /**
     * Registers or signs in with the given data, attaches the profile when possible, stores and
     * emits the user, and then runs follow-up cleanup and settings sync.
     */
    override fun signIn(data: SignInData): Single<Optional<User>> {
        return io.reactivex.Single.create(SingleOnSubscribe({ emitter ->
            var endpoint: Endpoint? = null
            try {
                // A failed endpoint lookup is ignored and endpoint stays null for the calls below.
                endpoint = settingRepositoryLazy.get().fetchEndpoint().blockingGet()
            } catch (e: Exception) {
            }

            try {
                // A failure here is the only one that reaches the subscriber as an error; the
                // steps after onSuccess can no longer fail the Single.
                val user = networkDataSourceLazy.get().signIn(endpoint.authsPostRegister, data)
                try {
                    // A missing session or a failed profile fetch falls into the inner catch,
                    // which stores and emits the user without a profile, so sign-in still
                    // succeeds.
                    val session = user.session ?: throw AuthenticateException()
                    val profile = networkDataSourceLazy.get().fetchProfile(endpoint.usersGetAsset, session)
                    val userWithProfile = user.withProfile(profile)
                    localDataSourceLazy.get().saveUser(userWithProfile)
                    userSubject.onNext(Optional(userWithProfile))
                    // After onSuccess the emitter reports disposed, so the outer catch skips
                    // onError for any exception thrown by the cleanup and sync steps that follow.
                    if (!emitter.isDisposed()) emitter.onSuccess(Optional(userWithProfile))
                } catch (e: Exception) {
                    localDataSourceLazy.get().saveUser(user)
                    userSubject.onNext(Optional(user))
                    if (!emitter.isDisposed()) emitter.onSuccess(Optional(user))
                }

                // Clears the slot written by setCurrentUser, which resolveUser fills with guest
                // accounts, after the signed-in user has been stored through saveUser.
                localDataSourceLazy.get().setCurrentUser(null)
                notificationRepositoryLazy.get().clearNotificationConfigs().blockingAwait()

                // Uses the session of the user returned by signIn, not of the profile-merged copy;
                // settings are synced only when the server returned a session.
                val session = user.session
                if (session != null) {
                    syncSettings(session)
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed()) emitter.onError(e)
            }
        }))
    }

    /**
     * Sends a request to the logout endpoint when possible, clears the saved user, resolves and
     * emits a replacement (possibly a new guest), and then records an invite time chosen by flag.
     */
    override fun setUserFlag(flag: Boolean): Completable {
        return Completable.create(CompletableOnSubscribe({ emitter ->
            try {
                val user = localDataSourceLazy.get().getUser()
                if (user != null) {
                    var endpoint: Endpoint? = null
                    try {
                        endpoint = settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                    } catch (e: Exception) {
                        endpoint = null
                    }

                    val session = user.session
                    // Unlike most methods here, a null endpoint skips the remote call instead of
                    // passing null on.
                    if (session != null && endpoint != null) {
                        networkDataSourceLazy.get().updateProfile(endpoint.authsPostLogout, session, user.gy)
                        timber.log.Timber.d("dbg signOut endpoint.authsPostLogout " + endpoint.authsPostLogout + " gy " + user.gy)
                    }
                }
                // Runs even when no user was stored, so the saved user is always cleared before a
                // replacement is resolved.
                localDataSourceLazy.get().saveUser(null)
                var rs: User? = null
                try {
                    // With null input resolveUser goes straight to the saved user or guest
                    // registration; a failure leaves rs null and observers receive an empty
                    // Optional.
                    rs = resolveUser(null)
                } catch (e: Exception) {
                    rs = null
                }

                userSubject.onNext(Optional(rs))

                // A failure in this blocking settings fetch ends the Completable with an error
                // even though the user has already been cleared and emitted.
                val setting = settingRepositoryLazy.get().fetchSetting(false).blockingGet()

                // With flag true the stored invite time is the autoLoginAfterLogoutInterval from
                // settings, for example 3600 if the settings hold 3600; with false it is 0.
                if (flag) {
                    localDataSourceLazy.get().setInviteTime(setting.loginSetting.autoLoginAfterLogoutInterval)
                } else {
                    localDataSourceLazy.get().setInviteTime(0L)
                }
                if (!emitter.isDisposed()) emitter.onComplete()
            } catch (e: Exception) {
                if (!emitter.isDisposed()) emitter.onError(e)
            }

        }))
    }

    /**
     * Local only: clears the current-user slot and emits whatever resolveUser then produces, which
     * can involve a network call when a guest has to be registered.
     */
    override fun signOut(): Completable {
        return Completable.create(CompletableOnSubscribe({ emitter ->
            try {
                localDataSourceLazy.get().setCurrentUser(null)
                var user: User? = null
                try {
                    user = resolveUser(null)
                } catch (e: Exception) {
                }

                // Emitted even when resolution failed, so observers get an empty Optional rather
                // than nothing.
                userSubject.onNext(Optional(user))

                if (!emitter.isDisposed()) emitter.onComplete()

            } catch (e: Exception) {
                if (!emitter.isDisposed()) emitter.onError(e)
            }


        }))
    }

    /**
     * Reloads the profile of the current or saved user and stores the result in the slot that
     * matches its logged-in state; with no user or no session it completes without doing anything.
     */
    override fun clearUserData(): Completable {
        return Completable.create(CompletableOnSubscribe({ emitter ->
            try {
                val user = localDataSourceLazy.get().getUser()
                        ?: localDataSourceLazy.get().getSavedUser()
                val session = user?.session

                // The let block only scopes the statements; its result is not used.
                this.let {
                    if (user != null && session != null) {
                        var endpoint: Endpoint? = null
                        try {
                            endpoint = settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                        } catch (e: Exception) {
                        }

                        // A failed profile fetch propagates to onError and nothing is stored or
                        // emitted.
                        val userWithProfile = user.withProfile(networkDataSourceLazy.get().fetchProfile(endpoint.usersGetAsset, session))
                        // Logged-in users go through saveUser and others through setCurrentUser,
                        // the same split signIn and resolveUser use.
                        if (userWithProfile.isLoggedIn()) {
                            localDataSourceLazy.get().saveUser(userWithProfile)
                        } else {
                            localDataSourceLazy.get().setCurrentUser(userWithProfile)
                        }
                        userSubject.onNext(Optional(userWithProfile))
                    }
                }

                if (!emitter.isDisposed()) emitter.onComplete()

            } catch (e: Exception) {
                if (!emitter.isDisposed()) emitter.onError(e)
            }


        }))
    }

    /**
     * Reruns syncSettings for the current user; no stored user completes at once, while a stored
     * user without a session fails with AuthenticateException.
     */
    override fun resetUser(): Completable {
        return Completable.create(CompletableOnSubscribe({ emitter ->
            try {
                val user = localDataSourceLazy.get().getUser()
                if (user != null) {
                    val session = user.session ?: throw AuthenticateException()
                    syncSettings(session)
                }
                if (!emitter.isDisposed()) emitter.onComplete()
            } catch (e: Exception) {
                if (!emitter.isDisposed()) emitter.onError(e)
            }


        }))
    }

    /**
     * Maps one config value to a single key and value on the remote user settings; the keys and
     * values must stay in step with those built in syncSettings.
     */
    override fun saveUserConfig(config: Config): Completable {
        return Completable.create(CompletableOnSubscribe({ emitter ->
            try {
                val user = localDataSourceLazy.get().getUser()
                if (user != null) {
                    val session = user.session ?: throw AuthenticateException()
                    var endpoint: Endpoint? = null
                    try {
                        endpoint = settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                    } catch (e: Exception) {
                        endpoint = null
                    }

                    // Debug logging only: prints the theme for theme configs and the class name
                    // otherwise.
                    timber.log.Timber.d("dbg setConfig ${if (config is NewThemeConfig) config.theme else config.javaClass.simpleName}")

                    // Theme configs are matched by type because they carry a value; the others are
                    // compared to fixed constants. A null theme or a config matching no branch
                    // completes without any remote call.
                    if (config is NewThemeConfig) {
                        config.theme?.let {
                            networkDataSourceLazy.get().updateProfile(endpoint.usersPostUpdateSetting, session, mapOf(Pair("apptheme", it)))
                        }
                    } else if (config == PreloadConfig.ON) {
                        networkDataSourceLazy.get().updateProfile(endpoint.usersPostUpdateSetting, session, mapOf(Pair("noconnectionmode", "true")))
                    } else if (config == PreloadConfig.OFF) {

                        networkDataSourceLazy.get().updateProfile(endpoint.usersPostUpdateSetting, session, mapOf(Pair("noconnectionmode", "false")))
                    } else if (config == LayoutConfig.LARGE) {

                        networkDataSourceLazy.get().updateProfile(endpoint.usersPostUpdateSetting, session, mapOf(Pair("layoutmode", "large")))
                    } else if (config == LayoutConfig.SMALL) {

                        networkDataSourceLazy.get().updateProfile(endpoint.usersPostUpdateSetting, session, mapOf(Pair("layoutmode", "small")))
                    } else if (config == UserZoneModeConfig.LIST) {

                        networkDataSourceLazy.get().updateProfile(endpoint.usersPostUpdateSetting, session, mapOf(Pair("catemode", "list")))
                    } else if (config == UserZoneModeConfig.GRID) {

                        networkDataSourceLazy.get().updateProfile(endpoint.usersPostUpdateSetting, session, mapOf(Pair("catemode", "grid")))
                    } else if (config == VideoAutoplayConfig.CELLULAR) {

                        networkDataSourceLazy.get().updateProfile(endpoint.usersPostUpdateSetting, session, mapOf(Pair("autoplayvideo", "cellular")))
                    } else if (config == VideoAutoplayConfig.WIFI) {

                        networkDataSourceLazy.get().updateProfile(endpoint.usersPostUpdateSetting, session, mapOf(Pair("autoplayvideo", "wifi")))
                    } else if (config == VideoAutoplayConfig.NONE) {
                        networkDataSourceLazy.get().updateProfile(endpoint.usersPostUpdateSetting, session, mapOf(Pair("autoplayvideo", "none")))
                    } else if (config == CommentNotiConfig.ON) {
                        networkDataSourceLazy.get().updateProfile(endpoint.usersPostUpdateSetting, session, mapOf(Pair("notifycomment", "true")))
                    } else if (config == CommentNotiConfig.OFF) {
                        networkDataSourceLazy.get().updateProfile(endpoint.usersPostUpdateSetting, session, mapOf(Pair("notifycomment", "false")))
                    }
                }
                if (!emitter.isDisposed()) emitter.onComplete()
            } catch (e: Exception) {
                if (!emitter.isDisposed()) emitter.onError(e)
            }


        }))
    }

    /**
     * Sends the whole list as the blockpublisher setting, replacing the server value; a user
     * without a session fails with AuthenticateException.
     */
    override fun savePublishers(publishers: List<Publisher>): Completable {
        return Completable.create(CompletableOnSubscribe { emitter ->
            try {
                val user = localDataSourceLazy.get().getUser()
                if (user != null) {
                    val session = user.session ?: throw AuthenticateException()
                    var endpoint: Endpoint? = null
                    try {
                        endpoint = settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                    } catch (e: Exception) {
                        endpoint = null
                    }

                    // Publishers named News with id 7 and Sport with id 12 become
                    // "News|p_7,Sport|p_12"; an empty list sends an empty string. syncSettings
                    // builds the same format.
                    val blockedList = publishers.map { "${it.name}|p_${it.id}" }.joinToString(",")
                    networkDataSourceLazy.get().updateProfile(endpoint.usersPostUpdateSetting, session, mapOf(Pair("blockpublisher", blockedList)))
                }
                if (!emitter.isDisposed()) emitter.onComplete()
            } catch (e: Exception) {
                if (!emitter.isDisposed()) emitter.onError(e)
            }
        })
    }

    /**
     * Calls deleteProfile on the verify endpoint with the current or saved user's session; nothing
     * is changed locally or emitted.
     */
    override fun refreshUser(): Completable {
        return Completable.create(CompletableOnSubscribe({ emitter ->
            try {
                val user = localDataSourceLazy.get().getUser()
                        ?: localDataSourceLazy.get().getSavedUser()
                this.let {
                    // Throws AuthenticateException when neither a current nor a saved user exists,
                    // or when that user has no session.
                    val session = user?.session ?: throw AuthenticateException()
                    var endpoint: Endpoint? = null
                    try {
                        endpoint = settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                    } catch (e: Exception) {
                        endpoint = null
                    }

                    networkDataSourceLazy.get().deleteProfile(endpoint.authsPostVerify, session)
                }
                if (!emitter.isDisposed()) emitter.onComplete()
            } catch (e: Exception) {
                if (!emitter.isDisposed()) emitter.onError(e)
            }


        }))
    }

    /**
     * Posts level and value through the profile-update endpoint, then stores and emits the user
     * merged with the returned profile.
     */
    override fun updateUserLevel(level: Long, value: Int): Completable {
        return Completable.create(CompletableOnSubscribe({ emitter ->
            try {
                val user = localDataSourceLazy.get().getUser()
                // A user without a session, or no user, completes silently here, unlike resetUser
                // and saveUserConfig.
                if (user?.session != null) {
                    var endpoint: Endpoint? = null
                    try {
                        endpoint = settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                    } catch (e: Exception) {
                    }

                    val userWithProfile = user.withProfile(networkDataSourceLazy.get().fetchProfile(endpoint.usersPostUpdateProfile, user.session, level, value))
                    localDataSourceLazy.get().saveUser(userWithProfile)

                    userSubject.onNext(Optional(userWithProfile))
                }
                if (!emitter.isDisposed()) emitter.onComplete()
            } catch (e: Exception) {

                if (!emitter.isDisposed()) emitter.onError(e)
            }


        }))
    }

    /**
     * Same flow as updateUserLevel with fixed arguments, but the profile is merged into a copy of
     * the stored user rather than the instance the store returned.
     */
    override fun syncUser(): Completable {
        return Completable.create(CompletableOnSubscribe({ emitter ->
            try {
                val user = localDataSourceLazy.get().getUser()
                val clone = user?.copyZalo()

                if (clone?.session != null) {
                    var endpoint: Endpoint? = null
                    try {
                        endpoint = settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                    } catch (e: Exception) {
                    }

                    // 0L and -1 are passed as the level and value arguments of the profile-update
                    // call.
                    val userWithProfile = clone.withProfile(networkDataSourceLazy.get().fetchProfile(endpoint.usersPostUpdateProfile, clone.session, 0L, -1))
                    localDataSourceLazy.get().saveUser(userWithProfile)

                    userSubject.onNext(Optional(userWithProfile))
                }
                if (!emitter.isDisposed()) emitter.onComplete()
            } catch (e: Exception) {
                if (!emitter.isDisposed()) emitter.onError(e)
            }


        }))
    }

    /**
     * Returns the subject itself, so callers can push values into it as well as observe it.
     */
    fun observeLoginState(): io.reactivex.subjects.Subject<Boolean> = loginStateSubject

    /**
     * Only sets the in-memory flag to true when subscribed; neither the store nor userSubject is
     * touched.
     */
    override fun clearSession(): Completable {
        return Completable.fromAction(io.reactivex.functions.Action {
            loginStateSubject.onNext(true)
        })
    }

    /**
     * Same flow as updateUserLevel, using the profile-update overload that takes true instead of a
     * level and value.
     */
    override fun clearInvites(): Completable {
        return Completable.create(CompletableOnSubscribe({ emitter ->
            try {
                val user = localDataSourceLazy.get().getUser()
                if (user?.session != null) {
                    var endpoint: Endpoint? = null
                    try {
                        endpoint = settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                    } catch (e: Exception) {
                    }

                    val userWithProfile = user.withProfile(networkDataSourceLazy.get().fetchProfile(endpoint.usersPostUpdateProfile, user.session, true))
                    localDataSourceLazy.get().saveUser(userWithProfile)

                    userSubject.onNext(Optional(userWithProfile))
                }
                if (!emitter.isDisposed()) emitter.onComplete()
            } catch (e: Exception) {
                if (!emitter.isDisposed()) emitter.onError(e)
            }


        }))
    }

    /**
     * Asks the store directly, independent of loginStateSubject.
     */
    override fun isSignedIn(): Single<Boolean> {
        return io.reactivex.Single.create(SingleOnSubscribe { emitter ->
            try {
                val loggedIn = localDataSourceLazy.get().isLoggedIn()
                if (!emitter.isDisposed()) emitter.onSuccess(loggedIn)

            } catch (e: Exception) {
                if (!emitter.isDisposed()) emitter.onError(e)
            }
        })
    }

    /**
     * Only writes id through setInviteTime on the local store; no remote call is made.
     */
    override fun deleteUser(id: Long): Completable {
        return Completable.create(CompletableOnSubscribe({ emitter ->
            try {
                localDataSourceLazy.get().setInviteTime(id)
                if (!emitter.isDisposed()) emitter.onComplete()
            } catch (e: Exception) {
                if (!emitter.isDisposed()) emitter.onError(e)
            }


        }))
    }

    /**
     * A null popup from the store becomes an empty Optional, not an error.
     */
    override fun fetchHomePopup(): Single<Optional<HomePopupSetting>> {
        return io.reactivex.Single.create(SingleOnSubscribe { emitter ->
            try {
                val setting = localDataSourceLazy.get().getHomePopup()
                if (!emitter.isDisposed()) emitter.onSuccess(Optional(setting))
            } catch (e: Exception) {

                if (!emitter.isDisposed()) emitter.onError(e)
            }


        })
    }

    override fun saveHomePopup(homePopupSetting: HomePopupSetting): Completable {
        return Completable.create(CompletableOnSubscribe({ emitter ->
            try {
                localDataSourceLazy.get().saveHomePopup(homePopupSetting)

                if (!emitter.isDisposed()) emitter.onComplete()
            } catch (e: Exception) {

                if (!emitter.isDisposed()) emitter.onError(e)
            }


        }))
    }

    /**
     * Builds the text locally from the user and setting; a null result is returned as an empty
     * Optional.
     */
    override fun fetchInviteLink(user: User, inviteFriendSetting: InviteFriendSetting): Single<Optional<String>> {
        return io.reactivex.Single.create(SingleOnSubscribe { emitter ->
            try {
                val link = localDataSourceLazy.get().buildInviteText(user, inviteFriendSetting)
                if (!emitter.isDisposed()) emitter.onSuccess(Optional(link))
            } catch (e: Exception) {

                if (!emitter.isDisposed()) emitter.onError(e)
            }


        })
    }

    /**
     * Stores the user, setting and link locally; no remote call is made.
     */
    override fun sendInvite(user: User, inviteFriendSetting: InviteFriendSetting, inviteLink: String): Completable {
        return Completable.create(CompletableOnSubscribe({ emitter ->
            try {
                localDataSourceLazy.get().saveInviteSetting(user, inviteFriendSetting, inviteLink)

                if (!emitter.isDisposed()) emitter.onComplete()
            } catch (e: Exception) {

                if (!emitter.isDisposed()) emitter.onError(e)
            }


        }))
    }

    /**
     * Reads the stored referrer; a null result becomes an empty Optional.
     */
    override fun fetchInviteReferrer(): Single<Optional<InviteReferrer>> {
        return io.reactivex.Single.create(SingleOnSubscribe { emitter ->
            try {
                val referrer = localDataSourceLazy.get().getReferrer()
                if (!emitter.isDisposed()) emitter.onSuccess(Optional(referrer))
            } catch (e: Exception) {

                if (!emitter.isDisposed()) emitter.onError(e)
            }


        })
    }

    override fun saveInviteReferrer(referrer: InviteReferrer): Completable {
        return Completable.create(CompletableOnSubscribe({ emitter ->
            try {
                localDataSourceLazy.get().saveReferrer(referrer)

                if (!emitter.isDisposed()) emitter.onComplete()
            } catch (e: Exception) {

                if (!emitter.isDisposed()) emitter.onError(e)
            }


        }))
    }

    /**
     * Returns the Int from the API's fetchUserId for the given session; errors are passed to the
     * subscriber.
     */
    override fun fetchUserCount(session: String): Single<Int> {
        return io.reactivex.Single.create(SingleOnSubscribe { emitter ->
            try {
                val count = networkDataSourceLazy.get().fetchUserId(session)
                if (!emitter.isDisposed()) emitter.onSuccess(count)
            } catch (e: Exception) {

                if (!emitter.isDisposed()) emitter.onError(e)
            }


        })
    }

    /**
     * Returns the Int from fetchUserPoints for the session and referrer id.
     */
    override fun fetchUserCountPair(session: String, referrerID: String): Single<Int> {
        return io.reactivex.Single.create(SingleOnSubscribe { emitter ->
            try {
                val count = networkDataSourceLazy.get().fetchUserPoints(session, referrerID)
                if (!emitter.isDisposed()) emitter.onSuccess(count)
            } catch (e: Exception) {

                if (!emitter.isDisposed()) emitter.onError(e)
            }


        })
    }

    /**
     * Uses the caller's session rather than the stored user's, and posts field to the campaign
     * action endpoint.
     */
    override fun updateUserField(session: String, field: Int): Completable {
        return Completable.create(CompletableOnSubscribe({ emitter ->
            var endpoint: Endpoint? = null
            try {
                endpoint = settingRepositoryLazy.get().fetchEndpoint().blockingGet()
            } catch (e: Exception) {
                endpoint = null
            }
            try {
                networkDataSourceLazy.get().updateProfile(endpoint.campaignsPostAction, session, field)

                if (!emitter.isDisposed()) emitter.onComplete()
            } catch (e: Exception) {

                if (!emitter.isDisposed()) emitter.onError(e)
            }


        }))
    }

    // Falls back to the saved user and registers a guest account when none exists yet.
    private fun resolveUser(user: User?): User? {
        // A non-null argument is returned unchanged without touching the store or the network.
        var rs = user
        if (rs == null) {
            rs = localDataSourceLazy.get().getSavedUser()

            if (rs == null) {
                // Double-checked: the saved user is read again under the lock, so concurrent
                // callers on this instance register at most one guest between them.
                synchronized(this) {
                    rs = localDataSourceLazy.get().getSavedUser()

                    if (rs == null) {
                        var endpoint: Endpoint? = null
                        try {
                            endpoint = settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                        } catch (e: Exception) {
                            endpoint = null
                        }

                        // Guest registration sends the UNKNOWN network with every other field
                        // null.
                        val guest = SignInData(SignInData.Network.UNKNOWN, null, null, null, null, null, null)
                        rs = networkDataSourceLazy.get().signIn(endpoint.authsPostRegister, guest)
                        // Without a session nothing is stored and the AuthenticateException
                        // reaches the caller, which turns it into null or an error.
                        val session = rs?.session ?: throw AuthenticateException()

                        val profile = networkDataSourceLazy.get().fetchProfile(endpoint.usersGetAsset, session)

                        rs = rs?.withProfile(profile)

                        // The guest is stored through setCurrentUser, not saveUser, and
                        // notification configs are then cleared, blocking until done.
                        localDataSourceLazy.get().setCurrentUser(rs)
                        notificationRepositoryLazy.get().clearNotificationConfigs().blockingAwait()
                    }
                }
            }
        }

        return rs
    }

    // Applies the server-side user settings locally and pushes local values the server does not have yet.
    private fun syncSettings(session: String) {
        var endpoint: Endpoint? = null
        try {
            endpoint = settingRepositoryLazy.get().fetchEndpoint().blockingGet()
        } catch (e: Exception) {
        }

        // Failure to fetch the server settings propagates to the caller; no local value has
        // changed at that point.
        val setting = networkDataSourceLazy.get().fetchUserSetting(endpoint.usersGetAsset, session)

        // Collects local values for settings the server lacks, so they can be sent in one update
        // at the end.
        val userParams = HashMap<String, String>()


        // Blocks until the publishers stream emits its first list.
        val publishers = zoneRepositoryLazy.get().observePublishers().blockingFirst()
        // Each setting follows one rule: if the server has no value and a local one exists, the
        // local value is queued for upload; if the server has a value, it is saved locally. For
        // publishers the server list is saved without comparing it to the local one.
        if (setting.blockPublishers == null && !publishers.isNullOrEmpty()) {
            val blockedList = publishers.map { "${it.name}|p_${it.id}" }.joinToString(",")
            userParams["blockpublisher"] = blockedList
        } else if (setting.blockPublishers != null) {
            zoneRepositoryLazy.get().savePublisherList(setting.blockPublishers).blockingAwait()
        }


        // Blocks for the current local preload config, which may be null.
        val presetConfig = settingRepositoryLazy.get().observeConfig(PreloadConfig::class.java).blockingFirst()
        if (setting.preloadConfig == null) {
            if (presetConfig != null) {
                when (presetConfig) {
                    PreloadConfig.ON -> {
                        userParams["noconnectionmode"] = "true"
                    }
                    PreloadConfig.OFF -> {
                        userParams["noconnectionmode"] = "false"

                    }
                }
            }
        } else if (setting.preloadConfig != presetConfig) {
            // Saved locally only when it differs from the local value; equal values cause no
            // write.
            settingRepositoryLazy.get().saveConfig(setting.preloadConfig).blockingAwait()
        }

        // Same rule for layout: for example, server unset and local LARGE queues layoutmode=large.
        val layoutConfig = settingRepositoryLazy.get().observeConfig(LayoutConfig::class.java).blockingFirst()
        if (setting.layoutConfig == null) {
            if (layoutConfig != null) {
                when (layoutConfig) {
                    LayoutConfig.LARGE -> {
                        userParams["layoutmode"] = "large"
                    }
                    LayoutConfig.SMALL -> {
                        userParams["layoutmode"] = "small"

                    }
                }
            }
        } else if (setting.layoutConfig != layoutConfig) {
            settingRepositoryLazy.get().saveConfig(setting.layoutConfig).blockingAwait()
        }

        // Same rule for the zone mode, queued under catemode.
        val modeConfig = settingRepositoryLazy.get().observeConfig(UserZoneModeConfig::class.java).blockingFirst()
        if (setting.userZoneModeConfig == null) {
            if (modeConfig != null) {
                when (modeConfig) {
                    UserZoneModeConfig.LIST -> {
                        userParams["catemode"] = "list"
                    }
                    UserZoneModeConfig.GRID -> {
                        userParams["catemode"] = "grid"

                    }
                }
            }
        } else if (setting.userZoneModeConfig != modeConfig) {
            settingRepositoryLazy.get().saveConfig(setting.userZoneModeConfig).blockingAwait()
        }

        // Same rule for video autoplay, with three possible local values.
        val videoConfig = settingRepositoryLazy.get().observeConfig(VideoAutoplayConfig::class.java).blockingFirst()
        if (setting.videoAutoplayConfig == null) {
            if (videoConfig != null) {
                when (videoConfig) {
                    VideoAutoplayConfig.CELLULAR -> {
                        userParams["autoplayvideo"] = "cellular"
                    }
                    VideoAutoplayConfig.WIFI -> {
                        userParams["autoplayvideo"] = "wifi"
                    }
                    VideoAutoplayConfig.NONE -> {
                        userParams["autoplayvideo"] = "none"
                    }
                }
            }
        } else if (setting.videoAutoplayConfig != videoConfig) {
            settingRepositoryLazy.get().saveConfig(setting.videoAutoplayConfig).blockingAwait()
        }

        // The local theme config is read without a null check; only its theme value is compared
        // with the server's.
        val themeConfig = settingRepositoryLazy.get().observeConfig(NewThemeConfig::class.java).blockingFirst()
        if (setting.appTheme?.theme == null) {
            if (themeConfig.theme != null) {
                userParams["apptheme"] = themeConfig.theme
            }
        } else if (setting.appTheme?.theme != themeConfig.theme) {
            // The server theme is wrapped in a new NewThemeConfig before being saved locally.
            settingRepositoryLazy.get().saveConfig(NewThemeConfig(setting.appTheme?.theme)).blockingAwait()
        }

        // The local value read here is only compared with the server value in the else branch; the
        // null branch does not use it.
        val commentNotiConfig = settingRepositoryLazy.get().observeConfig(CommentNotiConfig::class.java).blockingFirst()
        if (setting.commentNotiConfig == null) {
            // In this branch the batched update is sent from the callback given to unlikeComment,
            // with notifycomment forced to "true", so the map is never empty there.
            commentRepository.get().unlikeComment(null)
                    .subscribe(io.reactivex.functions.Action {
                        // The callback runs whenever unlikeComment completes, possibly after
                        // syncSettings has already returned, so callers cannot wait for this
                        // upload.
                        userParams["notifycomment"] = "true"
                        if (!userParams.isEmpty()) {
                            try {
                                // A failed update here is only logged and never reaches signIn or
                                // resetUser.
                                networkDataSourceLazy.get().updateProfile(endpoint.usersPostUpdateSetting, session, userParams)
                            } catch (e: Exception) {
                                timber.log.Timber.e(e)
                            }
                        }
                    }, io.reactivex.functions.Consumer { e ->
                        timber.log.Timber.e(e)
                    })
        } else {
            // When the server has a value, it wins: a differing value is saved locally and
            // notifycomment is never uploaded.
            if (setting.commentNotiConfig != commentNotiConfig) {
                settingRepositoryLazy.get().saveConfig(setting.commentNotiConfig).blockingAwait()
            }
            // Sent only when at least one local value filled a server gap; if the server already
            // had every setting, no update is sent.
            if (!userParams.isEmpty()) {
                networkDataSourceLazy.get().updateProfile(endpoint.usersPostUpdateSetting, session, userParams)
            }
        }

    }
}
