/*
 * Lists playtime awards and shows, for each row, a countdown, a collectable state or a collected
 * check. Each award needs an amount of time in minutes, hours or days. The remaining time is the
 * award's duration in milliseconds minus the shared timeToSubtract. Once that runs out, the row
 * shows as collected if AppManagerNEW already lists the award's id, and as collectable otherwise.
 * The TextView tag on each row records this state, and the click handler acts only on collectable
 * rows: it stores the id in AppManagerNEW and passes the award's coin value to the listener.
 */
package com.startapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.startapp.R
import com.startapp.helpers.HelperManager
import com.startapp.models.AppManagerNEW
import com.startapp.models.PlaytimeAward

class PlaytimeAwardAdapter(private val context: Context,
                           private val arrayListOfPlayTimeAwards: ArrayList<PlaytimeAward>,
                           private val listener: PlaytimeAwardAdapterInterface):
        RecyclerView.Adapter<PlaytimeAwardAdapter.MyViewHolder>() {

    inner class MyViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var txtViewPlayTimeBonusCoins: TextView = view.findViewById(R.id.txtViewPlayTimeBonusCoins)
        var txtViewPlayTimeBonusText: TextView = view.findViewById(R.id.txtViewPlayTimeBonusText)
        var txtViewPlayTimeBonusTime: TextView = view.findViewById(R.id.txtViewPlayTimeBonusTime)
        var imgViewPlayTimeBonusItem: ImageView = view.findViewById(R.id.imgViewPlayTimeBonusItem)
        var imgViewPlaytimeHolder: ImageView = view.findViewById(R.id.imgViewPlaytimeHolder)
        var imgViewCheck: ImageView = view.findViewById(R.id.imgViewCheck)
    }

    interface PlaytimeAwardAdapterInterface {
        fun onUserCollectedAward(numberOfCoinsCollected: Int)
    }

    /**
     * This value is public and is read at bind time for every row, so a new value only shows on
     * rows bound after it changes.
     */
    var timeToSubtract: Int = 0
    /**
     * Holds the countdown text of the most recently bound row that is still counting down.
     */
    private var calculatedTimeRemaining: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_play_time_bonus, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val playTimeAward = arrayListOfPlayTimeAwards[position]

        HelperManager.setTextViewTypefaceMontserratBlack(context.assets, holder.txtViewPlayTimeBonusText)
        HelperManager.setTextViewTypefaceMontserratBlack(context.assets, holder.txtViewPlayTimeBonusCoins)
        HelperManager.setTextViewTypefaceMontserratBlack(context.assets, holder.txtViewPlayTimeBonusTime)

        // Amount and unit are joined with a space, so 2 and hours give 2 hours. The same text is
        // used as the row label in every state.
        val timeRequiredToSpend = "" + playTimeAward.amount + " " + playTimeAward.unit

        holder.txtViewPlayTimeBonusText.text = timeRequiredToSpend
        holder.txtViewPlayTimeBonusCoins.text = "${playTimeAward.value}"

        // Any unit other than hours, days or day is treated as minutes, at 60,000 ms per unit.
        // Hours give 3,600,000 ms per unit and days give 86,400,000.
        var whatToMultiply = 60000 // MILLISECONDS IN A MINUTE
        when (playTimeAward.unit) { // MILLISECONDS (HOURS OR DAYS)
            "hours" -> {
                whatToMultiply *= 60
            }
            "days" -> {
                whatToMultiply *= 1440
            }
            "day" -> {
                whatToMultiply *= 1440
            }
        }

        // WHOLE MILLISECONDS
        val totalMilliSeconds = playTimeAward.amount * whatToMultiply - timeToSubtract

        // Example: 2 hours with a timeToSubtract of 4,500,000 gives 7,200,000 - 4,500,000 =
        // 2,700,000 ms, which is 2,700 s and is shown as 00:45:00. Zero or less ends the
        // countdown.
        if (totalMilliSeconds > 0) {
            val seconds = (totalMilliSeconds / 1000).toInt()
            val numberOfSecondsInMinute = 60
            val numberOfMinutesInHour = 60

            val secs = seconds % numberOfSecondsInMinute // SECONDS
            val minutes = (seconds / numberOfSecondsInMinute) % numberOfMinutesInHour // MINUTES
            // Hours do not wrap at 24, so an award lasting several days counts down as, for
            // example, 47:59:59.
            val hours = (seconds / numberOfSecondsInMinute) / numberOfMinutesInHour // HOURS

            calculatedTimeRemaining = String.format("%02d:%02d:%02d", hours, minutes, secs)
            holder.txtViewPlayTimeBonusTime.text = calculatedTimeRemaining
            holder.txtViewPlayTimeBonusTime.visibility = View.VISIBLE
            holder.txtViewPlayTimeBonusTime.visibility = View.VISIBLE
            holder.txtViewPlayTimeBonusTime.setTextColor(ContextCompat.getColor(context, R.color.rose_text_color))
            holder.imgViewPlaytimeHolder.background = HelperManager.getDrawableByName(context, "shop_holder_3")
            // An empty tag marks a row that is still counting down, so taps on it do nothing.
            holder.txtViewPlayTimeBonusText.tag = ""
            holder.imgViewCheck.visibility = View.INVISIBLE
        } else if (doesItContainsElement(playTimeAward.id.toString())) {
            holder.txtViewPlayTimeBonusText.text = timeRequiredToSpend
            holder.txtViewPlayTimeBonusText.tag = context.getString(R.string.collected)
            holder.imgViewPlaytimeHolder.background = HelperManager.getDrawableByName(context, "shop_holder_3")
            holder.imgViewCheck.visibility = View.VISIBLE
            holder.txtViewPlayTimeBonusTime.visibility = View.INVISIBLE
        } else {
            holder.txtViewPlayTimeBonusTime.visibility = View.VISIBLE
            holder.txtViewPlayTimeBonusTime.text = context.getString(R.string.collect)
            holder.txtViewPlayTimeBonusTime.setTextColor(ContextCompat.getColor(context, R.color.white_text_color))
            // The click handler compares against this collect tag to decide whether collecting is
            // allowed.
            holder.txtViewPlayTimeBonusText.tag = context.getString(R.string.collect)
            holder.imgViewPlaytimeHolder.background = HelperManager.getDrawableByName(context, "shop_holder_2")
            holder.imgViewCheck.visibility = View.INVISIBLE
        }

        holder.imgViewPlayTimeBonusItem.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                // The tag decides, not the remaining time. The row switches to the collected look
                // straight away, so a second tap finds the collected tag and is ignored.
                if (holder.txtViewPlayTimeBonusText.tag == context.getString(R.string.collect)) {
                    holder.txtViewPlayTimeBonusText.text = timeRequiredToSpend
                    holder.txtViewPlayTimeBonusText.tag = context.getString(R.string.collected)
                    holder.imgViewPlaytimeHolder.background = HelperManager.getDrawableByName(context, "shop_holder_3")
                    holder.imgViewCheck.visibility = View.VISIBLE
                    holder.txtViewPlayTimeBonusTime.visibility = View.INVISIBLE

                    // remember the award as collected
                    AppManagerNEW.addPickedPlaytimeAward(playTimeAward.id.toString())

                    // report the collected coins
                    listener.onUserCollectedAward(playTimeAward.value)
                }
            }
        })
    }

    /**
     * Scans the stored picked ids one by one and compares them as strings, which is why callers
     * pass the id through toString.
     */
    private fun doesItContainsElement(award: String): Boolean {
        for (eachAward in AppManagerNEW.whatPlaytimeAwardsUserHasPicked()) {
            if (eachAward == award) {
                return true
            }
        }
        return false
    }

    override fun getItemCount(): Int {
        return arrayListOfPlayTimeAwards.size
    }
}
