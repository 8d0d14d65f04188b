/*
 * Counts down toward the free-coins reward, writing the remaining milliseconds to AppManagerNEW on
 * each tick; onFinish leaves the last ticked value in place.
 */
package com.startapp.activities

import android.os.CountDownTimer

import com.startapp.models.AppManagerNEW

class FreeCoinsCountDownTimer(val startingPoint: Long, millisInFuture : Long, countDownInterval: Long) :  CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(currentMillisecondsUntilFreeCoinsReward: Long) {
        AppManagerNEW.currentMillisecondsUntilFreeCoinsReward = currentMillisecondsUntilFreeCoinsReward
    }

    override fun onFinish() {

    }

}
