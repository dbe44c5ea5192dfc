/*
 * Kinds of story page, passed by name in the fragment's arguments.
 */
package com.norvomex.guest.ui.story

enum class StoryPageType {
    HOT_STORIES,
    MY_STORIES,
}
