/*
 * Builds the guest home screen. On creation it requests home data for the saved city and parses
 * the JSON result into fields for compilations, curated bookings, themes, stories, per-city
 * destination bookings and an optional banner. bindSections then shows or hides each section's
 * container and attaches a fresh adapter. Destination tabs carry their booking lists as tags, and
 * selecting a tab copies that list into currentBookings, the list the destinations adapter was
 * given. Pull-to-refresh and city changes from the child search-condition fragment both rerun
 * loadHome with that fragment's city code, and mActivity must be set by onAttach before
 * onCreateView, since the first load reads the saved city through it.
 */
package com.norvomex.guest.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Banner
import com.norvomex.guest.data.network.model.Booking
import com.norvomex.guest.data.network.model.Compilation
import com.norvomex.guest.data.network.model.Story
import com.norvomex.guest.data.network.model.Themes
import com.norvomex.guest.ui.dialog.SingleCitySelectorDialog
import com.norvomex.guest.ui.main.MainActivity
import com.norvomex.guest.ui.pub.PubWebBrowseActivity
import com.norvomex.guest.ui.story.CompilationListAdapter
import com.norvomex.module.base.app.CachedViewFragment
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.model.CityCode
import com.norvomex.module.base.util.Logger
import org.json.JSONObject

class HomeFragment : CachedViewFragment() {
    private val logTag = "HomeFragment"
    /**
     * Set in either onAttach overload by casting the host, so the cast throws if the fragment is
     * attached to any activity other than MainActivity.
     */
    private lateinit var mActivity: MainActivity

    /**
     * Assigned in onViewCreated from an empty city list.
     */
    private var cityDialog: SingleCitySelectorDialog? = null

    /**
     * Null when the response sets showBanner to a value other than 1 or has no homeBanner, and
     * bindSections then hides the banner image.
     */
    private var banner: Banner? = null
    /**
     * Like beautifulBookings, themes and storys, replaced by a new Gson list when the response has
     * its key and cleared in place otherwise, so bindSections hides the section when the list ends
     * up empty.
     */
    private var compilations: MutableList<Compilation> = ArrayList()
    /**
     * Keeps response order, so tabs are added in the order the server lists cities; a repeated
     * city name overwrites the earlier bookings but keeps the first position.
     */
    private val destinations: LinkedHashMap<String /*目的地名称*/, ArrayList<Booking>> = LinkedHashMap()

    /**
     * Bound once in onCreateView; later tab changes mutate currentBookings and notify the adapter
     * instead of giving it a new list.
     */
    lateinit var mDestinationsBookingsAdapter: DestinationsAdapter
    /**
     * Tab selection clears and refills this one instance, which is the list handed to the adapter
     * through setNewData.
     */
    private val currentBookings: ArrayList<Booking> = ArrayList()

    private var beautifulBookings: MutableList<Booking> = ArrayList()
    private var themes: MutableList<Themes> = ArrayList()
    private var storys: MutableList<Story> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        // The load runs asynchronously; its callback uses requireView in bindSections, so the view
        // returned below must be in place by the time the response arrives.
        this.loadHome(mActivity.getBaseApp().getSavedCityCode())

        // destinations recyclerview
        mDestinationsBookingsAdapter = DestinationsAdapter(R.layout.ic_destination_booking_item)
        view.findViewById<RecyclerView>(R.id.destinationsRecyclerView).layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        view.findViewById<RecyclerView>(R.id.destinationsRecyclerView).adapter = mDestinationsBookingsAdapter
        view.findViewById<RecyclerView>(R.id.destinationsRecyclerView).itemAnimator = DefaultItemAnimator()
        mDestinationsBookingsAdapter.setNewData(currentBookings)

        // Opens booking detail through the router with bookingId under IntentKey.ID; the !! throws
        // if a booking arrived without an id.
        mDestinationsBookingsAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val booking = adapter.getItem(position) as Booking
            com.alibaba.android.arouter.launcher.ARouter.getInstance()
                    .build("/guest/BookingDetailActivity")
                    .withInt(IntentKey.ID.name, booking.bookingId!!)
                    .navigation(activity)
        }

        // destination tab view
        view.findViewById<TabLayout>(R.id.destinationsTableLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Also fires when TabLayout selects the first tab added to an empty layout, which is
            // how the initial destination's bookings appear after bindSections rebuilds the tabs.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Clearing first means a tab without a tag shows an empty list rather than the
                // previous city's bookings.
                currentBookings.clear()
                view.findViewById<RecyclerView>(R.id.destinationsRecyclerView).visibility = View.VISIBLE

                // each tab carries the bookings of its destination as its tag
                if (tab?.tag != null) {
                    // Unchecked cast; bindSections sets each tag to an ArrayList<Booking> taken
                    // from destinations.
                    currentBookings.addAll(tab.tag as ArrayList<Booking>)
                }
                mDestinationsBookingsAdapter.notifyDataSetChanged()
            }
        })

        view.findViewById<TextView>(R.id.moreHouseTextView).setOnClickListener {
            // The cast throws if the container holds another fragment type or no fragment at all.
            val conditionFragment = childFragmentManager.findFragmentById(R.id.bookingSearchConditonFragment) as BookingSearchConditonFragment
            conditionFragment.searchBookings()
        }

        //services
        view.findViewById<LinearLayout>(R.id.serviceLinearLayout).let {
            // Child i gets index i, which the listener uses to read titles[i] and urls[i], so the
            // layout must have no more children than those four-entry lists.
            for (i in 0 until it.childCount) {
                it.getChildAt(i).setOnClickListener(ServiceLinkClickListener(i, this))
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // on refresh
        requireView().findViewById<SwipeRefreshLayout>(R.id.mySwipeRefreshLayout).setColorSchemeResources(R.color.colorPrimary)
        // Reloads with the city currently held by the condition fragment, not the saved city used
        // on first load.
        requireView().findViewById<SwipeRefreshLayout>(R.id.mySwipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                val conditionFragment = childFragmentManager.findFragmentById(R.id.bookingSearchConditonFragment) as BookingSearchConditonFragment
                loadHome(conditionFragment.cityCode)
            }
        })

        val cities = ArrayList<CityCode>()
        cityDialog = SingleCitySelectorDialog.newInstance(cities)

        // city selector change listener
        val conditionFragment = childFragmentManager.findFragmentById(R.id.bookingSearchConditonFragment) as BookingSearchConditonFragment
        // Any city change in the condition fragment triggers a full reload for that city.
        conditionFragment.cityChangeListener = object : BookingSearchConditonFragment.CityChangeListener {
            override fun onCityChanged(cityCode: CityCode) { loadHome(cityCode) }
        }
    }

    /**
     * Requests home data for citycode.name. On code 200 it replaces all six section fields from
     * result and calls bindSections, which also stops the refresh spinner; any other code stops
     * the spinner and toasts the server's message.
     */
    private fun loadHome(citycode: CityCode) {
        com.androidnetworking.AndroidNetworking.get("https://app.example/guest/home")
                .addQueryParameter("city", citycode.name)
                .build().getAsJSONObject(object : com.androidnetworking.interfaces.JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.debug(logTag, "接口返回:${response}")
                        // Success is judged by the body's code field; optInt yields 0 when code is
                        // missing, which falls to the else branch.
                        if (response.optInt("code") == 200) {
                            // getJSONObject throws JSONException if result is absent, unlike the
                            // opt calls used for the individual sections.
                            response.getJSONObject("result").let {
                                if (it.has("compilations")) {
                                    // The TypeToken subclass carries the full List<Compilation>
                                    // type to Gson, which erased generics alone would not.
                                    compilations = Gson().fromJson(it.optJSONArray("compilations").toString(), object : com.google.gson.reflect.TypeToken<List<Compilation>>() {}.type)
                                } else {
                                    compilations.clear()
                                }

                                if (it.has("beautifulBookings")) {
                                    beautifulBookings = Gson().fromJson(it.optJSONArray("beautifulBookings").toString(), object : com.google.gson.reflect.TypeToken<List<Booking>>() {}.type)
                                } else {
                                    beautifulBookings.clear()
                                }

                                if (it.has("themes")) {
                                    themes = Gson().fromJson(it.optJSONArray("themes").toString(), object : com.google.gson.reflect.TypeToken<List<Themes>>() {}.type)
                                } else {
                                    themes.clear()
                                }

                                if (it.has("storys")) {
                                    storys = Gson().fromJson(it.optJSONArray("storys").toString(), object : com.google.gson.reflect.TypeToken<List<Story>>() {}.type)
                                } else {
                                    storys.clear()
                                }

                                // Cleared regardless of the key, so a response without
                                // destinations leaves the map empty and bindSections hides that
                                // section.
                                destinations.clear()
                                if (it.has("destinations")) {
                                    val destinationsArray = it.optJSONArray("destinations")
                                    if (destinationsArray != null && destinationsArray.length() > 0) {
                                        for ( i in 0 until destinationsArray.length()) {
                                            // Each entry is an object with city and bookings; e.g.
                                            // [{city:A, bookings:[b1]}, {city:B, bookings:[]}]
                                            // stores only key A, so no tab is made for B.
                                            val bookings: ArrayList<Booking> = Gson().fromJson(destinationsArray.optJSONObject(i).optJSONArray("bookings").toString(), object : com.google.gson.reflect.TypeToken<ArrayList<Booking>>() {}.type)
                                            if (bookings.isNotEmpty()) {
                                                destinations[destinationsArray.optJSONObject(i).optString("city")] = bookings
                                            }
                                        }
                                    }
                                }

                                // showBanner defaults to 1 when absent, so homeBanner alone is
                                // enough to show it; showBanner 0 gives null even when homeBanner
                                // is present.
                                banner = if (it.optInt("showBanner", 1) == 1 && it.has("homeBanner"))
                                    Gson().fromJson(it.optJSONObject("homeBanner").toString(), Banner::class.java) else null

                                bindSections()
                            }
                        } else {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.mySwipeRefreshLayout).isRefreshing = false
                            mActivity.showToast(response.optString("message"))
                        }
                    }

                    // Stops the spinner, logs code and body and shows the generic network-error
                    // string; section fields and views keep their previous contents.
                    override fun onError(error: com.androidnetworking.error.ANError) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.mySwipeRefreshLayout).isRefreshing = false
                        Logger.error(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        mActivity.showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * Each section follows one pattern: visible with a newly built adapter over the current field
     * when non-empty, otherwise GONE. Adapters are recreated on every call rather than updated.
     */
    fun bindSections() {
        if (compilations.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.compilationsLinearLayout).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.compilationsRecyclerView).layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.compilationsRecyclerView).adapter = CompilationListAdapter(compilations, mActivity)
        } else {
            requireView().findViewById<LinearLayout>(R.id.compilationsLinearLayout).visibility = View.GONE
        }

        if (banner != null) {
            requireView().findViewById<ImageView>(R.id.bannerImageView).visibility = View.VISIBLE
            Glide.with(mActivity).load(banner!!.imageUrl).into(requireView().findViewById<ImageView>(R.id.bannerImageView))

            // The listener reads banner at click time, so it opens the targetUrl of the latest
            // response, with sharing enabled as a MINI_PROGRAM share.
            requireView().findViewById<ImageView>(R.id.bannerImageView).setOnClickListener {
                val intent = Intent(activity, PubWebBrowseActivity::class.java)
                intent.putExtra(IntentKey.TITLE.name, "新人福利")
                intent.putExtra("is_show_share", true)
                intent.putExtra("share_type", PubWebBrowseActivity.ShareTypes.ShareType.MINI_PROGRAM.name)
                // Appends the stored invite code, or nothing when it is null or empty; e.g. code X
                // gives /pages/index/index?inviteCode=X.
                intent.putExtra("share_content", "/pages/index/index?inviteCode=" + if (mActivity.getAppPreferences().inviteCode().isNullOrEmpty()) "" else mActivity.getAppPreferences().inviteCode())
                Logger.debug(logTag, "inviteurl:" + "/pages/index/index?inviteCode=" + if (mActivity.getAppPreferences().inviteCode().isNullOrEmpty()) "" else mActivity.getAppPreferences().inviteCode())
                intent.putExtra("share_desc", "分享描述")
                intent.putExtra(IntentKey.URL.name, banner!!.targetUrl)
                startActivity(intent)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.bannerImageView).visibility = View.GONE
        }

        if (themes.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.themesLinearLayout).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.themesRecyclerView).layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
            // The themes adapter gets the condition fragment's city at bind time; a later city
            // change reaches it only through the next loadHome and bindSections.
            requireView().findViewById<RecyclerView>(R.id.themesRecyclerView).adapter = HouseThemesAdapter(0, themes, (childFragmentManager.findFragmentById(R.id.bookingSearchConditonFragment) as BookingSearchConditonFragment).cityCode)
        } else {
            requireView().findViewById<LinearLayout>(R.id.themesLinearLayout).visibility = View.GONE
        }

        if (beautifulBookings.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.beautifulBookingsLinearLayout).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.beautifulBookingsRecyclerView).layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.beautifulBookingsRecyclerView).adapter = BeautifulHousesAdapter(0, beautifulBookings)
        } else {
            requireView().findViewById<LinearLayout>(R.id.beautifulBookingsLinearLayout).visibility = View.GONE
        }

        if (storys.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.storysLinearLayout).visibility = View.VISIBLE
            // Stories are laid out in a two-column grid, unlike the other sections, which scroll
            // horizontally.
            requireView().findViewById<RecyclerView>(R.id.storysRecyclerView).layoutManager = GridLayoutManager(mActivity, 2)
            requireView().findViewById<RecyclerView>(R.id.storysRecyclerView).itemAnimator = DefaultItemAnimator()
            requireView().findViewById<RecyclerView>(R.id.storysRecyclerView).adapter = HotStoryAdapter(storys)
        } else {
            requireView().findViewById<LinearLayout>(R.id.storysLinearLayout).visibility = View.GONE
        }

        if (destinations.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.destinationsLinearLayout).visibility = View.VISIBLE
            // Old tabs are removed before adding so the tabs match the latest destinations; adding
            // the first tab selects it, which fires onTabSelected and fills currentBookings.
            requireView().findViewById<TabLayout>(R.id.destinationsTableLayout).removeAllTabs()
            Logger.debug(logTag, "destinations:" + Gson().toJson(destinations))
            for (destination in destinations) {
                requireView().findViewById<TabLayout>(R.id.destinationsTableLayout).addTab(
                        requireView().findViewById<TabLayout>(R.id.destinationsTableLayout).newTab()
                                .setText(destination.key)
                                .setTag(destination.value))
            }
        } else {
            // Only the container is hidden here; tabs from an earlier response stay in the
            // TabLayout.
            requireView().findViewById<LinearLayout>(R.id.destinationsLinearLayout).visibility = View.GONE
        }

        // Ends the pull-to-refresh animation on the success path; the failure paths in loadHome
        // stop it themselves.
        requireView().findViewById<SwipeRefreshLayout>(R.id.mySwipeRefreshLayout).isRefreshing = false
    }

    /**
     * Both overloads cast the host to MainActivity, so whichever one the framework calls,
     * mActivity is set before onCreateView reads it.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mActivity = context as MainActivity
    }

    @Suppress("DEPRECATION")
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        this.mActivity = activity as MainActivity
    }

    /**
     * On click opens the web browser activity with sharing disabled, using titles[index] as the
     * title and urls[index] as the page.
     */
    private class ServiceLinkClickListener (val index: Int, val fragment: HomeFragment): View.OnClickListener {
        override fun onClick(view: View) {
            val intent = Intent(fragment.activity, PubWebBrowseActivity::class.java)
            intent.putExtra(IntentKey.TITLE.name, fragment.titles[index])
            intent.putExtra("is_show_share", false)
            intent.putExtra(IntentKey.URL.name, fragment.urls[index])
            fragment.startActivity(intent)
        }
    }

    /**
     * Parallel to titles: entry i belongs to the i-th child of serviceLinearLayout.
     */
    val urls = listOf(
            "https://app.example/restAssured.html",
            "https://app.example/customerServiceIntro.html",
            "https://app.example/creditCheck.html",
            "https://app.example/insurancePolicy.html")

    val titles = listOf("放心入住", "贴心客服", "信用认证", "安全无忧")
}
