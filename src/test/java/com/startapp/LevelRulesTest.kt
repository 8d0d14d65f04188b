/*
 * Robolectric tests check the data levels are built from and the map built on it: the emoji and
 * decoy letters in AppManagerNEW's level list, the rows from HelperManager.setupTrajectoryList,
 * and the rewards and stars on map markers. They also check the star score and its factor, and
 * WordConnector's letter removal. Some tests read the lists directly, while others open the home
 * map or a level.
 */
package com.startapp

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.startapp.adapters.TrajectoryAdapter
import com.startapp.customComponents.WordConnector
import com.startapp.helpers.HelperManager
import com.startapp.models.AppManagerNEW
import com.startapp.models.Trajectory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The rules levels rest on: the level list, the map, map rewards, stars and removable letters. */
@RunWith(RobolectricTestRunner::class)
class LevelRulesTest {

    @Before
    fun setUp() = Game.reset()

    @Test
    fun emojiLevelsGoBeforeEveryTenthAndTwentyFifthLevelAndDecoysStartAtTheEighthAndAnEmojiQuestionShowsAtItsSize() {
        val levels = AppManagerNEW.getArrayListOfLevels()
        // The first six emoji answers sit at indexes 9, 19, 24, 29, 39 and 49, which are levels
        // 10, 20, 25, 30, 40 and 50.
        val emoji = HelperManager.createEmojiArray().take(6).map { it.answer }
        assertEquals(emoji, listOf(9, 19, 24, 29, 39, 49).map { levels[it].answer })
        for ((index, level) in levels.withIndex()) {
            // Decoys must follow the answer, so removing the answer as a prefix leaves only them.
            // Levels 1 to 7 store nothing, level 8 has one lowercase decoy and later levels have
            // two.
            val decoys = level.answerWithRandomLetters.removePrefix(level.answer)
            when {
                index < 7 -> assertEquals("", level.answerWithRandomLetters)
                index == 7 -> assertTrue(decoys.matches(Regex("[a-z]")))
                else -> assertTrue(decoys.matches(Regex("[a-z]{2}")))
            }
        }
        // Under xhdpi, density 2, both text sizes compare in pixels at that scale.
        RuntimeEnvironment.setQualifiers("xhdpi")
        AppManagerNEW.setCurrentLevelToSolve(10)
        val level = Game.openLevel(Game.startHome(), 10).get()
        assertEquals(level.resources.getDimension(R.dimen.emoji_text_size), level.findViewById<TextView>(R.id.txtViewQuestion).textSize)
    }

    @Test
    fun theMapNumbersItsLevelsInOrderAndEndsWithTheEndingScreenOnEveryRun() {
        fun map(levels: Int) = ArrayList<Trajectory>().also { HelperManager.setupTrajectoryList(it, levels) }
        val first = map(68)
        // Rows with levelNo 0 carry no level; the rest number 1 to 68 in order, and a second run
        // gives the same sequence.
        assertEquals((1..68).toList(), first.map { it.levelNo }.filter { it != 0 })
        assertEquals(first.map { it.levelNo }, map(68).map { it.levelNo })
        assertEquals((1..20).toList(), map(20).map { it.levelNo }.filter { it != 0 }.take(20))
        // A map of zero levels holds only the ending rows, with trajectory numbers 7 and 10, and
        // the full map ends with those same rows.
        val ending = map(0)
        assertTrue(ending.all { it.levelNo == 0 })
        assertEquals(listOf(7, 10), ending.map { it.trajectoryNumber }.filter { it != 0 })
        assertEquals(ending.map { it.trajectoryNumber }, first.takeLast(ending.size).map { it.trajectoryNumber })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aMarkerCarriesTheRewardOfTheFirstMatchingIntervalUntilItsLevelIsSolvedTheLastLevelOpensInTurnAndTheClosingMessageShowsWhole() {
        // Native graphics mode measures text for real, which the line checks below need. With
        // level 4 current, levels up to 3 are checked only by tag.
        AppManagerNEW.setCurrentLevelToSolve(4)
        val home = Game.startHome().get()
        val expected = mapOf(3 to "", 5 to "", 7 to "map_letter", 8 to "", 9 to "map_remove_letter", 10 to "map_free_coins",
            15 to "map_hint", 25 to "map_reward_bg", 45 to "map_remove_letter", 50 to "map_reward_bg")
        for ((levelNo, reward) in expected) {
            val powerUp = Game.marker(home, levelNo).findViewById<View>(R.id.imgViewLevelPowerUp)
            assertEquals("level $levelNo", reward, powerUp.tag)
            if (levelNo > 3) assertEquals(if (reward == "") View.INVISIBLE else View.VISIBLE, powerUp.visibility)
        }
        val rows = AppManagerNEW.getArrayListOfTrajectories("ARRAY_LIST_OF_TRAJECTORIES")
        rows.first { it.levelNo == 1 }.starsNumber = 3
        AppManagerNEW.setArrayListOfTrajectories(rows, "ARRAY_LIST_OF_TRAJECTORIES")
        AppManagerNEW.setCurrentLevelToSolve(3)
        val unsolved = Game.startHome().get()
        // Level 3 had no reward while solved, and shows map_hint once it is the current level
        // again.
        assertEquals("map_hint", Game.marker(unsolved, 3).findViewById<View>(R.id.imgViewLevelPowerUp).tag)
        // a row recycled from a solved level with stars shows none on the current level
        val recycler = unsolved.findViewById<RecyclerView>(R.id.recyclerViewTrajectory)
        val adapter = recycler.adapter as TrajectoryAdapter
        val holder = adapter.onCreateViewHolder(recycler, 0)
        // One holder bound first to level 1's row shows stars, then bound to level 3's row hides
        // them.
        adapter.onBindViewHolder(holder, rows.indexOfFirst { it.levelNo == 1 })
        assertEquals(View.VISIBLE, holder.imgViewStars.visibility)
        adapter.onBindViewHolder(holder, rows.indexOfFirst { it.levelNo == 3 })
        assertEquals(View.INVISIBLE, holder.imgViewStars.visibility)

        // the last level of the game has its marker and opens once progress reaches it
        AppManagerNEW.setCurrentLevelToSolve(68)
        val last = Game.startHome().get()
        Game.marker(last, 68).findViewById<View>(R.id.imgViewLevel).performClick()
        assertEquals("67", shadowOf(last).nextStartedActivity.getStringExtra("level_number"))

        // above it, the closing row shows its whole message at the size of the level numbers, broken
        // only between words and clipped neither by its cell nor by the map, here and on a phone
        for (phone in listOf(false, true)) {
            if (phone) RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi")
            // The phone pass starts a new home screen under the new qualifiers, while the first
            // pass reuses the last one.
            val map = if (phone) Game.startHome().get() else last
            val numberSize = Game.marker(map, 68).findViewById<TextView>(R.id.txtViewLevelNumber).textSize
            val message = Game.cell(map) { it.trajectoryNumber == 10 }.findViewById<TextView>(R.id.txtViewLevelNumber)
            val text = map.getString(R.string.more_coming_soon)
            val lines = message.layout
            assertEquals(text, "${lines.text}")
            assertEquals(numberSize, message.textSize)
            // Each line ends at the text's end or just after a space, so no word is split.
            assertTrue((0 until lines.lineCount).all { lines.getLineEnd(it) == text.length || text[lines.getLineEnd(it) - 1] == ' ' })
            assertTrue(lines.height <= message.height && (0 until lines.lineCount).all { lines.getLineWidth(it) <= message.width })
            val recycler = map.findViewById<View>(R.id.recyclerViewTrajectory)
            val drawn = Rect(0, 0, message.width, message.height)
            var view: View = message
            // Walking up from the message, wherever a parent clips, the child's bounds must
            // contain the drawn rect, which is then shifted into the parent's coordinates. A 200
            // px wide message at left 10 becomes 10 to 210 in its cell.
            while (view !== recycler.parent) {
                val parent = view.parent as ViewGroup
                if (parent.clipChildren) assertTrue(Rect(0, 0, view.width, view.height).contains(drawn))
                drawn.offset(view.left, view.top)
                view = parent
            }
        }
    }

    @Test
    fun starsDependOnTheTimeTheQuestionAndTheAnswerAllowAtTheLevelsFactor() {
        AppManagerNEW.setCurrentLevelToSolve(2)
        val level = Game.openLevel(Game.startHome(), 2).get()
        // "Egg", 10 words, level 2: (10 / 3 + 3 * 1.5) * 5 = 37.5 s for three stars, 60 s for two
        val stars = mapOf(37L to 3, 38L to 2, 60L to 2, 61L to 1)
        for ((seconds, expected) in stars) {
            level.secondsSpentInSolvingThisLevel = seconds
            assertEquals("$seconds s", expected, level.calculateTheScore())
        }
        val factors = mapOf(0 to -1f, 10 to 5f, 11 to 2f, 20 to 2f, 21 to 1f, 250 to 1f, 251 to 0.8f, 800 to 0.8f, 801 to 0.55f)
        // The factor steps down with the count: 0 gives -1, up to 10 gives 5, up to 20 gives 2, up
        // to 250 gives 1, up to 800 gives 0.8, and above that 0.55.
        assertEquals(factors, factors.mapValues { HelperManager.getFactorToMultiply(it.key) })
    }

    @Test
    fun removingLettersNeverTakesOneTheAnswerNeedsAndStopsWhenOnlyTheAnswerIsLeft() {
        // Twenty fresh connectors repeat the same steps, so a result that varied between runs
        // would show.
        repeat(20) {
            AppManagerNEW.currentAnswer = "Egg"
            AppManagerNEW.currentAnswerWithRandomLetters = "Egggx"
            var noMore = 0
            val connector = WordConnector(RuntimeEnvironment.getApplication(), object : WordConnector.UserPickedLetter {
                override fun onLetterPicked(pickedLetter: String, colorPicked: Int) {}
                override fun onLevelSolved() {}
                override fun onWrongGuess() {}
                override fun noMoreLettersToRemove() { noMore++ }
                override fun removeLastLetter() {}
            })
            // There are three removals for the two decoys g and x. The answer's letters stay, the
            // shuffled string keeps its five places, and the listener hears noMoreLettersToRemove
            // at least once.
            connector.removeUnnecessaryLetter()
            connector.removeUnnecessaryLetter()
            connector.removeUnnecessaryLetter()
            assertEquals("Egg".toList().sorted(), connector.currentShortenedAnswer.toList().sorted())
            assertEquals(5, connector.currentShuffledAnswer.length)
            assertTrue(noMore >= 1)
        }
    }
}
