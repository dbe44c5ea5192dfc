/*
 * A Glide transformation that cuts the largest centred square from a picture and paints it as a
 * circle. It draws onto a bitmap taken from the pool, or onto a new one when the pool has none.
 */
package com.norvomex.guest.convert

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * Crops a picture to a circle (a user's avatar in a calendar cell).
 */
class ContextTransformation(context: Context) : BitmapTransformation(context) {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val size = Math.min(toTransform.width, toTransform.height)
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888) ?: Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            val matrix = android.graphics.Matrix()
            // The square's side is the shorter edge, and the shader shifts by half the excess. For
            // a 400x300 picture the size is 300 and the shift is (-50, 0), which centres the crop.
            matrix.setTranslate(-(toTransform.width - size) / 2f, -(toTransform.height - size) / 2f)
            setLocalMatrix(matrix)
        }
        val r = size / 2f
        Canvas(result).drawCircle(r, r, r, paint)
        return result
    }

    /**
     * Glide keys cached results by this id, so it has to differ from every other transformation's
     * id.
     */
    override fun getId() = "ContextTransformation"
}
