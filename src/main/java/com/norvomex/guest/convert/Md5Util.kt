/*
 * Hashes bytes with MD5 and prints each digest byte as two hex digits, so a byte of -1 gives ff
 * and 10 gives 0a.
 */
package com.norvomex.guest.convert

import java.security.MessageDigest

class Md5Util {
    companion object {
        /** The MD5 of data as 32 lower-case hex digits. */
        fun encode(data: ByteArray): String =
                MessageDigest.getInstance("MD5").digest(data).joinToString("") { String.format("%02x", it) }
    }
}
