/*
 * Bottom-anchored list dialog over a generic item type. Callers add items and a listener by
 * chained calls before showing; onCreateView turns each item into a label through the listener and
 * fills a ListView, onActivityCreated makes the window full-width at the bottom of the screen, and
 * a row tap hands the position and item back to the listener before closing.
 */
package com.norvomex.module.base.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.norvomex.module.base.R

class BottomChooseDialog<T> : DialogFragment(), AdapterView.OnItemClickListener {
    /**
     * Must be set before the view is created, because it supplies the label for every item. A
     * dialog the system rebuilds after a rotation or restore has none, and closes itself.
     */
    var onChooseListener: OnChooseListener<T>? = null
    /**
     * Indexes here match the adapter rows one to one, which onItemClick relies on to map a tapped
     * row back to its item.
     */
    private val items = mutableListOf<T>()

    /**
     * Returns this so items and the listener can be set in one chain before the dialog is shown.
     */
    fun addItem(item: T): BottomChooseDialog<T> {
        items.add(item)
        return this
    }

    fun addItems(item: List<T>): BottomChooseDialog<T> {
        items.addAll(item)
        return this
    }

    fun setOnChooseListener(listener: OnChooseListener<T>): BottomChooseDialog<T> {
        this.onChooseListener = listener
        return this
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_bottem_choose, container, false)
        val list = mutableListOf<String>()
        // Labels are built in item order, e.g. items [a, b] give [getItemText(a), getItemText(b)];
        // with no listener the list stays empty and dismiss is requested, yet the view is still
        // returned.
        onChooseListener?.run { items.forEach { list.add(getItemText(it)) } } ?: dismiss()

        val listView = view.findViewById<ListView>(R.id.listView)
        // Each label is placed in the R.id.text view of the row layout.
        listView.adapter = ArrayAdapter(activity, R.layout.dialog_bottom_choose_item, R.id.text, list)
        listView.onItemClickListener = this

        val cancelButton = view.findViewById<TextView>(R.id.cancelButton)
        cancelButton.setOnClickListener { dismiss() }
        // The button is wired but hidden, so leaving without a choice depends on the dialog
        // staying cancelable.
        cancelButton.visibility = View.GONE
        return view
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        with(dialog.window) {
            // Must come before super.onActivityCreated, which sets the dialog's content view;
            // requesting a window feature after that throws.
            this.requestFeature(Window.FEATURE_NO_TITLE)
            super.onActivityCreated(savedInstanceState)
            // A transparent window background lets the layout draw its own shape; the width fills
            // the screen and the height wraps the list.
            this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            this.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

            this.attributes.gravity = Gravity.BOTTOM
        }
    }

    interface OnChooseListener<T> {
        fun getItemText(item: T): String
        fun onItemChosen(position: Int, item: T)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position is both the adapter row and the index into items, so both lists must stay the
        // same length.
        onChooseListener?.onItemChosen(position, items[position])
        dismiss()
    }
}
