/*
 * Base activity that bridges CMSMain ad callbacks to LoadingManagerNEW and the adView layout, and
 * runs a runtime-permission flow for its subclasses. A subclass calls checkPermision, which stores
 * the request in fields because the outcome arrives later, in onRequestPermissionsResult or
 * onActivityResult. Each path ends by calling the stored IPermissionInterface. On a denial the
 * user first sees a dialog that either asks again or opens the app's system settings page.
 */
package com.startapp

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.cms.CMSActivity
import com.cms.CMSMain
import com.startapp.helpers.LoadingManagerNEW

open class MasterActivity : CMSActivity() {

    /**
     * Filled in by bannerAvaiableForActionID. It stays null until a banner for the banner action
     * id arrives, and bannerUnavaibleForActionID checks it.
     */
    var adView: RelativeLayout? = null

    /**
     * Request state written by checkPermision and read by the result callbacks. The permission!!
     * reads below require checkPermision to have run first.
     */
    private var permissionInterface: IPermissionInterface? = null
    private var permission: String? = null
    private var permissionCode: Int = 0
    private var message: String? = null
    private var message2: String? = null

    /**
     * Assigned only in the rationale branch. The settings branch uses a local builder instead.
     */
    private lateinit var builder: AlertDialog.Builder
    private var alertDialog: AlertDialog? = null

    override fun onPause() {
        super.onPause()
        LoadingManagerNEW.getInstance().onPause(this)
    }

    override fun cmsStarted() {
        super.cmsStarted()
        // Forwards the showLoadingAfterCMSRestart flag and the app-start action id, so
        // LoadingManagerNEW decides what to show after CMS starts.
        LoadingManagerNEW.getInstance()
            .cmsStarted(this, resources.getBoolean(R.bool.showLoadingAfterCMSRestart), getString(R.string.cms_app_start))
    }

    override fun onNeedConsent() {
        LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyPolicyUrl))
    }

    override fun bannerAvaiableForActionID(actionId: String?) {
        super.bannerAvaiableForActionID(actionId)
        // Reacts only to the banner action id. The view is looked up again on each call, and its
        // old children are removed so only the new banner is shown.
        if (actionId.equals(getString(R.string.cms_banner), ignoreCase = true)) {
            val view = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner))
            adView = findViewById(R.id.adView)
            if (view != null && adView != null) {
                adView!!.visibility = View.VISIBLE
                adView!!.removeAllViews()
                adView!!.addView(view)
                adView!!.requestFocus()
            }
        }
    }

    override fun bannerUnavaibleForActionID(actionId: String?) {
        super.bannerUnavaibleForActionID(actionId)
        // Hides the container for any action id, but only if an earlier banner call found it.
        if (adView != null) adView!!.visibility = View.GONE
    }

    override fun startInterstitialAvaiableForActionID(actionId: String) {
        super.startInterstitialAvaiableForActionID(actionId)
        LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this)
    }

    override fun startInterstitialUnavaiableForActionID(actionId: String) {
        super.startInterstitialUnavaiableForActionID(actionId)
        LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this)
    }


    fun checkPermision(permission: String, permissionCode: Int, message: String, message2: String, permissionInterface: MasterActivity.IPermissionInterface) {

        this.permissionInterface = permissionInterface
        this.permission = permission
        this.permissionCode = permissionCode
        this.message = message
        this.message2 = message2

        // An empty message falls back to the storage-permission texts. For example, passing "" as
        // message2 shows permission_storage_save_settings in the settings dialog.
        if (this.message == "")
            this.message = getString(R.string.permission_storage)

        if (this.message2 == "")
            this.message2 = getString(R.string.permission_storage_save_settings)

        // If the permission is already granted, the listener is called at once with no system
        // dialog. Otherwise the answer comes through onRequestPermissionsResult with the same
        // code.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(permission), permissionCode)
        } else {
            onRequestedPermission()
            this.permissionInterface?.permissionAllowed()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first grant result is read, matching the single permission requested. An empty
        // array, as can happen when the request is interrupted, does nothing.
        if (grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A result whose code differs from the stored one is ignored, so only the latest
                // checkPermision call is answered.
                if (requestCode == permissionCode) {
                    onRequestedPermission()
                    this.permissionInterface?.permissionAllowed()
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (requestCode == permissionCode) {

                    // True when the user has denied before without blocking further prompts. Then
                    // a dialog can re-request, which leads back into this method.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this@MasterActivity, this@MasterActivity.permission!!)) {
                        builder = AlertDialog.Builder(this)
                        builder.setTitle(getString(R.string.permission_denied))
                        builder.setMessage(message)

                        builder.setPositiveButton(getString(R.string.yes)) { _, _ ->
                            ActivityCompat.requestPermissions(this@MasterActivity, arrayOf(this@MasterActivity.permission!!), this@MasterActivity.permissionCode)
                        }
                        builder.setNegativeButton(getString(R.string.no)) { _, _ ->
                            onDeniedPermission()
                            this.permissionInterface?.permissionDenied()
                        }


                        alertDialog = builder.show()
                    } else {

                        // The permission can no longer be requested from here, for example after
                        // "don't ask again", so the dialog offers the app details settings screen
                        // instead.
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle(getString(R.string.permission_denied))
                        builder.setMessage(message2)

                        builder.setPositiveButton(getString(R.string.goToSettings)) { _, _ ->
                            val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.data = Uri.fromParts("package", getPackageName(), null)
                            // Started for result with the stored code, so onActivityResult can
                            // re-check the permission when the user returns from settings.
                            startActivityForResult(intent, this@MasterActivity.permissionCode)
                        }

                        builder.setNegativeButton(getString(R.string.cancel)) { _, _ ->
                            onDeniedPermission()
                            this.permissionInterface?.permissionDenied()
                        }

                        alertDialog = builder.show()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The check is fixed to storage write permission, whatever permission was stored. A grant
        // made in the settings screen reaches the listener as the dialog's grant does.
        if (requestCode == permissionCode && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            onRequestedPermission()
            this.permissionInterface?.permissionAllowed()
        }
    }

    private fun onRequestedPermission() {

    }

    private fun onDeniedPermission() {

    }

    /**
     * Implemented by callers of checkPermision. permissionAllowed runs on every grant path.
     * permissionDenied runs only when the user picks the negative button of a denial dialog.
     */
    interface IPermissionInterface {
        fun permissionAllowed()
        fun permissionDenied()
    }
}
