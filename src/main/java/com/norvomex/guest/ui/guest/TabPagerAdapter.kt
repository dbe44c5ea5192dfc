/*
 * Builds one page per GuestHomeTab in tabArr, creating its fragment on first request and storing
 * it in the caller's fragmentMap under its position, so later requests return the same instance.
 * The stories tab gets a StoryFragment for the MY_STORIES page type, and the two review tabs each
 * get a CommentListFragment told its list type and guest. Page count and titles come from tabArr,
 * so its order sets the order of the pages.
 */
package com.norvomex.guest.ui.guest

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.norvomex.guest.ui.story.StoryFragment
import com.norvomex.guest.ui.story.StoryPageType
import com.norvomex.module.base.config.IntentKey

class TabPagerAdapter(private val fragmentMap: MutableMap<Int, Fragment>,
                      private val guestId:Int,
                      fm: FragmentManager,
                      private val tabArr: Array<GuestHomeTab>)
    : FragmentPagerAdapter(fm) {

    /**
     * position indexes tabArr; a position outside it throws.
     */
    override fun getItem(position: Int): Fragment {
        return when (tabArr[position]) {
            GuestHomeTab.STORIES -> {
                // The cache is keyed by position, not by tab, so the map must not be shared with a
                // tabArr in another order.
                if (fragmentMap.containsKey(position)) {
                    fragmentMap[position]!!
                } else {
                    val fragment = StoryFragment()
                    val bundle = Bundle()
                    bundle.putInt(IntentKey.TYPE.name, 1)
                    bundle.putInt(IntentKey.GUEST_ID.name, guestId)
                    bundle.putString(IntentKey.STORY_PAGE_TYPE.name,StoryPageType.MY_STORIES.name)
                    fragment.arguments = bundle
                    fragmentMap.put(position, fragment)
                    fragment
                }
            }
            GuestHomeTab.RECEIVED_REVIEWS -> {
                if (fragmentMap.containsKey(position)) {
                    fragmentMap[position]!!
                } else {
                    val fragment = CommentListFragment()
                    val bundle = Bundle()
                    // CommentListFragment reads TYPE as its reviewType and sends it with each
                    // request: 1 here, 2 for posted reviews.
                    bundle.putInt(IntentKey.TYPE.name, 1)
                    bundle.putInt(IntentKey.GUEST_ID.name, guestId)
                    fragment.arguments = bundle
                    fragmentMap.put(position, fragment)
                    fragment
                }
            }
            GuestHomeTab.POSTED_REVIEWS -> {
                if (fragmentMap.containsKey(position)) {
                    fragmentMap[position]!!
                } else {
                    val fragment = CommentListFragment()
                    val bundle = Bundle()
                    bundle.putInt(IntentKey.TYPE.name, 2)
                    bundle.putInt(IntentKey.GUEST_ID.name, guestId)
                    fragment.arguments = bundle
                    fragmentMap.put(position, fragment)
                    fragment
                }
            }
        }
    }

    override fun getCount() = tabArr.size

    override fun getPageTitle(position: Int) = tabArr[position].getTitle()
}
