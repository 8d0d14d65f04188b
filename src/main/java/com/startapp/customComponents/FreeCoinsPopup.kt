/*
 * Shows a reward dialog with the awarded coin amount, a confetti effect and a collect button, and
 * may also show a native ad below them. onCreate first wires the views, then reads the
 * nativeFreeCoins boolean resource to either build an ad into nativeContainer or empty that
 * container. The ad path asks CMSMain for an ad, wraps an inflated layout in a container that
 * suits the ad's class, styles the call-to-action, then binds and places it. Back presses are
 * ignored, and userClickedCollect lets code that watches the dismissal tell whether the collect
 * button closed it.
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
import android.view.ViewTreeObserver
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
import kotlinx.android.synthetic.main.popup_free_coins.*

class FreeCoinsPopup(private val activity: Activity, private val numberOfCoinsAward: String) : BlurPopupDialogNEW(activity,
    R.layout.popup_free_coins) {

    // Set to true once an ad was obtained and is being built, and set to false when the container
    // is cleared.
    private var nativeShowed = false
    // This is set to true only in the collect click, before dismiss, so it is already true when
    // the dismissal is observed.
    var userClickedCollect = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setLayoutAndListeners()

        // With the flag off, the container is still cleared, so it stays empty.
        if (activity.resources.getBoolean(R.bool.nativeFreeCoins)) {
            showNextNative(context.getString(R.string.cms_native))
        } else {
            removeNativeAd()
        }
    }

    private fun setLayoutAndListeners() {
        // This listener removes itself on the first global layout, so the confetti is created once
        // and only after particlesHolder has been laid out.
        particlesHolder.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                particlesHolder.viewTreeObserver.removeOnGlobalLayoutListener(this)

                HelperManager.createConfetti(context, particlesHolder, "map_free_coins_particle")
            }
        })

        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewCoinsNumber)
        txtViewCoinsNumber.text = numberOfCoinsAward

        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewCollect)
        // The flag is set before dismiss() so anything reacting to the dismissal sees the final
        // value.
        txtViewCollect.setOnClickListener {
            userClickedCollect = true
            dismiss()
        }
    }

    private fun removeNativeAd() {
        nativeShowed = false
        nativeContainer.removeAllViews()
    }

    @SuppressLint("InflateParams")
    private fun showNextNative(showNativeIn:String) {

        // The container is cleared before the lookup, so when no ad is returned it stays empty
        // rather than keeping a previous ad.
        nativeContainer.removeAllViews()

        // A null result ends the method here, leaving nativeShowed unchanged and nothing marked as
        // used.
        val cmsAd = CMSMain.getNativeAdForActionID(this.activity, showNativeIn) ?: return

        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (inflater != null) {

            nativeShowed = true

            @SuppressLint("InflateParams") val adsView = inflater
                .inflate(R.layout.native_ad_item_small, null)

            // The wrapper type follows the ad's class: a Facebook ad gets a NativeAdLayout, an
            // AdMob ad gets a UnifiedNativeAdView, and any other ad gets a plain RelativeLayout.
            // This same wrapper is later passed to prepareNativeAdView and added to
            // nativeContainer.
            val adViewContainer: ViewGroup = when (cmsAd) {
                is CMSAdFacebook -> {
                    NativeAdLayout(activity)
                }
                is CMSAdAdmob -> {
                    UnifiedNativeAdView(activity)
                }
                else -> {
                    RelativeLayout(activity)
                }
            }
            adViewContainer.addView(adsView)

            // The lookups go through the wrapper because the inflated ad layout is now its child.
            val mediaContainer = adViewContainer.findViewById<RelativeLayout>(R.id.mediaContainer)
            val nativeTitle = adViewContainer.findViewById<CMSAutoResizeTextView>(R.id.nativeTitle)
            val nativeCTA = adViewContainer.findViewById<CMSAutoResizeTextView>(R.id.nativeCTA)
            val nativeAdLabelContainer = adViewContainer.findViewById<RelativeLayout>(R.id.nativeAdLabelContainer)
            val nativeMustIncludeContainer = adViewContainer.findViewById<RelativeLayout>(R.id.nativeMustIncludeContainer)

            //set background drawable (like border for exaple)
            //create drawable and set it
            val gd = GradientDrawable()
            gd.shape = GradientDrawable.RECTANGLE


            //if border radius is needed to be set
            if (activity.resources.getBoolean(R.bool.nativeFreeCoinsCtaRadius)) {
                // GradientDrawable.cornerRadii takes eight values, an x and y radius for each
                // corner in the order top-left, top-right, bottom-right, bottom-left. Filling all
                // eight with the same converted 5dp value rounds every corner equally.
                val cornerRadius = CMSHelperFunctions.convertDpToPixel(5f, activity)
                gd.cornerRadii = floatArrayOf(
                    cornerRadius,
                    cornerRadius,  // Top left radius
                    cornerRadius,
                    cornerRadius,  // Top right radius
                    cornerRadius,
                    cornerRadius,  // Bottom right radius
                    cornerRadius,
                    cornerRadius
                ) // Bottom left radius
            }

            //set background for shape
            gd.setColor(
                ContextCompat.getColor(activity, R.color.nativeFreeCoinsCtaBgdColor)
            )

            //set stroke (border for example)
            if (activity.resources.getBoolean(R.bool.nativeFreeCoinsCtaStroke)) {
                // The 3dp stroke width is converted to pixels and then truncated by toInt(),
                // because setStroke takes an integer width.
                gd.setStroke(
                    CMSHelperFunctions.convertDpToPixel(3f, activity).toInt(),
                    ContextCompat.getColor(activity, R.color.nativeFreeCoinsCtaStrokeColor)
                )
            }

            //set background drawable (like border for exaple)
            nativeCTA.background = gd

            //set text color of CTA
            nativeCTA.setTextColor(
                ContextCompat.getColor(activity, R.color.nativeFreeCoinsCtaTextColor))

            //set title color
            nativeTitle.setTextColor(
                ContextCompat.getColor(activity, R.color.nativeFreeCoinsTitleColor))

            //set background color
            adViewContainer.setBackgroundColor(
                ContextCompat.getColor(activity, R.color.nativeFreeCoinsBgdColor))

            //specify what views should be clickable so this native can be clicked
            val clickableViews = ArrayList<View>()
            // Only the title, the CTA and the media area are put in the list of clickable views.
            clickableViews.add(nativeTitle)
            clickableViews.add(nativeCTA)
            clickableViews.add(mediaContainer)

            // The ad object receives the wrapper and its subviews to bind its content. After that
            // the wrapper is added to nativeContainer and the ad is reported to
            // CMSMain.nativeAdUsed by its adID, so an ad is marked used only once it has been
            // placed.
            cmsAd.prepareNativeAdView(activity, adViewContainer,
                null,
                mediaContainer, nativeTitle, nativeCTA,
                nativeAdLabelContainer, nativeMustIncludeContainer,
                clickableViews)

            //after everything is setup correctly, needs to be added to desiried container
            nativeContainer.addView(adViewContainer)

            //the ad has been shown so we mark it as used
            CMSMain.nativeAdUsed(activity, cmsAd.adID)
        }
    }

    // This disables Back Button
    override fun onBackPressed() { }
}
