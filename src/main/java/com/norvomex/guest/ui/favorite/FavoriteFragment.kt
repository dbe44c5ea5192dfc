/*
 * Hosts the favourites list screen and keeps its root view across view re-creation, so returning
 * to it does not rebuild the list. The title bar and FavoriteListController are set up once,
 * guarded by initialized. The host activity, captured in onAttach, must be a BaseActivity. Every
 * resume reloads the list.
 */
package com.norvomex.guest.ui.favorite

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norvomex.guest.R
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.app.CachedViewFragment
import com.norvomex.module.base.fragment.TitleBarFragment
import kotlinx.android.synthetic.main.fragment_favorite.*

class FavoriteFragment : CachedViewFragment() {

    private lateinit var activity: BaseActivity
    private var initialized: Boolean = false
    private var rootView: View? = null
    private var titleBarFragment: TitleBarFragment? = null
    private lateinit var favoriteListController: FavoriteListController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns the same cached view each time, so the recycler view and its controller keep
        // their state.
        if(null != rootView){
            return rootView!!
        }
        rootView = inflater.inflate(R.layout.fragment_favorite, container, false)
        return rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs again for the cached view; without the flag a second controller would
        // be created on the same recycler view.
        if(!initialized){
            // Throws ClassCastException if the fragment at R.id.titleBar is missing or of another
            // type.
            titleBarFragment = childFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
            titleBarFragment!!.setTitleLabel(getString(R.string.favorite_ui_title))
            favoriteListController = FavoriteListController(activity, this, recyclerView)
            initialized = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1 on every resume, as a pull does. This relies on onViewCreated having
        // already set up the list.
        recyclerView.refresh()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Both overloads assign the same host, since the support library's Context variant may
        // also call the Activity one; a host that is not a BaseActivity throws ClassCastException.
        activity = context as BaseActivity
    }

    override fun onAttach(hostActivity: Activity?) {
        super.onAttach(hostActivity)
        activity = hostActivity as BaseActivity
    }
}
