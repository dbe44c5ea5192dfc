/*
 * Reads the signed-in user's id, login and host state, invitation code, avatar and nickname from
 * PreferenceHelper on every call, and caches nothing.
 */
package com.norvomex.module.base.prefs

import com.norvomex.module.base.config.PrefKey

/** The signed-in user, as saved by BaseApplication.saveLoginResult. */
class Account(private val prefs: PreferenceHelper) {

    val userId: Int
        get() = prefs.getInt(PrefKey.USER_ID)

    fun isLoggedIn() = prefs.isLogin()

    fun isHost() = prefs.getBoolean(PrefKey.IS_HOST)

    /**
     * A null code and an empty code both count as absent.
     */
    fun hasInvitationCode() = !prefs.inviteCode().isNullOrEmpty()

    fun getAvatarUrl() = prefs.getString(PrefKey.USER_ICON)

    fun getNickname() = prefs.getString(PrefKey.USER_NICKNAME)
}
