/*
 * Maps a numeric identity-document code to its display label, and gives an empty string for an
 * unknown code.
 */
package com.norvomex.module.base.constant

/** Identity document types of the real-name certification; the editor sends 1. */
enum class IdCardTypes(val code: Int, val label: String) {
    ID_CARD(1, "身份证");

    companion object {
        fun labelFor(type: Int): String = values().firstOrNull { it.code == type }?.label ?: ""
    }
}
