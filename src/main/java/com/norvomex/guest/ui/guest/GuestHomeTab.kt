/*
 * Lists the guest home page tabs, each with its display title.
 */
package com.norvomex.guest.ui.guest

enum class GuestHomeTab(private val title: String) {

    STORIES("笔记"),
    RECEIVED_REVIEWS("收到的评价"),
    POSTED_REVIEWS("发表的评价");

    fun getTitle() = title
}
