/*
 * Shows the level-finished popup after writing the solve time to the level chronometer, and
 * attaches LevelFinishedDismissListener to handle what follows once the popup closes; nothing runs
 * if the activity is already finishing.
 */
package com.startapp.activities

import android.widget.Chronometer

import com.startapp.R
import com.startapp.customComponents.LevelFinishedPopup

class LevelFinishedRunnable(val activity: LevelActivity) : Runnable {

    override fun run() {
        if (!activity.isFinishing) {
            // Example: 3725 seconds gives 1 h, 2 min, 5 s, shown as 01:02:05; under an hour the
            // hours field is dropped.
            val secs = (activity.secondsSpentInSolvingThisLevel % 60)
            val min = (activity.secondsSpentInSolvingThisLevel / 60) % 60
            val hrs = (activity.secondsSpentInSolvingThisLevel / 60) / 60

            val timeString = if(hrs > 0){String.format("%02d:%02d:%02d", hrs, min, secs)}else{ String.format("%02d:%02d", min, secs) }
            val chrono = activity.findViewById<Chronometer>(R.id.chronometerLevelTimer)
            chrono.text = timeString

            activity.levelFinishedPopup = LevelFinishedPopup(activity, activity.calculateTheScore(), activity.secondsSpentInSolvingThisLevel)
            activity.levelFinishedPopup?.show()

            activity.levelFinishedPopup?.setOnDismissListener(LevelFinishedDismissListener(this))
        }
    }
}
