package com.norvomex.guest.ui.booking

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.norvomex.guest.R
import com.norvomex.module.base.view.AppIconFontTextView

/**
 * 床型显示行
 */
class RoomItemViewHolder(view: View):RecyclerView.ViewHolder(view){
    /**
     * 整个层
     */
    private val roomItemView = itemView.findViewById<LinearLayout>(R.id.roomItemView)

    /**
     * 房间名
     */
    val roomName = itemView.findViewById<TextView>(R.id.roomNameTextView)

    /**
     * 房间图标
     */
    val roomIcon = itemView.findViewById<AppIconFontTextView>(R.id.roomIcon)

    /**
     * 房间描述, 房间内的床型
     */
    val roomDesc = itemView.findViewById<TextView>(R.id.roomDescTextView)
}
