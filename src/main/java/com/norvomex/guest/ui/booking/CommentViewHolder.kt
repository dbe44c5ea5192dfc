package com.norvomex.guest.ui.booking

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.norvomex.guest.R
import com.norvomex.module.base.view.AppIconFontTextView

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 评论项
 */
class CommentViewHolder(view: View): RecyclerView.ViewHolder(view) {
    /**
     * 条目按钮
     */
    val itemButton = itemView.findViewById<LinearLayout>(R.id.itemButton)


    /**
     * 用户头像
     */
    val guestIcon = itemView.findViewById<CircleImageView>(R.id.guestIconImageView)

    /**
     * 用户昵称
     */
    val guestNicknameTextView = itemView.findViewById<TextView>(R.id.guestNicknameTextView)

    /**
     * 评论日期
     */
    val commentDateTextView = itemView.findViewById<TextView>(R.id.commentDateTextView)

    /**
     * 使用总计
     */
    val useTotalTextView = itemView.findViewById<TextView>(R.id.useTotalTextView)

    /**
     * 评论内容
     */
    val commentContextTextView = itemView.findViewById<TextView>(R.id.commentContextTextView)

    /**
     * 点赞按钮
     */
    val goodBtn = itemView.findViewById<AppIconFontTextView>(R.id.goodBtn)
}
