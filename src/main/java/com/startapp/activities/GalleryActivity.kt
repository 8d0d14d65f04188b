/*
 * Shows the backgrounds the player has unlocked as a grid of thumbnails, and saves the picked
 * background to the media store. Thumbnails are built on a background thread into
 * arrayListOfBitmaps. Locked slots hold null. When the last slot is filled, the adapter is
 * attached on the UI thread. While loading, a progress bar and a covering view stay visible. Back
 * presses may show an interstitial first; the activity then finishes from the takeover callback.
 */
package com.startapp.activities

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.cms.CMSMain
import com.startapp.MasterActivity
import com.startapp.R
import com.startapp.adapters.GalleryAdapter
import com.startapp.helpers.HelperManager
import com.startapp.models.AppManagerNEW

import kotlinx.android.synthetic.main.activity_gallery.*

import java.util.ArrayList

class GalleryActivity : MasterActivity() {

    // region INSTANCE VARIABLES
    private var arrayListOfBitmaps: ArrayList<Bitmap?> = ArrayList()
    /**
     * Holds a drawable name such as bg_3. It starts at the current background, and
     * GalleryAdapter's pick callback replaces it.
     */
    var currentlyPickedBackground = "bg_" + AppManagerNEW.getCurrentBackground()
    // endregion

    // region LIFE CYCLE
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)

        // The progress bar and imgViewForForbiddingClicks, whose click listener does nothing, stay
        // up until onImagesLoaded hides them.
        progressBarGallery.visibility = View.VISIBLE

        loadImages(object : GalleryInterface {
            override fun onImagesLoaded() {
                runOnUiThread {
                    setGalleryRecyclerView()
                    progressBarGallery.visibility = View.INVISIBLE
                    imgViewForForbiddingClicks.visibility = View.GONE
                }
            }
        })
        setLayoutAndListeners()
    }
    // endregion

    // region INIT
    private fun loadImages(listener: GalleryInterface) {
        // Number of levels per background. A level index divided by it gives the background slot.
        val levelsPerBackground = resources.getInteger(R.integer.background_comes_after_every)
        AsyncTask.execute {
            // The range is inclusive, so there are size/levelsPerBackground + 1 slots. For
            // example, 20 levels with 5 per background gives slots 0 to 4.
            for (i in 0..((AppManagerNEW.getArrayListOfLevels().size / levelsPerBackground))) {
                // A slot is unlocked if the level to solve has reached it. With 5 per background
                // and level 7 to solve, (7-1)/5 = 1, so slots 0 and 1 load bg_1 and bg_2.
                if (i <= (AppManagerNEW.getCurrentLevelToSolve() - 1) / levelsPerBackground) { // solved


                    val drawable = HelperManager.getDrawableByName(this@GalleryActivity, "bg_" + (i + 1))
                    // The cast assumes each bg_ drawable is a BitmapDrawable.
                    val bitmap = (drawable as BitmapDrawable).bitmap

                    val width = bitmap.width
                    val height = bitmap.height

                    //Creating scaled down img
                    val newBitmap = Bitmap.createScaledBitmap(bitmap, (width * 0.1).toInt(), (height * 0.1).toInt(), false)


                    arrayListOfBitmaps.add(newBitmap)

                } else { // not solved
                    arrayListOfBitmaps.add(null)
                }

                // Fires once, after the last slot is added. It runs on the AsyncTask thread, which
                // is why the listener switches to runOnUiThread.
                if (i == (AppManagerNEW.getArrayListOfLevels().size / levelsPerBackground)) {
                    listener.onImagesLoaded()
                }
            }
        }
    }

    private fun setLayoutAndListeners() {

        // saving image to media store
        imgViewSaveAsWallpaper.setOnClickListener {

            // Uses request code 1. Empty-string messages would fall back to MasterActivity's
            // storage texts, but explicit ones are given here.
            checkPermision(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    1,
                    getString(R.string.permission_write_external_storage),
                    getString(R.string.permission_write_external_storage_denied),
                    object : MasterActivity.IPermissionInterface {
                        override fun permissionAllowed() {
                            val drawable = HelperManager.getDrawableByName(applicationContext, currentlyPickedBackground)
                            val bitmap = HelperManager.drawableToBitmap(drawable!!)
                            // The toast appears only when insertInMediaStore returns a non-null
                            // result.
                            if (HelperManager.insertInMediaStore(bitmap!!, "image_for_sharing", "", contentResolver, this@GalleryActivity) != null)
                                Toast.makeText(applicationContext, getString(R.string.image_saved), Toast.LENGTH_SHORT).show()
                        }

                        override fun permissionDenied() {
                            // no action
                        }
                    })
        }

        // home
        imgViewHome.setOnClickListener {
            finish()
        }

        // forbid clicks method
        imgViewForForbiddingClicks.setOnClickListener {
            /* no action */
        }
    }
    // endregion

    // region RECYCLER VIEW
    fun setGalleryRecyclerView() {

        val galleryRecyclerViewAdapter = GalleryAdapter(this, arrayListOfBitmaps, object : GalleryAdapter.BackgroundAdapterInterface {
            override fun onUserPickedBackground(nameOfDrawable: String) {
                currentlyPickedBackground = nameOfDrawable
            }
        })
        recyclerViewGallery.adapter = galleryRecyclerViewAdapter
        // Three thumbnails per row. Item positions follow the slot order built in loadImages.
        recyclerViewGallery.layoutManager = GridLayoutManager(this, 3)
    }
    //endregion

    // region INTERFACE
    interface GalleryInterface {
        fun onImagesLoaded()
    }
    // endregion

    override fun onBackPressed() {
        // When no interstitial is shown, the activity finishes at once. When one is shown, it
        // finishes in takeoverADdisplayedForActionID for the back action id.
        if(!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back))) {
            finish()
        }
    }

    override fun takeoverADdisplayedForActionID(actionId: String?) {
        super.takeoverADdisplayedForActionID(actionId)
        if (actionId.equals(getString(R.string.cms_back), ignoreCase = true)) {
            finish()
        }
    }
}
