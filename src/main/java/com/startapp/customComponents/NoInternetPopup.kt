/*
 * Shows a no-internet dialog on the blurred popup base and applies the bold typeface to its title
 * and retry text after the base onCreate. No click listeners are attached in this class.
 */
package com.startapp.customComponents

import android.app.Activity
import android.os.Bundle

import com.startapp.R
import com.startapp.helpers.HelperManager

import kotlinx.android.synthetic.main.popup_no_internet.*

class NoInternetPopup(private val activity: Activity) : BlurPopupDialogNEW(activity, R.layout.popup_no_internet) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutAndListeners()
    }

    private fun setLayoutAndListeners() {

        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewPowerUpName)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewRetry)

    }
}
