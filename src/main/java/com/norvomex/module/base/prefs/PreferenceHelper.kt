/*
 * Wraps one private SharedPreferences file behind a lazily created shared instance, with typed
 * getters and a generic put keyed by PrefKey enum names, plus two raw-string int helpers. Named
 * accessors for login, verification, invite code, notice switches and the WeChat binding read and
 * write through getBoolean, getString and put. clearUserData removes all keys whose PrefKey is not
 * persistent, in one batch.
 */
package com.norvomex.module.base.prefs

import android.content.Context
import android.content.SharedPreferences
import com.norvomex.module.base.config.PrefKey

class PreferenceHelper private constructor(context: Context)
{
    companion object
    {
        private var fakeUrlKey = "KEY_FAKE_URL"

        private var instance: PreferenceHelper? = null

        // Only the first call's context opens the file; contexts passed on later calls are
        // ignored.
        fun getInstance(context: Context) =
                instance ?: synchronized(this) {
                    instance
                            ?: PreferenceHelper(context).also { instance = it }
                }
    }

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("norvomexPrefs", Context.MODE_PRIVATE)

    fun getInt(key: String?): Int
    {
        // A null or empty key returns 0 without touching storage.
        if (key.isNullOrEmpty())
        {
            return 0
        }
        return sharedPreferences.getInt(key, 0)
    }

    fun putInt(key: String?, data: Int?)
    {
        // A null value or empty key writes nothing.
        if (data != null && !key.isNullOrEmpty())
        {
            sharedPreferences.edit().putInt(key, data).apply()
        }
    }

    /**
     * Values are stored under the enum constant's name, so renaming a constant leaves its old
     * value unreachable.
     */
    fun getString(key: PrefKey): String? = sharedPreferences.getString(key.name, null)

    fun getInt(key: PrefKey): Int = sharedPreferences.getInt(key.name, 0)

    fun getLong(key: PrefKey): Long = sharedPreferences.getLong(key.name, 0)

    fun getBoolean(key: PrefKey, default: Boolean = false): Boolean = sharedPreferences.getBoolean(key.name, default)

    /** Stores a String, Int, Long or Boolean under the key; null removes it. */
    fun put(key: PrefKey, value: Any?)
    {
        val editor = sharedPreferences.edit()
        // Int, Long and Boolean are stored natively; any other type, e.g. a Double 1.5, is stored
        // as the string "1.5" and can only be read back with getString.
        when (value)
        {
            is Int -> editor.putInt(key.name, value)
            is Long -> editor.putLong(key.name, value)
            is Boolean -> editor.putBoolean(key.name, value)
            null -> editor.remove(key.name)
            else -> editor.putString(key.name, value.toString())
        }
        // apply commits in memory at once and writes to disk asynchronously.
        editor.apply()
    }

    /**
     * An unset key reads as not logged in.
     */
    fun isLogin(): Boolean = getBoolean(PrefKey.IS_LOGIN)

    /** Validated: a beta tester. */
    var isAuthed: Boolean
        get() = getBoolean(PrefKey.USER_IS_AUTHED)
        set(value) = put(PrefKey.USER_IS_AUTHED, value)

    /** Real-name certified: from the login, or after a certification succeeds. */
    var isCertified: Boolean
        get() = getBoolean(PrefKey.USER_IS_CERTIFIED)
        set(value) = put(PrefKey.USER_IS_CERTIFIED, value)

    fun inviteCode(): String? = getString(PrefKey.INVITE_CODE)

    // The three notice switches are on until the user turns them off.
    fun isNewMessageNotifyEnabled(): Boolean = getBoolean(PrefKey.ALLOW_NEW_MESSAGE, true)

    fun setNewMessageNotifyEnabled(enabled: Boolean) = put(PrefKey.ALLOW_NEW_MESSAGE, enabled)

    fun isBookNotifyEnabled(): Boolean = getBoolean(PrefKey.ALLOW_BOOK_NOTIFICATION, true)

    fun setBookNotifyEnabled(enabled: Boolean) = put(PrefKey.ALLOW_BOOK_NOTIFICATION, enabled)

    fun isSmsBookNotifyEnabled(): Boolean = getBoolean(PrefKey.ALLOW_SMS_NOTIFICATION, true)

    fun setSmsBookNotifyEnabled(enabled: Boolean) = put(PrefKey.ALLOW_SMS_NOTIFICATION, enabled)

    fun isWeixinBound(): Boolean = getBoolean(PrefKey.IS_WEIXIN_BOUND)

    /** Removes every key that is not persistent, so cities, search dates and calendars stay. */
    fun clearUserData()
    {
        val editor = sharedPreferences.edit()
        // All removals share one editor, so they are applied together.
        PrefKey.values().filter { !it.isPersistent() }.forEach { editor.remove(it.name) }
        editor.apply()
    }
}
