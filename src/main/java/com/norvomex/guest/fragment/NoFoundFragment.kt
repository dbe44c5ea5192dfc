/*
 * Shows an empty-state panel with a hint text and an icon. The panel starts hidden with the
 * default hint, and callers then show or hide it and restyle it. Most setters skip their work when
 * a view is missing. setIconClickListener instead throws when it has a listener but the image view
 * is absent.
 */
package com.norvomex.guest.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norvomex.guest.R
import kotlinx.android.synthetic.main.fragment_no_found.*

class NoFoundFragment : Fragment() {

    // Shown until setHint replaces it.
    private val defaultHint: String = "未找到任何数据"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_no_found, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyDefaultHint()
    }

    private fun applyDefaultHint() {
        noFoundLinearLayout.visibility = View.GONE
        hintTextView.text = defaultHint
    }

    // Zero or null for colorRes and textSize means "keep current". For example, setHint("x")
    // changes only the text, while setHint("x", R.color.c, 14f) also recolours and resizes it.
    fun setHint(hintText: String, colorRes: Int? = 0, textSize: Float? = 0F) {
        hintTextView?.let {
            it.text = hintText
        }
        if(null != colorRes && colorRes > 0){
            hintTextView?.let {
                it.setTextColor(resources.getColor(colorRes)) }
        }
        if(null != textSize && textSize > 0){
            hintTextView?.let { it.textSize = textSize}
            // Once a positive size is given, the hint view takes taps and does nothing with them.
            hintTextView?.let { it.setOnClickListener(NoOpClickListener) }
        }
    }

    fun showWarnIcon(){
        hintImageView?.let {
            it.setImageResource(R.drawable.warn)
        }
    }

    fun showLayout(){
        noFoundLinearLayout?.let {
            it.visibility = View.VISIBLE
        }
    }

    fun hideLayout(){
        noFoundLinearLayout?.let {
            it.visibility = View.GONE
        }
    }

    fun setIconClickListener(listener: View.OnClickListener?) {
        // A null listener is ignored rather than clearing an existing one.
        listener?.apply {
            this@NoFoundFragment.hintImageView?.setOnClickListener(listener) ?: run {
                throw NullPointerException()
            }
        }
    }

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
        }
    }
}
