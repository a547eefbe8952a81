/*
 * Persists the signed-in user, an "anonymous" user, the home popup setting, the invite referrer, a
 * forced-login deadline and cached invite links in the Paper book "user2". Each getter goes
 * through readValue, which turns an unreadable entry into null and deletes it. getUser also
 * migrates the active user from the old database once.
 */
package com.welrerel.data.auth

import android.net.Uri
import com.welrerel.app.util.LinkHelper
import com.welrerel.data.content2.AppDatabaseHelper
import com.welrerel.repository.api.UserStore
import com.welrerel.repository.model.InviteReferrer
import com.welrerel.repository.model.User
import com.welrerel.repository.model.setting.HomePopupSetting
import com.welrerel.repository.model.setting.InviteFriendSetting
import io.paperdb.Paper
import java.util.Locale

class PaperUserStore(private val oldDatabase: AppDatabaseHelper) : UserStore {

  companion object {
    private fun buildKey(name: String) = String.format(Locale.ENGLISH, "invite_link_%s", name)
  }

  private val book = Paper.book("user2")

  /**
   * The "merge" flag is written before the old database is read. The migration therefore runs at
   * most once, even if no user is found, and clearing "current" later never brings the old user
   * back.
   */
  override fun getUser(): User? {
    var user = readValue<User>("current")
    // if user not exist for first time, get user from old database
    if (user == null && readValue<Boolean>("merge") == null) {
      book.write("merge", true)
      user = oldDatabase.getActiveUser()
      if (user != null) {
        book.write("current", user)
      }
    }
    return user
  }

  override fun saveUser(user: User?) {
    if (user == null) {
      book.delete("current")
    } else {
      book.write("current", user)
    }
  }

  /**
   * Reads the "anonymous" key, which setCurrentUser writes; "current" is handled only by getUser
   * and saveUser.
   */
  override fun getSavedUser() = readValue<User>("anonymous")

  override fun setCurrentUser(user: User?) {
    if (user == null) {
      book.delete("anonymous")
    } else {
      book.write("anonymous", user)
    }
  }

  /**
   * With no stored deadline the default 0 makes this true. After setInviteTime it stays false
   * until the wall clock passes the stored millisecond timestamp.
   */
  override fun isLoggedIn(): Boolean {
    val savedTime = readValue<Long>("force_login")
    val forceLoginTime = savedTime ?: 0L
    return System.currentTimeMillis() >= forceLoginTime
  }

  override fun setInviteTime(second: Long) {
    // Converts seconds to an absolute deadline in milliseconds; for example, 30 gives now + 30000.
    book.write("force_login", System.currentTimeMillis() + second * 1000)
  }

  override fun getHomePopup(): HomePopupSetting? {
    return readValue("homepopup_setting")
  }

  override fun saveHomePopup(setting: HomePopupSetting?) {
    if (setting == null) {
      book.delete("homepopup_setting")
    } else {
      book.write("homepopup_setting", setting)
    }
  }

  override fun buildInviteText(user: User, inviteFriendSetting: InviteFriendSetting): String? {
    // Returns null when no key can be derived or when no link was cached for this exact user and
    // setting combination.
    val inviteLinkKey = buildInviteLinkKey(user, inviteFriendSetting) ?: return null
    return readValue(inviteLinkKey)
  }

  override fun saveInviteSetting(user: User, inviteFriendSetting: InviteFriendSetting, inviteLink: String) {
    // do not save large data
    if (inviteLink.length < 100) {
      book.write(buildInviteLinkKey(user, inviteFriendSetting), inviteLink)
    }
  }

  override fun getReferrer(): InviteReferrer? {
    return readValue("invite_referer")
  }

  override fun saveReferrer(referrer: InviteReferrer) {
    book.write("invite_referer", referrer)
  }

  /**
   * Any change to the user's name, id or avatar, or to any listed setting field, gives a different
   * MD5 hash. A changed setting therefore misses the old cached link instead of reusing it.
   */
  private fun buildInviteLinkKey(user: User, setting: InviteFriendSetting): String? {
    val components = mutableListOf<Any>()
    components += Uri.encode(user.name) ?: ""
    components += user.userId
    components += user.avatar ?: ""
    components += setting.landingUrl
    components += setting.landingUrlIOS
    components += setting.oneLinkID
    components += setting.showingCounter.toString()
    components += setting.coverImg
    components += Uri.encode(setting.popupTitle)
    components += Uri.encode(setting.popupMsg)
    components += Uri.encode(setting.dialogMsg)
    components += Uri.encode(setting.dialogAction)

    return LinkHelper.md5(components.joinToString())?.let { buildKey(it) }
  }

  /**
   * A failed read deletes the key, so a corrupt entry fails only once and later reads return null.
   */
  private fun <T> readValue(key: String): T? {
    return try {
      book.read(key)
    } catch (e: Exception) {
      book.delete(key)
      null
    }
  }

}
