/*
 * One Robolectric test checks what the app loads before any screen and what home shows after five
 * seconds of looper time. It then reruns the application object and checks that a second start
 * keeps the stored random letters and map without adding to them.
 */
package com.startapp

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.startapp.Game.text
import com.startapp.models.AppManagerNEW
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Duration

/** The first start and a second one. */
@RunWith(RobolectricTestRunner::class)
class HomeStartTest {

    @Before
    fun setUp() = Game.reset()

    @Test
    fun firstStartLoadsTheGameAndShowsHomeThenASecondStartReloadsIt() {
        val levels = AppManagerNEW.getArrayListOfLevels()
        assertEquals(68, levels.size)
        assertEquals("Word", levels[0].answer)
        assertEquals("Lighthouse", levels[9].answer)
        // Level 7 gets no extra letters, while levels 8 and 9 get one and two letters added to the
        // answer.
        assertEquals("", levels[6].answerWithRandomLetters)
        assertEquals(levels[7].answer.length + 1, levels[7].answerWithRandomLetters.length)
        assertEquals(levels[8].answer.length + 2, levels[8].answerWithRandomLetters.length)
        assertEquals(6, AppManagerNEW.getPlaytimeAwards().size)
        assertEquals(6, AppManagerNEW.arrayListOfLetterColors.size)
        // The default face no longer equals the normal-style one, so the default family was
        // replaced at startup.
        assertNotSame(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.DEFAULT)

        val controller = Game.startHome()
        val home = controller.get()
        // Five seconds on the looper clock drive both timers checked below.
        Game.idle(Duration.ofSeconds(5))
        assertNotNull(home.findViewById<ImageView>(R.id.imgViewBackgroundImage).drawable)
        assertEquals("100", home.text(R.id.txtViewShopCoins))
        assertEquals("1/3", home.text(R.id.txtViewGalleryNumber))
        assertTrue(home.text(R.id.txtViewRewardTimer).startsWith("29:5"))
        assertEquals("00:05", home.text(R.id.txtViewChronometerTime))
        val first = Game.marker(home, 1)
        assertEquals("1", first.findViewById<TextView>(R.id.txtViewLevelNumber).text)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.imgViewLevel).visibility)
        // The first start is recorded by the time home shows.
        assertFalse(AppManagerNEW.isThisTheFirstEnter())
        val trajectories = AppManagerNEW.getArrayListOfTrajectories("ARRAY_LIST_OF_TRAJECTORIES").size

        // the game closed and opened again
        controller.pause().stop().destroy()
        // Rerunning the application's onCreate reloads the game data as a fresh launch does. The
        // random letters must come back equal, so they are kept and not drawn anew.
        RuntimeEnvironment.getApplication().onCreate()
        assertEquals(levels[8].answerWithRandomLetters, AppManagerNEW.getArrayListOfLevels()[8].answerWithRandomLetters)
        val again = Game.startHome().get()
        // The map list keeps its size, so a second start does not append it again.
        assertEquals(trajectories, AppManagerNEW.getArrayListOfTrajectories("ARRAY_LIST_OF_TRAJECTORIES").size)
        assertEquals("2", Game.marker(again, 2).findViewById<TextView>(R.id.txtViewLevelNumber).text)
        assertTrue(again.text(R.id.txtViewRewardTimer).startsWith("29:"))
    }
}
