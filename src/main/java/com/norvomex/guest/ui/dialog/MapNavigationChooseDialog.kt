/*
 * Shows a bottom-anchored dialog where the user picks an installed map app, then hands that app a
 * route from a start point to a destination. onCreate reads the NavigationData that newInstance
 * put in the arguments. It builds one deep-link URI for each of three map apps, flags which
 * packages are installed, and shows a toast and dismisses when none are. onCreateView lists only
 * the flagged apps, and a tap launches an ACTION_VIEW intent for that app's URI. mActivity is set
 * in onAttach, which the fragment lifecycle runs before onCreate, so initNavigationApps can use
 * it.
 */
package com.norvomex.guest.ui.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.norvomex.guest.R
import com.norvomex.guest.convert.CoordinateConverter
import com.norvomex.guest.data.model.NavigationApp
import com.norvomex.guest.data.model.NavigationData
import com.norvomex.guest.view.DividerItemDecoration
import com.norvomex.module.base.format.AppInstallChecker
import kotlinx.android.synthetic.main.dialog_map_nav_choose.view.*
import java.util.ArrayList

/**
 * 地图导航选择器弹窗
 */
class MapNavigationChooseDialog : DialogFragment() {

    /**
     * Used for string lookup, install checks, the toast and starting activities; reading it before
     * onAttach throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: Activity

    /**
     * 导航所需的数据
     */
    private lateinit var navigationData: NavigationData

    /**
     * App信息列表
     */
    private lateinit var navigationAppList: ArrayList<NavigationApp>

    /**
     * navigationAppList must be filled here, because onCreateView reads it without a check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.initNavigationApps()
    }

    /**
     * 初始化地图App信息和导航数据
     */
    fun initNavigationApps() {

        // Without arguments navigationData is never assigned, and the first read below throws;
        // newInstance always supplies them.
        if (arguments != null) {
            navigationData = arguments!!.getParcelable(ARG_NAVIGATION_DATA)
        }

        // 地图App信息初始化
        navigationAppList = java.util.ArrayList()

        // The first URI takes the raw start and destination coordinates unchanged, with this app's
        // display name as sourceApplication.
        navigationAppList!!.add(
            NavigationApp("高德地图", "com.autonavi.minimap", true,
                String.format("androidamap://route?sourceApplication=%s&slat=%s&slon=%s&sname=%s&dlat=%s&dlon=%s&dname=%s&dev=0&m=0&t=0",
                    mActivity.getString(R.string.app_name), navigationData.startLat, navigationData.startLng, navigationData.startName,
                    navigationData.desLat, navigationData.desLng, navigationData.desName
                )))

        // Only the second URI passes coordinates through CoordinateConverter.offsetCoordinates,
        // called as (lng, lat); the `!!` throws NullPointerException if any of the four values is
        // null.
        val startCoorAmap = CoordinateConverter.offsetCoordinates(
            navigationData.startLng!!,
            navigationData.startLat!!)
        val desCoorAmap = CoordinateConverter.offsetCoordinates(
            navigationData.desLng!!,
            navigationData.desLat!!)
        // Element 1 of each converted pair goes first in its latlng field and element 0 second;
        // cityName fills region and this app's package name fills src.
        val baiduMapUri = String.format(
            "baidumap://map/direction?origin=latlng:%s,%s|name:%s&destination=latlng:%s,%s|name:%s&mode=driving&region=%s&src=%s#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
            startCoorAmap[1], startCoorAmap[0], navigationData.startName,
            desCoorAmap[1], desCoorAmap[0], navigationData.desName,
            navigationData.cityName, mActivity.packageName
        )
        navigationAppList!!.add(NavigationApp("百度地图", "com.baidu.BaiduMap", true, baiduMapUri))

        // The third URI joins the raw values as "lat,lng" text, for example 31.2 and 121.4 give
        // "31.2,121.4".
        val qqUri = String.format(
            "qqmap://map/routeplan?type=walk&from=%s&fromcoord=%s&to=%s&tocoord=%s&policy=1&referer=myapp",
            navigationData.startName, navigationData.startLat.toString() + "," + navigationData.startLng, navigationData.desName, navigationData.desLat.toString() + "," + navigationData.desLng)
        navigationAppList!!.add(NavigationApp("腾讯地图", "com.tencent.map", true, qqUri))

        // 尝试判别地图App的安装情况
        var countInstalled = 0
        // Each app's installed flag is overwritten here; onCreateView filters on this flag, so the
        // list order stays the same but absent apps are hidden.
        navigationAppList!!.forEach{
            app -> app.installed = AppInstallChecker.isInstalled(mActivity, app.pkg)
            if (app.installed) {
                countInstalled += 1
            }
        }

        // The dismiss call comes from inside onCreate, right after the toast.
        if (countInstalled == 0) {
            Toast.makeText(mActivity, "暂无可用地图App", Toast.LENGTH_LONG).show()
            this.dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_map_nav_choose, container, false)

        // RecyclerView
        val mapNavChooseAdapter =
            NavigationAppAdapter(ArrayList(navigationAppList.filter { it.installed }))
        // The adapter holds a new filtered ArrayList, so its positions index only the installed
        // apps and not navigationAppList.
        view.navigationRecyclerView.adapter = mapNavChooseAdapter
        view.navigationRecyclerView.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        view.navigationRecyclerView.addItemDecoration(DividerItemDecoration(
            mActivity,
            LinearLayoutManager.VERTICAL))

        return view
    }

    /**
     * requestFeature must come before super.onActivityCreated, which sets the dialog's content;
     * requesting a window feature after content exists throws AndroidRuntimeException.
     */
    override fun onActivityCreated(arg0: Bundle?) {
        val window = dialog.window!!
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(arg0)

        // ColorDrawable(0) is fully transparent, so only the layout's own background shows; full
        // width plus bottom gravity pin the dialog to the screen's lower edge.
        window.setBackgroundDrawable(ColorDrawable(0))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        window.attributes.gravity = Gravity.BOTTOM
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        this.mActivity = activity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * RecyclerView的Adapter
     */
    inner
    /**
     * inner, so the click handlers can reach the dialog's mActivity.
     */
    class NavigationAppAdapter(private val dataList: ArrayList<NavigationApp>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_map_nav_choose_item, viewGroup, false)
            return NavigationAppViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            // 一般Adapter，不会有页脚
            if (viewHolder is NavigationAppViewHolder) {
                val navigationApp = dataList[position]

                viewHolder.nameTextView.text = navigationApp.name

                // item点击事件
                viewHolder.itemLayout.setOnClickListener {
                    // setPackage limits the intent to the chosen app, so no chooser appears; any
                    // failure such as ActivityNotFoundException is only printed, and the dialog is
                    // not dismissed here on either outcome.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(navigationApp.navigationUri))
                        intent.setPackage(navigationApp.pkg)
                        mActivity.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            // 数据项个数
            return dataList.size
        }

        /**
         * 显示导航App的itemView
         */
        inner class NavigationAppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * The casts throw if the item layout lacks these ids or uses other view types.
             */
            val nameTextView: TextView = itemView.findViewById(R.id.nameTextView) as TextView
            val itemLayout: LinearLayout = itemView.findViewById(R.id.itemLayout) as LinearLayout
        }
    }

    companion object {

        private const val TAG = "MapNavigationChooseDialog"
        private const val ARG_NAVIGATION_DATA = "INTENT_DATA_NAVIGATION_DATA"

        /**
         * Expose the private tag and argument key to callers outside the class.
         */
        fun getTag() = TAG
        fun getArgKey() = ARG_NAVIGATION_DATA

        /**
         * 获得一个 MapNavigationChooseDialog 的实例
         */
        fun newInstance(navigationData: NavigationData): MapNavigationChooseDialog {
            // The data goes into the arguments bundle under ARG_NAVIGATION_DATA, which
            // initNavigationApps reads back.
            val dialog = MapNavigationChooseDialog()
            val args = Bundle()
            args.putParcelable(ARG_NAVIGATION_DATA, navigationData)

            dialog.arguments = args
            return dialog
        }
    }
}
