/*
 * Keeps one loading popup open across the activity's life. onCreate shows it, and it stays up
 * until the ad SDK reports whether the start interstitial is available, or until onPause. The
 * single shared instance holds the popup, the action id from the SDK's start call and whether the
 * SDK has already started. For that reason cmsStarted has to follow onCreate for the restart rule
 * to work. The same instance also shows the consent dialog and withdraws consent.
 */
package com.startapp.helpers

import android.app.Activity
import android.app.AlertDialog
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.TextView
import com.cms.CMSMain
import com.startapp.R
import com.startapp.customComponents.BlurPopupDialogNEW

/**
 * The loading screen that covers the game from HomeActivity's creation until the ad SDK knows
 * whether the start interstitial is there (and again after an SDK restart, when asked), and the
 * ad SDK's consent question.
 */
class LoadingManagerNEW private constructor() {

    /**
     * At most one popup exists, because showLoading drops any older one before making the next.
     */
    private var loadingScreen: BlurPopupDialogNEW? = null
    private var cmsHasStarted = false
    private var startActionId = ""

    fun onCreate(activity: Activity) {
        cmsHasStarted = false
        showLoading(activity)
    }

    fun onPause(activity: Activity) {
        hideLoading()
    }

    fun cmsStarted(activity: Activity, showLoadingAfterCMSRestart: Boolean, startActionId: String) {
        // Kept so the interstitial shown later, once it is reported available, uses this id.
        this.startActionId = startActionId
        // The first start after onCreate finds the popup already up, so only a later start, a
        // restart, reopens it. For example, onCreate, cmsStarted(true) and cmsStarted(true) show
        // the popup twice: once from onCreate and once on the second call.
        if (cmsHasStarted && showLoadingAfterCMSRestart) {
            showLoading(activity)
        }
        cmsHasStarted = true
    }

    fun startInterstitialAvaiableForActionID(activity: Activity) {
        hideLoading()
        CMSMain.showInterstitialForActionID(activity, startActionId)
    }

    fun startInterstitialUnavaiableForActionID(activity: Activity) {
        hideLoading()
    }

    /** The user's answer goes to the ad SDK. */
    fun showConsent(activity: Activity, privacyPolicyUrl: String) {
        // The privacy URL is formatted into the text, and Linkify then turns it into a URL span.
        val message = SpannableString(activity.getString(R.string.consent_text, privacyPolicyUrl))
        Linkify.addLinks(message, Linkify.WEB_URLS)
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.consent_title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.yes) { _, _ -> CMSMain.setConsent(activity, true) }
            .setNegativeButton(R.string.no) { _, _ -> CMSMain.setConsent(activity, false) }
            .show()
        // The message view exists only after show(). The movement method makes its link tappable.
        dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }

    /** Takes the consent back in the ad SDK, which then needs it again. */
    fun withdrawConsent(activity: Activity, cmsInterface: CMSMain.CMSMainInterface) {
        CMSMain.withdrawConsent(activity)
        cmsInterface.onNeedConsent()
    }

    private fun showLoading(activity: Activity) {
        hideLoading()
        loadingScreen = BlurPopupDialogNEW(activity, R.layout.loading_screen)
        loadingScreen?.setCancelable(false)
        loadingScreen?.show()
    }

    private fun hideLoading() {
        // Null-tolerant: it dismisses the popup only if it is showing, and always forgets it.
        if (loadingScreen?.isShowing == true) loadingScreen?.dismiss()
        loadingScreen = null
    }

    companion object {
        private val instance = LoadingManagerNEW()

        fun getInstance(): LoadingManagerNEW {
            return instance
        }
    }
}
