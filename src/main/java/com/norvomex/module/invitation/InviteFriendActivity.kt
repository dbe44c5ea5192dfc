/*
 * Reads the stored invite code once in onCreate, and shows an empty label when no code is stored.
 * On a tap, it hands ShareService, resolved through ARouter, four things: a page path carrying the
 * code as its inviteCode query parameter, a title, a description that includes the code, and the
 * app icon as a bitmap.
 */
package com.norvomex.module.invitation

import android.graphics.BitmapFactory
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.R
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.provider.ShareService
import kotlinx.android.synthetic.main.activity_invite_friend.*

/** Shows the user's invitation code and shares the mini program's home page with it to WeChat. */
@Route(path = "/invitation/InviteFriendActivity")
class InviteFriendActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_friend)
        val code = getAppPreferences().inviteCode() ?: ""
        inviteCodeTextView.text = code
        shareButton.setOnClickListener {
            // The code is captured when onCreate runs, so a code stored later shows and shares
            // only after the screen is reopened.
            ARouter.getInstance().navigation(ShareService::class.java).shareWebPage("/pages/index/index?inviteCode=$code",
                    "邀请你一起住民宿", "我的邀请码：$code", BitmapFactory.decodeResource(resources, R.mipmap.app_icon))
        }
    }
}
