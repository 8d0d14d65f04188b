/*
 * Sets up a borderless popup window that spans the screen's width, takes its height from the
 * layout's root view, and dims the screen behind it. Subclasses only pass a layout, and all sizing
 * happens once in onCreate.
 */
package com.startapp.customComponents

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

/**
 * The Dialog every popup extends: it shows the given layout across the whole width, over a dimmed
 * screen, as high as the layout's root asks, so a screen-high root can place its body by percent
 * guidelines.
 */
open class BlurPopupDialogNEW(context: Context, private val layoutResId: Int) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature must be dropped before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutResId)
        // Clearing the window background removes the default dialog frame, so only the layout
        // itself is drawn.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val root = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        // The first child of the content frame is the inflated root, and its own layout params set
        // the window height. MATCH_PARENT fills the screen, while a fixed or WRAP_CONTENT height
        // keeps the window to that size.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, root.layoutParams.height)
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.setDimAmount(0.7f)
    }
}
