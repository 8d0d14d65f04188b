/*
 * Gives every row a negative bottom offset, so RecyclerView places the next row that many pixels
 * higher, over it. With 30 px, a row 200 px high leaves the next one starting at 170.
 */
package com.startapp.helpers

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Pulls every row of the map onto the one before it by the given pixels, so the path joins.
 */
class OverlapDecoration(private val overlapInPixels: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, -overlapInPixels)
    }
}
