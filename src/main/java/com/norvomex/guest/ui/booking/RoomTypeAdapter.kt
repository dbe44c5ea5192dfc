/*
 * Binds each BedType to a RoomItemViewHolder row. The row shows the type's name, a bed or sofa
 * icon chosen from that name, and a text block that lists each piece of furniture with a positive
 * count.
 */
package com.norvomex.guest.ui.booking

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.BedType

/**
 * 房间信息适配器
 */
class RoomTypeAdapter(private var dataList: List<BedType>, private val context: BookingDetailActivity):
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_booking_room_item, viewGroup, false)
        return RoomItemViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is RoomItemViewHolder) {
            val bedType = dataList[position]

            // 房间名
            viewHolder.roomName.text = bedType.name

            // 房间图标
            val roomName = bedType.name!!
            // A name containing 卧室 gets the bed icon, and every other name, including an empty
            // one, gets the sofa icon. bedType.name must not be null, because the !! above throws
            // otherwise.
            when {
                roomName.contains("卧室") -> viewHolder.roomIcon.setText(context.getString(R.string.app_icon_bed))
                else -> viewHolder.roomIcon.setText(context.getString(R.string.app_icon_sofa))
            }

            // 房间内床的类型
            var bedStr: StringBuffer = StringBuffer()
            bedType.furnitures?.forEach {furniture ->
                val count = furniture.value!!
                // Only furniture with a count above zero is listed, one line each in the form
                // show, x, count, comma, note. For example, show A with value 2 and note B gives
                // Ax2,B followed by a newline. Each furniture value must not be null.
                if (count > 0) {
                    bedStr.append(furniture.show)
                    bedStr.append("x")
                    bedStr.append(count)
                    bedStr.append(",")
                    bedStr.append(furniture.note)
                    bedStr.append("\n")
                }
            }
            viewHolder.roomDesc.text = bedStr.toString()
        }
    }
}
