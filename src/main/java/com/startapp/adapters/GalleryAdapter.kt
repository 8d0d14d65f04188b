/*
 * Lists background bitmaps as numbered frames, unlocks one background per fixed number of levels,
 * and lets the user pick an unlocked one as the current background. The current level and the
 * stored background are read from AppManagerNEW. A pick stores the new 1-based background, sends a
 * local broadcast, moves the selected frame from the previously framed view to the tapped one, and
 * reports a bg_N drawable name to the listener. Tapping a locked frame opens a popup instead. The
 * selectedView and currentlySelectedPosition fields keep track of the pick between clicks and
 * rebinds.
 */
package com.startapp.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.startapp.R
import com.startapp.customComponents.BackgroundLockedPopup
import com.startapp.helpers.HelperManager
import com.startapp.models.AppManagerNEW

class GalleryAdapter(private val context: Context,
                     private val arrayListOfBitmap: ArrayList<Bitmap?>,
                     private var listener: BackgroundAdapterInterface):
        RecyclerView.Adapter<GalleryAdapter.MyViewHolder>() {

    inner class MyViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var txtViewNumber: TextView = view.findViewById(R.id.txtViewNumber)
        var imgViewFrame: ImageView = view.findViewById(R.id.imgViewFrame)
        var imgViewBackgroundImage: ImageView = view.findViewById(R.id.imgViewBackgroundImage)
    }

    /**
     * Receives the drawable name of the picked background, built as bg_ plus the 1-based position.
     */
    interface BackgroundAdapterInterface {
        fun onUserPickedBackground(nameOfDrawable: String)
    }

    private var selectedView : ImageView? = null
    /**
     * Stored backgrounds are 1-based and adapter positions are 0-based, so background 1 maps to
     * position 0.
     */
    private var currentlySelectedPosition: Int = AppManagerNEW.getCurrentBackground() - 1
    /**
     * Number of levels each background covers. It is used in the unlock test and to work out the
     * level shown in the locked popup.
     */
    private val levelsPerBackground = context.resources.getInteger(R.integer.background_comes_after_every)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_background, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val bitmap = arrayListOfBitmap[position]

        HelperManager.setTextViewTypefaceMontserratBlack(context.assets, holder.txtViewNumber)
        holder.txtViewNumber.text = "${position + 1}"

        holder.imgViewFrame.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                // A position is locked when it exceeds (currentLevel - 1) / levelsPerBackground.
                // With 10 levels per background and level 25 to solve, 24 / 10 = 2, so positions 0
                // to 2 are open and tapping position 3 shows a popup for level 30.
                if (position > (AppManagerNEW.getCurrentLevelToSolve() - 1) / levelsPerBackground) {
                    BackgroundLockedPopup(context, (position) * levelsPerBackground).show()
                } else {
                    // store this background as the current one
                    AppManagerNEW.setCurrentBackground(position + 1)

                    // send a local broadcast about the background change
                    val intent = Intent("my.local.intent")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                    // deselect the view that must be de-selected
                    if (selectedView != null) {
                        // The frame on the previously selected view is cleared first, so the old
                        // frame and the new frame are not both drawn as selected.
                        setSelectedView(false, selectedView!!)
                    }

                    // select its own view layer
                    setSelectedView(true, holder.imgViewFrame)

                    // show that view and hide the number
                    holder.imgViewBackgroundImage.visibility = View.VISIBLE
                    holder.txtViewNumber.visibility = View.INVISIBLE
                    // Remembered so the next pick can unframe it, while currentlySelectedPosition
                    // keeps the choice for rows bound later.
                    selectedView = holder.imgViewFrame

                    currentlySelectedPosition = position

                    listener.onUserPickedBackground("bg_${position + 1}")
                }
            }
        })

        // Only unlocked rows get their bitmap. Locked rows hide the image and show their 1-based
        // number instead.
        if (position <= (AppManagerNEW.getCurrentLevelToSolve() - 1) / levelsPerBackground) {
            holder.imgViewBackgroundImage.visibility = View.VISIBLE
            holder.txtViewNumber.visibility = View.INVISIBLE
            holder.imgViewBackgroundImage.setImageBitmap(bitmap)
        } else {
            holder.imgViewBackgroundImage.visibility = View.INVISIBLE
            holder.txtViewNumber.visibility = View.VISIBLE
        }

        // Every bound row is set to selected or unselected, because a recycled view may still
        // carry the frame from an earlier position.
        if (position == currentlySelectedPosition) {
            setSelectedView(true, holder.imgViewFrame)
            selectedView = holder.imgViewFrame
        } else {
            setSelectedView(false, holder.imgViewFrame)
        }
    }

    override fun getItemCount(): Int {
        return arrayListOfBitmap.size
    }

    /**
     * Swaps the frame drawable on the given view, using frame_selected for true and
     * frame_unselected for false.
     */
    private fun setSelectedView(theTruth: Boolean, imgView: ImageView) {
        if (theTruth) {
            imgView.setImageResource(R.drawable.frame_selected)
        } else {
            imgView.setImageResource(R.drawable.frame_unselected)
        }
    }
}
