/*
 * Receives BaseActivity.checkVersion's result; it is called only after a code 200 reply that
 * carries a result.
 */
package com.norvomex.module.base.callback

import com.norvomex.module.base.model.Version

/** Answer of BaseActivity.checkVersion: the server's current version and whether it is newer than this install. */
interface VersionCallback {
    fun onVersionChecked(currentVersion: Version, isNewVersion: Boolean)
}
