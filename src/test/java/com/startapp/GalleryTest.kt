/*
 * Robolectric tests that walk a player through the gallery. They cover opening it from home,
 * choosing an unlocked background, tapping a locked one, saving a picture under each permission
 * answer, and unlocking a background by winning a level. Each test first resets shared static
 * state through Game. It then drives real activities through controllers, moving the main looper
 * by hand so that clicks, timers and loads run when the test says. The helpers open the gallery
 * and read slot views, dialog buttons and the resource each image was made from.
 */
package com.startapp

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentUris
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.startapp.Game.text
import com.startapp.activities.GalleryActivity
import com.startapp.activities.HomeActivity
import com.startapp.customComponents.BackgroundLockedPopup
import com.startapp.models.AppManagerNEW
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The gallery. */
@RunWith(RobolectricTestRunner::class)
class GalleryTest {

    /**
     * Runs before each test, so click guards and ad SDK state from an earlier test do not carry
     * over.
     */
    @Before
    fun setUp() = Game.reset()

    /** Taps the gallery button on home and opens the gallery it starts, waiting for the thumbnails. */
    private fun openGallery(home: ActivityController<HomeActivity>): ActivityController<GalleryActivity> {
        Game.idle(Duration.ofMillis(3100))
        home.get().findViewById<View>(R.id.imgViewGallery).performClick()
        // The click only records an intent in Robolectric. The test builds the gallery from it by
        // hand, pausing home before and stopping it after, in the order Android uses.
        val intent = shadowOf(home.get()).nextStartedActivity
        home.pause()
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup()
        home.stop()
        val bar = gallery.get().findViewById<View>(R.id.progressBarGallery)
        // Polls up to 500 rounds of 20 ms, about ten seconds, until the progress bar leaves
        // VISIBLE. Thread.sleep gives real time to work outside the main looper, which idling
        // alone does not run.
        for (i in 0 until 500) {
            Game.idle()
            if (bar.visibility != View.VISIBLE) break
            Thread.sleep(20)
        }
        return gallery
    }

    /**
     * Works only for a slot whose holder is laid out; for a slot off screen, !! throws.
     */
    private fun slot(gallery: GalleryActivity, position: Int): View =
        gallery.findViewById<RecyclerView>(R.id.recyclerViewGallery).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Clicks, then idles so the work the click posted runs before the next check.
     */
    private fun press(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        Game.idle()
    }

    /**
     * Reads, through Robolectric's drawable shadow, the resource id the image view's drawable was
     * created from.
     */
    private fun resId(view: View, id: Int) = shadowOf(view.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun galleryOpensFromHomeWithThumbnailsOfUnlockedSlotsAndNumbersOfLockedOnes() {
        val gallery = openGallery(Game.startHome()).get()
        // A fresh game has one of three backgrounds open. Slot 0 shows its thumbnail at a tenth of
        // the full picture's width and is selected. Slots 1 and 2 hide their image and show their
        // one-based numbers.
        assertEquals(View.INVISIBLE, gallery.findViewById<View>(R.id.progressBarGallery).visibility)
        assertEquals(View.GONE, gallery.findViewById<View>(R.id.imgViewForForbiddingClicks).visibility)
        assertEquals(3, gallery.findViewById<RecyclerView>(R.id.recyclerViewGallery).adapter!!.itemCount)
        val thumbnail = slot(gallery, 0).findViewById<ImageView>(R.id.imgViewBackgroundImage)
        val full = (gallery.getDrawable(R.drawable.bg_1) as BitmapDrawable).bitmap
        assertEquals(View.VISIBLE, thumbnail.visibility)
        assertEquals(full.width / 10, (thumbnail.drawable as BitmapDrawable).bitmap.width)
        assertEquals(R.drawable.frame_selected, resId(slot(gallery, 0), R.id.imgViewFrame))
        for (position in 1..2) {
            assertEquals(View.INVISIBLE, slot(gallery, position).findViewById<View>(R.id.imgViewBackgroundImage).visibility)
            assertEquals("${position + 1}", slot(gallery, position).findViewById<TextView>(R.id.txtViewNumber).text)
            assertEquals(View.VISIBLE, slot(gallery, position).findViewById<View>(R.id.txtViewNumber).visibility)
        }
    }

    @Test
    fun tappingAnUnlockedSlotSelectsItAndChangesHomesBackground() {
        // With 26 as the level to solve, slot 1 is unlocked, which tapping it below relies on.
        AppManagerNEW.setCurrentLevelToSolve(26)
        val home = Game.startHome()
        val gallery = openGallery(home)
        slot(gallery.get(), 1).findViewById<View>(R.id.imgViewFrame).performClick()
        Game.idle()
        assertEquals(R.drawable.frame_selected, resId(slot(gallery.get(), 1), R.id.imgViewFrame))
        assertEquals(R.drawable.frame_unselected, resId(slot(gallery.get(), 0), R.id.imgViewFrame))
        assertEquals(2, AppManagerNEW.getCurrentBackground())
        // Home, still alive behind the gallery, already draws the new background.
        assertEquals(R.drawable.bg_2, resId(home.get().window.decorView, R.id.imgViewBackgroundImage))

        // The home button finishes the gallery. The lifecycle calls below replay the return to
        // home in back-stack order.
        Game.tap(gallery.get().findViewById(R.id.imgViewHome))
        assertTrue(gallery.get().isFinishing)
        gallery.pause()
        home.restart().start().resume()
        gallery.stop().destroy()
        Game.idle()
        assertEquals(R.drawable.bg_2, resId(home.get().window.decorView, R.id.imgViewBackgroundImage))
        // back on the map, the playtime chronometer runs on
        Game.showWindow(home.get().window.decorView)
        val playtime = home.get().text(R.id.txtViewChronometerTime)
        // Three seconds of looper time must change the time shown.
        Game.idle(Duration.ofSeconds(3))
        assertNotEquals(playtime, home.get().text(R.id.txtViewChronometerTime))
    }

    @Test
    fun tappingALockedSlotNamesTheLevelToPass() {
        val gallery = openGallery(Game.startHome()).get()
        // On a fresh game slot 2 is locked. The popup names the level to pass, and neither the
        // background nor the selection changes.
        slot(gallery, 2).findViewById<View>(R.id.imgViewFrame).performClick()
        Game.idle()
        val popup = Game.dialog() as BackgroundLockedPopup
        assertEquals("You must pass the 50th level in order to unlock this background.",
            popup.findViewById<TextView>(R.id.txtViewBackgroundLockedText).text.toString())
        assertEquals(1, AppManagerNEW.getCurrentBackground())
        assertEquals(R.drawable.frame_selected, resId(slot(gallery, 0), R.id.imgViewFrame))
    }

    @Test
    fun saveStoresThePictureWhenAllowedAndOtherwiseAsksAgainOrOffersSettings() {
        val gallery = openGallery(Game.startHome()).get()
        val save = gallery.findViewById<View>(R.id.imgViewSaveAsWallpaper)
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        // Robolectric's record of inserts through the resolver, which grows with each save.
        val inserts = shadowOf(gallery.contentResolver).insertStatements

        // refused, with the rationale: Yes asks again, No leaves without saving
        shadowOf(gallery).denyPermissions(permission)
        shadowOf(gallery.packageManager).setShouldShowRequestPermissionRationale(permission, true)
        Game.tap(save)
        // The tap must request exactly the storage permission; the test then answers in place of
        // the system.
        val request = shadowOf(gallery).lastRequestedPermission
        assertEquals(permission, request.requestedPermissions.single())
        // A denial while the rationale is allowed brings up the rationale dialog.
        gallery.onRequestPermissionsResult(request.requestCode, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_DENIED))
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(gallery.getString(R.string.permission_write_external_storage), shadowOf(dialog).message)
        press(dialog, AlertDialog.BUTTON_POSITIVE)
        // A new request object shows that Yes asked again.
        assertNotSame(request, shadowOf(gallery).lastRequestedPermission)
        gallery.onRequestPermissionsResult(request.requestCode, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_DENIED))
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE)

        // "don't ask again": the dialog offers the settings; Cancel leaves without saving
        shadowOf(gallery.packageManager).setShouldShowRequestPermissionRationale(permission, false)
        // A denial with the rationale now false reads as "don't ask again", so the dialog text
        // changes to offer the settings screen.
        gallery.onRequestPermissionsResult(request.requestCode, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_DENIED))
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(gallery.getString(R.string.permission_write_external_storage_denied), shadowOf(dialog).message)
        press(dialog, AlertDialog.BUTTON_POSITIVE)
        // Yes opens the app's details screen and waits for its result.
        val settings = shadowOf(gallery).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // Coming back still without the permission and denying again ends with No, so nothing is
        // inserted and no toast appears.
        shadowOf(gallery).receiveResult(settings, Activity.RESULT_CANCELED, null)
        gallery.onRequestPermissionsResult(request.requestCode, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_DENIED))
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE)
        assertTrue(inserts.isEmpty())
        assertNull(ShadowToast.getTextOfLatestToast())

        // allowed in the settings screen: coming back saves the chosen background to the MediaStore
        shadowOf(gallery).grantPermissions(permission)
        // The same settings result, now with the permission granted, saves at once.
        shadowOf(gallery).receiveResult(settings, Activity.RESULT_CANCELED, null)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.single().uri)
        val saved = BitmapFactory.decodeStream(gallery.contentResolver.openInputStream(ContentUris.withAppendedId(inserts.single().uri, 1)))
        // The stored image decodes at the full picture's width, not the thumbnail's.
        assertEquals((gallery.getDrawable(R.drawable.bg_1) as BitmapDrawable).bitmap.width, saved.width)
        assertEquals(gallery.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast())
        // dated in the units of each column: seconds, and milliseconds for the time taken
        val dates = shadowOf(gallery.contentResolver).updateStatements.last().contentValues
        // The added and modified dates must be the taken date cut to whole seconds. For example, a
        // taken date of 5000 ms gives 5 for both.
        val taken = dates.getAsLong(MediaStore.Images.Media.DATE_TAKEN)
        assertEquals(listOf(taken / 1000, taken / 1000), listOf(dates.getAsLong(MediaStore.Images.Media.DATE_ADDED), dates.getAsLong(MediaStore.Images.Media.DATE_MODIFIED)))

        // allowed already: Save saves at once
        Game.tap(save)
        // The second save adds a second insert without any dialog.
        assertEquals(2, inserts.size)
    }

    @Test
    fun winningTheBackgroundOnTheMapUnlocksTheNextSlotAndSetsItOnTheLevel() {
        // Setting 25 as the level to solve makes winning level 25 the step that unlocks the next
        // background.
        AppManagerNEW.setCurrentLevelToSolve(25)
        val home = Game.startHome()
        val level = Game.openLevel(home, 25)
        val connector = level.get().wordConnector
        // Level numbers are one-based and list indices zero-based, so level 25 is index 24.
        Game.drag(connector, Game.positionsOf(connector, AppManagerNEW.getArrayListOfLevels()[24].answer))
        // Collecting the reward applies the new background on the level screen at once.
        Game.tap(Game.dialog()!!.findViewById(R.id.txtViewCollect))
        assertEquals(2, AppManagerNEW.getCurrentBackground())
        assertEquals(R.drawable.bg_2, resId(level.get().window.decorView, R.id.imgViewBackgroundImage))

        Game.backHome(home, level)
        val gallery = openGallery(home).get()
        // Back in the gallery, slot 1 is now unlocked and selected.
        assertEquals(View.VISIBLE, slot(gallery, 1).findViewById<View>(R.id.imgViewBackgroundImage).visibility)
        assertEquals(R.drawable.frame_selected, resId(slot(gallery, 1), R.id.imgViewFrame))
    }
}
