/*
 * Copies a file to a new path. An existing dest is replaced because overwrite is true, and a
 * missing src makes copyTo throw.
 */
package com.norvomex.guest.convert

import java.io.File

class FileUtil {
    companion object {
        /** Copies src over dest, creating dest's folder. */
        fun copyFile(src: File, dest: File) {
            dest.parentFile?.mkdirs()
            src.copyTo(dest, true)
        }
    }
}
