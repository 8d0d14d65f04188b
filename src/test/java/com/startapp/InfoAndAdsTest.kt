/*
 * Robolectric tests drive the home and level screens, their popups and the ad callbacks, then
 * check the intents and toasts that leave the app and what reaches CMSMain. Tests fill
 * CMSMain.available to choose which ad actions can be offered, and read CMSMain.shown for those
 * that were shown, in order. Intents come from the application's shadow one per start, so each
 * tap's start must be read before the next check.
 */
package com.startapp

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Chronometer
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cms.CMSMain
import com.startapp.activities.HomeActivity
import com.startapp.activities.LevelActivity
import com.startapp.customComponents.BlurPopupDialogNEW
import com.startapp.customComponents.InfoPopup
import com.startapp.customComponents.LevelFinishedPopup
import com.startapp.customComponents.RemoveAdsPopup
import com.startapp.helpers.RaterDialog
import com.startapp.models.AppManagerNEW
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The info popup, and ads and consent through the stand-in SDK. */
@RunWith(RobolectricTestRunner::class)
class InfoAndAdsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Game.reset()

    /**
     * Removes and returns the oldest start not yet read; with none left, the declared non-null
     * return type makes the call throw.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Expects a chooser and returns the intent it wraps under EXTRA_INTENT, which carries the mail
     * or share data the callers check.
     */
    private fun chosen(): Intent = started().also { assertEquals(Intent.ACTION_CHOOSER, it.action) }
        .getParcelableExtra(Intent.EXTRA_INTENT)!!

    @Test
    fun infoPopupRatesSharesMailsOpensStoreAndPolicyAndWithdrawsConsent() {
        val home = Game.startHome().get()
        Game.tap(home.findViewById(R.id.imgViewInfo))
        val first = Game.dialog() as InfoPopup
        // While CMSMain.consent is unset, the withdraw button stays GONE.
        assertEquals(View.GONE, first.findViewById<View>(R.id.imgViewWithdrawConsent).visibility)
        first.findViewById<View>(R.id.imgViewClose).performClick() // within a second of the last tap: held back
        assertTrue(first.isShowing)
        Game.tap(first.findViewById(R.id.imgViewClose))
        assertFalse(first.isShowing)

        CMSMain.consent = true // the SDK now offers the withdrawal
        // The home screen is told its options are ready after the consent change, before the popup
        // is opened again.
        home.optionsReady()
        Game.tap(home.findViewById(R.id.imgViewInfo))
        val info = Game.dialog() as InfoPopup
        val rate = info.findViewById<View>(R.id.imgViewRateApp)
        Game.tap(rate)
        val rater = Game.dialog() as RaterDialog
        rater.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        rater.findViewById<Button>(R.id.btnRateSubmit).performClick()
        assertEquals("market://details?id=" + home.packageName, started().dataString)
        // The earlier RaterDialog reference is reused, so the second tap must show that same
        // instance again.
        Game.tap(rate)
        rater.findViewById<RatingBar>(R.id.ratingBar).rating = 3f
        rater.findViewById<Button>(R.id.btnRateSubmit).performClick()
        val mail = "mailto:" + home.getString(R.string.feedbackMail)
        assertEquals(mail, chosen().dataString)
        assertFalse(rater.isShowing)

        Game.tap(info.findViewById(R.id.imgViewShareApp))
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=" + home.packageName))
        Game.tap(info.findViewById(R.id.imgViewSendFeedback))
        assertEquals(mail, chosen().dataString)
        Game.tap(info.findViewById(R.id.imgViewPrivacyPolicy))
        assertEquals(home.getString(R.string.privacyPolicyUrl), started().dataString)

        val moreApps = info.findViewById<View>(R.id.imgViewMoreApps)
        val search = "search?q=pub:" + home.getString(R.string.moreApps)
        Game.tap(moreApps)
        assertEquals("market://$search", started().dataString)
        shadowOf(app).checkActivities(true) // no app answers the store nor the web address
        Game.tap(moreApps)
        assertEquals(home.getString(R.string.gp_error), ShadowToast.getTextOfLatestToast())
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/$search"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        Game.tap(moreApps)
        assertEquals(web.data, started().data)

        // withdrawing asks for consent again; the answer goes to the SDK
        info.findViewById<View>(R.id.imgViewWithdrawConsent).performClick()
        // Withdrawing clears consent to null before the new question is answered.
        assertNull(CMSMain.consent)
        (Game.dialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        Game.idle()
        assertEquals(false, CMSMain.consent)
    }

    @Test
    fun loadingScreenWaitsForTheStartInterstitialAndTheConsentAnswerReachesTheSdk() {
        // setup() lets the stand-in's start callbacks arrive: the start interstitial is unavailable
        val quiet = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // The first build's only dialog is the BlurPopupDialogNEW loading screen. It is already
        // closed after setup(), and no interstitial was shown.
        val loading = ShadowDialog.getShownDialogs().single()
        assertSame(BlurPopupDialogNEW::class.java, loading.javaClass)
        assertFalse(loading.isShowing)
        assertTrue(CMSMain.shown.isEmpty())
        quiet.pause().stop().destroy()

        // Dialogs from both builds share one list, so index 1 is the second screen's loading
        // dialog. With the app-start action available, it closes after that action is shown once.
        CMSMain.available.add(app.getString(R.string.cms_app_start))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertFalse(ShadowDialog.getShownDialogs()[1].isShowing)
        assertEquals(listOf(app.getString(R.string.cms_app_start)), CMSMain.shown)

        // onNeedConsent is called directly. Its AlertDialog must quote the privacy policy URL, and
        // the positive answer must reach CMSMain after idling.
        home.onNeedConsent()
        val consent = Game.dialog() as AlertDialog
        val url = app.getString(R.string.privacyPolicyUrl)
        assertTrue(consent.findViewById<TextView>(android.R.id.message).text.contains(url))
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Game.idle()
        assertEquals(true, CMSMain.consent)
    }

    @Test
    fun anOfferedBannerGoesIntoAdViewAndTheLevelMovesItsLettersForBannerAndNone() {
        val home = Game.startHome()
        val banner = app.getString(R.string.cms_banner)
        val adView = home.get().findViewById<ViewGroup>(R.id.adView)
        home.get().bannerAvaiableForActionID(banner) // the SDK has none to give
        assertEquals(View.GONE, adView.visibility)
        // Once the banner action is available, the same callback shows adView holding one child.
        CMSMain.available.add(banner)
        home.get().bannerAvaiableForActionID(banner)
        assertEquals(View.VISIBLE, adView.visibility)
        assertEquals(1, adView.childCount)
        home.get().bannerUnavaibleForActionID(banner)
        assertEquals(View.GONE, adView.visibility)

        AppManagerNEW.setCurrentLevelToSolve(2)
        val level = Game.openLevel(home, 2).get()
        // The letters' bottom guideline sits at 90 percent of the height with a banner and at 85
        // percent without one. The same params object is checked after each callback.
        val letters = level.findViewById<View>(R.id.guidelineLettersHolderBottom).layoutParams as ConstraintLayout.LayoutParams
        level.bannerAvaiableForActionID(banner)
        assertEquals(View.VISIBLE, level.findViewById<View>(R.id.adView).visibility)
        assertEquals(0.90f, letters.guidePercent)
        // the taller circle places each letter once, around its new centre
        Game.idle()
        // The radius is 0.4 of the connector height around its centre, so the last point lies
        // level with the centre on the right. For a 1000 by 600 px connector, x = 500 + 240 = 740
        // and y = 300, each within 1 px.
        val connector = level.wordConnector
        assertEquals(connector.currentShuffledAnswer.length, connector.arrayListOfPoints.size)
        assertEquals(connector.width / 2f + connector.height * 0.4f, connector.arrayListOfPoints.last().x, 1f)
        assertEquals(connector.height / 2f, connector.arrayListOfPoints.last().y, 1f)
        level.bannerUnavaibleForActionID(banner)
        assertEquals(View.GONE, level.findViewById<View>(R.id.adView).visibility)
        assertEquals(0.85f, letters.guidePercent)
    }

    @Test
    fun backSavesPlaytimeAndLeavesOrWaitsForTheShownInterstitialToClose() {
        val home = Game.startHome()
        AppManagerNEW.setCurrentLevelToSolve(2)
        var level = Game.openLevel(home, 2)
        Game.idle(Duration.ofSeconds(3))
        // With no back interstitial available, back finishes the level at once.
        level.get().onBackPressed()
        assertTrue(level.get().isFinishing)
        assertSaved(level.get(), R.id.chronometerPlaytimeTimerInLevel)
        Game.backHome(home, level)

        val back = app.getString(R.string.cms_back)
        val exit = app.getString(R.string.cms_app_exit)
        // Making back and exit available turns each back press into an interstitial.
        CMSMain.available.addAll(listOf(back, exit))
        level = Game.openLevel(home, 2)
        level.get().onBackPressed()
        // Two seconds on, the level still waits; only the hidden callback for the back action
        // finishes it.
        Game.idle(Duration.ofSeconds(2))
        assertFalse(level.get().isFinishing)
        level.get().takeoverADhiddenForActionID(back)
        assertTrue(level.get().isFinishing)
        assertSaved(level.get(), R.id.chronometerPlaytimeTimerInLevel)
        Game.backHome(home, level)

        home.get().onBackPressed()
        Game.idle(Duration.ofSeconds(2))
        assertFalse(home.get().isFinishing)
        home.get().takeoverADhiddenForActionID(exit)
        assertTrue(home.get().isFinishing)
        assertSaved(home.get(), R.id.chronometerPlaytimeTimer)
        assertEquals(listOf(back, exit), CMSMain.shown)

        // With nothing available, a fresh home screen leaves on the first back press.
        CMSMain.available.clear()
        val again = Game.startHome().get()
        Game.idle(Duration.ofSeconds(3))
        again.onBackPressed()
        assertTrue(again.isFinishing)
        assertSaved(again, R.id.chronometerPlaytimeTimer)
    }

    /** The playtime stored is where the screen's chronometer stopped, seconds after it started. */
    private fun assertSaved(screen: Activity, chronometer: Int) =
        assertEquals(screen.findViewById<Chronometer>(chronometer).base - SystemClock.elapsedRealtime(), AppManagerNEW.getPlaytimeTimer())

    /**
     * Drags across the circle positions of level 2's answer, at index 1 of the zero-based level
     * list, then idles so the popups that solving opens are up.
     */
    private fun solveLevel2(home: ActivityController<HomeActivity>): ActivityController<LevelActivity> {
        val level = Game.openLevel(home, 2)
        val connector = level.get().wordConnector
        Game.drag(connector, Game.positionsOf(connector, AppManagerNEW.getArrayListOfLevels()[1].answer))
        Game.idle()
        return level
    }

    @Test
    fun levelEndOffersSurveyOrAdAndAFinishedSurveyRemovesAdsForTwoDays() {
        val home = Game.startHome()
        AppManagerNEW.setCurrentLevelToSolve(2)
        var level = solveLevel2(home) // nothing ready
        // With no level-end action available, the finished popup comes at once and next ends the
        // level.
        Game.tap((Game.dialog() as LevelFinishedPopup).findViewById(R.id.imgViewButtonNext))
        assertTrue(level.get().isFinishing)
        Game.backHome(home, level)

        val pull = app.getString(R.string.cms_pull)
        // With finish and pull available, solving offers RemoveAdsPopup, and the survey shows only
        // the pull action.
        CMSMain.available.addAll(listOf(app.getString(R.string.cms_finish), pull))
        level = solveLevel2(home)
        val choice = Game.dialog() as RemoveAdsPopup
        assertEquals(View.VISIBLE, choice.findViewById<View>(R.id.txtViewShowAD).visibility)
        choice.findViewById<View>(R.id.txtViewTakeSurvey).performClick()
        assertEquals(listOf(pull), CMSMain.shown)
        // The reward removes ads until 2 * 24 * 3600 * 1000 = 172,800,000 ms past the current
        // elapsedRealtime.
        level.get().videoRewardedForActionID(pull)
        assertTrue(CMSMain.adsRemoved())
        assertEquals(SystemClock.elapsedRealtime() + 2 * 24 * 3600 * 1000L, AppManagerNEW.getTimeWithoutAds())
        level.get().takeoverADhiddenForActionID(pull)
        Game.idle()
        val finished = Game.dialog() as LevelFinishedPopup
        level.pause().resume() // before the deadline
        assertTrue(CMSMain.adsRemoved())

        // Moving the clock 172,801,000 ms, one second past the deadline, then going home turns ads
        // back on and resets the stored deadline to 0.
        ShadowSystemClock.advanceBy(Duration.ofDays(2).plusSeconds(1))
        Game.tap(finished.findViewById(R.id.imgViewButtonNext))
        Game.backHome(home, level)
        assertFalse(CMSMain.adsRemoved())
        assertEquals(0L, AppManagerNEW.getTimeWithoutAds())
    }
}
