/*
 * Drives the home screen, levels and reward popups through the Game helper and checks coins both
 * by the text on screen and by what AppManagerNEW stores. Time moves only through Game.idle, so
 * every countdown and the playtime chronometer are checked against durations added up in the test.
 * Popups are reached by tapping views and fetched with Game.dialog. The shop test calls
 * videoRewardedForActionID directly, as the ad SDK does after a watched video. The restart test
 * runs the application's onCreate again to check that saved state is read back.
 */
package com.startapp

import android.app.AlarmManager
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import android.widget.Chronometer
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.startapp.Game.text
import com.startapp.adapters.PlaytimeAwardAdapter
import com.startapp.customComponents.FreeCoinsPopup
import com.startapp.customComponents.PlayTimeBonusPopup
import com.startapp.customComponents.ShopPopup
import com.startapp.models.AppManagerNEW
import com.startapp.models.PlaytimeAward
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Free coins and their alarm, the playtime bonus, the shop, a restart. */
@RunWith(RobolectricTestRunner::class)
class RewardsTest {

    /**
     * Game.reset runs before every test, so the coin totals, picked awards and timers below start
     * from the same state each time.
     */
    @Before
    fun setUp() = Game.reset()


    @Test
    fun freeCoinsCountDownThenCollectAddsTheRewardAndRestartsTheCountdownAlsoAfterTheGameIsReopened() {
        val controller = Game.startHome()
        val home = controller.get()
        // The 30-minute free-coins countdown has not ended yet, so tapping the reward must open no
        // dialog.
        Game.tap(home.findViewById(R.id.imgViewReward))
        assertNull(Game.dialog())
        // Half an hour of idle time ends the countdown, and the timer label switches to the
        // collect text.
        Game.idle(Duration.ofMinutes(30))
        assertEquals(home.getString(R.string.collect), home.text(R.id.txtViewRewardTimer))

        Game.tap(home.findViewById(R.id.imgViewReward))
        val popup = Game.dialog() as FreeCoinsPopup
        Game.click(popup.window!!.decorView, R.id.txtViewCollect)
        assertEquals("150", home.text(R.id.txtViewShopCoins))
        // Collecting restarts the countdown at 30 minutes: 1800 − 602 = 1198 s reads 19:58. With
        // 600 s it would read exactly 20:00 and fail the prefix.
        Game.idle(Duration.ofSeconds(602))
        assertTrue(home.text(R.id.txtViewRewardTimer).startsWith("19:5"))

        // Home is destroyed and five minutes pass with the game closed, so the countdown has to
        // run from stored time rather than from a live timer.
        controller.pause().stop().destroy()
        Game.idle(Duration.ofMinutes(5))
        val reopened = Game.startHome().get()
        // 602 + 300 + 2 = 904 s have passed since collecting, which leaves 1800 − 904 = 896 s,
        // shown as 14:56.
        Game.idle(Duration.ofSeconds(2))
        assertTrue(reopened.text(R.id.txtViewRewardTimer).startsWith("14:5"))
    }

    @Test
    fun theAlarmMarksTheRewardReadyAndTellsHome() {
        // The time is taken before home starts, so the trigger time minus it is 30 minutes plus
        // startup time; the range allows up to one second of startup.
        val started = SystemClock.elapsedRealtime()
        val home = Game.startHome().get()
        // Robolectric's shadow of the AlarmManager lets the test inspect the scheduled alarms and
        // fire them by hand.
        val alarms = shadowOf(home.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type)
        assertTrue(alarm.triggerAtTime - started in 1800000..1801000)
        // Sending the alarm's PendingIntent acts as the alarm going off. Game.idle then lets
        // whatever it starts run before the flag and the label are checked.
        alarm.operation!!.send()
        Game.idle()
        assertTrue(AppManagerNEW.isRewardAvailable())
        assertEquals(home.getString(R.string.collect), home.text(R.id.txtViewRewardTimer))
    }

    private fun rows(popup: PlayTimeBonusPopup): RecyclerView = popup.findViewById(R.id.recyclerViewPlayTimeAward)

    private fun row(popup: PlayTimeBonusPopup, position: Int): View {
        // findViewHolderForAdapterPosition gives null for a row that has not been laid out, so 100
        // ms of idle time come first. If the row is still missing, the !! fails the test.
        Game.idle(Duration.ofMillis(100))
        return rows(popup).findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun openBonus(home: com.startapp.activities.HomeActivity): PlayTimeBonusPopup {
        Game.tap(home.findViewById(R.id.chronometerPlaytimeTimer))
        val popup = Game.dialog() as PlayTimeBonusPopup
        Game.showWindow(popup.window!!.decorView)
        return popup
    }

    @Test
    fun playtimeCountsAcrossHomeAndLevelsAndAReachedAwardPaysItsCoinsOnce() {
        // Level 2 is made the current level before home starts, so the level the test opens is the
        // one the player is on.
        AppManagerNEW.setCurrentLevelToSolve(2)
        val controller = Game.startHome()
        val home = controller.get()
        Game.idle(Duration.ofSeconds(60))
        val level = Game.openLevel(controller, 2)
        // Playtime counts in the level too: 60 s at home, 30 s in the level and 2 s back home give
        // 92 s, shown as 01:32.
        Game.idle(Duration.ofSeconds(30))
        level.get().onBackPressed()
        assertTrue(level.get().isFinishing)
        Game.backHome(controller, level)
        Game.idle(Duration.ofSeconds(2))
        assertTrue(home.text(R.id.txtViewChronometerTime).startsWith("01:3"))

        var popup = openBonus(home)
        // The default list holds six awards; the next test checks that a seventh is appended.
        assertEquals(6, rows(popup).adapter!!.itemCount)
        // The row reads 00:03:28 after 92 s played, which fits a first award at five minutes: 300
        // − 92 = 208 s.
        assertTrue(row(popup, 0).findViewById<TextView>(R.id.txtViewPlayTimeBonusTime).text.startsWith("00:03:2"))
        // Four more minutes pass the award's time, so its row shows the collect text.
        Game.idle(Duration.ofMinutes(4))
        assertEquals(home.getString(R.string.collect), row(popup, 0).findViewById<TextView>(R.id.txtViewPlayTimeBonusTime).text.toString())
        // The award is clicked twice but must pay once. The first award pays 10 (see the shop
        // test), so a second payment would show 120.
        Game.click(row(popup, 0), R.id.imgViewPlayTimeBonusItem)
        Game.click(row(popup, 0), R.id.imgViewPlayTimeBonusItem)
        assertEquals("110", home.text(R.id.txtViewShopCoins))
        popup.dismiss()

        // The reopened popup is built again from the stored picks. Its check mark shows, and a
        // third click pays nothing and adds no second "1".
        popup = openBonus(home)
        assertEquals(View.VISIBLE, row(popup, 0).findViewById<View>(R.id.imgViewCheck).visibility)
        Game.click(row(popup, 0), R.id.imgViewPlayTimeBonusItem)
        assertEquals(110, AppManagerNEW.getCurrentCoinsAmount())
        assertEquals(arrayListOf("1"), AppManagerNEW.whatPlaytimeAwardsUserHasPicked())
    }

    @Test
    fun pastTheLastAwardTheBonusPopupAppendsAnotherOneDayLater() {
        // Playtime is stored as negative milliseconds, and the chronometer base is now plus that
        // value (see the restart test). So −25 h means 25 hours played.
        AppManagerNEW.setPlaytimeTimer(-Duration.ofHours(25).toMillis())
        val popup = openBonus(Game.startHome().get())
        val awards = AppManagerNEW.getPlaytimeAwards()
        // Opening the popup past the sixth award appended a seventh to the stored list as well as
        // to the adapter.
        assertEquals(7, awards.size)
        // The list mixes Int and String values and is compared element by element with equals.
        assertEquals(listOf(7, 2, "days", 100), awards[6].let { listOf(it.id, it.amount, it.unit, it.value) })
        assertEquals(7, rows(popup).adapter!!.itemCount)
    }

    @Test
    fun theShopShowsTheRewardsTimersAndAWatchedVideoPaysAtHomeAndInALevel() {
        AppManagerNEW.setCurrentLevelToSolve(2)
        val controller = Game.startHome()
        val home = controller.get()
        Game.tap(home.findViewById(R.id.imgViewShop))
        var shop = Game.dialog() as ShopPopup
        Game.showWindow(shop.window!!.decorView)
        // 29:5x is the 30-minute free-coins countdown a few seconds in. The next assertion reads
        // the first award's five minutes less the same few seconds.
        assertTrue(shop.findViewById<TextView>(R.id.txtViewFreeCoinsTimer).text.startsWith("29:5"))
        assertTrue(shop.findViewById<TextView>(R.id.txtViewPlayTimeRewardTimer).text.startsWith("00:04:5"))
        // No video ad is ready, so the request only shows the unavailable toast and pays nothing.
        Game.click(shop.window!!.decorView, R.id.clWatchVideo)
        assertEquals(home.getString(R.string.video_currently_unavailable), ShadowToast.getTextOfLatestToast())
        // Calling the reward callback as the ad SDK would after a watched video closes the shop.
        home.videoRewardedForActionID(home.getString(R.string.cms_video))
        assertFalse(shop.isShowing)
        // The total is read after pausing and resuming home. It rises to 160 after the same
        // callback in a level below, so each video pays 30.
        controller.pause().resume()
        assertEquals("130", home.text(R.id.txtViewShopCoins))

        // Thirty more minutes end both the free-coins countdown and the first award's countdown.
        Game.idle(Duration.ofMinutes(30))
        Game.tap(home.findViewById(R.id.imgViewShop))
        shop = Game.dialog() as ShopPopup
        Game.showWindow(shop.window!!.decorView)
        Game.idle(Duration.ofSeconds(2))
        assertEquals(home.getString(R.string.collect), shop.findViewById<TextView>(R.id.txtViewPlayTimeRewardTimer).text.toString())
        Game.click(shop.window!!.decorView, R.id.imgViewPlayTimeBonusItem)
        // The shop's reached playtime item leads to the bonus popup.
        assertTrue(Game.dialog() is PlayTimeBonusPopup)
        Game.dialog()!!.dismiss()
        // This time the shop is opened without Game.showWindow; its text is read after two seconds
        // of idle time.
        Game.tap(home.findViewById(R.id.imgViewShop))
        shop = Game.dialog() as ShopPopup
        Game.idle(Duration.ofSeconds(2))
        assertEquals(home.getString(R.string.collect), shop.findViewById<TextView>(R.id.txtViewFreeCoinsTimer).text.toString())
        Game.click(shop.window!!.decorView, R.id.imgViewFreeCoinsItem)
        assertFalse(shop.isShowing)
        assertTrue(Game.dialog() is FreeCoinsPopup)
        Game.dialog()!!.dismiss()

        val level = Game.openLevel(controller, 2).get()
        Game.tap(level.findViewById(R.id.imgViewShop))
        assertTrue(Game.dialog() is ShopPopup)
        // In a level the same callback also closes the shop and pays 30: 130 + 30 = 160.
        level.videoRewardedForActionID(level.getString(R.string.cms_video))
        assertFalse(Game.dialog() is ShopPopup)
        assertEquals("160", level.text(R.id.txtViewShopCoins))
    }

    @Test
    fun whatThePlayerEarnedSurvivesARestart() {
        // Level 3 is current, so solving it should make level 4 current, which is checked after
        // the restart.
        AppManagerNEW.setCurrentLevelToSolve(3)
        val controller = Game.startHome()
        val home = controller.get()
        Game.idle(Duration.ofMinutes(30))
        Game.tap(home.findViewById(R.id.imgViewReward))
        Game.click(Game.dialog()!!.window!!.decorView, R.id.txtViewCollect)
        val popup = openBonus(home)
        Game.click(row(popup, 0), R.id.imgViewPlayTimeBonusItem)
        popup.dismiss()
        val level = Game.openLevel(controller, 3)
        // The drag crosses the letters of level 3's answer; the level list is zero-based, so index
        // 2 is level 3.
        Game.drag(level.get().wordConnector, Game.positionsOf(level.get().wordConnector, AppManagerNEW.getArrayListOfLevels()[2].answer))
        // Solving opens a dialog whose collect button is pressed first and whose next button is
        // pressed after.
        Game.click(Game.dialog()!!.window!!.decorView, R.id.txtViewCollect)
        Game.click(Game.dialog()!!.window!!.decorView, R.id.imgViewButtonNext)
        Game.backHome(controller, level)
        AppManagerNEW.setCurrentBackground(2)
        // The stars are read before the restart, to compare with the trajectory stored for level
        // 3.
        val stars = AppManagerNEW.userGainedStarts
        controller.pause().stop().destroy()
        // The stored playtime is read after home is destroyed; it is the value the restart must
        // resume from.
        val played = AppManagerNEW.getPlaytimeTimer()

        // Running the application's onCreate again reloads the stored state as a fresh start
        // would.
        RuntimeEnvironment.getApplication().onCreate()
        val again = Game.startHome().get()
        // Coins, free hints, the next level (4) and background 2 must all come back from storage.
        assertEquals(listOf(160, 3, 4, 2), listOf(AppManagerNEW.getCurrentCoinsAmount(), AppManagerNEW.getNumberOfFreeHints(),
            AppManagerNEW.getCurrentLevelToSolve(), AppManagerNEW.getCurrentBackground()))
        assertEquals("160", again.text(R.id.txtViewShopCoins))
        assertEquals(View.VISIBLE, Game.marker(again, 3).findViewById<View>(R.id.imgViewStars).visibility)
        assertEquals(stars, AppManagerNEW.getArrayListOfTrajectories("ARRAY_LIST_OF_TRAJECTORIES").first { it.levelNo == 3 }.starsNumber)
        assertEquals(arrayListOf("1"), AppManagerNEW.whatPlaytimeAwardsUserHasPicked())
        // The new chronometer base minus now should equal the stored negative playtime. The
        // one-second tolerance covers the time the restart took.
        assertEquals(played.toDouble(), (again.findViewById<Chronometer>(R.id.chronometerPlaytimeTimer).base - SystemClock.elapsedRealtime()).toDouble(), 1000.0)
    }

    /**
     * The value is 10 × id, giving 10, 20, 30 and 40 coins, so each award is distinct.
     */
    private fun award(id: Int, amount: Int, unit: String) = PlaytimeAward().also { it.id = id; it.amount = amount; it.unit = unit; it.value = 10 * id }

    @Test
    fun awardCountdownsCountMinutesHoursAndDaysInTheBonusListAndTheShop() {
        // The units include both the singular "day" and the plural "days".
        val awards = arrayListOf(award(1, 5, "minutes"), award(2, 2, "hours"), award(3, 1, "day"), award(4, 2, "days"))
        // The adapter is bound before home starts and shows whole durations. Hours are not folded
        // into days: 1 day reads 24:00:00 and 2 days read 48:00:00.
        val expected = listOf("00:05:00", "02:00:00", "24:00:00", "48:00:00")
        val inShop = listOf("00:04:5", "01:59:5", "23:59:5", "47:59:5")
        val context = RuntimeEnvironment.getApplication()
        val adapter = PlaytimeAwardAdapter(context, awards, object : PlaytimeAwardAdapter.PlaytimeAwardAdapterInterface {
            override fun onUserCollectedAward(numberOfCoinsCollected: Int) {}
        })
        // One holder is rebound for every position, the way RecyclerView reuses a holder.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        assertEquals(expected, awards.indices.map { adapter.onBindViewHolder(holder, it); holder.txtViewPlayTimeBonusTime.text.toString() })

        val home = Game.startHome().get()
        for ((index, award) in awards.withIndex()) {
            // Each award is stored as the only one, so the shop's timer must count toward it.
            // After 1.1 s each timer sits a second under its full duration.
            AppManagerNEW.setArrayListOfPlaytimeAwards(arrayListOf(award), "PLAYTIME_AWARDS_ARRAY")
            assertTrue(shopAwardTimer(home).startsWith(inShop[index]))
        }
    }

    private fun shopAwardTimer(home: com.startapp.activities.HomeActivity): String {
        // Any open dialog is closed first, so that Game.dialog returns the newly opened shop.
        Game.dialog()?.dismiss()
        Game.tap(home.findViewById(R.id.imgViewShop))
        Game.showWindow(Game.dialog()!!.window!!.decorView)
        // The 1100 ms let the countdown move below its full value before the text is read.
        Game.idle(Duration.ofMillis(1100))
        return Game.dialog()!!.findViewById<TextView>(R.id.txtViewPlayTimeRewardTimer).text.toString()
    }

    @Test
    fun theShopOffersTheFirstReachedAwardNotCollectedElseTheNextCountdown() {
        // With 20 minutes played, the shop offers awards 1 and 2 as reached, but not award 3.
        AppManagerNEW.setPlaytimeTimer(-Duration.ofMinutes(20).toMillis())
        val home = Game.startHome().get()
        assertEquals(home.getString(R.string.collect), shopAwardTimer(home))
        // The shop offers the first reached award that has not been picked: award 1, worth 10.
        assertEquals("10", Game.dialog()!!.findViewById<TextView>(R.id.txtViewNumberOfPlayTimeRewardCoins).text.toString())
        // The award is marked as picked straight in storage, so the shop moves on to award 2,
        // worth 20.
        AppManagerNEW.addPickedPlaytimeAward("1")
        assertEquals(home.getString(R.string.collect), shopAwardTimer(home))
        assertEquals("20", Game.dialog()!!.findViewById<TextView>(R.id.txtViewNumberOfPlayTimeRewardCoins).text.toString())
        AppManagerNEW.addPickedPlaytimeAward("2")
        // Both reached awards are picked, so the shop counts down to award 3. The countdown is
        // under ten minutes ("00:0"), and award 3 is worth 30.
        assertTrue(shopAwardTimer(home).startsWith("00:0"))
        assertEquals("30", Game.dialog()!!.findViewById<TextView>(R.id.txtViewNumberOfPlayTimeRewardCoins).text.toString())
    }

    @Test
    fun coinsCanBeSpentDownToZeroButNotBelow() {
        AppManagerNEW.setCurrentLevelToSolve(4)
        // These two calls leave no free hint and a balance that one hint uses up exactly, as the
        // zero after the first tap shows.
        AppManagerNEW.setNumberOfFreeHints(-2)
        AppManagerNEW.setCurrentCoinsAmount(-80)
        val level = Game.openLevel(Game.startHome(), 4).get()
        Game.click(level.window.decorView, R.id.imgViewHint)
        assertEquals(0, AppManagerNEW.getCurrentCoinsAmount())
        assertEquals("0", level.text(R.id.txtViewShopCoins))
        // A second hint at zero coins leaves the balance at zero and opens the shop instead.
        Game.click(level.window.decorView, R.id.imgViewHint)
        assertEquals(0, AppManagerNEW.getCurrentCoinsAmount())
        assertTrue(Game.dialog() is ShopPopup)
    }
}
