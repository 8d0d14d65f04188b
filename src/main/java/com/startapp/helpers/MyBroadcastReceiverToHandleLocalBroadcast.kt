/*
 * Reloads the background ImageView on every broadcast it receives, using the drawable named "bg_"
 * plus the current background; the intent is ignored.
 */
package com.startapp.helpers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.startapp.models.AppManagerNEW

class MyBroadcastReceiverToHandleLocalBroadcast(private val imgViewBackground: ImageView) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        imgViewBackground.setImageDrawable(HelperManager.getDrawableByName(context, "bg_" + AppManagerNEW.getCurrentBackground()))
    }
}
