/*
 * Builds WeChat share requests and sends them through the shared BaseApplication.wxApi: a full
 * image, a webpage link with a title and optional description, or a mini program card. Each
 * request carries a JPEG thumbnail, a transaction string made of the current time in milliseconds
 * plus a type suffix, and a scene. The boolean scene flag picks timeline when true and chat
 * session when false, while mini program cards always go to a session.
 */
package com.norvomex.lib.share

import android.content.Context
import android.graphics.Bitmap
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.norvomex.module.base.app.BaseApplication
import com.norvomex.module.base.format.BitmapUtil
import com.norvomex.module.base.provider.ShareService

@Route(path = "/share/ShareServiceImpl")
class ShareServiceImpl : ShareService {
    override fun init(context: Context?) {
    }

    override fun shareBitmap(bmp: Bitmap, scene: Boolean) {
        //初始化一个WXImageObject对象
        val imgObject = WXImageObject(bmp)
        //用WXImageObject对象初始化一个WXMediaMessage对象
        val msg = WXMediaMessage()
        msg.mediaObject = imgObject
        //设置缩略图
        val thumb = Bitmap.createScaledBitmap(bmp, 32, 32, true)
        bmp.recycle()
        msg.thumbData = BitmapUtil.toJpegBytes(thumb)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = if (scene) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        BaseApplication.wxApi.sendReq(req)
    }

    override fun shareBitmapWithLink(thumbBitmap: Bitmap, title: String, description: String?, shareUrl: String, scene: Boolean) {
        val imgObject = WXWebpageObject()
        imgObject.webpageUrl = shareUrl
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        val msg = WXMediaMessage()
        msg.mediaObject = imgObject
        msg.title = title
        // A null or empty description leaves the message description unset.
        if (!description.isNullOrEmpty()) {
            msg.description = description
        }
        //设置缩略图
        val thumb = Bitmap.createScaledBitmap(thumbBitmap, 32, 32, true)
        msg.thumbData = BitmapUtil.toJpegBytes(thumb)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = if (scene) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        BaseApplication.wxApi.sendReq(req)
    }

    override fun shareWebPage(pagePath: String, title: String, desc: String, thumbBitmap: Bitmap) {
        val miniProgramOb = WXMiniProgramObject()
        miniProgramOb.webpageUrl = "https://miniprogram.example"
        miniProgramOb.miniprogramType = 0// 正式版:0，测试版:1，体验版:2
        miniProgramOb.userName = "YOUR_MINI_PROGRAM_ID"     // 小程序原始id
        miniProgramOb.path = pagePath            //小程序页面路径
        //用WXMiniProgramObject对象初始化一个WXMediaMessage对象
        val msg = WXMediaMessage(miniProgramOb)
        msg.title = title
        msg.description = desc
        // Unlike the other two methods, this encodes the thumbnail at its full size without
        // scaling it.
        msg.thumbData = BitmapUtil.toJpegBytes(thumbBitmap)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession  //目前支持会话
        BaseApplication.wxApi.sendReq(req)
    }

    /**
     * For example, 1234 ms with type "img" gives "1234img"; two calls in the same millisecond with
     * the same type return equal strings.
     */
    private fun buildTransaction(type:String):String{
        return System.currentTimeMillis().toString() + type
    }
}
