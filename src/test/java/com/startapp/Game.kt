/*
 * Shared test helpers that play the game through Robolectric. They reset static state, move the
 * main looper's clock, build and switch activities in lifecycle order, find map cells and feed
 * touch events to the word circle. Robolectric never starts activities or runs posted work by
 * itself. Each helper therefore idles the looper after acting and returns controllers the caller
 * can continue with. reset should run before each test.
 */
package com.startapp

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cms.CMSMain
import com.startapp.activities.HomeActivity
import com.startapp.activities.LevelActivity
import com.startapp.customComponents.WordConnector
import com.startapp.helpers.HelperManager
import com.startapp.models.AppManagerNEW
import com.startapp.models.ObservableObjectForFreeCoinsReward
import com.startapp.models.Trajectory
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Drives the game the way a player and the phone would. */
object Game {

    /** Static state that outlives one test in the same JVM. */
    fun reset() {
        // Both click-guard timestamps are set by reflection to a far-past time, so a test's first
        // tap is never taken for a repeat of an earlier test's tap.
        for (name in listOf("mLastClickTime", "mLastClickTimeGallery")) {
            val field = HelperManager::class.java.getDeclaredField(name)
            field.isAccessible = true
            field.setLong(HelperManager, -1_000_000L)
        }
        // The ad SDK object's static lists and flags go back to empty, false and null.
        CMSMain.available.clear()
        CMSMain.shown.clear()
        CMSMain.adsRemoved = false
        CMSMain.consent = null
        // Drops observers that screens from earlier tests registered, so they receive no further
        // notifications.
        ObservableObjectForFreeCoinsReward.instance.deleteObservers()
    }

    fun idle(time: Duration = Duration.ZERO) {
        // Runs every task due within the given time by moving the paused looper's clock. With
        // ZERO, only tasks already due run.
        shadowOf(Looper.getMainLooper()).idleFor(time)
    }

    /** The phone shows the window (Robolectric leaves it "gone", which stops chronometers). */
    fun showWindow(view: View) {
        // The parent of the root view is the window's view root. If there is none, the view is not
        // attached and nothing happens.
        val root = view.rootView.parent ?: return
        // dispatchAppVisibility is hidden, so it is reached by reflection.
        val method = root.javaClass.getDeclaredMethod("dispatchAppVisibility", Boolean::class.javaPrimitiveType)
        method.isAccessible = true
        method.invoke(root, true)
        idle()
    }

    fun startHome(): ActivityController<HomeActivity> {
        // setup takes the activity through create, start, post-create, resume and visible.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        idle()
        showWindow(home.get().window.decorView)
        return home
    }

    /** A tap on a button that guards against fast repeated taps. */
    fun tap(view: View) {
        // Advances 1100 ms of looper time first, so consecutive taps are at least that far apart.
        idle(Duration.ofMillis(1100))
        view.performClick()
        idle()
    }

    /** A tap on a view of a screen or popup that needs no guard. */
    fun click(screen: View, id: Int) {
        screen.findViewById<View>(id).performClick()
        idle(Duration.ofMillis(100))
    }

    /**
     * Only the latest dialog counts, and this returns null once that dialog has closed.
     */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The map marker of a level, scrolled into view. */
    fun marker(home: HomeActivity, levelNo: Int): View = cell(home) { it.levelNo == levelNo }

    /** The first map cell that matches, scrolled into view. */
    fun cell(home: HomeActivity, which: (Trajectory) -> Boolean): View {
        val recycler = home.findViewById<RecyclerView>(R.id.recyclerViewTrajectory)
        // The index of the first matching cell in the stored map list, also used as its adapter
        // position.
        val position = AppManagerNEW.getArrayListOfTrajectories("ARRAY_LIST_OF_TRAJECTORIES").indexOfFirst(which)
        recycler.scrollToPosition(position)
        idle()
        // Scrolling only requests a layout. Measuring and laying out by hand at the current size
        // creates the holder at that position so it can be returned.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(recycler.height, View.MeasureSpec.EXACTLY))
        recycler.layout(recycler.left, recycler.top, recycler.right, recycler.bottom)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps a level on the map and opens the level screen it starts, with the map behind it. */
    fun openLevel(home: ActivityController<HomeActivity>, levelNo: Int): ActivityController<LevelActivity> {
        // Clicking records the started intent. The level is built from it, with home paused before
        // and stopped after, as on a phone.
        marker(home.get(), levelNo).findViewById<View>(R.id.imgViewLevel).performClick()
        val intent = shadowOf(home.get()).nextStartedActivity
        home.pause()
        val level = Robolectric.buildActivity(LevelActivity::class.java, intent).setup()
        home.stop()
        idle()
        showWindow(level.get().window.decorView)
        return level
    }

    /** Leaves a level for the map behind it, as the back stack would. */
    fun backHome(home: ActivityController<HomeActivity>, level: ActivityController<LevelActivity>) {
        level.pause()
        // Home returns through restart, start, resume and visible before the level is stopped and
        // destroyed, matching the back-stack order.
        home.restart().start().resume().visible()
        level.stop().destroy()
        idle()
        showWindow(home.get().window.decorView)
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    /** Drags a finger through the given letter positions of the circle, lifting it at the end. */
    fun drag(connector: WordConnector, positions: List<Int>) {
        val points = connector.arrayListOfPoints
        val centreX = connector.width / 2f
        val centreY = connector.height / 2f
        // For example, positions [1, 3] give a down on letter 1, moves to the centre, to letter 1,
        // to the centre and to letter 3, then an up at the centre.
        touch(connector, MotionEvent.ACTION_DOWN, points[positions[0]].x, points[positions[0]].y)
        for (position in positions) {
            touch(connector, MotionEvent.ACTION_MOVE, centreX, centreY)
            touch(connector, MotionEvent.ACTION_MOVE, points[position].x, points[position].y)
        }
        touch(connector, MotionEvent.ACTION_UP, centreX, centreY)
        idle()
    }

    /** Positions of the word's letters in the circle, each used once. */
    fun positionsOf(connector: WordConnector, word: String): List<Int> {
        val used = ArrayList<Int>()
        for (letter in word) {
            // The match is case-insensitive and each index is taken once, so repeated letters get
            // different positions. For example, "Word" over the shuffled "dWro" gives [1, 3, 2,
            // 0]. first throws if a letter is missing.
            used.add(connector.currentShuffledAnswer.indices.first { it !in used && connector.currentShuffledAnswer[it].equals(letter, true) })
        }
        return used
    }

    /**
     * An extension called as home.text(id) on any activity; it needs a TextView at that id.
     */
    fun <T : Activity> T.text(id: Int): String = findViewById<android.widget.TextView>(id).text.toString()
}
