/*
 * Shows a popup dialog that announces a powerup award, with confetti and, depending on a boolean
 * resource, a native ad. onCreate first builds the award content, then either fills the native
 * container or clears it. The powerup type string is trimmed, has its spaces replaced by
 * underscores and is lowercased to form resource names for the icon drawable and the confetti
 * particle. The native ad is wrapped in a container matching the ad's class, styled from color and
 * boolean resources, handed its views, added to the popup and then reported as used to CMSMain.
 * Back presses are ignored, so the collect button is the only shown way to close it.
 */
package com.startapp.customComponents

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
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

import me.grantland.widget.AutofitTextView

class AwardPowerupPopup(private val activity: Activity, private val powerUpType: String) : BlurPopupDialogNEW(activity, R.layout.popup_award) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setLayoutAndListeners()

    if (activity.resources.getBoolean(R.bool.nativeLevelFinished))
      showNextNative(activity.getString(R.string.cms_native))
    else
      removeNativeAd()
  }

  /**
   * First we set all fonts and listeners, after that we determine which
   * powerup type was given so we can render appropriate page.
   */
  private fun setLayoutAndListeners() {
    // The listener removes itself on its first call, so confetti is created once, after
    // particlesHolder has been laid out rather than before it has a size.
    findViewById<ConstraintLayout>(R.id.particlesHolder).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        findViewById<ConstraintLayout>(R.id.particlesHolder).viewTreeObserver.removeOnGlobalLayoutListener(this)
        // For example, a type of "Remove Letter" yields the particle name
        // "map_remove_letter_particle".
        HelperManager.createConfetti(context, findViewById(R.id.particlesHolder), "map_" + powerUpType.trim().replace(' ', '_').toLowerCase() + "_particle")
      }
    })

    //set typeface of texts
    HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, findViewById<AutofitTextView>(R.id.txtViewNewAward))
    HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, findViewById<AutofitTextView>(R.id.txtViewCollect))

    //set on click listeners
    findViewById<AutofitTextView>(R.id.txtViewCollect).setOnClickListener { dismiss() }

    //determine which powerup i used (hint, removeLetter, letter, background)
    if (powerUpType == activity.getString(R.string.background))
      // The background award always uses the fixed "background_header" drawable, while other types
      // look up a drawable named from the normalized type, such as " Hint " becoming "hint".
      findViewById<ImageView>(R.id.imgViewPowerUpIcon).setImageDrawable(ContextCompat.getDrawable(activity, activity.resources.getIdentifier("background_header", "drawable", context.packageName)))
    else
      findViewById<ImageView>(R.id.imgViewPowerUpIcon).setImageDrawable(ContextCompat.getDrawable(activity, activity.resources.getIdentifier(powerUpType.trim().replace(' ', '_').toLowerCase(), "drawable", context.packageName)))

    // The branches match against string resources. A type that matches none of them leaves both
    // texts at whatever the layout defines.
    when (powerUpType) {
      activity.getString(R.string.hint) -> findViewById<AutofitTextView>(R.id.txtViewNewAward).text = powerUpType.toUpperCase()
      activity.getString(R.string.remove_letter) -> findViewById<AutofitTextView>(R.id.txtViewNewAward).text = powerUpType.toUpperCase()
      activity.getString(R.string.letter) -> findViewById<AutofitTextView>(R.id.txtViewNewAward).text = powerUpType.toUpperCase()
      // Only the background award replaces the body text. The other branches set just the header,
      // to the uppercased type.
      activity.getString(R.string.background) -> {
        findViewById<AutofitTextView>(R.id.txtViewNewAward).text = activity.getString(R.string.background_unlocked)
        findViewById<AutofitTextView>(R.id.txtViewAwardText).text = activity.getString(R.string.background_unlocked_text)
      }
    }
  }

  override fun onStop() {
    super.onStop()
  }

  //--------------------------------------------------------------------- Native methods -----------------------------------------------------------------
  private fun removeNativeAd() {
    nativeShowed = false
    findViewById<RelativeLayout>(R.id.nativeContainer).removeAllViews()
  }

  /**
   * Set to true once an ad view is built and to false when the container is cleared.
   */
  private var nativeShowed = false
  @SuppressLint("InflateParams")
  private fun showNextNative(actionID: String) {
    // Clearing first keeps at most one ad view in the container when this is called again.
    findViewById<RelativeLayout>(R.id.nativeContainer).removeAllViews() //if some other native ad is in use, remove it
    // When no ad is available for the action ID, nothing is added and the container stays empty.
    val nativeAd = CMSMain.getNativeAdForActionID(activity, actionID) //find native ad

    if (nativeAd != null) {
      val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
      if (inflater != null) {
        nativeShowed = true
        val view = inflater.inflate(R.layout.native_ad_item_small, null)
        // Facebook ads get a NativeAdLayout and AdMob ads a UnifiedNativeAdView, which are the
        // native containers of those SDKs. Any other ad class gets a plain RelativeLayout.
        val adView = if (nativeAd is CMSAdFacebook)
          NativeAdLayout(activity)
        else if (nativeAd is CMSAdAdmob)
          UnifiedNativeAdView(activity)
        else
          RelativeLayout(activity)

        adView.addView(view)

        // These lookups go through adView and work only because the inflated item layout was added
        // to it just above.
        val mediaView = adView.findViewById<RelativeLayout>(R.id.mediaContainer)
        val nativeTitle = adView.findViewById<CMSAutoResizeTextView>(R.id.nativeTitle)
        val nativeCTA = adView.findViewById<CMSAutoResizeTextView>(R.id.nativeCTA)
        val nativeAdLabelContainer = adView.findViewById<RelativeLayout>(R.id.nativeAdLabelContainer)
        val nativeMustIncludeContainer = adView.findViewById<RelativeLayout>(R.id.nativeMustIncludeContainer)

        val sd = GradientDrawable()
        sd.shape = GradientDrawable.RECTANGLE
        // When the flag is set, all four corners get a 5dp radius; the eight values are an x and y
        // radius for each corner.
        if (activity.resources.getBoolean(R.bool.nativeAwardPowerUpCtaRadius)) {
          val radius = CMSHelperFunctions.convertDpToPixel(5f, activity)
          sd.setCornerRadii(floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius))
        }
        sd.setColor(ContextCompat.getColor(activity, R.color.nativeAwardPowerUpCtaBgdColor))
        if (activity.resources.getBoolean(R.bool.nativeAwardPowerUpCtaStroke))
          // The 3dp stroke width is converted to pixels and truncated to an int.
          sd.setStroke(CMSHelperFunctions.convertDpToPixel(3f, activity).toInt(), ContextCompat.getColor(activity, R.color.nativeAwardPowerUpCtaStrokeColor))
        nativeCTA.background = sd
        nativeCTA.setTextColor(ContextCompat.getColor(activity, R.color.nativeAwardPowerUpCtaTextColor))

        nativeTitle.setTextColor(ContextCompat.getColor(activity, R.color.nativeAwardPowerUpTitleColor))

        adView.setBackgroundColor(ContextCompat.getColor(activity, R.color.nativeAwardPowerUpBgdColor))

        // The title, CTA and media views are collected into one list and passed to
        // prepareNativeAdView together with the label and must-include containers.
        val imageViews: MutableList<View> = ArrayList()
        imageViews.add(nativeTitle)
        imageViews.add(nativeCTA)
        imageViews.add(mediaView)
        nativeAd.prepareNativeAdView(activity, adView, null, mediaView, nativeTitle, nativeCTA, nativeAdLabelContainer, nativeMustIncludeContainer, imageViews)

        findViewById<RelativeLayout>(R.id.nativeContainer).addView(adView)
        // The ad is reported as used only after it has been attached to the popup.
        CMSMain.nativeAdUsed(activity, nativeAd.adID)
      }
    }
  }

  /**
   * This empty override swallows the back key so the dialog stays open.
   */
  override fun onBackPressed() {}
}
