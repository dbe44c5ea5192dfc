/*
 * Shows the app's name and installed version, checks for a newer release, and can start a download
 * of it. `onCreate` first requests storage permission on API 23 and above, then `initViews` wires
 * the title bar and the two list rows and runs a silent check. `checkForUpdate` is the shared
 * path: it asks the inherited `checkVersion` for the latest `Version`, always marks the version
 * row with a "new" badge when one exists, and only downloads or shows a toast when `install` is
 * true. Coming back from the unknown-sources settings screen re-enters this path through
 * `checkInstallPermission`.
 */
package com.norvomex.guest.ui.about

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.norvomex.guest.R
import com.norvomex.guest.fragment.ListItemFragment
import com.norvomex.guest.ui.pub.PubWebBrowseActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.callback.VersionCallback
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.format.AppInstallChecker
import com.norvomex.module.base.model.Version
import util.AppUpdater
import java.io.File

class AboutActivity : BaseActivity() {
    private var titleBarFragment: TitleBarFragment? = null
    private var storagePermissionRequestCode: Int = 111
    /**
     * Tags the unknown-sources settings launch so `onActivityResult` can recognise its return.
     */
    private var installPermissionRequestCode: Int = 112

    private var apkFile: File? = null
    lateinit var versionFragment: ListItemFragment


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        // Runtime permissions exist only from API 23, so older devices skip the request and still
        // get the silent check in `initViews`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkStoragePermission()
        }
        initViews()
    }

    private fun initViews() {
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        val aboutInfoTitle = getString(R.string.about_info_ui_title)
        titleBarFragment!!.setTitleLabel(aboutInfoTitle)
        titleBarFragment!!.showLeftButton()


        val appVerText = findViewById(R.id.appVerTextView) as TextView
        // The label is the app name, one space, then the installed version name.
        appVerText.text = getString(R.string.app_name) + " " + AppInstallChecker.getVersionName(this)
        // A silent check: it can add the badge but never toasts or downloads.
        checkForUpdate()

        versionFragment = supportFragmentManager.findFragmentById(R.id.versionBtn) as ListItemFragment
        val versionTitle = getString(R.string.about_info_ui_version)
        versionFragment.setItemText(versionTitle)
        // A tap repeats the check with `install` true, so the user either gets a download or a
        // toast saying the app is current.
        versionFragment.getItemButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                checkForUpdate(true)
            }
        })


        val aboutFragment = supportFragmentManager.findFragmentById(R.id.aboutBtn) as ListItemFragment
        aboutFragment.setItemText(getString(R.string.about_info_ui_title))
        aboutFragment.getItemButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@AboutActivity, PubWebBrowseActivity::class.java)
                intent.putExtra(IntentKey.TITLE.name, "关于民宿")
                intent.putExtra(IntentKey.URL.name, "https://h5.lodging.example/web/#/about")
                startActivity(intent)
            }
        })
    }

    /**
     * Results arrive through `VersionCallback`, which passes the latest `Version` and whether it
     * is newer. With `install` false only the badge changes. With `install` true a newer version
     * is handed to `AppUpdater`, and `Integer.parseInt` throws `NumberFormatException` if
     * `versionCode` is not a plain integer string.
     */
    fun checkForUpdate(install: Boolean = false) {
        checkVersion(false, object : VersionCallback {
            override fun onVersionChecked(currentVersion: Version, isNewVersion: Boolean) {
                if (isNewVersion) {
                    // The badge uses white 11sp text on a red rounded background and is set on
                    // silent checks too, so the row is flagged before any tap.
                    versionFragment.setAttachLabel("new", R.color.white, 11f, resources.getDrawable(R.drawable.shape_red_corner_bg))
                    if (install) AppUpdater.with(this@AboutActivity).setVersionCode(Integer.parseInt(currentVersion.versionCode)).setVersionName(currentVersion.versionName).setDownloadUrl(currentVersion.downloadURL).update()
                } else {
                    if (install) showToast("当前已是最新版本")
                }
            }
        })
    }

     //动态申请内存访问权限
    private fun checkStoragePermission() {

        // Only the write permission is tested, but read and write are requested together under one
        // code. When write is already granted, a silent check runs here in addition to the one in
        // `initViews`.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), storagePermissionRequestCode)
        } else {
            checkForUpdate(false)
        }
    }

    private fun checkInstallPermission() {
        // `canRequestPackageInstalls` exists only from API 26. Below that, the code goes straight
        // to an installing check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0 needs special permission
            val installGranted = packageManager.canRequestPackageInstalls()
            if (installGranted) {
                // Both rationale branches open the same settings screen, whose return comes back
                // through `onActivityResult` with `installPermissionRequestCode`.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.REQUEST_INSTALL_PACKAGES) != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                        startActivityForResult(intent, installPermissionRequestCode)
                    } else {
                        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)//无权限 申请权限
                        startActivityForResult(intent, installPermissionRequestCode)
                    }
                } else {
                    checkForUpdate(true)
                }
            } else {
                checkForUpdate(true)
            }
        } else {
            checkForUpdate(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The install check is re-run only for the settings request code and only while `apkFile`
        // is set.
        if (requestCode == installPermissionRequestCode && apkFile != null) {
                checkInstallPermission()

        }
    }

}
