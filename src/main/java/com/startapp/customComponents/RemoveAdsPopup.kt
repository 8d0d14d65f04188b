/*
 * Shows the popup_remove_ads layout with two choices, taking a survey or watching an ad, and
 * passes the user's pick to the RemoveAdsPopupInterface given to the constructor. onCreate lets
 * the base class set up first, then styles the four text views, then wires the two choice texts to
 * the listener. Neither handler dismisses the popup, so the popup stays open until the listener
 * acts.
 */
package com.startapp.customComponents

import android.app.Activity
import android.os.Bundle
import com.startapp.R
import com.startapp.helpers.HelperManager
import me.grantland.widget.AutofitTextView

class RemoveAdsPopup(private val activity: Activity, private val listener: RemoveAdsPopupInterface) :
    BlurPopupDialogNEW(activity,R.layout.popup_remove_ads) {


    /**
     * Each callback fires on every tap of its text, with nothing here to stop repeated taps.
     */
    interface RemoveAdsPopupInterface{
        fun onUserDecidedToTakeSurvey()
        fun onUserDecidedToWatchAnAd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only sets fonts; the click handling is attached below, still inside onCreate.
        setLayoutAndListeners()

        /**
         * take the survey
         *
         * */
        findViewById<AutofitTextView>(R.id.txtViewTakeSurvey).setOnClickListener{
            listener.onUserDecidedToTakeSurvey()
        }

        /**
         * watch AD
         *
         * */
        findViewById<AutofitTextView>(R.id.txtViewShowAD).setOnClickListener{
            listener.onUserDecidedToWatchAnAd()
        }

    }

    // back press is ignored, the user has to pick an option
    override fun onBackPressed() {
    }


    /**
     * Applies setTextViewTypefaceMontserratBlack to the four text views it looks up, including the
     * two that onCreate makes clickable.
     */
    private fun setLayoutAndListeners(){


        val txtViewRemoveAds = findViewById<AutofitTextView>(R.id.txtViewRemoveADS)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets,txtViewRemoveAds)


        val txtViewRemoveADsText2 = findViewById<AutofitTextView>(R.id.txtViewRemoveADSText2)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets,txtViewRemoveADsText2)


        val txtViewTakeSurvey = findViewById<AutofitTextView>(R.id.txtViewTakeSurvey)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets,txtViewTakeSurvey)


        val txtViewShowAD = findViewById<AutofitTextView>(R.id.txtViewShowAD)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets,txtViewShowAD)


    }
}
