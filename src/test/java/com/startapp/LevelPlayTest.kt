/*
 * Robolectric tests play levels through LevelActivity and its WordConnector. They open levels from
 * the home map, drag or touch across the circle's letter points, press power-up buttons and answer
 * popups, then read the answer slots, the counts stored in AppManagerNEW and the intents sent. The
 * current level to solve is set before the home screen starts, so the wanted level is open.
 */
package com.startapp

import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.startapp.Game.text
import com.startapp.activities.LevelActivity
import com.startapp.customComponents.AwardPowerupPopup
import com.startapp.customComponents.LevelFinishedPopup
import com.startapp.customComponents.LevelLockedPopup
import com.startapp.customComponents.PowerUpInfoPopup
import com.startapp.customComponents.ShopPopup
import com.startapp.models.AppManagerNEW
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/** The map, solving, power-ups, tutorials, saved hints and sharing. */
@RunWith(RobolectricTestRunner::class)
class LevelPlayTest {

    @Before
    fun setUp() = Game.reset()

    /**
     * Joins the slot buttons' texts from left to right, writing an empty one as '_'. A
     * three-letter answer with only its first letter E shown reads "E__".
     */
    private fun slots(level: LevelActivity): String {
        val letters = level.findViewById<LinearLayout>(R.id.linearLayoutForLetters)
        return (0 until letters.childCount).joinToString("") { (letters.getChildAt(it) as Button).text.ifEmpty { "_" } }
    }

    /**
     * Level numbers start at 1 and the list at 0, so level 9 is index 8.
     */
    private fun answer(levelNo: Int) = AppManagerNEW.getArrayListOfLevels()[levelNo - 1].answer

    private fun solve(level: LevelActivity, word: String) {
        Game.drag(level.wordConnector, Game.positionsOf(level.wordConnector, word))
    }

    /**
     * Sends a single-pointer MotionEvent in view coordinates, with zero down and event times, so
     * each step of a gesture can be placed by hand.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))


    @Test
    fun mapOpensTheCurrentLevelLocksLaterOnesAndShowsTheStarsOfASolvedOne() {
        val home = Game.startHome()
        // Level 2 lies past the current level, so its marker opens LevelLockedPopup.
        Game.marker(home.get(), 2).findViewById<View>(R.id.imgViewLevel).performClick()
        Game.idle()
        // the popup is screen-high, its body between the ad slot's guidelines holds the whole message and OK
        val locked = Game.dialog() as LevelLockedPopup
        val message = locked.findViewById<TextView>(R.id.txtViewLevelLocked)
        val body = message.parent as View
        val root = body.parent as View
        assertEquals(home.get().window.decorView.height, locked.window!!.decorView.height)
        // The body spans 43 to 68 percent of the root height, within 1 px: a 1000 px root puts it
        // from 430 to 680.
        assertEquals(0.43f * root.height, body.top.toFloat(), 1f)
        assertEquals(0.68f * root.height, body.bottom.toFloat(), 1f)
        assertTrue(message.height >= message.lineCount * message.lineHeight && message.lineCount > 0)
        val ok = locked.findViewById<View>(R.id.imgViewButtonOK)
        val visible = android.graphics.Rect()
        assertTrue(ok.getGlobalVisibleRect(visible) && visible.height() == ok.height && ok.bottom > 0)
        Game.click(locked.window!!.decorView, R.id.imgViewButtonOK)
        assertFalse(locked.isShowing)
        // the tutorial hand of level 1 animates until a letter is picked: frames run as time passes
        ShadowChoreographer.setPaused(true)

        val level = Game.openLevel(home, 1)
        Game.idle(Duration.ofMillis(500))
        assertEquals(AppManagerNEW.getArrayListOfLevels()[0].question, level.get().text(R.id.txtViewQuestion))
        assertEquals(4, level.get().findViewById<LinearLayout>(R.id.linearLayoutForLetters).childCount)
        // Solving level 1 opens the finished popup, whose next button ends the level.
        solve(level.get(), "Word")
        Game.idle(Duration.ofMillis(100))
        Game.click(Game.dialog()!!.window!!.decorView, R.id.imgViewButtonNext)
        assertTrue(level.get().isFinishing)
        Game.backHome(home, level)

        val first = Game.marker(home.get(), 1)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.imgViewStars).visibility)
        // The stars shown on marker 1 come from the stored trajectory at the clicked position,
        // which must equal the stars just gained.
        assertEquals(AppManagerNEW.userGainedStarts, AppManagerNEW.getArrayListOfTrajectories("ARRAY_LIST_OF_TRAJECTORIES")[AppManagerNEW.getPositionClicked()].starsNumber)
        Game.marker(home.get(), 2).findViewById<View>(R.id.imgViewLevel).performClick()
        // The level_number extra is zero-based, so marker 2 sends "1".
        assertEquals("1", shadowOf(home.get()).nextStartedActivity.getStringExtra("level_number"))
        assertEquals("1/3", home.get().text(R.id.txtViewGalleryNumber))
    }

    @Test
    fun theRightWordSolvesTheLevelWithItsMapRewardThenTheFinishedPopupAndNextGoesHome() {
        AppManagerNEW.setCurrentLevelToSolve(3)
        val home = Game.startHome()
        val level = Game.openLevel(home, 3)
        Game.idle(Duration.ofSeconds(20))
        solve(level.get(), answer(3))
        // Solving level 3 moves the current level to 4 and awards the map's hint, named in
        // capitals.
        assertEquals(4, AppManagerNEW.getCurrentLevelToSolve())
        val award = Game.dialog() as AwardPowerupPopup
        assertEquals(level.get().getString(R.string.hint).uppercase(), award.findViewById<TextView>(R.id.txtViewNewAward).text.toString())
        Game.click(award.window!!.decorView, R.id.txtViewCollect)
        // Collecting it makes three free hints, shown on the hint button.
        assertEquals(3, AppManagerNEW.getNumberOfFreeHints())
        assertEquals("3", level.get().text(R.id.txtViewHint))

        val finished = Game.dialog() as LevelFinishedPopup
        val stars = level.get().calculateTheScore()
        assertEquals(stars, AppManagerNEW.userGainedStarts)
        // The time shows minutes and seconds with the minutes fixed at 00, so this holds only for
        // under a minute: 20 seconds reads 00:20.
        assertEquals(String.format("00:%02d", level.get().secondsSpentInSolvingThisLevel), finished.findViewById<TextView>(R.id.txtViewTimeSpentSolvingLevel).text.toString())
        Game.click(finished.window!!.decorView, R.id.imgViewButtonNext)
        assertTrue(level.get().isFinishing)
        assertTrue(AppManagerNEW.userGotBackFromLevelAndSolvedLevel)
    }

    @Test
    fun aWrongWordClearsTheSlotsAndMovingBackOverTheLastLetterDropsIt() {
        AppManagerNEW.setCurrentLevelToSolve(2)
        val level = Game.openLevel(Game.startHome(), 2).get()
        val connector = level.wordConnector
        assertEquals("E__", slots(level))
        // A wrong word clears what it picked, back to the given E, and the level stays unsolved.
        Game.drag(connector, Game.positionsOf(connector, "gE"))
        assertEquals("E__", slots(level))
        assertEquals(2, AppManagerNEW.getCurrentLevelToSolve())

        val (e, g) = Game.positionsOf(connector, "Eg").map { connector.arrayListOfPoints[it] }
        // A down and a move on E pick it, a move through the centre leaves it, and entering g puts
        // g in the second slot.
        touch(connector, MotionEvent.ACTION_DOWN, e.x, e.y)
        touch(connector, MotionEvent.ACTION_MOVE, e.x, e.y)
        touch(connector, MotionEvent.ACTION_MOVE, connector.width / 2f, connector.height / 2f)
        touch(connector, MotionEvent.ACTION_MOVE, g.x, g.y)
        assertEquals("EG_", slots(level))
        // Leaving g and entering it again drops it, as g was the last letter picked.
        touch(connector, MotionEvent.ACTION_MOVE, connector.width / 2f, connector.height / 2f)
        touch(connector, MotionEvent.ACTION_MOVE, g.x, g.y)
        assertEquals("E__", slots(level))
    }

    @Test
    fun powerUpsUseFreeCountsThenCoinsAndTheShopOpensWhenCoinsAreShort() {
        AppManagerNEW.setCurrentLevelToSolve(9)
        val level = Game.openLevel(Game.startHome(), 9).get()
        fun coins() = AppManagerNEW.getCurrentCoinsAmount()
        fun revealed() = slots(level).count { it != '_' }
        // The first two hints use free counts and reveal two slots. The button then shows the coin
        // price, with coins still at 100.
        Game.click(level.window.decorView, R.id.imgViewHint)
        Game.click(level.window.decorView, R.id.imgViewHint)
        assertEquals(2, revealed())
        assertEquals(level.getString(R.string.hint_price), level.text(R.id.txtViewHint))
        assertEquals(100, coins())
        // The third hint costs 20 coins: 100 to 80.
        Game.click(level.window.decorView, R.id.imgViewHint)
        assertEquals(3, revealed())
        assertEquals(80, coins())

        // Reveal letter waits for a slot to be picked. The first blank slot then gets the answer's
        // letter in upper case, using the free count, not coins.
        Game.click(level.window.decorView, R.id.imgViewRevealLetter)
        val blank = slots(level).indexOf('_')
        level.findViewById<LinearLayout>(R.id.linearLayoutForLetters).getChildAt(blank).performClick()
        assertEquals(answer(9)[blank].uppercaseChar(), slots(level)[blank])
        assertEquals(0, AppManagerNEW.getNumberOfFreeRevealLetter())
        assertEquals(80, coins())

        val letters = level.wordConnector.currentShortenedAnswer
        Game.click(level.window.decorView, R.id.imgViewRemoveLetter)
        Game.click(level.window.decorView, R.id.imgViewRemoveLetter)
        // Two removals cost 15 coins together, 80 to 65, and leave the button disabled. Only the
        // answer's letters remain, while the shuffled string keeps two placeholders where letters
        // were taken.
        assertEquals(answer(9).toList().sorted(), level.wordConnector.currentShortenedAnswer.toList().sorted())
        assertEquals(letters.length - 2, level.wordConnector.currentShuffledAnswer.count { it != '_' })
        assertEquals(65, coins())
        assertFalse(level.findViewById<View>(R.id.imgViewRemoveLetter).isEnabled)

        // Shuffling drops those placeholders, so the circle holds exactly the answer's letters.
        Game.click(level.window.decorView, R.id.imgViewShuffle)
        assertEquals(answer(9).toList().sorted(), level.wordConnector.currentShuffledAnswer.toList().sorted())

        // The -65, equal to the balance just asserted, must leave too few coins, so a hint opens
        // ShopPopup and reveals nothing. The four revealed slots are the three hints plus the
        // revealed letter.
        AppManagerNEW.setCurrentCoinsAmount(-65)
        Game.click(level.window.decorView, R.id.imgViewHint)
        assertTrue(Game.dialog() is ShopPopup)
        assertEquals(4, revealed())

        Game.dialog()!!.dismiss()
        // A long click returns true and opens PowerUpInfoPopup with the hint's name and
        // explanation.
        assertTrue(level.findViewById<View>(R.id.imgViewHint).performLongClick())
        val info = Game.dialog() as PowerUpInfoPopup
        assertEquals(level.getString(R.string.hint), info.findViewById<TextView>(R.id.txtViewPowerUpName).text.toString())
        assertEquals(level.getString(R.string.hint_explanation), info.findViewById<TextView>(R.id.txtViewPowerUpExplanation).text.toString())
    }

    @Test
    fun powerUpsAreLockedUntilTheLevelsThatIntroduceThem() {
        AppManagerNEW.setCurrentLevelToSolve(2)
        var home = Game.startHome()
        val second = Game.openLevel(home, 2).get()
        // At level 2 all three power-ups are disabled, yet a long click still tells when reveal
        // letter becomes available.
        for (id in listOf(R.id.imgViewHint, R.id.imgViewRevealLetter, R.id.imgViewRemoveLetter)) {
            assertFalse(second.findViewById<View>(id).isEnabled)
        }
        second.findViewById<View>(R.id.imgViewRevealLetter).performLongClick()
        val info = Game.dialog()!!.findViewById<TextView>(R.id.txtViewPowerUpAvailability)
        assertEquals(View.VISIBLE, info.visibility)
        assertEquals(second.getString(R.string.letter_available), info.text.toString())

        AppManagerNEW.setCurrentLevelToSolve(8)
        // Each entry maps a level to the enabled state of hint, reveal letter and remove letter:
        // hint from 4, reveal letter from 6, remove letter from 8.
        val enabled = mapOf(4 to listOf(true, false, false), 6 to listOf(true, true, false), 8 to listOf(true, true, true))
        for ((levelNo, expected) in enabled) {
            home = Game.startHome()
            val level = Game.openLevel(home, levelNo).get()
            assertEquals(expected, listOf(R.id.imgViewHint, R.id.imgViewRevealLetter, R.id.imgViewRemoveLetter).map { level.findViewById<View>(it).isEnabled })
        }
    }

    @Test
    fun tutorialsTraceTheWordOnLevel1GiveTheFirstLetterOnLevel2AndShowPicturesOnLevels4To8() {
        AppManagerNEW.setCurrentLevelToSolve(8)
        var home = Game.startHome()
        // Level 2's tutorial gives the answer's first letter, in upper case, in the first of three
        // slots.
        assertEquals(answer(2)[0].uppercase() + "__", slots(Game.openLevel(home, 2).get()))
        val pictures = mapOf(4 to R.id.imgViewHintTutorial, 6 to R.id.imgViewRevealLetterTutorial, 8 to R.id.imgViewRemoveLetterTutorial)
        for ((levelNo, picture) in pictures) {
            home = Game.startHome()
            val level = Game.openLevel(home, levelNo).get()
            assertEquals(View.VISIBLE, level.findViewById<View>(picture).visibility)
            // Each picture shows on opening and is hidden once five seconds pass.
            Game.idle(Duration.ofSeconds(5))
            assertEquals(View.INVISIBLE, level.findViewById<View>(picture).visibility)
        }

        home = Game.startHome()
        // the hand animates until a letter is picked: frames run only as time passes
        ShadowChoreographer.setPaused(true)
        val first = Game.openLevel(home, 1).get()
        assertEquals("WORD", slots(first))
        val hand = first.findViewById<View>(R.id.imgViewTutorialHand)
        // a later layout pass leaves the running hand animation alone
        Game.idle(Duration.ofMillis(20))
        // The global layout dispatch must leave the very same animation object on the hand.
        val running = hand.animation!!
        hand.viewTreeObserver.dispatchOnGlobalLayout()
        assertSame(running, hand.animation)
        val steps = ArrayList<String>()
        // Animation keeps its listener in a private field with no getter, so reflection reads it
        // to name each step of the hand's sequence.
        val listener = android.view.animation.Animation::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        // Sampling every 200 ms for six seconds and recording only changes of listener class gives
        // the order: word, first move, second move, fade out, then word again.
        for (i in 0 until 30) {
            Game.idle(Duration.ofMillis(200))
            val step = hand.animation?.let { listener.get(it)?.javaClass?.simpleName }
            if (step != null && step != steps.lastOrNull()) steps.add(step)
        }
        assertEquals(listOf("TutorialWordAnimationListener", "HandFirstMoveListener", "HandSecondMoveListener", "HandFadeOutListener", "TutorialWordAnimationListener"), steps.take(5))
        val w = first.wordConnector.arrayListOfPoints[first.wordConnector.currentShuffledAnswer.indexOf('W')]
        // Picking W, by a down and a move on its point, stops the tutorial; four seconds later the
        // hand is fully transparent.
        touch(first.wordConnector, MotionEvent.ACTION_DOWN, w.x, w.y)
        touch(first.wordConnector, MotionEvent.ACTION_MOVE, w.x, w.y)
        assertTrue(first.stopTheTutorial)
        Game.idle(Duration.ofSeconds(4))
        assertEquals(0f, hand.alpha)
    }

    @Test
    fun leavingALevelKeepsItsRevealedAndRemovedLettersAndSolvingClearsThem() {
        AppManagerNEW.setCurrentLevelToSolve(9)
        val home = Game.startHome()
        var level = Game.openLevel(home, 9)
        // This is the playtime before leaving; going home must lower the stored value by at least
        // 1000.
        val playtime = AppManagerNEW.getPlaytimeTimer()
        Game.click(level.get().window.decorView, R.id.imgViewHint)
        Game.click(level.get().window.decorView, R.id.imgViewRemoveLetter)
        val hinted = slots(level.get())
        val letters = level.get().wordConnector.currentShortenedAnswer
        Game.tap(level.get().findViewById(R.id.imgViewGoHome))
        assertTrue(level.get().isFinishing)
        assertTrue(AppManagerNEW.getPlaytimeTimer() <= playtime - 1000)
        Game.backHome(home, level)
        // the left level's free-coins countdown ended with it
        val remaining = AppManagerNEW.currentMillisecondsUntilFreeCoinsReward
        Game.idle(Duration.ofSeconds(3))
        assertEquals(remaining, AppManagerNEW.currentMillisecondsUntilFreeCoinsReward)

        level = Game.openLevel(home, 9)
        // Reopening level 9 brings back the revealed slots and the shortened letter set, compared
        // sorted because the circle order is not checked.
        assertEquals(hinted, slots(level.get()))
        assertEquals(letters.toList().sorted(), level.get().wordConnector.currentShuffledAnswer.toList().sorted())
        solve(level.get(), answer(9))
        // Solving and then stopping the level stores an empty wordWithHints for level 9.
        level.pause().stop()
        assertEquals("", AppManagerNEW.getArrayListOfLevels()[8].wordWithHints)
    }

    @Test
    fun shareSnapshotsTheLevelIntoTheCacheAndOffersItThroughTheFileProvider() {
        AppManagerNEW.setCurrentLevelToSolve(2)
        val level = Game.openLevel(Game.startHome(), 2).get()
        solve(level, answer(2))
        Game.idle(Duration.ofMillis(100))
        Game.click(Game.dialog()!!.window!!.decorView, R.id.imgViewShare)

        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The chooser wraps a send intent whose EXTRA_STREAM is a content URI under the app's
        // FileProvider authority.
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.Riddler.FreeUsefulApps", uri.authority)
        // The snapshot is written, non-empty, to images/image.png in the cache directory, and the
        // sharing footer is hidden again afterwards.
        assertTrue(File(level.cacheDir, "images/image.png").length() > 0)
        assertEquals(View.INVISIBLE, level.findViewById<View>(R.id.footerForSharing).visibility)
        assertTrue(level.isFinishing)
        // Sharing also ends the level and leaves the stored playtime negative.
        assertTrue(AppManagerNEW.getPlaytimeTimer() < 0)
    }
}
