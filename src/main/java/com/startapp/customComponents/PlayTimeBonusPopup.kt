/*
 * Shows a dialog that lists playtime awards next to a running chronometer and feeds the elapsed
 * time to the award adapter on every tick. onCreate sets up the title font and close button,
 * builds the list from the awards stored in AppManagerNEW, and starts the chronometer offset by
 * timeThatHasPassed. It then may append one more award to that list and save it back. onStop halts
 * the chronometer.
 */
package com.startapp.customComponents

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Chronometer

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.startapp.R
import com.startapp.adapters.PlaytimeAwardAdapter
import com.startapp.helpers.HelperManager
import com.startapp.models.AppManagerNEW
import com.startapp.models.PlaytimeAward
import com.unity3d.services.core.properties.ClientProperties

import kotlinx.android.synthetic.main.popup_play_time_bonus.*

class PlayTimeBonusPopup(private val activity: Activity, private val timeThatHasPassed: Long, private val listener: PlaytimeAwardAdapter.PlaytimeAwardAdapterInterface) : BlurPopupDialogNEW(activity, R.layout.popup_play_time_bonus)
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setLayoutAndListeners()

        val arrayListOfPlayTimeBonus = AppManagerNEW.getPlaytimeAwards()
        val playTimeAwardAdapter = PlaytimeAwardAdapter(activity, arrayListOfPlayTimeBonus, listener)

        Log.i("Vesna", "vreme koje je otkucalo: " + (SystemClock.elapsedRealtime() + timeThatHasPassed) )

        val layoutManager = LinearLayoutManager(ClientProperties.getApplicationContext())
        recyclerViewPlayTimeAward.layoutManager = layoutManager
        recyclerViewPlayTimeAward.itemAnimator = DefaultItemAnimator()
        recyclerViewPlayTimeAward.adapter = playTimeAwardAdapter

        recyclerViewPlayTimeAward.itemAnimator = DefaultItemAnimator()

        // Chronometer shows now minus base, so base = now + timeThatHasPassed shows
        // -timeThatHasPassed as elapsed. For example, timeThatHasPassed = -90000 starts the
        // display at 01:30.
        chronometerTimerPopup.base = SystemClock.elapsedRealtime() + timeThatHasPassed

        chronometerTimerPopup.start()

        chronometerTimerPopup.onChronometerTickListener = object : Chronometer.OnChronometerTickListener {

            // This method is entered by the system every time the timer ticks.

            override fun onChronometerTick(chronometer: Chronometer)
            {
                // The value is now minus base, which is the elapsed time on display in
                // milliseconds, cast to Int. With base = now - 90000 the adapter gets 90000.
                // notifyDataSetChanged then rebinds every row on each tick.
                playTimeAwardAdapter.timeToSubtract = (SystemClock.elapsedRealtime() - findViewById<Chronometer>(R.id.chronometerTimerPopup).base).toInt()
                playTimeAwardAdapter.notifyDataSetChanged()
            }
        }


        //Once the duration of the last award has passed, append a new one after it

        val playTimeAwardLast = arrayListOfPlayTimeBonus[arrayListOfPlayTimeBonus.size-1]
        // This factor turns the last award's unit into minutes. Any unit other than the three
        // listed, such as minutes, keeps the factor at 1.
        var multiplyBy = 1
        when(playTimeAwardLast.unit)
        {
            "hours" -> multiplyBy = 60
            "days" -> multiplyBy = 24 * 60
            "day" -> multiplyBy = 24 * 60
        }

        // For example, amount 2 with unit "hours" gives 2 * 60 * 60 * 1000 = 7,200,000 ms.
        val lastPlayTimeAwardTimeInMillisecond = playTimeAwardLast.amount * 60 * multiplyBy * 1000

        // Read right after start(), so this is about -timeThatHasPassed.
        var currentPlayTimeTookInMillisecond = SystemClock.elapsedRealtime() - findViewById<Chronometer>(R.id.chronometerTimerPopup).base

        // The comparison is strict, so an elapsed time exactly equal to the last award's duration
        // adds nothing.
        if(lastPlayTimeAwardTimeInMillisecond < currentPlayTimeTookInMillisecond)
        {
            //AddLastBonusToPlayTimeAward

            val playTimeAwardCreated = PlaytimeAward()
            // The new award gets an amount and id one above the last, the same value, and the unit
            // forced to "days" whatever the last award used.
            playTimeAwardCreated.amount = playTimeAwardLast.amount + 1
            playTimeAwardCreated.id = playTimeAwardLast.id + 1
            playTimeAwardCreated.value = playTimeAwardLast.value
            playTimeAwardCreated.unit = "days"

            arrayListOfPlayTimeBonus.add(playTimeAwardCreated)

            // The list grown by one item is stored under this key.
            AppManagerNEW.setArrayListOfPlaytimeAwards(arrayListOfPlayTimeBonus, "PLAYTIME_AWARDS_ARRAY")
        }

    }


    private fun setLayoutAndListeners()
    {
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets, txtViewPopupName)

        imgViewClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
    }

    override fun onStop()
    {
        super.onStop()
        // This looks up the same chronometer view that onCreate started.
        findViewById<Chronometer>(R.id.chronometerTimerPopup).stop()
    }


}
