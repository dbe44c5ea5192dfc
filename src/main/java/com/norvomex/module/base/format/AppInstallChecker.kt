/*
 * Asks the package manager whether a package exists and what this app's version name is; both
 * look-ups read package info with no flags.
 */
package com.norvomex.module.base.format

import android.content.Context
import android.content.pm.PackageManager

/** Package-manager look-ups: is an app installed, and this app's own version name. */
object AppInstallChecker {

    fun isInstalled(context: Context?, packageName: String): Boolean {
        return try {
            // A null context or package manager makes the whole expression null, so the result is
            // false; an unknown package throws NameNotFoundException, which the catch below turns
            // into false.
            context?.packageManager?.getPackageInfo(packageName, 0) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun getVersionName(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
