package com.norvomex.guest.ui.booking

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.norvomex.guest.R

/**
 * 优势项
 */
class StrengthViewHolder(view: View): RecyclerView.ViewHolder(view) {
    /**
     * 优势图标
     */
    val strengthIcon = itemView.findViewById<ImageView>(R.id.strengthIcon)

    /**
     * 优势名称
     */
    val strengthTitle = itemView.findViewById<TextView>(R.id.strengthTitleTextView)

    /**
     * 优势描述
     */
    val strengthDesc = itemView.findViewById<TextView>(R.id.strengthDescTextView)

    /**
     * 底部分隔区域
     */
    val spacerView = itemView.findViewById<View>(R.id.spacerView)
}
