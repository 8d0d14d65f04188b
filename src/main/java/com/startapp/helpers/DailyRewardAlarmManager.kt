/*
 * Arms an alarm that broadcasts back to this receiver after a delay read from a string resource.
 * When the alarm fires, the receiver marks the free-coins reward available and pushes the intent
 * to the shared observable's observers. startAlarm must be called for anything to fire.
 */
package com.startapp.helpers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.util.Log
import com.startapp.R
import com.startapp.models.AppManagerNEW
import com.startapp.models.ObservableObjectForFreeCoinsReward
import java.util.Calendar

class DailyRewardAlarmManager : BroadcastReceiver() {
    fun startAlarm(activity: Context) {
        val milisecondsStringValue=activity.getResources().getString(R.string.milliseconds_until_free_coins_reward)
        // The resource must hold a plain integer, or toInt throws NumberFormatException.
        val miliseconds = milisecondsStringValue.toInt()

        val c = Calendar.getInstance()
        c.add(Calendar.MILLISECOND, miliseconds)

        val myIntent = Intent(activity, DailyRewardAlarmManager::class.java)
        val pi = PendingIntent.getBroadcast(activity, 0, myIntent, 0)
        val am = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // From Android M on, the alarm is a one-shot exact alarm on the elapsed-time clock; older
        // versions repeat on wall-clock time, so a value of 60000 fires a minute from now and then
        // every minute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + miliseconds, pi)
        } else {
            am.setRepeating(AlarmManager.RTC, c.getTimeInMillis(), miliseconds.toLong(), pi)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        Log.i("Dragana", "Kucnuo je cas za free coins reward!")
        // The flag is set before observers are notified, so they run after it is already true.
        AppManagerNEW.setRewardAvailable(true)
        val obs=ObservableObjectForFreeCoinsReward.instance
        obs.updateValue(intent)
    }
}
