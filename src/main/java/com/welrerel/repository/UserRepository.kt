package com.welrerel.repository

import com.welrerel.repository.model.InviteReferrer
import com.welrerel.repository.model.Optional
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.Config
import com.welrerel.repository.model.setting.HomePopupSetting
import com.welrerel.repository.model.setting.InviteFriendSetting
import io.reactivex.Completable

/**
 * Manages user data.
 */
interface UserRepository {
    /**
     * Deletes a user and user properties.
     */
    fun deleteUser(id: Long): Completable

    /**
     * Updates user level.
     */
    fun updateUserLevel(userId: Long, newLevel: Int): Completable

    /**
     * Saves last processed invite referrer.
     */
    fun saveInviteReferrer(referrerResponse: InviteReferrer): Completable

    /**
     * Sends an invite friend request.
     *
     * @param user Signed in user.
     * @param setting Invitation setting.
     */
    fun sendInvite(user: User, setting: InviteFriendSetting, replyId: String): Completable

    /**
     * Updates user with given configuration data.
     */
    fun saveUserConfig(config: Config): Completable

    /**
     * Updates home popup with given setting.
     */
    fun saveHomePopup(setting: HomePopupSetting): Completable

    /**
     * Updates a user field.
     */
    fun updateUserField(field: String, value: Int): Completable

    /**
     * Saves publishers.
     */
    fun savePublishers(publishers: List<Publisher>): Completable

    /**
     * Updates user sync flag.
     */
    fun setUserFlag(required: Boolean): Completable

    /**
     * Monitors user changes.
     */
    fun observeUser(): io.reactivex.Observable<Optional<User>>

    /**
     * Signs a user in.
     *
     * @param data Sign-in request.
     */
    fun signIn(data: SignInData): io.reactivex.Single<Optional<User>>

    /**
     * Fetches an invite link.
     *
     * @param user Signed in user.
     * @param setting Friend invitation setting.
     */
     fun fetchInviteLink(
        user: User,
        setting: InviteFriendSetting
    ): io.reactivex.Single<Optional<String>>

    /**
     * Counts total matching user property.
     *
     * @param property User property query.
     */
     fun fetchUserCount(property: String): io.reactivex.Single<Int>

    /**
     * Counts total matching user properties.
     *
     * @param property1 First user property query.
     * @param property2 Second user property query.
     */
    fun fetchUserCountPair(property1: String, property2: String): io.reactivex.Single<Int>

    /**
     * Fetches current signed in user, if any.
     */
    fun fetchCurrentUser(): io.reactivex.Single<Optional<User>>

    /**
     * Signs a user out.
     */
    fun signOut(): Completable

    /**
     * Clears user data.
     */
     fun clearUserData(): Completable

    /**
     * Resets a user.
     */
    fun resetUser(): Completable

    /**
     * Refreshes user.
     */
    fun refreshUser(): Completable

    /**
     * Syncs user.
     */
    fun syncUser(): Completable

    /**
     * Sign-in status changes.
     */
    fun observeSignedIn(): io.reactivex.Observable<Boolean>

    /**
     * Clears current session.
     */
    fun clearSession(): Completable

    /**
     * Clears invites.
     */
     fun clearInvites(): Completable

    /**
     * Checks if a user is signed in.
     */
    fun isSignedIn(): io.reactivex.Single<Boolean>

    /**
     * Fetches home pop up setting.
     */
    fun fetchHomePopup(): io.reactivex.Single<Optional<HomePopupSetting>>

    /**
     * Fetches last processed invite referrer.
     */
    fun fetchInviteReferrer(): io.reactivex.Single<Optional<InviteReferrer>>
}
