/*
 * Builds the rating dialog from the constructor settings in onCreate. The submit button then picks
 * one of two intents by comparing the rating with the threshold, and closes the dialog either way.
 * The store page opens through the store app's scheme and falls back to the web page when no app
 * handles it. Low ratings open a mail chooser instead.
 */
package com.startapp.helpers

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import com.startapp.R

/**
 * Asks for a rating: at or above the threshold the store page opens, below it the feedback mail.
 */
class RaterDialog(
    private val activity: Activity,
    private val title: String?, // the question shown; the default one when null
    private val initialRating: Float,
    private val stepSize: Int,
    private val threshold: Int,
    private val feedbackMail: String,
    private val canceledOnTouchOutside: Boolean
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_rater)
        setCanceledOnTouchOutside(canceledOnTouchOutside)

        if (title != null) findViewById<TextView>(R.id.txtViewRateTitle).text = title
        val ratingBar = findViewById<RatingBar>(R.id.ratingBar)
        // The step is whole units; a stepSize of 1 lets the bar hold only whole stars.
        ratingBar.stepSize = stepSize.toFloat()
        ratingBar.rating = initialRating

        findViewById<Button>(R.id.btnRateSubmit).setOnClickListener {
            // The comparison is inclusive: with threshold 4, a rating of 4.0 opens the store and
            // 3.5 opens the mail.
            if (ratingBar.rating >= threshold) openStorePage() else handleFeedback()
            dismiss()
        }
    }

    private fun openStorePage() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The same intent is reused with the web address of the same package.
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)
            activity.startActivity(intent)
        }
    }

    /** Opens a mail to the feedback address. */
    fun handleFeedback() {
        // SENDTO with a mailto URI lets only mail apps answer. The subject is the app's name.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$feedbackMail"))
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_feedback)))
    }
}
