/*
 * Supplies the two pages of the host screen: position 0 is a BookingListFragment and position 1 a
 * CommentListFragment, each given the host id in its arguments. Fragments it creates go into the
 * map passed in by the activity and are returned from it on later calls, so each position is built
 * once. The page count and tab titles both come from the titles array.
 */
package com.norvomex.guest.ui.host

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.norvomex.module.base.config.IntentKey

class HostPagerAdapter(private val fragmentMap:MutableMap<Int,Fragment>,
                       private val activity:HostHomePageActivity,
                       private val hostId:Int,
                       fm:FragmentManager)
    : FragmentPagerAdapter(fm){
    /**
     * The array's size sets the page count, so it must stay in step with the positions getItem
     * handles.
     */
    private val titles = arrayOf("房源","评价")

    override fun getItem(position: Int): Fragment? {
        when(position){
            0 ->{
                if(fragmentMap.containsKey(position)){
                    return fragmentMap[position]
                }else{
                    val fragment = BookingListFragment()
                    val bundle = Bundle()
                    bundle.putInt(IntentKey.HOST_ID.name,hostId)
                    fragment.arguments = bundle
                    fragmentMap[position] = fragment
                    return fragment
                }
            }
            1 ->{
                if(fragmentMap.containsKey(position)){
                    return fragmentMap[position]
                }else{
                    val fragment = CommentListFragment()
                    val bundle = Bundle()
                    // The two pages read the host id under different keys: HOST_ID for the
                    // listings page and ID for the reviews page.
                    bundle.putInt(IntentKey.ID.name,hostId)
                    fragment.arguments = bundle
                    fragmentMap[position] = fragment
                    return fragment
                }
            }else ->{
                return null
            }
        }
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
