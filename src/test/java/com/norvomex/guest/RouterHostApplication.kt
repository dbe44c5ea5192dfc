package com.norvomex.guest

import android.content.Context
import com.norvomex.guest.ui.base.GuestApplication
import java.io.File

/**
 * The host's part of ARouter (GUIDE decision 8): on a device ARouter.init finds its route tables by
 * scanning the APK's dex files, which this host lacks. This fills ARouter's route cache with the
 * classes of com.alibaba.android.arouter.routes found on the class path, then runs the app's own start.
 * A device also starts each process with fresh statics, which Robolectric's shared JVM does not: the
 * singletons that keep the previous test's application (ARouter, the preferences) are let go first.
 */
open class RouterHostApplication : GuestApplication() {

    override fun onCreate() {
        val info = packageManager.getPackageInfo(packageName, 0)
        val dir = File(javaClass.classLoader!!.getResource("com/alibaba/android/arouter/routes")!!.toURI())
        val tables = dir.list()!!.filter { it.endsWith(".class") && !it.substringAfterLast("$$").contains('$') }
                .map { "com.alibaba.android.arouter.routes." + it.removeSuffix(".class") }.toSet()
        getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                .putStringSet("ROUTER_MAP", tables)
                .putString("LAST_VERSION_NAME", info.versionName)
                .putInt("LAST_VERSION_CODE", info.versionCode)
                .commit()
        static("com.alibaba.android.arouter.launcher.ARouter", "hasInit", false)
        static("com.alibaba.android.arouter.launcher._ARouter", "hasInit", false)
        static("com.norvomex.module.base.prefs.PreferenceHelper", "instance", null)
        static("android.support.v4.content.LocalBroadcastManager", "mInstance", null)
        Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear").apply { isAccessible = true }.invoke(null)
        super.onCreate()
    }

    private fun static(type: String, name: String, value: Any?) =
            Class.forName(type).getDeclaredField(name).apply { isAccessible = true }.set(null, value)
}
