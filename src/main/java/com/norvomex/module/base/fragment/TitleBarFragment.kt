/*
 * A reusable title-bar fragment that inflates a fixed layout and lets the host screen set the
 * title, the left and right buttons, the right icon and the background color. The left button acts
 * as Back by sending a key-down and key-up pair for the back key to the host activity. Setters
 * reach the views through synthetic layout properties, so they must be called after the view is
 * created and before it is destroyed.
 */
package com.norvomex.module.base.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.norvomex.module.base.R
import kotlinx.android.synthetic.main.fragment_title_bar.*

open class TitleBarFragment : Fragment()
{

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.fragment_title_bar, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        bindLeftButtonClick()
    }


    private fun bindLeftButtonClick()
    {
        // Sending both ACTION_DOWN and ACTION_UP mimics a full Back press, so the activity handles
        // it like the hardware key; the cast throws if the host is not an AppCompatActivity.
        leftButton.setOnClickListener {
            (activity as AppCompatActivity).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            (activity as AppCompatActivity).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
    }

    /**
     * 设置左边按钮可见
     */
    fun showLeftButton()
    {
        leftButton.visibility = View.VISIBLE
    }

    fun setTitleRightIcon(@DrawableRes iconRes: Int)
    {
        // A resource id of 0 hides the icon instead of loading an image.
        if (iconRes == 0)
        {
            titleRightIcon.visibility = View.GONE
        }
        else
        {
            titleRightIcon.visibility = View.VISIBLE
            titleRightIcon.setImageResource(iconRes)
        }
    }

    fun showRightButton()
    {
        rightButton.visibility = View.VISIBLE
    }

    fun setTitleLabel(titleString: String, @ColorRes color: Int? = 0)
    {
        titleTextView.text = titleString

        // The default of 0 keeps the layout's own color; passing null explicitly makes the `!!`
        // throw.
        if (color!! > 0)
        {
            titleTextView.setTextColor(resources.getColor(color))
        }
    }

    fun setRightButtonForText(btnText: String, @ColorRes color: Int? = null, textSize: Float? = null)
    {
        // The text goes into the same view that setRightButtonIcon fills, so the two calls
        // overwrite each other; a null color or size keeps the current value.
        rightButtonIcon.text = btnText
        if (color != null)
        {
            rightButtonIcon.setTextColor(resources.getColor(color))
        }
        if (textSize != null)
        {
            rightButtonIcon.textSize = textSize
        }
    }

    /**
     * 设置右按钮字体图标
     *
     * @param fontIconText 字体图标
     * @param typeface 字体实例
     */
    fun setRightButtonIcon(fontIconText: String, typeface: Typeface, textSize: Int?, @ColorRes color: Int?)
    {
        rightButtonIcon.text = fontIconText
        rightButtonIcon.typeface = typeface
        if (textSize != null)
        {
            // The Int size goes through TextView's float setter, which reads it as sp.
            rightButtonIcon.textSize = textSize.toFloat()
        }
        if (color != null)
        {
            rightButtonIcon.setTextColor(resources.getColor(color))
        }
    }

    /**
     * 设置左按钮图标
     *
     * @param iconRes 图标id
     */
    fun setLeftButtonIcon(@DrawableRes iconRes: Int)
    {
        leftButtonIcon.setImageResource(iconRes)
    }

    /**
     * 设置标题栏的背景色
     *
     * @param color 颜色资源
     */
    fun setTitleBarBackground(@ColorRes color: Int)
    {
        // Non-positive ids leave the layout's background unchanged.
        if (color > 0)
        {
            titleBarView.setBackgroundColor(resources.getColor(color))
        }
    }

    // These getters hand out the inflated views so hosts can, for example, attach their own click
    // listeners.
    fun getLeftButton(): LinearLayout
    {
        return leftButton
    }

    fun getRightButton(): LinearLayout
    {
        return rightButton
    }

    fun getTitleTextView(): TextView
    {
        return titleTextView
    }

    override fun onDestroyView()
    {
        super.onDestroyView()

    }
}
