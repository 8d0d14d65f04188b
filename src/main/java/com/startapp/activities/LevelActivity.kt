/*
 * Runs one level of a word puzzle. It shows the question, a row of answer slots and a letter
 * connector, times the solve, and grants or sells three power-ups: hint, reveal letter and remove
 * letter. onCreate loads the level from AppManagerNEW by the "level_number" extra, restores
 * revealed letters from wordWithHints, builds the connector and draws the slots. The connector's
 * callbacks then feed picked letters and colours into state that drawTheAnswer renders. Solving
 * scores one to three stars, keeps the best score, and chains an award popup, an ad or a survey
 * offer before the finished popup. Ad callbacks from MasterActivity reopen or close those popups,
 * and onStop persists the revealed letters, the offered letters and the playtime countdown.
 */
package com.startapp.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.cms.CMSMain
import com.startapp.MasterActivity
import com.startapp.R
import com.startapp.customComponents.AwardPowerupPopup
import com.startapp.customComponents.FreeCoinsPopup
import com.startapp.customComponents.LevelFinishedPopup
import com.startapp.customComponents.PowerUpInfoPopup
import com.startapp.customComponents.RemoveAdsPopup
import com.startapp.customComponents.ShopPopup
import com.startapp.customComponents.WordConnector
import com.startapp.helpers.CheckInternetConnection
import com.startapp.helpers.DailyRewardAlarmManager
import com.startapp.helpers.HelperManager
import com.startapp.models.AppManagerNEW
import com.startapp.models.Level
import com.startapp.models.Trajectory

import java.util.Random

import kotlinx.android.synthetic.main.activity_level.*

public class LevelActivity : MasterActivity(), View.OnClickListener {

    // Only read in this class: the ad and start callbacks re-show it or check its connection when
    // it is showing.
    var levelFinishedPopup: LevelFinishedPopup? = null
    private var freeCoinsPopup: FreeCoinsPopup? = null
    // Zero-based index into the level list, kept as the intent's String and converted with toInt
    // at each use. Index 0 is the tutorial level and index 1 gets its first letter for free; a
    // non-numeric extra makes toInt throw.
    private lateinit var levelNumber: String
    private lateinit var currentQuestion: String
    private lateinit var awardPowerUpPopup: AwardPowerupPopup


    // Set only in levelSolved and read by calculateTheScore, so a score computed before a solve
    // sees 0 seconds.
    var secondsSpentInSolvingThisLevel: Long = 0

    // Set by the first real pick and cleared by a wrong guess. animateTheWord checks it before
    // each loop of the tutorial hand.
    var stopTheTutorial = false

    private var isVideoRewardAvailable = false
    private var isPullAvailable = false
    private var dailyRewardAlarmManager: DailyRewardAlarmManager? = null
    private var freeCoinsTimer: CountDownTimer? = null

    var shopPopup: ShopPopup? = null
    private var powerUpInfoPopup: PowerUpInfoPopup? = null
    private var removeAdsPopup: RemoveAdsPopup? = null

    private lateinit var currentAnswer: String
    // Letters picked on the connector, in order, one per answer slot from the left.
    // arrayListOfUsedColors below is kept parallel to it: entry i is the colour of picked letter
    // i.
    private var currentLetterCombination: String = ""
    private var arrayListOfUsedColors = ArrayList<Int>()
    // Same length as the answer, holding the revealed letter at each revealed position and "_"
    // elsewhere. onStop saves it into the Level, so reveals survive leaving the screen.
    private lateinit var wordWithHints: String
    // Reveal mode. The reveal button turns it on; a reveal or a wrong guess turns it off. While it
    // is on, blank slots get the highlight background and react to taps in onClick.
    private var userClickedToRevealLetter = false
    // One entry per answer position, "_" for hidden or the revealed letter. getHint, onClick and
    // drawTheAnswer all index it by slot.
    private var arrayListOfHintedLetters = ArrayList<String>()
    lateinit var wordConnector: WordConnector
    private lateinit var arrayListOfLevels: ArrayList<Level>
    // Own copy of the stored trajectories, so levelSolved can raise the star count at the clicked
    // position and save the list back.
    private var arrayListOfTrajectories = ArrayList<Trajectory>()

    // Survey state. userClickedToSolvePoll is set once the survey video starts, and
    // hasUserFinishedPoll once it is rewarded. onStop and takeoverADhiddenForActionID read both to
    // choose between the finished popup and showing the remove-ads offer again.
    private var hasUserFinishedPoll: Boolean = false
    private var userClickedToSolvePoll = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level)
        // Every later lookup uses levelNumber.toInt() as an index into arrayListOfLevels, so the
        // extra must be a valid index.
        levelNumber = intent.getStringExtra("level_number")
        arrayListOfLevels = AppManagerNEW.getArrayListOfLevels()
        currentQuestion = arrayListOfLevels[levelNumber.toInt()].question
        // A one-word question gets the larger emoji text size.
        if (HelperManager.countWordsForQuestion(currentQuestion) == 1) {
            txtViewQuestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.emoji_text_size))
        }

        currentAnswer = arrayListOfLevels[levelNumber.toInt()].answer
        wordWithHints = arrayListOfLevels[levelNumber.toInt()].wordWithHints


        arrayListOfTrajectories.addAll(AppManagerNEW.getArrayListOfTrajectories("ARRAY_LIST_OF_TRAJECTORIES"))

        // Starts with one blank per answer letter. For answer "CAT" this gives ["_", "_", "_"].
        for (i in 0..currentAnswer.length - 1) {
            arrayListOfHintedLetters.add("_")
        }

        // With no saved reveals, wordWithHints is built from the blanks ("___"). Otherwise the
        // saved string, for example "C__", replaces the list one character per entry.
        if (wordWithHints == "") {
            for (i in 0..currentAnswer.length - 1) {
                wordWithHints += arrayListOfHintedLetters[i]
            }
        } else if (wordWithHints != "") {
            arrayListOfHintedLetters.clear()
            for (i in 0..wordWithHints.length - 1) {
                arrayListOfHintedLetters.add(wordWithHints.get(i).toString())
            }
        }
        AppManagerNEW.currentAnswer = currentAnswer
        // This is the letter set onStop saved from the connector on the previous visit. It is
        // stored before createWordConnector runs.
        AppManagerNEW.currentAnswerWithRandomLetters = arrayListOfLevels[levelNumber.toInt()].answerWithRandomLetters

        // Besides building the connector, this plays the holder's shrink-and-grow animation.
        createWordConnector()

        txtViewQuestion.setText(currentQuestion)
        drawTheAnswer()
        setLayoutAndListeners()

        /* Setting the level timer */
        chronometerLevelTimer.base = SystemClock.elapsedRealtime()
        // The base is reset to now on each creation, so time from earlier visits to this level is
        // not counted toward the score.
        chronometerLevelTimer.start()

        setCurrentAmountOfCoins()


        // Each power-up label shows the remaining free count with its coin icon hidden, or the
        // price from resources with the coin icon shown. The two label blocks below follow the
        // same rule.
        txtViewHint.text = if (AppManagerNEW.getNumberOfFreeHints() > 0) {
            imgViewHintCoins.visibility = View.INVISIBLE
            AppManagerNEW.getNumberOfFreeHints().toString()
        } else {
            imgViewHintCoins.visibility = View.VISIBLE
            getString(R.string.hint_price)
        }

        txtViewRevealLetter.text = if (AppManagerNEW.getNumberOfFreeRevealLetter() > 0) {
            imgViewLetterCoins.visibility = View.INVISIBLE
            AppManagerNEW.getNumberOfFreeRevealLetter().toString()
        } else {
            imgViewLetterCoins.visibility = View.VISIBLE
            getString(R.string.reveal_letter_price)
        }

        txtViewRemoveLetter.text = if (AppManagerNEW.getNumberOfFreeRemoveLetter() > 0) {
            imgViewRemoveLetterCoins.visibility = View.INVISIBLE
            AppManagerNEW.getNumberOfFreeRemoveLetter().toString()
        } else {
            imgViewRemoveLetterCoins.visibility = View.VISIBLE
            getString(R.string.remove_letter_price)
        }

        // If every slot is already revealed, for example after restoring wordWithHints, the hint
        // and reveal buttons are dimmed at once.
        if (checkIfWeHaveReachedTheEndForHelps()) {
            setHintAndRevealLetterVisibility(false)
        }

        /* Hint is locked on the first three levels */
        if ((levelNumber.toInt()) < 3) {
            imgViewHint.alpha = 0.5f
            imgViewHintCoins.alpha = 0.5f
            imgViewHint.isEnabled = false
        }

        /* Reveal Letter is locked on the first five levels */
        if ((levelNumber.toInt()) < 5) {
            imgViewRevealLetter.alpha = 0.5f
            imgViewLetterCoins.alpha = 0.5f
            imgViewRevealLetter.isEnabled = false
        }
        /* Nothing to remove when only the answer letters are offered */
        if (currentAnswer.length == wordConnector.currentShortenedAnswer.length) {
            imgViewRemoveLetter.alpha = 0.5f
            imgViewRemoveLetter.isEnabled = false
            imgViewRemoveLetterCoins.alpha = 0.5f
        }

        /* Tutorial animations on the levels that introduce a power-up */
        when {
            levelNumber.toInt() == 3 -> setTutorialAnimation(imgViewHintTutorial)
            levelNumber.toInt() == 5 -> setTutorialAnimation(imgViewRevealLetterTutorial)
            levelNumber.toInt() == 7 -> setTutorialAnimation(imgViewRemoveLetterTutorial)
        }

        if (levelNumber.toInt() == 0) {
            /* This is the tutorial level, so we are revealing all the letters */
            for (i in 0..currentAnswer.length - 1) {
                // Each getHint call reveals one random blank, so calling it once per letter
                // reveals the whole word. Each reveal is also written into wordWithHints.
                getHint()
            }
            if (levelNumber.toInt() == 0) {
                // Waits for the first layout so the connector's letter points exist before the hand
                // animation reads them; later layouts leave the running animation alone.
                imgViewTutorialHand.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        imgViewTutorialHand.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        animateTheWord()
                    }
                })
            }
        } else if (levelNumber.toInt() == 1) {
            /* Level number 2 gives the first letter to the user */
            arrayListOfHintedLetters[0] = currentAnswer[0].toString()
            // Written directly instead of through saveUsedHints, so wordWithHints is unchanged and
            // the letter is given again each time this level opens.
            userClickedToRevealLetter = false
            drawTheAnswer()
        }

        // Resumes the free-coins countdown from the remaining time held in AppManagerNEW.
        createFreeCoinsTimer(AppManagerNEW.currentMillisecondsUntilFreeCoinsReward)

        // Created up front because onStop and the ad callbacks read isShowing on this lateinit
        // field. Reading it uninitialised would throw UninitializedPropertyAccessException.
        awardPowerUpPopup = AwardPowerupPopup(this, getString(R.string.hint))
    }

    // Tutorial step. Over one second the hand moves from its own position to the connector point
    // of the first 'W' in the shuffled letters. The index into currentShuffledAnswer is also used
    // for arrayListOfPoints, so the two must line up.
    fun animateTheWord() {
        if (!stopTheTutorial) {
            imgViewTutorialHand.alpha = 0f
            val indexOfW = wordConnector.currentShuffledAnswer.indexOf('W')
            val toX = wordConnector.arrayListOfPoints[indexOfW].x
            val toY = wordConnector.arrayListOfPoints[indexOfW].y

            val translateAnimation = TranslateAnimation(0f, toX, 0f, toY)
            translateAnimation.duration = 1000
            imgViewTutorialHand.startAnimation(translateAnimation)

            // The hand then traces the rest of the word and comes back here, until a real pick sets
            // stopTheTutorial.
            translateAnimation.setAnimationListener(TutorialWordAnimationListener(this, indexOfW))
        }
    }

    override fun onResume() {
        super.onResume()
        // Loads the drawable named "bg_" plus the stored background number, for example "bg_3".
        val bgNumber: Int = AppManagerNEW.getCurrentBackground()
        imgViewBackgroundImage.setImageDrawable(HelperManager.getDrawableByName(this, "bg_" + bgNumber))

        // Ads are turned back on first if their off period has ended. Then the playtime countdown
        // restarts from its saved remaining time.
        shouldAdsBeShown()
        playtimeTimer("START")
        Log.i("LevelTIME", "onResume() se pozvao")
    }

    private fun setHintAndRevealLetterVisibility(shouldTheyBeVisible: Boolean) {
        // True maps to full alpha and false to half alpha, for both the hint and reveal buttons
        // and their coin icons.
        val disabledOrEnabled: Float = if (shouldTheyBeVisible) 1f else 0.5f

        imgViewHint.alpha = disabledOrEnabled
        imgViewHintCoins.alpha = disabledOrEnabled
        imgViewHint.isEnabled = false


        imgViewRevealLetter.alpha = disabledOrEnabled
        imgViewLetterCoins.alpha = disabledOrEnabled
        imgViewRevealLetter.isEnabled = false

    }

    // Shuffle calls this again after removing the old view, so each call adds a fresh
    // WordConnector. currentLetterCombination and arrayListOfUsedColors are not reset here.
    private fun createWordConnector() {
        playAnimationOfWordConnector()

        wordConnector = WordConnector(this, object : WordConnector.UserPickedLetter {

            override fun onLetterPicked(pickedLetter: String, colorPicked: Int) {
                // Any pick ends the tutorial hand loop.
                stopTheTutorial = true
                currentLetterCombination += pickedLetter
                // The colour goes into the same position as the letter, so drawTheAnswer can tint
                // slot i with the colour of pick i.
                arrayListOfUsedColors.add(colorPicked)
                drawTheAnswer()
            }

            override fun onLevelSolved() {
                /* Giving reward and moving to the next level */
                levelSolved()
            }

            override fun removeLastLetter() {
                // Removes the last letter and its colour together, so the two lists stay the same
                // length.
                currentLetterCombination = currentLetterCombination.substring(0, currentLetterCombination.length - 1)
                arrayListOfUsedColors.removeAt(arrayListOfUsedColors.size - 1)
                drawTheAnswer()
            }

            override fun noMoreLettersToRemove() {
                // Called once the connector has nothing left to remove; the remove button is
                // dimmed and disabled.
                imgViewRemoveLetter.alpha = 0.5f
                imgViewRemoveLetter.isEnabled = false
                imgViewRemoveLetterCoins.alpha = 0.5f
            }

            override fun onWrongGuess() {
                // A wrong guess clears all picks and reveal mode. On the tutorial level the hand
                // animation starts again.
                currentLetterCombination = ""
                arrayListOfUsedColors.clear()

                userClickedToRevealLetter = false

                drawTheAnswer()
                stopTheTutorial = false
                if (levelNumber.toInt() == 0) {
                    animateTheWord()
                }
            }
        })
        wordConnectorHolder.addView(wordConnector)
    }


    private fun levelSolved() {
        // Disables clHolder first, so no further taps change the solved state while the popups
        // run.
        HelperManager.enableDisableView(clHolder, false)

        /* Getting the seconds spent in resolving the current level */
        secondsSpentInSolvingThisLevel = (SystemClock.elapsedRealtime() - chronometerLevelTimer.base) / 1000
        chronometerLevelTimer.stop()
        val seconds = secondsSpentInSolvingThisLevel % 60
        val minutes = secondsSpentInSolvingThisLevel / 60 % 60
        val hours = secondsSpentInSolvingThisLevel / 3600
        val timeFormated: String = if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }

        chronometerLevelTimer.text = timeFormated

        // Cleared so onStop saves no reveals and a replay starts with blank slots.
        wordWithHints = ""

        // Sets the letters offered on the next play of this level, which onStop saves as
        // answerWithRandomLetters. The stored set is used for levels below 7. Level 7 uses the
        // answer plus one random lowercase letter, and later levels the answer plus two, so "cat"
        // could become "catqz". The random letters may repeat each other or match answer letters.
        wordConnector.currentShortenedAnswer = AppManagerNEW.currentAnswerWithRandomLetters
        var arrayListOfAllAlphabetLetters = ArrayList<Char>()
        // Builds 'a' through 'z', 26 entries, matching nextInt(26) below.
        for (i in 'a'.toInt()..'z'.toInt()) {
            arrayListOfAllAlphabetLetters.add(i.toChar())
        }


        if (levelNumber.toInt() == 7) {
            val random = Random()
            val randomLetter: Int = random.nextInt(26)
            wordConnector.currentShortenedAnswer = currentAnswer + arrayListOfAllAlphabetLetters.get(randomLetter)
        } else if (levelNumber.toInt() > 7) {
            val random = Random()
            val randomLetter: Int = random.nextInt(26)
            wordConnector.currentShortenedAnswer = currentAnswer + arrayListOfAllAlphabetLetters.get(randomLetter)

            val randomOther: Int = random.nextInt(26)
            wordConnector.currentShortenedAnswer += arrayListOfAllAlphabetLetters.get(randomOther)
        }

        var currentLevelToSolve = AppManagerNEW.getCurrentLevelToSolve()
        // Progress advances only when this level is the frontier. Solving index 4 while the level
        // to solve is 5 sets it to 6; replaying an earlier level changes nothing.
        if (currentLevelToSolve == (levelNumber.toInt() + 1)) {
            AppManagerNEW.setCurrentLevelToSolve(++currentLevelToSolve)
        }
        AppManagerNEW.userGainedStarts = calculateTheScore()

        // Keeps the best score. With 2 stars stored, a new 3 is saved; a new 1 leaves 2, and
        // userGainedStarts is set back to 2 for the finished popup.
        if (AppManagerNEW.userGainedStarts > arrayListOfTrajectories[AppManagerNEW.getPositionClicked()].starsNumber) {
            arrayListOfTrajectories[AppManagerNEW.getPositionClicked()].starsNumber = AppManagerNEW.userGainedStarts
        } else {
            AppManagerNEW.userGainedStarts = arrayListOfTrajectories[AppManagerNEW.getPositionClicked()].starsNumber
        }

        AppManagerNEW.setArrayListOfTrajectories(arrayListOfTrajectories, "ARRAY_LIST_OF_TRAJECTORIES")

        // The stored power-up key picks the reward path. Each award popup's dismiss listener
        // queues the finished popup and then grants the reward and updates its label.
        when (AppManagerNEW.hasThisLevelAnyPowerups) {
            "map_remove_letter" -> {
                awardPowerUpPopup = AwardPowerupPopup(this, getString(R.string.remove_letter))
                awardPowerUpPopup.show()
                awardPowerUpPopup.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(p0: DialogInterface?) {
                        callLevelFinishedPopup()
                        AppManagerNEW.setNumberOfFreeRemoveLetter()
                        txtViewRemoveLetter.text = AppManagerNEW.getNumberOfFreeRemoveLetter().toString()
                        imgViewRemoveLetterCoins.visibility = View.INVISIBLE
                    }
                })
            }
            "map_hint" -> {
                awardPowerUpPopup = AwardPowerupPopup(this, getString(R.string.hint))
                awardPowerUpPopup.show()
                awardPowerUpPopup.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(p0: DialogInterface?) {
                        callLevelFinishedPopup()
                        AppManagerNEW.setNumberOfFreeHints()
                        txtViewHint.text = AppManagerNEW.getNumberOfFreeHints().toString()
                        imgViewHintCoins.visibility = View.INVISIBLE
                    }
                })
            }
            "map_free_coins" -> {
                freeCoinsPopup = FreeCoinsPopup(this, getString(R.string.free_coins_award_after_10th_level))
                freeCoinsPopup!!.show()
                freeCoinsPopup!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(p0: DialogInterface?) {
                        // The coin resource string is parsed with toInt and passed as a change;
                        // the purchase paths in this class pass negative prices to the same call.
                        AppManagerNEW.setCurrentCoinsAmount(getString(R.string.free_coins_award_after_10th_level).toInt())
                        setCurrentAmountOfCoins()
                        callLevelFinishedPopup()
                    }
                })
            }
            "map_letter" -> {
                awardPowerUpPopup = AwardPowerupPopup(this, getString(R.string.letter))
                awardPowerUpPopup.show()
                awardPowerUpPopup.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(p0: DialogInterface?) {
                        callLevelFinishedPopup()
                        AppManagerNEW.setNumberOfFreeRevealLetter()
                        txtViewRevealLetter.text = AppManagerNEW.getNumberOfFreeRevealLetter().toString()
                        imgViewLetterCoins.visibility = View.INVISIBLE
                    }
                })
            }
            "" -> {
                // Without an award, the finish ad needs to be ready. If the survey ad is also
                // ready, the remove-ads offer lets the user choose. Otherwise the finish
                // interstitial is tried. Whenever nothing is shown, the finished popup comes next
                // directly. A shown finish ad leads back through takeoverADhiddenForActionID,
                // which queues the popup after 1200 ms.
                if (CMSMain.isADreadyForActionID(this@LevelActivity, getString(R.string.cms_finish))) {
                    if (CMSMain.isADreadyForActionID(this@LevelActivity, getString(R.string.cms_pull))) {
                        removeAdsPopup = RemoveAdsPopup(this@LevelActivity, object : RemoveAdsPopup.RemoveAdsPopupInterface {
                            override fun onUserDecidedToTakeSurvey() {
                                // If the survey video cannot show, a toast explains and the level
                                // finishes. Otherwise the flag is set and the offer is hidden, so
                                // onStop and the ad callbacks can show it again or move on.
                                if (!CMSMain.showVideoRewardlForActionID(this@LevelActivity, getString(R.string.cms_pull))) {
                                    HelperManager.showToast(this@LevelActivity, getString(R.string.survey_unavailable))
                                    callLevelFinishedPopup()
                                } else {
                                    userClickedToSolvePoll = true
                                    if (removeAdsPopup != null && removeAdsPopup!!.isShowing) {
                                        removeAdsPopup!!.hide()
                                    }
                                }
                            }

                            override fun onUserDecidedToWatchAnAd() {
                                if (!CMSMain.showInterstitialForActionID(this@LevelActivity, getString(R.string.cms_finish))) {
                                    callLevelFinishedPopup()
                                } else {
                                    // Saves the playtime countdown while the interstitial covers
                                    // the screen.
                                    playtimeTimer("SAVE")
                                }
                            }
                        })
                        removeAdsPopup?.show()
                    } else {
                        if (!CMSMain.showInterstitialForActionID(this@LevelActivity, getString(R.string.cms_finish))) {
                            callLevelFinishedPopup()
                        }
                    }
                } else {
                    callLevelFinishedPopup()
                }
            }
            "map_reward_bg" -> {
                awardPowerUpPopup = AwardPowerupPopup(this, getString(R.string.background))
                awardPowerUpPopup.show()
                awardPowerUpPopup.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(p0: DialogInterface?) {
                        callLevelFinishedPopup()
                        // Background number = (level to solve − 1) / interval + 1. With an
                        // interval of 10 and level to solve 21, this gives 20 / 10 + 1 = 3, so
                        // "bg_3" is loaded.
                        AppManagerNEW.setCurrentBackground(((AppManagerNEW.getCurrentLevelToSolve() - 1) / resources.getInteger(R.integer.background_comes_after_every)) + 1)
                        imgViewBackgroundImage.setImageDrawable(HelperManager.getDrawableByName(this@LevelActivity, "bg_" + AppManagerNEW.getCurrentBackground()))

                    }
                })
            }
        }
    }

    override fun bannerAvaiableForActionID(actionId: String?) {
        super.bannerAvaiableForActionID(actionId)
        // Sets the letters holder's bottom guideline to 0.90 when the banner is available and 0.85
        // when it is not, as in the method below.
        guidelineLettersHolderBottom.setGuidelinePercent(0.90f)
    }

    override fun bannerUnavaibleForActionID(actionId: String?) {
        super.bannerUnavaibleForActionID(actionId)
        guidelineLettersHolderBottom.setGuidelinePercent(0.85f)
    }

    private fun callLevelFinishedPopup(millisecondsToWait: Long = 0) {
        // Posted on a Handler for the current thread's looper, so even with no delay the popup is
        // created after the current callback returns.
        Handler().postDelayed(LevelFinishedRunnable(this), millisecondsToWait)
    }

    // Shrinks the holder to zero over 200 ms, then grows it back over 600 ms. The grow step hangs
    // on the Y animator, which ends with X because both have the same duration.
    private fun playAnimationOfWordConnector() {
        val wordConnectorAnimatorSet = AnimatorSet()

        val animRemoveX = ObjectAnimator.ofFloat(wordConnectorHolder, View.SCALE_X, 1f, 0f)
        animRemoveX.duration = 200

        val animRemoveY = ObjectAnimator.ofFloat(wordConnectorHolder, View.SCALE_Y, 1f, 0f)

        animRemoveY.duration = 200

        wordConnectorAnimatorSet.playTogether(animRemoveY, animRemoveX)


        wordConnectorAnimatorSet.start()

        animRemoveY.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationStart(animation)
                val wordConnectorAnimatorSet = AnimatorSet()

                val animPlaceX = ObjectAnimator.ofFloat(wordConnectorHolder, View.SCALE_X, 0f, 1f)
                animPlaceX.duration = 600

                val animPlaceY = ObjectAnimator.ofFloat(wordConnectorHolder, View.SCALE_Y, 0f, 1f)
                animPlaceY.duration = 600

                wordConnectorAnimatorSet.playTogether(animPlaceY, animPlaceX)


                wordConnectorAnimatorSet.start()

            }

        })


    }

    private fun setLayoutAndListeners() {
        HelperManager.setTextViewTypefaceMontserratBlack(assets, txtViewQuestion)

        imgViewGoHome.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When HelperManager.isCrazyTesterClickDetected returns true, the tap is ignored.
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    playtimeTimer("SAVE")
                    finish()
                }
            }
        })

        imgViewRevealLetter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Nothing is charged here; the button only enters reveal mode if a free reveal or
                // enough coins remain, else the shop opens. Payment happens in onClick when a
                // blank slot is tapped.
                if (AppManagerNEW.getNumberOfFreeRevealLetter() <= 0) {
                    if (((AppManagerNEW.getCurrentCoinsAmount()) - (resources.getString(R.string.reveal_letter_price).toInt())) < 0) {
                        callTheShopPopup()
                        return
                    }
                }
                userClickedToRevealLetter = true
                drawTheAnswer()
            }
        })

        imgViewRemoveLetter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Free removes are used before coins. -1 is passed, then the count is read back to
                // label the button with the remaining count, or with the price once it reaches 0.
                if (AppManagerNEW.getNumberOfFreeRemoveLetter() > 0) {
                    AppManagerNEW.setNumberOfFreeRemoveLetter(-1)
                    wordConnector.removeUnnecessaryLetter()
                    if (AppManagerNEW.getNumberOfFreeRemoveLetter() != 0) {
                        txtViewRemoveLetter.text = AppManagerNEW.getNumberOfFreeRemoveLetter().toString()
                        imgViewRemoveLetterCoins.visibility = View.INVISIBLE
                    } else {
                        txtViewRemoveLetter.text = (resources.getString(R.string.remove_letter_price))
                        imgViewRemoveLetterCoins.visibility = View.VISIBLE
                    }
                } else {
                    // Paid path: only when coins minus the price is not negative. For example, 30
                    // coins and a price of 20 leave 10. The price is passed as a negative change,
                    // then one letter is removed.
                    if (((AppManagerNEW.getCurrentCoinsAmount()) - (resources.getString(R.string.remove_letter_price).toInt())) >= 0) {
                        AppManagerNEW.setCurrentCoinsAmount(-(resources.getString(R.string.remove_letter_price).toInt()))
                        txtViewRemoveLetter.text = (resources.getString(R.string.remove_letter_price))
                        wordConnector.removeUnnecessaryLetter()
                        setCurrentAmountOfCoins()
                        imgViewRemoveLetterCoins.visibility = View.VISIBLE
                    } else {
                        callTheShopPopup()
                    }
                }
            }
        })

        imgViewShop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    callTheShopPopup()
                }
            }

        })

        imgViewHint.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Same order as remove: a free hint is used first, then coins, else the shop.
                // getHint reveals one random blank in either paid case.
                if (AppManagerNEW.getNumberOfFreeHints() > 0) {
                    AppManagerNEW.setNumberOfFreeHints(-1)
                    if (AppManagerNEW.getNumberOfFreeHints() != 0) {
                        txtViewHint.text = AppManagerNEW.getNumberOfFreeHints().toString()
                        imgViewHintCoins.visibility = View.INVISIBLE
                    } else {
                        txtViewHint.text = resources.getString(R.string.hint_price)
                        imgViewHintCoins.visibility = View.VISIBLE
                    }
                    getHint()

                    if (checkIfWeHaveReachedTheEndForHelps()) {
                        setHintAndRevealLetterVisibility(false)
                    }
                } else {
                    if (((AppManagerNEW.getCurrentCoinsAmount()) - (resources.getString(R.string.hint_price).toInt())) >= 0) {
                        AppManagerNEW.setCurrentCoinsAmount(-(resources.getString(R.string.hint_price).toInt()))
                        txtViewHint.text = (resources.getString(R.string.hint_price))
                        getHint()
                        setCurrentAmountOfCoins()
                        imgViewHintCoins.visibility = View.VISIBLE
                    } else {
                        callTheShopPopup()
                    }
                }
                // Runs on every tap, including the shop path, so the buttons are dimmed once the
                // whole word is revealed.
                if (checkIfWeHaveReachedTheEndForHelps()) {
                    setHintAndRevealLetterVisibility(false)
                }
            }
        })

        imgViewHint.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // A long press on any of the three power-ups opens its explanation instead of
                // using it.
                showPowerUpExplanationPopup(getString(R.string.hint))
                return true
            }
        })

        imgViewRemoveLetter.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                showPowerUpExplanationPopup(getString(R.string.remove_letter))
                return true
            }
        })

        imgViewRevealLetter.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                showPowerUpExplanationPopup(getString(R.string.letter))
                return true
            }
        })

        imgViewShuffle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Shuffle rebuilds the connector, which plays the holder animation again and adds
                // a new connector view.
                wordConnectorHolder.removeAllViews()
                createWordConnector()
            }
        })

    }

    private fun callTheShopPopup() {

        // The playtime chronometer counts down to its base, so base minus now is the remaining
        // time passed to the shop.
        val timeInMilliseconds = chronometerPlaytimeTimerInLevel.base - SystemClock.elapsedRealtime()
        shopPopup = ShopPopup(this, AppManagerNEW.currentMillisecondsUntilFreeCoinsReward, ShopPopupListener(this, timeInMilliseconds), timeInMilliseconds)
        shopPopup?.show()
    }

    public fun setCurrentAmountOfCoins() {
        txtViewShopCoins.text = AppManagerNEW.getCurrentCoinsAmount().toString()
    }

    private fun getHint() {
        // Draws random positions until it hits a blank, which is then revealed and saved. The
        // full-word check runs first, so a fully revealed word ends the loop. With one blank among
        // 8 slots, it takes 8 draws on average.
        while (true) {
            val random = Random()
            val index = random.nextInt(currentAnswer.length)
            if (checkIfWeHaveReachedTheEndForHelps()) {
                break
            } else if (arrayListOfHintedLetters[index] == "_") {
                arrayListOfHintedLetters[index] = currentAnswer[index].toString()
                saveUsedHints(currentAnswer[index], index)
                drawTheAnswer()
                break
            }
        }
    }

    // Counts revealed entries. It returns true when every slot is revealed, and also for an empty
    // list, where 0 == 0.
    private fun checkIfWeHaveReachedTheEndForHelps(): Boolean {
        var counter = 0
        for (item in arrayListOfHintedLetters) {
            if (item != "_") counter++
        }
        return counter == arrayListOfHintedLetters.size
    }

    private fun showPowerUpExplanationPopup(typeOfPowerUp: String) {
        powerUpInfoPopup = PowerUpInfoPopup(this, typeOfPowerUp)
        powerUpInfoPopup?.show()
    }

    private fun drawTheAnswer() {

        // Rebuilds every slot button on each call instead of updating them, so all state must
        // already be in the lists and flags read below.
        linearLayoutForLetters.removeAllViews()
        val arrayLetters = ArrayList<Button>()
        val letterHolder = ContextCompat.getDrawable(this, R.drawable.letter_holder)!!
        val letterHighlight = ContextCompat.getDrawable(this, R.drawable.letter_highlight)!!
        val length = currentAnswer.length
        val dimensions: Int

        val displayMetrics = DisplayMetrics()
        (windowManager.defaultDisplay).getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels

        // Slot size is 90% of the screen width divided by max(6, length). On a 1080 px screen, a
        // 4-letter answer gets 162 px slots and a 9-letter answer gets 108 px.
        if (length <= 6) {
            dimensions = (width * 0.9 / 6).toInt()
        } else {
            dimensions = ((width * 0.9) / length).toInt()
        }


        for (i in 0..length - 1) {
            arrayLetters.add(Button(this.applicationContext))
            arrayLetters[i].layoutParams = ViewGroup.LayoutParams(dimensions, dimensions)
            arrayLetters[i].maxHeight = dimensions
            arrayLetters[i].maxWidth = dimensions
            // The tag carries the slot index that onClick reads back.
            arrayLetters[i].tag = i
            arrayLetters[i].setOnClickListener(this)
            arrayLetters[i].isFocusable = true
            if (length < 10) {
                arrayLetters[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.answerTextSize))
            } else {
                arrayLetters[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.bigAnswerTextSize))
            }
            arrayLetters[i].setTextColor(ContextCompat.getColor(applicationContext, R.color.white_text_color))
            arrayLetters[i].typeface = Typeface.createFromAsset(assets, "montserrat_black.ttf")

            // A picked letter at the same index overrides a revealed one, because it is set last.
            if (arrayListOfHintedLetters[i] != "_") {
                arrayLetters[i].setText(arrayListOfHintedLetters[i].toUpperCase())
            }
            if (currentLetterCombination.length > i) {
                arrayLetters[i].setText(currentLetterCombination[i].toString().toUpperCase())
            }

            // Each slot tints its own mutated copy, so one slot's colour does not spread through
            // the shared highlight drawable.
            val letterHighlightToTint = letterHighlight.constantState?.newDrawable()?.mutate()

            // Background order: a picked slot gets its colour, then a revealed slot gets the
            // holder, then a blank slot in reveal mode gets the highlight, then the plain holder.
            if ((arrayListOfUsedColors.size - 1) >= i) {
                letterHighlightToTint?.setColorFilter(PorterDuffColorFilter(arrayListOfUsedColors[i], PorterDuff.Mode.SRC_IN))
                arrayLetters[i].background = letterHighlightToTint
            } else if (arrayListOfHintedLetters[i] != "_") {
                arrayLetters[i].background = letterHolder
            } else if (userClickedToRevealLetter) {
                arrayLetters[i].background = letterHighlight
            } else {
                arrayLetters[i].background = letterHolder
            }

            arrayLetters[i].setPadding(1, 1, 1, 4)

            arrayLetters[i].isFocusable = true
            arrayLetters[i].gravity = Gravity.CENTER


            linearLayoutForLetters.addView(arrayLetters[i])

        }

    }

    override fun onClick(view: View) {
        if (view.tag != null) {
            // The tag is the slot index. Only a blank slot in reveal mode reacts, and only while a
            // free reveal or the price in coins is left. The letter is revealed first, then paid
            // for, using free reveals before coins.
            if (userClickedToRevealLetter && (arrayListOfHintedLetters[(view.tag.toString().toInt())] == "_") &&
                (AppManagerNEW.getNumberOfFreeRevealLetter() > 0 || AppManagerNEW.getCurrentCoinsAmount() >= resources.getString(R.string.reveal_letter_price).toInt())) {
                arrayListOfHintedLetters[(view.tag.toString().toInt())] = currentAnswer[(view.tag.toString().toInt())].toString()
                saveUsedHints(currentAnswer[(view.tag.toString().toInt())], view.tag.toString().toInt())
                // Reveal mode ends after one letter, so each reveal needs a new press of the
                // reveal button.
                userClickedToRevealLetter = false
                drawTheAnswer()
                if (AppManagerNEW.getNumberOfFreeRevealLetter() > 0) {
                    AppManagerNEW.setNumberOfFreeRevealLetter(-1)
                    if (AppManagerNEW.getNumberOfFreeRevealLetter() != 0) {
                        txtViewRevealLetter.text = AppManagerNEW.getNumberOfFreeRevealLetter().toString()
                        imgViewLetterCoins.visibility = View.INVISIBLE
                    } else {
                        txtViewRevealLetter.text = (resources.getString(R.string.reveal_letter_price))
                        imgViewLetterCoins.visibility = View.VISIBLE
                    }
                } else {
                    if (((AppManagerNEW.getCurrentCoinsAmount()) - (resources.getString(R.string.reveal_letter_price).toInt())) >= 0) {
                        AppManagerNEW.setCurrentCoinsAmount(-(resources.getString(R.string.reveal_letter_price).toInt()))
                        txtViewRevealLetter.text = (resources.getString(R.string.reveal_letter_price))
                        setCurrentAmountOfCoins()
                        imgViewLetterCoins.visibility = View.VISIBLE
                    }
                }
                // Dims the hint and reveal buttons once the last blank has been revealed.
                if (checkIfWeHaveReachedTheEndForHelps()) {
                    setHintAndRevealLetterVisibility(false)
                }
            }

        }
    }

    public fun calculateTheScore(): Int {
        // Target seconds for 3 stars = (word count / 3 as whole-number division + length × 1.5) ×
        // the level factor. With 6 words, length 4 and a factor of 1: (2 + 6) × 1 = 8 s.
        val totalTimeShouldBeSpentWithoutToolTips: Float =
                    (((HelperManager.countWordsForQuestion(currentQuestion) / 3).toFloat()) + (currentAnswer.length.toFloat() * 1.5f)) *
                    (HelperManager.getFactorToMultiply(levelNumber.toInt() + 1))

        // The 2-star limit adds length × 1.5 × factor again. In the example above this is 8 + 6 =
        // 14 s; anything slower scores 1 star.
        val totalTimeShouldBeSpentWithToolTips: Float =
                totalTimeShouldBeSpentWithoutToolTips + (currentAnswer.length.toFloat() * 1.5f *
                        (HelperManager.getFactorToMultiply(levelNumber.toInt() + 1)))


        if (secondsSpentInSolvingThisLevel <= totalTimeShouldBeSpentWithoutToolTips) {
            return 3
        } else if (secondsSpentInSolvingThisLevel <= totalTimeShouldBeSpentWithToolTips) {
            return 2
        } else  { return 1 }
    }

    private fun saveUsedHints(charToRemember: Char, indexOfChar: Int) {
        // Writes the answer's character at that index. An index beyond the saved string is ignored
        // and leaves it unchanged.
        val c = wordWithHints.toCharArray()
        if (c.size > indexOfChar) {
            c[indexOfChar] = charToRemember
            wordWithHints = String(c)
        }
    }

    override fun onStop() {
        // Home, back and ad-close paths save playtime themselves before finish(), so saving here is
        // limited to stops that do not end the activity.
        if (!this.isFinishing) playtimeTimer("SAVE")
        // The Level object is changed in place inside the shared list, then the whole list is
        // saved.
        val level = arrayListOfLevels.get(levelNumber.toInt())
        level.wordWithHints = wordWithHints
        level.answerWithRandomLetters = wordConnector.currentShortenedAnswer
        AppManagerNEW.setArrayListOfLevels(arrayListOfLevels, "ARRAY_LIST_OF_LEVELS")
        // Records elapsed realtime at the moment the screen stops.
        AppManagerNEW.saveTimeUserLeftTheApp(SystemClock.elapsedRealtime())
        // Closes only the first popup found open, in this order.
        if (shopPopup != null && shopPopup!!.isShowing) {
            shopPopup?.dismiss()
        } else if (powerUpInfoPopup != null && powerUpInfoPopup!!.isShowing) {
            powerUpInfoPopup?.dismiss()
        } else if (freeCoinsPopup != null && freeCoinsPopup!!.isShowing) {
            freeCoinsPopup?.hide()
        } else if (awardPowerUpPopup.isShowing) {
            awardPowerUpPopup.hide()
        }

        // When returning from the survey: a finished survey shows the finished popup after 1500 ms
        // and clears both flags; otherwise the remove-ads offer is shown again.
        if (userClickedToSolvePoll) {
            if (hasUserFinishedPoll) {
                callLevelFinishedPopup(1500)
                hasUserFinishedPoll = false
                userClickedToSolvePoll = false
            } else {
                if (removeAdsPopup != null) {
                    removeAdsPopup!!.show()
                }
            }
        }
        super.onStop()
    }

    // Shows the tutorial image for 4 s, and every 500 ms alternates the guideline between 0.98 and
    // 0.95 so the image bobs, then hides it.
    private fun setTutorialAnimation(imgViewTypeOfAnimation: ImageView) {
        imgViewTypeOfAnimation.visibility = View.VISIBLE
        object : CountDownTimer(4000, 500) {
            var counter = 0
            override fun onFinish() {
                imgViewTypeOfAnimation.visibility = View.INVISIBLE
            }

            override fun onTick(millisUntilFinished: Long) {
                if (counter % 2 == 0) {
                    guidelineTutorialBottom.setGuidelinePercent(0.98f)
                } else {
                    guidelineTutorialBottom.setGuidelinePercent(0.950f)
                }
                counter++
            }
        }.start()
    }

    override fun onBackPressed() {
        // If the back interstitial shows, finishing waits for takeoverADhiddenForActionID with the
        // back action ID.
        if (!CMSMain.showInterstitialForActionID(this@LevelActivity, getString(R.string.cms_back))) {
            playtimeTimer("SAVE")
            finish()
        }
    }

    override fun takeoverADhiddenForActionID(actionId: String?) {
        super.takeoverADhiddenForActionID(actionId)

        // Action IDs are compared ignoring case, and a null actionId matches none of them.
        if (actionId.equals(getString(R.string.cms_back), true)) {
            playtimeTimer("SAVE")
            finish()
        } else if (actionId.equals(getString(R.string.cms_pull), true)) {
            // Survey ad closed: either finish the level, or bring back the remove-ads offer if it
            // is still showing. Either way, userClickedToSolvePoll is cleared.
            if (hasUserFinishedPoll) {
                callLevelFinishedPopup()
                hasUserFinishedPoll = false
                userClickedToSolvePoll = false
            } else {
                if (removeAdsPopup != null && removeAdsPopup!!.isShowing) {
                    removeAdsPopup!!.show()
                }
                userClickedToSolvePoll = false
            }
        } else if (actionId.equals(getString(R.string.cms_finish), true)) {
            if (removeAdsPopup != null && removeAdsPopup!!.isShowing) {
                removeAdsPopup!!.dismiss()
            }
            callLevelFinishedPopup(1200)
        } else if (actionId.equals(getString(R.string.cms_app_start), true)) {
            // After the app-start ad, whichever popup was open is shown again, in this order.
            if (levelFinishedPopup != null && levelFinishedPopup!!.isShowing) {
                levelFinishedPopup!!.show()
            } else if (removeAdsPopup != null && removeAdsPopup!!.isShowing) {
                removeAdsPopup!!.show()
            } else if (awardPowerUpPopup.isShowing) {
                awardPowerUpPopup.show()
            } else if (freeCoinsPopup != null && freeCoinsPopup!!.isShowing) {
                freeCoinsPopup!!.show()
            }
        }
    }

    override fun startInterstitialUnavaiableForActionID(actionId: String) {
        super.startInterstitialUnavaiableForActionID(actionId)
        // Same re-show order as the app-start branch above.
        if (levelFinishedPopup != null && levelFinishedPopup!!.isShowing) {
            levelFinishedPopup!!.show()
        } else if (removeAdsPopup != null && removeAdsPopup!!.isShowing) {
            removeAdsPopup!!.show()
        } else if (awardPowerUpPopup.isShowing) {
            awardPowerUpPopup.show()
        } else if (freeCoinsPopup != null && freeCoinsPopup!!.isShowing) {
            freeCoinsPopup!!.show()
        }
    }

    override fun videoRewardedForActionID(actionId: String) {
        super.videoRewardedForActionID(actionId)
        if (actionId.equals(getString(R.string.cms_video), true)) {
            if (shopPopup != null && shopPopup!!.isShowing) {
                shopPopup!!.dismiss()
            }
            // The video reward is a positive change parsed from the resource string; the coin
            // label is refreshed right after.
            AppManagerNEW.setCurrentCoinsAmount(resources.getString(R.string.watch_video_reward_number).toInt())
            txtViewShopCoins.setText(AppManagerNEW.getCurrentCoinsAmount().toString())
        } else if (actionId.equals(getString(R.string.cms_pull), true)) {
            if (removeAdsPopup != null && removeAdsPopup!!.isShowing) {
                removeAdsPopup!!.hide()
            }
            hasUserFinishedPoll = true

            // Ads stay off for 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, two days of elapsed
            // realtime from now.
            val timeWhenUserShouldHaveAdsBack: Long = SystemClock.elapsedRealtime() + 2 * 24 * 60 * 60 * 1000

            AppManagerNEW.setTimeWithoutAds(timeWhenUserShouldHaveAdsBack)
            CMSMain.removeADS()
        }
    }

    override fun videoRewardedAvaiableForActionID(actionId: String) {
        super.videoRewardedAvaiableForActionID(actionId)

        if (actionId == getString(R.string.cms_video)) {
            // Records whether the video or survey ad reports ready, based on which action ID
            // became available.
            isVideoRewardAvailable = CMSMain.isADreadyForActionID(this, getString(R.string.cms_video))
        } else if (actionId == getString(R.string.cms_pull)) {
            isPullAvailable = CMSMain.isADreadyForActionID(this, getString(R.string.cms_pull))
        }
    }

    private fun shouldAdsBeShown() {
        // A stored time of 0 means no ad-free period is pending. Once elapsed realtime passes the
        // stored deadline, ads are enabled and the deadline is cleared.
        if (CMSMain.adsRemoved() && AppManagerNEW.getTimeWithoutAds() != 0.toLong()) {
            if (SystemClock.elapsedRealtime() > AppManagerNEW.getTimeWithoutAds()) {
                CMSMain.enableAds()
                AppManagerNEW.setTimeWithoutAds(0)
            }
        }
    }

    // Opens the free-coins popup. Only a dismissal after the user pressed collect credits the
    // coins, restarts the reward alarm and countdown, and sets the flag for the next screen.
    public fun collectFreeCoinsReward() {
        freeCoinsPopup = FreeCoinsPopup(this, getString(R.string.number_of_free_coins_reward))
        freeCoinsPopup?.show()
        freeCoinsPopup?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(p0: DialogInterface?) {
                if (freeCoinsPopup!!.userClickedCollect) {
                    AppManagerNEW.setCurrentCoinsAmount(getString(R.string.number_of_free_coins_reward).toInt())
                    txtViewShopCoins.setText(AppManagerNEW.getCurrentCoinsAmount().toString())
                    dailyRewardAlarmManager = DailyRewardAlarmManager()
                    dailyRewardAlarmManager?.startAlarm(this@LevelActivity)
                    AppManagerNEW.setRewardAvailable(false)
                    // The reward interval is saved, and the in-memory countdown is reset to the
                    // same value, which the new timer then ticks down.
                    AppManagerNEW.saveFreeCoinsRewardTime(resources.getString(R.string.milliseconds_until_free_coins_reward).toInt())
                    AppManagerNEW.currentMillisecondsUntilFreeCoinsReward = resources.getString(R.string.milliseconds_until_free_coins_reward).toLong()
                    createFreeCoinsTimer(AppManagerNEW.currentMillisecondsUntilFreeCoinsReward)
                    AppManagerNEW.userGotBackFromLevelAndCollectedFreeCoinsReward = true
                }
            }
        })
    }

    private fun createFreeCoinsTimer(startingPoint: Long) {
        // Mirrors the remaining time into AppManagerNEW every second, so the shop and later
        // screens read a current value. A new countdown replaces the running one, and onDestroy
        // ends it.
        freeCoinsTimer?.cancel()
        var timer = object : CountDownTimer(startingPoint, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                AppManagerNEW.currentMillisecondsUntilFreeCoinsReward = millisUntilFinished
            }

            override fun onFinish() {
            }
        }
        freeCoinsTimer = timer
        timer.start()
    }

    override fun onDestroy() {
        // Stops the free-coins countdown so it no longer writes into AppManagerNEW after this
        // screen is gone.
        freeCoinsTimer?.cancel()
        super.onDestroy()
    }

    override fun cmsStarted() {
        // CheckInternetConnection is run on the open popup.
        super.cmsStarted()
        if (levelFinishedPopup != null && levelFinishedPopup!!.isShowing) {
            // Only the first popup found showing is checked.
            CheckInternetConnection(levelFinishedPopup!!).execute()
        } else if (awardPowerUpPopup.isShowing) {
            CheckInternetConnection(awardPowerUpPopup).execute()
        } else if (freeCoinsPopup != null && freeCoinsPopup!!.isShowing) {
            CheckInternetConnection(freeCoinsPopup!!).execute()
        } else if (removeAdsPopup != null && removeAdsPopup!!.isShowing) {
            CheckInternetConnection(removeAdsPopup!!).execute()
        }
    }

    // The playtime chronometer counts down toward its base. START sets the base to now plus the
    // saved remaining time. SAVE stops it and stores base minus now. With 60000 ms saved and 20 s
    // played, SAVE stores 40000. Any other action string does nothing.
    public fun playtimeTimer(action: String) {
        when (action) {
            "START" -> {
                chronometerPlaytimeTimerInLevel.base = SystemClock.elapsedRealtime() + AppManagerNEW.getPlaytimeTimer()
                chronometerPlaytimeTimerInLevel.start()
            }
            "SAVE" -> {
                chronometerPlaytimeTimerInLevel.stop()
                var remainingTime: Long = chronometerPlaytimeTimerInLevel.base - SystemClock.elapsedRealtime()
                AppManagerNEW.setPlaytimeTimer(remainingTime)
            }

        }
    }
}
