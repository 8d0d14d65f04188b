/*
 * A shared singleton that keeps the activity and texts from the last init call.
 * shareViaSocialNetworks builds a plain-text send intent from them, so init must run first; before
 * any init, no activity is held and nothing is started.
 */
package com.startapp.helpers.share

import android.app.Activity
import android.content.Intent

/**
 * Shares a text through the system chooser.
 */
class ShareManager private constructor() {

    private var activity: Activity? = null
    private var text = ""
    private var subject = ""
    private var chooserTitle = ""

    fun initShareManagerForSharingText(activity: Activity, text: String, subject: String, chooserTitle: String) {
        this.activity = activity
        this.text = text
        this.subject = subject
        this.chooserTitle = chooserTitle
    }

    fun shareViaSocialNetworks() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        // An empty subject is left out of the intent instead of being sent blank.
        if (subject != "") intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        activity?.startActivity(Intent.createChooser(intent, chooserTitle))
    }

    companion object {
        private val instance = ShareManager()

        fun getInstance(): ShareManager {
            return instance
        }
    }
}
