package com.welrerel.repository.model

class InviteReferrer(
        val userId: String,
        val name: String,
        val avatar: String?,
        val hasSubmitted: Boolean = false, // đã nhập code thành công hay chưa
        val popupShownTimes: Int = 0 // số lần popup đã hiển thị
) {
        override fun hashCode(): Int {
                return 31 * userId.hashCode() + name.hashCode()
        }

        /**
         * Equal only when all five fields match, so a change in hasSubmitted or popupShownTimes
         * makes two referrers unequal.
         */
        override fun equals(other: Any?): Boolean {
                return other is InviteReferrer && other.userId == this.userId && other.name == this.name
                        && other.avatar == this.avatar && other.hasSubmitted == this.hasSubmitted && other.popupShownTimes == this.popupShownTimes
        }
}
