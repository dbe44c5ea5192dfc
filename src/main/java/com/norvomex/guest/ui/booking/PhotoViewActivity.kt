/*
 * Shows one image, loaded from the URL passed under BundleKey.URL, in a zoomable view; a single
 * tap closes the screen.
 */
package com.norvomex.guest.ui.booking

import android.os.Bundle
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.norvomex.guest.R
import com.norvomex.module.base.constant.BundleKey
import com.norvomex.module.base.app.BaseActivity
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import kotlinx.android.synthetic.main.activity_photo_view.*

class PhotoViewActivity : BaseActivity() {
    companion object {
    }

    private lateinit var photoUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_view)
        // Lets the image draw behind a translucent navigation bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        initView()
    }

    private fun initView(){
        photoUrl = intent.getStringExtra(BundleKey.URL.name)

        // Glide tied to this activity stops the load when the activity is destroyed.
        Glide.with(this@PhotoViewActivity).load(photoUrl).into(photoImageView)

        photoImageView.setSingleTapListener(object: ImageViewTouch.OnImageViewTouchSingleTapListener {
            // Fires only for a confirmed single tap, so double taps can still zoom without closing
            // the screen.
            override fun onSingleTapConfirmed() {
                finish()
            }
        })
    }
}
