package com.startapp.customComponents

import android.content.Context
import android.os.Bundle
import android.widget.ImageView

import com.startapp.R
import com.startapp.helpers.HelperManager

import me.grantland.widget.AutofitTextView

/**
 * This is the popup which tells user that the background is still locked
 * @param activity activity which calls this
 * @param levelNumber which level the user must pass to unlock the background
 */
class BackgroundLockedPopup(private val activity: Context, private val levelNumber: Int) : BlurPopupDialogNEW(activity, R.layout.popup_background_locked) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With levelNumber 12 this reads "You must pass the 12th level in order to unlock this
        // background."
        val text = "You must pass the ${levelNumber}th level in order to unlock this background."
        findViewById<AutofitTextView>(R.id.txtViewBackgroundLockedText).text = text

        //set typeface of texts
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, findViewById<AutofitTextView>(R.id.txtViewBackgroundLocked))
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, findViewById<AutofitTextView>(R.id.txtViewOK))
        // Only the OK image closes the popup; txtViewOK only gets a typeface.
        findViewById<ImageView>(R.id.imgViewButtonOK).setOnClickListener { dismiss() }

    }
}
