/*
 * Runs when the level-finished popup closes: if the user chose share, it builds an image from the
 * on-screen layout and shares it, then marks the level solved, saves playtime and closes the
 * activity. The share path briefly shows the background and footer, captures holderForImage from
 * its drawing cache, and hides them again before handing the bitmap to HelperManager.shareImage.
 */
package com.startapp.activities

import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.startapp.R
import com.startapp.helpers.HelperManager
import com.startapp.models.AppManagerNEW

import me.grantland.widget.AutofitTextView

class LevelFinishedDismissListener(private val outer: LevelFinishedRunnable) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface?) {
        // The !! relies on LevelFinishedRunnable assigning levelFinishedPopup before it attaches
        // this listener.
        if (outer.activity.levelFinishedPopup!!.userClickedShare) {
            //Always load the original background picture!
            val imgViewBackground = outer.activity.findViewById<ImageView>(R.id.imgViewShareImageBackground)
            imgViewBackground.setImageDrawable(HelperManager.getDrawableByName(outer.activity,"bg_" + AppManagerNEW.getCurrentBackground()))
            //Make sure the imageView is visible
            outer.activity.findViewById<ImageView>(R.id.imgViewShareImageBackground).visibility = View.VISIBLE
            outer.activity.findViewById<ConstraintLayout>(R.id.footerForSharing).visibility = View.VISIBLE
            HelperManager.setTextViewTypefaceMontserratBlack(outer.activity.assets,outer.activity.findViewById<AutofitTextView>(R.id.txtViewRiddlerShare))
            //Get a bitmap of the constraintLayout holding all the components of the stuff!
            outer.activity.findViewById<ConstraintLayout>(R.id.holderForImage).isDrawingCacheEnabled = true
            // The capture must happen while the background and footer are visible and caching is
            // on; both are undone right after.
            val bitmap = Bitmap.createBitmap(outer.activity.findViewById<ConstraintLayout>(R.id.holderForImage).drawingCache)
            outer.activity.findViewById<ConstraintLayout>(R.id.holderForImage).isDrawingCacheEnabled = false
            //Make sure the imageView is invisible again!
            outer.activity.findViewById<ImageView>(R.id.imgViewShareImageBackground).visibility = View.INVISIBLE
            outer.activity.findViewById<ConstraintLayout>(R.id.footerForSharing).visibility = View.INVISIBLE
            HelperManager.shareImage(outer.activity.applicationContext,"",bitmap)
        }
        // These three steps run whether or not the user shared.
        AppManagerNEW.userGotBackFromLevelAndSolvedLevel = true
        outer.activity.playtimeTimer("SAVE")
        outer.activity.finish()
    }
}
