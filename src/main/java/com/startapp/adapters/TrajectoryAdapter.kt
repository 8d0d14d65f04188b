/*
 * Turns a list of Trajectory entries into rows of a level map, where each row is a path tile that
 * may carry a level badge with its number, stars and a power-up icon. onBindViewHolder picks one
 * of three looks for each item: a blank row for trajectory 0, a "more coming soon" caption for
 * trajectory 10, or a path tile. A path tile's badge state comes from AppManagerNEW's current
 * level to solve and its level list. Tapping a badge reads the level number back from the row's
 * text and stores the row position and power-up in AppManagerNEW. It then notifies the listener
 * and starts LevelActivity, or, for a locked level, only calls onLevelLocked.
 */
package com.startapp.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.startapp.R
import com.startapp.activities.LevelActivity
import com.startapp.helpers.HelperManager
import com.startapp.models.AppManagerNEW
import com.startapp.models.Trajectory

import java.util.ArrayList

class TrajectoryAdapter(

    private val context: Context,

    private val arrayListOfTrajectoryRules: ArrayList<Trajectory>,

    private var listener: TrajectoryAdapterInterface

) : RecyclerView.Adapter<TrajectoryAdapter.MyViewHolder>() {

    private var counter: Int = 0

    /**
     * Callbacks for badge taps: onLevelPicked runs just before LevelActivity is started, and
     * onLevelLocked runs when the tapped level is beyond the current level to solve.
     */
    interface TrajectoryAdapterInterface {
        fun onLevelPicked()

        fun onLevelLocked()

    }


    /**
     * Looks up the item_trajectory child views once per holder, so binding reuses them.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var imgViewTrajectory: ImageView = view.findViewById(R.id.imgViewTrajectory)

        var imgViewLevel: ImageView = view.findViewById(R.id.imgViewLevel)

        var imgViewStars: ImageView = view.findViewById(R.id.imgViewStars)


        var imgViewLevelPowerUp: ImageView =
            view.findViewById(R.id.imgViewLevelPowerUp)

        var txtViewLevelNumber: TextView =
            view.findViewById(R.id.txtViewLevelNumber)
    }


    /**
     * attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
     * only for layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_trajectory, parent, false)

        return MyViewHolder(itemView)
    }


    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int
    ) {
        // The position indexes the list directly, matching the count from getItemCount.
        val trajectoryItem = arrayListOfTrajectoryRules[position]

        // Trajectory 0 is an empty spacer row, so every child view is hidden.
        if (trajectoryItem.trajectoryNumber == 0) {
            holder.imgViewTrajectory.visibility = View.INVISIBLE

            holder.txtViewLevelNumber.visibility = View.INVISIBLE

            holder.imgViewLevel.visibility = View.INVISIBLE

            holder.imgViewLevelPowerUp.visibility = View.INVISIBLE

            holder.imgViewStars.visibility = View.INVISIBLE

        } else if (trajectoryItem.trajectoryNumber == 10) {
            // Trajectory 10 shows a centred caption in place of a level badge.
            holder.txtViewLevelNumber.visibility = View.VISIBLE
            holder.txtViewLevelNumber.gravity = Gravity.CENTER
            holder.txtViewLevelNumber.text = context.getString(R.string.more_coming_soon)

            // A 15 px radius with no offset gives the caption an even black glow.
            holder.txtViewLevelNumber.setShadowLayer(
                15f,
                0f,
                0f,
                Color.BLACK
            );

            holder.imgViewLevel.visibility = View.INVISIBLE
            // A recycled level row leaves its path, power-up and stars behind otherwise.
            holder.imgViewTrajectory.visibility = View.INVISIBLE
            holder.imgViewLevelPowerUp.visibility = View.INVISIBLE
            holder.imgViewStars.visibility = View.INVISIBLE

            HelperManager.setTextViewTypefaceMontserratBlack(context.assets, holder.txtViewLevelNumber)

        } else {
            counter++

            holder.imgViewTrajectory.visibility = View.VISIBLE

            //special case for the last trajectory
            val trajectoryDrawable = if (trajectoryItem.trajectoryNumber == 7) {
                "map_element_end"
            } else {
                "map_group_${trajectoryItem.trajectoryNumber}_element_1"
            }


            // For example, trajectory 3 loads "map_group_3_element_1", while trajectory 7 loads
            // "map_element_end".
            holder.imgViewTrajectory.setImageDrawable(
                HelperManager.getDrawableByName(
                    context,
                    trajectoryDrawable
                )
            )


            val levelNum = trajectoryItem.levelNo
            // A levelNo of 0 means the tile has no level. A number above the loaded level count is
            // also treated as no level, so both fall through to the hidden-badge branch.
            if (levelNum != 0 && levelNum <= AppManagerNEW.getArrayListOfLevels().size) {
                holder.txtViewLevelNumber.visibility = View.VISIBLE
                holder.imgViewLevel.visibility = View.VISIBLE

                // power-up shown on this level, picked by the configured intervals
                val hintComesAfterEvery = context.resources.getInteger(R.integer.hint_comes_after_every)
                // The first matching interval wins, so a level divisible by both the background
                // and coins intervals shows only the background reward.
                var levelPowerUpDrawableSuffix = when {
                    levelNum % context.resources.getInteger(R.integer.background_comes_after_every) == 0 -> "map_reward_bg"
                    levelNum % context.resources.getInteger(R.integer.bonus_coins_come_after_every) == 0 -> "map_free_coins"
                    levelNum % context.resources.getInteger(R.integer.clear_letter_comes_after_every) == 0 -> "map_remove_letter"
                    levelNum % context.resources.getInteger(R.integer.reveal_letters_comes_after_every) == 0 -> "map_letter"
                    // && binds tighter than ||, so the hint shows on every multiple of the hint
                    // interval except the first, and always on level 3. With an interval of 5,
                    // levels 3, 10 and 15 get a hint but level 5 does not.
                    levelNum % hintComesAfterEvery == 0 && levelNum != hintComesAfterEvery || levelNum == 3 -> "map_hint"
                    else -> ""
                }
                if(levelPowerUpDrawableSuffix != "") {
                    holder.imgViewLevelPowerUp.visibility = View.VISIBLE
                } else {
                    holder.imgViewLevelPowerUp.visibility = View.INVISIBLE
                }

                // The current level uses "level_3", solved levels use "level_1" with their stars,
                // and levels not yet reached use "level_2". Only a solved level shows stars.
                holder.imgViewStars.visibility = View.INVISIBLE
                // A level equal to the current level to solve is the current level; a lower number
                // means it is already solved.
                val levelBackgroundSuffix = if(AppManagerNEW.getCurrentLevelToSolve() == trajectoryItem.levelNo) {
                    "level_3"
                } else if(AppManagerNEW.getCurrentLevelToSolve() > trajectoryItem.levelNo) {
                    holder.imgViewLevelPowerUp.tag = ""
                    if(trajectoryItem.starsNumber!= 0) {
                        holder.imgViewStars.visibility = View.VISIBLE
                        holder.imgViewStars.setImageDrawable(
                            HelperManager.getDrawableByName(
                                context,
                                "level_${trajectoryItem.starsNumber}_stars"
                            )
                        )
                    } else {
                        holder.imgViewStars.visibility = View.INVISIBLE
                    }
                    // Solved levels carry no power-up: the icon is hidden, and the empty suffix ends
                    // up in the tag, so a click reports none.
                    holder.imgViewLevelPowerUp.visibility = View.INVISIBLE
                    levelPowerUpDrawableSuffix = ""
                    "level_1"
                } else {
                    "level_2"
                }

                // When the suffix is empty, the old image is left in place but the icon is hidden.
                if(levelPowerUpDrawableSuffix != "") {
                    holder.imgViewLevelPowerUp.setImageDrawable(
                        HelperManager.getDrawableByName(
                            context,
                            levelPowerUpDrawableSuffix
                        )
                    )
                }
                // The tag carries the suffix to the click handler, which reads it only while the
                // icon is visible.
                holder.imgViewLevelPowerUp.tag = levelPowerUpDrawableSuffix

                holder.imgViewLevel.setImageDrawable(
                    HelperManager.getDrawableByName(
                        context,
                        levelBackgroundSuffix
                    )
                )




                // This text is also where the click handler reads the level number from.
                holder.txtViewLevelNumber.text = levelNum.toString()

            } else {
                // A path tile without a level hides all badge views, so a recycled level row does
                // not show through.
                holder.txtViewLevelNumber.visibility = View.INVISIBLE

                holder.imgViewLevel.visibility = View.INVISIBLE

                holder.imgViewLevelPowerUp.visibility = View.INVISIBLE

                holder.imgViewStars.visibility = View.INVISIBLE
            }
        }

        // The listener is set again on every bind, so a recycled holder does not keep an earlier
        // row's item or position.
        holder.imgViewLevel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (trajectoryItem.trajectoryNumber != 0) {
                    // A level opens if it is at or below the current level to solve. With current
                    // level 5, tapping 3 or 5 opens the level, while tapping 6 reports it as
                    // locked.
                    if(AppManagerNEW.getCurrentLevelToSolve() >= holder.txtViewLevelNumber.text.toString().toInt()) {
                        // Level numbers on screen start at 1, but the extra is zero-based and
                        // passed as a string, so level 4 is sent as "3".
                        val levelAsDigit =
                            "${holder.txtViewLevelNumber.text}".toInt() - 1 //indexOf from 0 to length of levels -1
                        val intent = Intent(context, LevelActivity::class.java)
                        intent.putExtra("level_number", "${levelAsDigit}")
                        listener.onLevelPicked()
                        // Stores the adapter position of the tapped row in AppManagerNEW.
                        AppManagerNEW.setPositionClicked(position)
                        // Only a visible icon passes on its power-up suffix; otherwise an empty
                        // string records that the level has none.
                        if(holder.imgViewLevelPowerUp.visibility == View.VISIBLE) {
                            AppManagerNEW.hasThisLevelAnyPowerups = holder.imgViewLevelPowerUp.tag.toString()
                        } else {
                            AppManagerNEW.hasThisLevelAnyPowerups = ""
                        }

                        context.startActivity(intent)
                    } else {
                        listener.onLevelLocked()
                    }
                }

            }
        })

    }


    /**
     * There is one row per Trajectory, including spacer and caption rows.
     */
    override fun getItemCount(): Int {
        return arrayListOfTrajectoryRules.size
    }


}
