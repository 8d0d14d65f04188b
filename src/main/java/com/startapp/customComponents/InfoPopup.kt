/*
 * Shows an info menu dialog whose buttons rate the app, share it, send feedback, search the
 * publisher's other apps, open the privacy policy, or withdraw consent. onCreate builds the
 * listeners first and then shows or hides the withdraw-consent button according to
 * AppManagerNEW.shouldShowWithdraw. Every button except withdraw consent runs its action only when
 * HelperManager.isCrazyTesterClickDetected() returns false. The withdraw action casts the activity
 * to CMSMain.CMSMainInterface, so the host activity must implement it.
 */
package com.startapp.customComponents

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.cms.CMSMain
import com.startapp.R
import com.startapp.helpers.HelperManager
import com.startapp.helpers.LoadingManagerNEW
import com.startapp.helpers.RaterDialog
import com.startapp.helpers.share.ShareManager
import com.startapp.models.AppManagerNEW
import kotlinx.android.synthetic.main.popup_info.*

class InfoPopup(private val activity: Activity) : BlurPopupDialogNEW(activity, R.layout.popup_info) {

    // This is created in setLayoutAndListeners during onCreate, before any of the click handlers
    // that use it can run.
    private lateinit var mRaterDialog: RaterDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setLayoutAndListeners()

        // GONE, unlike INVISIBLE, also frees the space the button would take in the layout.
        if (AppManagerNEW.shouldShowWithdraw) {
            imgViewWithdrawConsent.visibility = View.VISIBLE
        } else {
            imgViewWithdrawConsent.visibility = View.GONE
        }
    }

    private fun setLayoutAndListeners() {
        // One RaterDialog instance serves both the rate button (show) and the feedback button
        // (handleFeedback), and it is given the feedbackMail string resource.
        mRaterDialog = RaterDialog(activity, null, 0f, 1, 4,
            context.resources.getString(R.string.feedbackMail), false)

        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewInfo)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewRateApp)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewShareApp)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewSendFeedback)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewMoreApps)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewPrivacyPolicy)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewWithdrawConsent)

        imgViewClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // When the check returns true, the click is ignored and the dialog stays open.
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    //go back
                    dismiss()
                }
            }
        })

        imgViewRateApp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    showRaterDialog()
                }
            }
        })

        imgViewShareApp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    shareApp()
                }
            }
        })

        imgViewSendFeedback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    mRaterDialog.handleFeedback()
                }
            }
        })

        imgViewMoreApps.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    moreApps(activity)
                }
            }
        })

        imgViewPrivacyPolicy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    openWebUrl()
                }
            }
        })

        imgViewWithdrawConsent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // This handler skips the click check, and the cast throws ClassCastException if
                // the activity does not implement CMSMain.CMSMainInterface.
                LoadingManagerNEW.getInstance().withdrawConsent(activity, activity as CMSMain.CMSMainInterface)
            }
        })
    }

    private fun shareApp() {
        // The shared text is the store details address with this app's package name appended, and
        // the two remaining arguments are empty strings.
        ShareManager.getInstance().initShareManagerForSharingText(activity,
            "https://play.google.com/store/apps/details?id=" + context.packageName, "", "")
        ShareManager.getInstance().shareViaSocialNetworks()
    }

    private fun showRaterDialog() {
        mRaterDialog.show()
    }

    private fun moreApps(act: Activity) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The market: scheme is tried first. If starting it throws, for example because no
        // activity handles it, the same publisher search is retried as a web address. If that also
        // throws, a gp_error toast is shown instead.
        intent.data = Uri.parse("market://search?q=pub:" + context.resources.getString(R.string.moreApps))

        try {
            act.startActivity(intent)
        } catch (e: Exception) {
            try {
                intent.data = Uri.parse("http://play.google.com/store/search?q=pub:" + context.resources.getString(R.string.moreApps))
                act.startActivity(intent)
            } catch (e1: Exception) {
                Toast.makeText(context, context.resources.getString(R.string.gp_error), Toast.LENGTH_SHORT)
                    .show()
            }

        }
    }

    private fun openWebUrl() {
        // The privacy policy address comes from a string resource and is opened with ACTION_VIEW
        // through the dialog's context.
        val uri = Uri.parse(context.resources.getString(R.string.privacyPolicyUrl))
        val newIntent = Intent(Intent.ACTION_VIEW, uri)
        context.startActivity(newIntent)
    }
}
