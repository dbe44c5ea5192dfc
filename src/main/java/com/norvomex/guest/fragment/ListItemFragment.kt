/*
 * Inflates a list-row layout and lets callers set its main label, an optional attached label and
 * the detail icon. Tapping the row button starts the activity held in targetActivity, adding any
 * extras, and does nothing while that field is null. The setters reach views through the synthetic
 * layout import, so they work only once onCreateView has returned the view.
 */
package com.norvomex.guest.fragment

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.norvomex.guest.R
import kotlinx.android.synthetic.main.fragment_list_item.*

class ListItemFragment : Fragment() {

    private var targetActivity: Class<*>? = null
    private var extras: Bundle? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initClickListener()
    }

    private fun initClickListener() {
        // setOnClickListener replaces the previous listener, so a caller that attaches its own
        // listener through getItemButton removes this activity-starting one.
        itemBtn.setOnClickListener {
            targetActivity?.let {
                val intent = Intent(activity, it)
                if(null != extras){
                    intent.putExtras(extras)
                }
                startActivity(intent)
            }
        }
    }

    // A null colorRes leaves the current text colour as it is; if the label view is not there yet,
    // the call throws NullPointerException.
    fun setItemText(itemText: String, colorRes: Int? = null){
        itemLabelTextView?.let {
            it.text = itemText
        } ?: run {
            throw NullPointerException()
        }
        if(null != colorRes){
            itemLabelTextView.setTextColor(resources.getColor(colorRes))
        }
    }

    // Each argument is applied only when it is set: colorRes > 0, textSize > 0, a non-empty
    // labelText or a non-null drawable. For example, setAttachLabel("", 0, 0f, null) changes
    // nothing, and the label stays as hidden or shown as the layout left it.
    fun setAttachLabel(labelText: String, colorRes: Int, textSize: Float, drawable: Drawable?){
        if(colorRes > 0) {
            attachLabelTextView.setTextColor(resources.getColor(colorRes))
        }
        if(textSize > 0){
            attachLabelTextView.textSize = textSize
        }
        if(labelText.isNotEmpty()) {
            attachLabelTextView.text = labelText
            attachLabelTextView.visibility = View.VISIBLE
        }
        drawable?.let {
            attachLabelTextView.background = drawable
        }
    }

    fun hideDetailIcon() {
        // INVISIBLE rather than GONE, so the icon's space stays reserved and the row's layout does
        // not shift.
        itemDetailIcon.visibility = View.INVISIBLE
    }

    fun getItemButton(): LinearLayout {
        return itemBtn
    }
}
