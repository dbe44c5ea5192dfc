/*
 * ARouter provider contract for sharing: a bitmap plus link, a bare bitmap, or a web page with a
 * thumbnail, resolved at runtime through the provider registry.
 */
package com.norvomex.module.base.provider

import android.graphics.Bitmap
import com.alibaba.android.arouter.facade.template.IProvider

interface ShareService : IProvider {
    fun shareBitmapWithLink(bitmap: Bitmap, title: String, description: String?, url: String, isPublic: Boolean)
    fun shareBitmap(bitmap: Bitmap, isSessionPublic: Boolean)
    fun shareWebPage(url: String, title: String, description: String, thumbnail: Bitmap)
}
