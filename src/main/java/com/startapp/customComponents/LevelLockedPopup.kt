/*
 * Shows a level-locked dialog whose OK button dismisses it, with an optional native ad. onCreate
 * sets the fonts and the listener, then checks the nativeLevelLocked boolean resource. If it is
 * set, showNextNative moves two guidelines lower to make room and fills nativeContainer with a
 * full-size ad item. Otherwise removeNativeAd empties the container and moves the guidelines to a
 * higher band. Back is not overridden, so it keeps the base dialog's handling.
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

import kotlinx.android.synthetic.main.popup_level_locked.*

class LevelLockedPopup(private val activity: Activity) : BlurPopupDialogNEW(activity, R.layout.popup_level_locked) {

    // Set to true when an ad is placed and to false when the slot is emptied.
    private var nativeShowed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewLevelLocked)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewOK)

        imgViewButtonOK.setOnClickListener {
            dismiss()
        }

        if (activity.resources.getBoolean(R.bool.nativeLevelLocked)) {
            showNextNative(context.getString(R.string.cms_native))
        } else {
            removeNativeAd()
        }
    }

    private fun removeNativeAd() {
        nativeShowed = false
        nativeContainer.removeAllViews()
        // Guideline percents are fractions of the parent's height, so without an ad the band runs
        // from 33% to 62%.
        guidelinePopupTop.setGuidelinePercent(.33f)
        guidelinePopupBottom.setGuidelinePercent(.62f)
    }

    @SuppressLint("InflateParams")
    private fun showNextNative(nativeIntentKey: String) {
        nativeContainer.removeAllViews()
        // The guidelines move before the ad lookup. If no ad comes back, the popup still sits in
        // the 43%–68% band above an empty container.
        guidelinePopupTop.setGuidelinePercent(.43f)
        guidelinePopupBottom.setGuidelinePercent(.68f)

        // A null result means no ad for this key, and the container then stays empty.
        val ad = CMSMain.getNativeAdForActionID(activity, nativeIntentKey)
        if (ad != null) {
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            nativeShowed = true
            // Uses the full native_ad_item layout. It is inflated with a null parent, so its root
            // layout params are not applied.
            val nativeSmallItemContainer = inflater.inflate(R.layout.native_ad_item, null)
            // The wrapper type depends on the ad network
            val nativeAdView: ViewGroup = when (ad) {
                is CMSAdFacebook -> {
                    NativeAdLayout(activity)
                }
                is CMSAdAdmob -> {
                    @Suppress("DEPRECATION")
                    UnifiedNativeAdView(activity)
                }
                else -> {
                    RelativeLayout(activity)
                }
            }
            nativeAdView.addView(nativeSmallItemContainer)

            // These lookups search inside nativeAdView, which now holds the inflated item.
            val nativeSmallMediaView = nativeAdView.findViewById<RelativeLayout>(R.id.mediaContainer)
            val nativeSmallTitleView = nativeAdView.findViewById<CMSAutoResizeTextView>(R.id.nativeTitle)
            val nativeSmallCta = nativeAdView.findViewById<CMSAutoResizeTextView>(R.id.nativeCTA)
            val nativeAdLabelContainer = nativeAdView.findViewById<RelativeLayout>(R.id.nativeAdLabelContainer)
            val nativeMustIncludeContainer = nativeAdView.findViewById<RelativeLayout>(R.id.nativeMustIncludeContainer)

            val shape = GradientDrawable()
            shape.shape = GradientDrawable.RECTANGLE
            // With the radius flag set, every corner gets a 5dp radius (eight values, an x and a y
            // per corner); otherwise the corners stay square.
            if (activity.resources.getBoolean(R.bool.nativeLevelLockedCtaRadius)) {
                val f = CMSHelperFunctions.convertDpToPixel(5f, activity)
                shape.cornerRadii = floatArrayOf(f, f, f, f, f, f, f, f)
            }
            shape.setColor(ContextCompat.getColor(activity, R.color.nativeLevelLockedCtaBgdColor))

            // Optional 3dp border, truncated to whole pixels.
            if (activity.resources.getBoolean(R.bool.nativeLevelLockedCtaStroke)) {
                shape.setStroke(CMSHelperFunctions.convertDpToPixel(3f, activity).toInt(), ContextCompat.getColor(activity, R.color.nativeLevelLockedCtaStrokeColor))
            }
            nativeSmallCta.background = shape
            nativeSmallCta.setTextColor(ContextCompat.getColor(activity, R.color.nativeLevelLockedCtaTextColor))
            nativeSmallTitleView.setTextColor(ContextCompat.getColor(activity, R.color.nativeLevelLockedTitleColor))
            nativeAdView.setBackgroundColor(ContextCompat.getColor(activity, R.color.nativeLevelLockedBgdColor))

            // Title, CTA and media are the views handed over as clickable.
            val clickableViews = ArrayList<View>()
            clickableViews.add(nativeSmallTitleView)
            clickableViews.add(nativeSmallCta)
            clickableViews.add(nativeSmallMediaView)
            ad.prepareNativeAdView(activity, nativeAdView, null, nativeSmallMediaView, nativeSmallTitleView, nativeSmallCta, nativeAdLabelContainer, nativeMustIncludeContainer, clickableViews)
            // The wrapper joins the dialog only after prepareNativeAdView has received it.
            nativeContainer.addView(nativeAdView)
            // Reports this ad's id to CMSMain once it has been placed.
            CMSMain.nativeAdUsed(activity, ad.getAdID())
        }
    }

}
