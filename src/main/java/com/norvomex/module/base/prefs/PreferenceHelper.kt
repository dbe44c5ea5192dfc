package com.norvomex.module.base.prefs

import android.content.Context
import android.content.SharedPreferences

class PreferenceHelper private constructor(context: Context)
{
    companion object
    {
        private var fakeUrlKey = "KEY_FAKE_URL"

        private var instance: PreferenceHelper? = null

        // The second check inside the lock keeps racing threads from building two instances. Only
        // the first caller's context is used.
        fun getInstance(context: Context) =
                instance ?: synchronized(this) {
                    instance
                            ?: PreferenceHelper(context).also { instance = it }
                }
    }

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("norvomexPrefs", Context.MODE_PRIVATE)

    fun getInt(key: String?): Int
    {
        // A null or empty key gives 0, the same as a missing key.
        if (key.isNullOrEmpty())
        {
            return 0
        }
        return sharedPreferences.getInt(key, 0)
    }

    fun putInt2(key: String?, data: Int?)
    {
        // A null value or empty key writes nothing. apply() saves in the background.
        if (data != null && !key.isNullOrEmpty())
        {
            sharedPreferences.edit().putInt(key, data).apply()
        }
    }
}
