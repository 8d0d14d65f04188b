/*
 * Explains one power-up in a dialog and can show a native ad under the explanation. The power-up's
 * name, availability line and explanation are chosen by matching powerUpType against three string
 * resources. onCreate fills in those texts first. A boolean resource then decides whether to ask
 * CMSMain for a native ad or to empty the ad container. On the ad path, the small native layout is
 * wrapped in a container whose type depends on the ad's class, and the call-to-action is styled
 * from color and boolean resources. The views are then handed to the ad for binding, and the ad is
 * reported as used.
 */
package com.startapp.customComponents

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.cms.CMSMain
import com.cms.customComponents.CMSAutoResizeTextView
import com.cms.helpers.CMSHelperFunctions
import com.cms.models.ads.CMSAdAdmob
import com.cms.models.ads.CMSAdFacebook
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.startapp.R
import com.startapp.helpers.HelperManager
import com.startapp.models.AppManagerNEW

import java.util.Locale

import kotlinx.android.synthetic.main.popup_powerup_info.*

class PowerUpInfoPopup(private val activity: Activity, private val powerUpType: String) : BlurPopupDialogNEW(activity, R.layout.popup_powerup_info)
{



    // Set to true only when showNextNative obtains an ad, and set back to false by removeNativeAd.
    private var nativeShowed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setLayoutAndListeners()


        // This boolean resource switches the native ad on or off for the build.
        if(activity.resources.getBoolean(R.bool.nativePowerUpInfo)) {
            val actionID = context.getString(R.string.cms_native)
            showNextNative(actionID)
        }
        else removeNativeAd()
    }

    private fun setLayoutAndListeners()
    {
        // The icon drawable is named after the power-up type
        imgViewPowerUpIcon.setImageDrawable(ContextCompat.getDrawable(activity, activity.resources.getIdentifier(powerUpType.trim().replace(' ', '_').lowercase(Locale.getDefault()), "drawable", context.packageName)))

        // A type that matches none of the three strings leaves the name, availability and
        // explanation as the layout defines them. Only the icon and fonts get set in that case.
        if(powerUpType == activity.getString(R.string.hint))
        {
            txtViewPowerUpName.text = powerUpType
            // The availability line is hidden once the current level is greater than the threshold
            // string. With a threshold of "5", level 6 hides it, while level 5 shows the
            // hint_available text.
            if(AppManagerNEW.getCurrentLevelToSolve() > context.getString(R.string.hint_available_number).toInt()) txtViewPowerUpAvailability.visibility = View.INVISIBLE
            else txtViewPowerUpAvailability.text = context.getString(R.string.hint_available)
            txtViewPowerUpExplanation.text = context.getString(R.string.hint_explanation)
        }
        else if(powerUpType == activity.getString(R.string.remove_letter))
        {
            txtViewPowerUpName.text = powerUpType
            // Same threshold rule as the hint branch, using the remove-letter resources.
            if(AppManagerNEW.getCurrentLevelToSolve() > context.getString(R.string.remove_letter_available_number).toInt()) txtViewPowerUpAvailability.visibility = View.INVISIBLE
            else txtViewPowerUpAvailability.text = context.getString(R.string.remove_letter_available)
            txtViewPowerUpExplanation.text = context.getString(R.string.remove_letter_explanation)
        }
        else if(powerUpType == activity.getString(R.string.letter))
        {
            txtViewPowerUpName.text = powerUpType
            // Same threshold rule, using the letter resources.
            if(AppManagerNEW.getCurrentLevelToSolve() > context.getString(R.string.letter_available_number).toInt()) txtViewPowerUpAvailability.visibility = View.INVISIBLE
            else txtViewPowerUpAvailability.text = context.getString(R.string.letter_available)
            txtViewPowerUpExplanation.text = context.getString(R.string.letter_explanation)
        }

        // Fonts are applied after the branches, so they are set whether or not powerUpType
        // matched.
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewPowerUpName)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewPowerUpAvailability)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewOK)

        txtViewOK.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                dismiss()
            }
        })

    }

    private fun removeNativeAd()
    {
        nativeShowed = false

        // Emptying the container is the only thing that removes a shown ad from the dialog.
        nativeContainer.removeAllViews()

    }

    @SuppressLint("InflateParams")
    private fun showNextNative(actionId: String)
    {
        // The container is cleared first so that repeated calls never stack more than one ad view.
        nativeContainer.removeAllViews()



        // This can return null. In that case nothing is added, the container stays empty and
        // nativeShowed keeps its old value.
        val nativeAd = CMSMain.getNativeAdForActionID(activity, actionId)

        if (nativeAd != null)
        {

            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            nativeShowed = true

            // The layout is inflated with no parent, which is what the InflateParams suppression
            // covers. It gets a parent only when it is added to the wrapper below.
            val nativeParent = inflater.inflate(R.layout.native_ad_item_small, null)

            val nativeAdLayout: ViewGroup

            // Facebook ads are wrapped in that SDK's NativeAdLayout and AdMob ads in
            // UnifiedNativeAdView. Any other ad class falls back to a plain RelativeLayout.
            when (nativeAd) {

                is CMSAdFacebook ->
                    nativeAdLayout = NativeAdLayout(activity)
                is CMSAdAdmob ->
                    nativeAdLayout = UnifiedNativeAdView(activity)

                else ->
                    nativeAdLayout = RelativeLayout(activity)
            }

            nativeAdLayout.addView(nativeParent)

            // The child views come from the inflated native_ad_item_small.
            val mediaContainer = nativeAdLayout.findViewById<RelativeLayout>(R.id.mediaContainer)
            // These lookups go through the wrapper and find the children of nativeParent that was
            // added to it.
            val title = nativeAdLayout.findViewById<CMSAutoResizeTextView>(R.id.nativeTitle)
            val cta = nativeAdLayout.findViewById<CMSAutoResizeTextView>(R.id.nativeCTA)
            val adLabelContainer = nativeAdLayout.findViewById<RelativeLayout>(R.id.nativeAdLabelContainer)
            val mustIncludeContainer = nativeAdLayout.findViewById<RelativeLayout>(R.id.nativeMustIncludeContainer)


            val shape = GradientDrawable()
            shape.shape = GradientDrawable.RECTANGLE
            // cornerRadii takes eight values, an x and y radius for each of the four corners, so
            // all corners get the same 5dp rounding.
            if(activity.resources.getBoolean(R.bool.nativePowerUpInfoCtaRadius)) {

                val ctaRadius = CMSHelperFunctions.convertDpToPixel(5f, activity)
                shape.cornerRadii = floatArrayOf(ctaRadius, ctaRadius, ctaRadius, ctaRadius, ctaRadius, ctaRadius, ctaRadius, ctaRadius)
            }
            // The background color is set whether or not the corners are rounded.
            shape.setColor(ContextCompat.getColor(activity, R.color.nativePowerUpInfoCtaBgdColor))

            if(activity.resources.getBoolean(R.bool.nativePowerUpInfoCtaStroke)) {

                // The 3dp stroke is converted to pixels and truncated to Int. At a density of 2 it
                // becomes 6 px.
                val stroke = CMSHelperFunctions.convertDpToPixel(3f, activity).toInt()
                shape.setStroke(stroke, ContextCompat.getColor(activity, R.color.nativePowerUpInfoCtaStrokeColor))
            }



            cta.background = shape
            cta.setTextColor(ContextCompat.getColor(activity, R.color.nativePowerUpInfoCtaTextColor))

            title.setTextColor(ContextCompat.getColor(activity, R.color.nativePowerUpInfoTitleColor))

            nativeAdLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.nativePowerUpInfoBgdColor))



            //Put all clickable elements into list to have a full control over all of them
            val allClickAbleViews = ArrayList<View>()
            // Only the title, the call-to-action and the media container are registered as
            // clickable. The ad label and must-include containers are not.
            allClickAbleViews.add(title)
            allClickAbleViews.add(cta)
            allClickAbleViews.add(mediaContainer)


            // The wrapper, its child views and the clickable list all go to the ad object, which
            // binds its content to them.
            nativeAd.prepareNativeAdView(activity, nativeAdLayout, null, mediaContainer, title, cta, adLabelContainer, mustIncludeContainer, allClickAbleViews)




            // The wrapper is attached to the dialog only after the ad has been bound to it.
            nativeContainer.addView(nativeAdLayout)

            // The ad's adID is reported to CMSMain once its view is in the container.
            CMSMain.nativeAdUsed(activity, nativeAd.adID)

        }
    }





}
