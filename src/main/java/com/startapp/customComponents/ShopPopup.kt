/*
 * Shows the shop popup with three reward items and reports the user's taps to a
 * ShopPopupInterface. A CountDownTimer counts down the free-coins wait and, when it ends, marks
 * that item as collectable. A Chronometer started in onCreate redraws the playtime-award item on
 * every tick, using the awards and picked ids from AppManagerNEW. Each collectable item stores the
 * collect string in the tag of its timer text view, and its click handler acts only when the tag
 * matches, so those views also hold the popup's state; onStop cancels the countdown.
 */
package com.startapp.customComponents

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.widget.Chronometer
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.startapp.R
import com.startapp.helpers.HelperManager
import com.startapp.models.AppManagerNEW
import me.grantland.widget.AutofitTextView

class ShopPopup(
    private val activity: Activity,
    private val millisForFreeCoinsReward:Long, // how much time the user has to wait for free coins
    private val listener: ShopPopupInterface, // receives the user's choices in this popup
    private val timeThatHasPassed: Long // added to SystemClock.elapsedRealtime() as the chronometer base
) :
    BlurPopupDialogNEW(activity,R.layout.popup_shop) {



    /**
     * Only the free-coins callback is followed by dismiss(); the playtime and video callbacks
     * leave the popup open.
     */
    interface ShopPopupInterface{
        fun onUserClickedToCollectFreeCoins() // user can collect free coins
        fun onUserWantsToWatchVideo() // user wants to watch video
        fun onUserClickedToCollectPlaytimeAward() // user can collect playtime award
    }

    /**
     * Milliseconds of playtime subtracted from each award's duration; it stays 0 until the first
     * chronometer tick, so the first pass in setLayoutAndListeners measures against the full
     * durations.
     */
    private var timeToSubtract = 0
    /**
     * Kept so onStop can cancel the countdown; it is null only before setLayoutAndListeners runs.
     */
    private var freeCoinsTimer: CountDownTimer? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Builds the free-coins countdown and the first playtime display before the chronometer
        // starts.
        setLayoutAndListeners()


       val chronometer = findViewById<Chronometer>(R.id.chronometerTimerPopup)

        // Shifting the base by timeThatHasPassed changes what the tick listener measures: now
        // minus base equals time since start minus timeThatHasPassed, so -60000 with 5000 ms after
        // start gives 65000.
        chronometer.base = SystemClock.elapsedRealtime() + timeThatHasPassed
        findViewById<Chronometer>(R.id.chronometerTimerPopup).start()

        // Runs on each chronometer tick, about once a second, and redraws the playtime item from
        // the new elapsed time.
        chronometer.setOnChronometerTickListener {
            timeToSubtract = ( SystemClock.elapsedRealtime() - findViewById<Chronometer>(R.id.chronometerTimerPopup).base ).toInt()
            setPlaytimeAwardTimer()

        }




    }


    /**
     * Sets the tags that the click handlers read, the free-coins tag through createFreeCoinsTimer
     * and the playtime tag through setPlaytimeAwardTimer, then attaches the fonts and listeners.
     */
    private fun setLayoutAndListeners(){

        // time set - 650 in order to avoid an immediate flick from 0 to 23 sometimes

        createFreeCoinsTimer(millisForFreeCoinsReward-650)
        setUpFonts()    // set up fonts

        /* IMG VIEW CLOSE , listener click */
        findViewById<ImageView>(R.id.imgViewClose).setOnClickListener{
            dismiss()
        }

        /* FREE COINS ITEM LISTENER */
        findViewById<ImageView>(R.id.imgViewFreeCoinsItem).setOnClickListener {
            // The tag holds the collect string only after freeCoinsRewardTimeIsUp; while a
            // countdown longer than 1100 ms runs it is empty, so taps do nothing.
            if(findViewById<AutofitTextView>(R.id.txtViewFreeCoinsTimer).tag == context.getString(R.string.collect)){
                listener.onUserClickedToCollectFreeCoins()
                dismiss()
            }
        }


        findViewById<ImageView>(R.id.imgViewPlayTimeBonusItem).setOnClickListener{
            // The popup stays open, and the next chronometer tick redraws this item from whatever
            // AppManagerNEW then reports.
            if(findViewById<AutofitTextView>(R.id.txtViewPlayTimeRewardTimer).tag == context.getString(R.string.collect)) {
                listener.onUserClickedToCollectPlaytimeAward()
            }

        }

        /**
         *  ad
         *
         * */
        findViewById<ConstraintLayout>(R.id.clWatchVideo).setOnClickListener{
            // No tag check, so every tap on the video item is forwarded.
            listener.onUserWantsToWatchVideo()
        }


        setPlaytimeAwardTimer()
    }


    /**
     * We need to make a check if the user
     * has ever collected this award before
     * And we have a list of playtime awards
     * contained in AppManagerNEW
     * so we check for each of them
     *
     * */
    private fun setPlaytimeAwardTimer(){

        /**
         *  The first award that still has time left shows its timer,
         *  otherwise the first award not collected yet can be collected
         *
         * */

        for(item in AppManagerNEW.getPlaytimeAwards()){


            // Unit strings are matched exactly; anything other than day, days or hours, such as
            // hour or minutes, counts as minutes.
            val multToMinutes = when(item.unit){
                "day" -> 1440
                "days" -> 1440
                "hours" -> 60
                else -> {
                    1 // minutes
                }
            }


            // For example, amount 2 with unit hours gives 2*60*60*1000 = 7,200,000 ms.
            val toMillis = item.amount*60*multToMinutes*1000

            // Every award is compared against the same elapsed time, so each amount is the total
            // playtime needed since the start, not time after the previous award.
            val timeLeft = toMillis- timeToSubtract

            // Written for every award visited, so the coin count shows the award where the loop
            // stops, or the last award if none stops it.
            findViewById<AutofitTextView>(R.id.txtViewNumberOfPlayTimeRewardCoins).text = item.value.toString()


            // The first award with time left wins and ends the method, so later awards are not
            // checked.
            if( timeLeft > 0){
                // For example, timeLeft 3,725,000 gives s 3725, hours 1, minutes 2, seconds 5,
                // shown as 01:02:05; hours do not wrap.
                val s = timeLeft/1000

                val seconds = s % 60
                val minutes = s / 60 % 60
                val hours = s / (60*60)

                /**
                 * we have time left
                 *
                 * */
                val timeStr = String.format("%02d:%02d:%02d", hours, minutes, seconds)

                findViewById<AutofitTextView>(R.id.txtViewPlayTimeRewardTimer).text = timeStr
                // Clearing the tag makes the playtime click handler ignore taps while time
                // remains.
                findViewById<AutofitTextView>(R.id.txtViewPlayTimeRewardTimer).tag = ""
                findViewById<ImageView>(R.id.imgViewPlaytimeAwardTimeHolder).background = HelperManager.getDrawableByName(context,"shop_holder_3")
                findViewById<AutofitTextView>(R.id.txtViewPlayTimeRewardTimer).setTextColor(ContextCompat.getColor(context,R.color.level_locked_color_name))
                return
            }else{
                // An expired award already in the picked list is skipped and the next is tried; if
                // every award is expired and picked, the timer text and tag keep what the previous
                // pass left.
                if( !doesItContainsElement("${item.id}")){ // not collected yet, so it can be collected now


                    findViewById<ImageView>(R.id.imgViewPlaytimeAwardTimeHolder).background = HelperManager.getDrawableByName(context,"shop_holder_2")
                    findViewById<AutofitTextView>(R.id.txtViewPlayTimeRewardTimer).setTextColor(ContextCompat.getColor(context,R.color.collect_free_coins_text_color))
                    findViewById<AutofitTextView>(R.id.txtViewPlayTimeRewardTimer).text = context.getString(R.string.collect)


                    // Sets the collect tag that lets the click handler through.
                    playtimeRewardIsUp()
                    // Stops at the first collectable award, so only one award is offered at a
                    // time.
                    break
                }


            }
        }






    }

    /**
     * Linear search that compares each picked entry with the award id as a string; an empty list
     * gives false.
     */
    private fun doesItContainsElement(award:String):Boolean{
        val picked = AppManagerNEW.whatPlaytimeAwardsUserHasPicked()

        val size = picked.size

        for(i in 0..size-1){
            if( picked[i] == award) return true
        }
        return false
    }


    /**
     *  Free coins timer
     *
     * */
    private fun createFreeCoinsTimer(startingPoint:Long){



        // At 1100 ms or less the item keeps its layout state; the countdown then ends almost at
        // once and onFinish marks it collectable.
        if( startingPoint > 1100){   // means free coins can't be collected yet

            findViewById<ImageView>(R.id.imgViewFreeCoinsHolder).background = HelperManager.getDrawableByName(context,"shop_holder_3")
            findViewById<AutofitTextView>(R.id.txtViewFreeCoinsTimer).setTextColor( ContextCompat.getColor(context,R.color.shop_item_timer_color) )
            // An empty tag keeps free-coins taps inert until onFinish sets the collect string.
            findViewById<AutofitTextView>(R.id.txtViewFreeCoinsTimer).tag = ""

        }



        // A non-positive startingPoint makes the countdown finish right away. onStop ends it when
        // the popup is dismissed.
        freeCoinsTimer = object : CountDownTimer(startingPoint,1000){
            override fun onTick(millisUntilFinished: Long) {
                // Only minutes and seconds are shown, so whole hours drop out: 3,725,000 ms shows
                // 02:05.
                val time = millisUntilFinished/1000
                val seconds = time % 60
                val minutes = time / 60 % 60
                findViewById<AutofitTextView>(R.id.txtViewFreeCoinsTimer).text = String.format("%02d:%02d",minutes,seconds)


            }

            // Fires once when the countdown reaches zero, unless onStop has cancelled it first.
            override fun onFinish() {
                freeCoinsRewardTimeIsUp()
            }

        }.start()



    }

    override fun onStop() {
        // Cancelling keeps onTick and onFinish from writing to the views after the popup stops;
        // the chronometer is not stopped here.
        freeCoinsTimer?.cancel()
        super.onStop()
    }

    /**
     * The tag set here is what the free-coins click handler compares with the collect string.
     */
    private fun freeCoinsRewardTimeIsUp(){
        findViewById<ImageView>(R.id.imgViewFreeCoinsHolder).background = HelperManager.getDrawableByName(context,"shop_holder_2")

        findViewById<AutofitTextView>(R.id.txtViewFreeCoinsTimer).text = context.getString(R.string.collect)
        findViewById<AutofitTextView>(R.id.txtViewFreeCoinsTimer).setTextColor( ContextCompat.getColor(context,R.color.collect_free_coins_text_color) )
        findViewById<AutofitTextView>(R.id.txtViewFreeCoinsTimer).tag = context.getString(R.string.collect)

    }


    /**
     * Does for the playtime item what freeCoinsRewardTimeIsUp does for free coins;
     * setPlaytimeAwardTimer calls it after already setting the same text, color and holder.
     */
    private fun playtimeRewardIsUp(){
        findViewById<AutofitTextView>(R.id.txtViewPlayTimeRewardTimer).setTextColor( ContextCompat.getColor(context,R.color.collect_free_coins_text_color) )
        findViewById<AutofitTextView>(R.id.txtViewPlayTimeRewardTimer).text = context.getString(R.string.collect)
        findViewById<AutofitTextView>(R.id.txtViewPlayTimeRewardTimer).tag  = context.getString(R.string.collect)

        findViewById<ImageView>(R.id.imgViewPlaytimeAwardTimeHolder).background = HelperManager.getDrawableByName(context,"shop_holder_2")
    }


    /**
     * Applies setTextViewTypefaceMontserratBlack to nine text views, including both timer texts
     * that the countdowns later rewrite.
     */
    private fun setUpFonts(){
        val txtViewShopName =findViewById<AutofitTextView>(R.id.txtViewPopupName)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets,txtViewShopName)

        val txtViewPlayTimeReward = findViewById<AutofitTextView>(R.id.txtViewPlayTimeReward)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets,txtViewPlayTimeReward)

        val txtViewNumberOfPlayTimeRewardCoins = findViewById<AutofitTextView>(R.id.txtViewNumberOfPlayTimeRewardCoins)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets,txtViewNumberOfPlayTimeRewardCoins)

        val txtViewPlayTimeRewardTimer = findViewById<AutofitTextView>(R.id.txtViewPlayTimeRewardTimer)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets,txtViewPlayTimeRewardTimer)


        val txtViewFreeCoins = findViewById<AutofitTextView>(R.id.txtViewFreeCoins)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets,txtViewFreeCoins)

        val txtViewNumberOfFreeCoins = findViewById<AutofitTextView>(R.id.txtViewNumberOfFreeCoins)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets,txtViewNumberOfFreeCoins)

        val txtViewFreeCoinsTimer = findViewById<AutofitTextView>(R.id.txtViewFreeCoinsTimer)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets,txtViewFreeCoinsTimer)

        val txtViewVideoAD = findViewById<AutofitTextView>(R.id.txtViewWatchVideo)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets,txtViewVideoAD)

        val txtViewNumberOfWatchVideoCoins = findViewById<AutofitTextView>(R.id.txtViewNumberOfWatchVideoCoins)
        HelperManager.setTextViewTypefaceMontserratBlack(activity.assets,txtViewNumberOfWatchVideoCoins)




    }






}
