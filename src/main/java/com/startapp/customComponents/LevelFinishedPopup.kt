/*
 * Shows the end-of-level dialog on the blurred popup base. onCreate first fills in the fonts, the
 * stars, the elapsed time and the button listeners. It then reads the nativeLevelFinished boolean
 * resource: if it is set, showNextNative asks CMSMain for a native ad and builds it into
 * nativeContainer; otherwise removeNativeAd empties that container. Every button dismisses the
 * dialog, and the share buttons also raise userClickedShare so code that handles the dismissal can
 * tell share from next.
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

import kotlinx.android.synthetic.main.popup_level_finished.*

class LevelFinishedPopup(private val activity: Activity, private val numberOfStars:Int, private val timeSpent:Long) : BlurPopupDialogNEW(activity, R.layout.popup_level_finished) {
    // Set to true just before dismiss() in both share listeners and never reset here, so it reads
    // true after dismissal only when a share view was tapped.
    var userClickedShare = false
    private var nativeShowed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutAndListeners()

        if (activity.resources.getBoolean(R.bool.nativeLevelFinished)) {
            showNextNative(context.getString(R.string.cms_native))
        } else {
            removeNativeAd()
        }
    }

    private fun setLayoutAndListeners() {

        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewShare)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewNext)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewPopupName)

        // Only stars 2 and 3 are changed, and star 1 keeps its layout drawable. A count of 0 or 1
        // leaves both at the layout image, and any count above 3 looks the same as 3.
        val fullStar = HelperManager.getDrawableByName(context, "star_full")
        if (numberOfStars > 1) {
            imgViewStar2.setImageDrawable(fullStar)
        }
        if (numberOfStars > 2) {
            imgViewStar3.setImageDrawable(fullStar)
        }
        // timeSpent is split as whole seconds. For example, 3725 gives seconds 5, minutes 62 % 60
        // = 2 and hours 1. Hours are not wrapped at 24.
        val seconds = timeSpent % 60
        val minutes = timeSpent / 60 % 60
        val hours = timeSpent / 3600
        // Hours are shown only when nonzero, so 3725 becomes "01:02:05" and 125 becomes "02:05".
        val timeSpentString: String =
            if (hours > 0)
                String.format("%02d:%02d:%02d", hours, minutes, seconds)
            else
                String.format("%02d:%02d", minutes, seconds)
        txtViewTimeSpentSolvingLevel.text = timeSpentString

        imgViewButtonNext.setOnClickListener { dismiss() }
        // The share image and its label run the same code, so a tap on either counts as a share.
        imgViewShare.setOnClickListener {
            userClickedShare = true
            dismiss()
        }
        txtViewShare.setOnClickListener {
            userClickedShare = true
            dismiss()
        }

    }

    // Empties the ad slot so the popup shows no native ad.
    private fun removeNativeAd() {
        nativeShowed = false
        nativeContainer.removeAllViews()
    }

    @SuppressLint("InflateParams")
    private fun showNextNative(nativeIntentKey: String) {
        // Clears any earlier ad view first, so a repeated call replaces the ad rather than
        // stacking a second one.
        nativeContainer.removeAllViews()
        // A null result means no ad is available for this key, and the container is then left
        // empty.
        val ad = CMSMain.getNativeAdForActionID(activity, nativeIntentKey)
        if (ad != null) {
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            nativeShowed = true
            // Inflated with a null parent, hence the InflateParams suppression, and the XML root's
            // layout params are not applied; the item is then attached to the wrapper below.
            val nativeSmallItemContainer = inflater.inflate(R.layout.native_ad_item_small, null)
            // The wrapper type depends on the ad network
            val nativeAdView: ViewGroup = if (ad is CMSAdFacebook) {
                NativeAdLayout(activity)
            } else if (ad is CMSAdAdmob) {
                @Suppress("DEPRECATION")
                UnifiedNativeAdView(activity)
            } else {
                RelativeLayout(activity)
            }
            nativeAdView.addView(nativeSmallItemContainer)

            // These lookups search inside nativeAdView, which now holds the inflated item, so they
            // return that item's child views.
            val nativeSmallMediaView = nativeAdView.findViewById<RelativeLayout>(R.id.mediaContainer)
            val nativeSmallTitleView = nativeAdView.findViewById<CMSAutoResizeTextView>(R.id.nativeTitle)
            val nativeSmallCta = nativeAdView.findViewById<CMSAutoResizeTextView>(R.id.nativeCTA)
            val nativeAdLabelContainer = nativeAdView.findViewById<RelativeLayout>(R.id.nativeAdLabelContainer)
            val nativeMustIncludeContainer = nativeAdView.findViewById<RelativeLayout>(R.id.nativeMustIncludeContainer)

            val shape = GradientDrawable()
            shape.shape = GradientDrawable.RECTANGLE
            // With the radius flag set, all four corners get 5dp (eight values, an x and a y
            // radius per corner); without it the CTA background stays square.
            if (activity.resources.getBoolean(R.bool.nativeLevelFinishedCtaRadius)) {
                val f = CMSHelperFunctions.convertDpToPixel(5f, activity)
                shape.cornerRadii = floatArrayOf(f, f, f, f, f, f, f, f)
            }
            shape.setColor(ContextCompat.getColor(activity, R.color.nativeLevelFinishedCtaBgdColor))

            if (activity.resources.getBoolean(R.bool.nativeLevelFinishedCtaStroke)) {
                // Optional 3dp border, truncated to whole pixels.
                shape.setStroke(CMSHelperFunctions.convertDpToPixel(3f, activity).toInt(), ContextCompat.getColor(activity, R.color.nativeLevelFinishedCtaStrokeColor))
            }
            nativeSmallCta.background = shape
            nativeSmallCta.setTextColor(ContextCompat.getColor(activity, R.color.nativeLevelFinishedCtaTextColor))
            nativeSmallTitleView.setTextColor(ContextCompat.getColor(activity, R.color.nativeLevelFinishedTitleColor))
            nativeAdView.setBackgroundColor(ContextCompat.getColor(activity, R.color.nativeLevelFinishedBgdColor))

            // Title, CTA and media are the views handed over as clickable.
            val clickableViews = ArrayList<View>()
            clickableViews.add(nativeSmallTitleView)
            clickableViews.add(nativeSmallCta)
            clickableViews.add(nativeSmallMediaView)
            ad.prepareNativeAdView(activity, nativeAdView, null, nativeSmallMediaView, nativeSmallTitleView, nativeSmallCta, nativeAdLabelContainer, nativeMustIncludeContainer, clickableViews)
            // The wrapper joins the dialog only after prepareNativeAdView has received it and its
            // views.
            nativeContainer.addView(nativeAdView)
            // Reports this ad's id to CMSMain once it has been placed.
            CMSMain.nativeAdUsed(activity, ad.getAdID())
        }
    }

    // An empty override stops the Back key from closing the dialog, so it closes through the
    // buttons.
    override fun onBackPressed() {
        // Back press is ignored
    }
}
