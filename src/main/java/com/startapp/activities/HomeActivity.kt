/*
 * Runs the home screen: a six-column grid of level trajectories, a countdown to a free-coins
 * reward, a play-time chronometer, and popups for info, the shop, the play-time bonus, free coins
 * and locked levels. onCreate starts CMSMain, builds or reloads the trajectory list and wires the
 * views, and onResume refreshes coins, background and solved-level stars and restarts the
 * chronometer. onStop saves the chronometer, the remaining countdown and the leave time, which
 * setupFreeCoins later uses to resume the countdown. The reward button's tag is the collectable
 * flag: rewardTimeIsUp sets it and rewardCollected clears it. CMSMain callbacks handle rewarded
 * videos, exit ads and ad removal.
 */
package com.startapp.activities

import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Chronometer
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import com.cms.CMSMain
import com.startapp.MasterActivity
import com.startapp.R
import com.startapp.adapters.PlaytimeAwardAdapter
import com.startapp.adapters.TrajectoryAdapter
import com.startapp.customComponents.FreeCoinsPopup
import com.startapp.customComponents.InfoPopup
import com.startapp.customComponents.LevelLockedPopup
import com.startapp.customComponents.PlayTimeBonusPopup
import com.startapp.customComponents.ShopPopup
import com.startapp.helpers.DailyRewardAlarmManager
import com.startapp.helpers.HelperManager
import com.startapp.helpers.LoadingManagerNEW
import com.startapp.helpers.MyBroadcastReceiverToHandleLocalBroadcast
import com.startapp.helpers.OverlapDecoration
import com.startapp.models.AppManagerNEW
import com.startapp.models.ObservableObjectForFreeCoinsReward
import com.startapp.models.Trajectory
import java.util.Observable
import java.util.Observer
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : MasterActivity(), Observer {

    private lateinit var gridLayoutManager: GridLayoutManager
    // Backs trajectoryAdapter, so stars are written into these items and then persisted under
    // "ARRAY_LIST_OF_TRAJECTORIES".
    private val arrayListOfTrajectories = ArrayList<Trajectory>()
    private var numberOfLevels = 0

    // when true, onResume skips rebasing the playtime timer after returning from GalleryActivity
    private var userWentBackFromGalleryActivity: Boolean = false
    private var dailyRewardAlarmManager: DailyRewardAlarmManager? = null
    private var freeCoinsTimer: CountDownTimer? = null
    private var mBroadcastReceiver: MyBroadcastReceiverToHandleLocalBroadcast? = null

    //dialogs
    internal var playTimeBonusPopup: PlayTimeBonusPopup? = null
    private var infoPopup: InfoPopup? = null
    private var freeCoinsPopup: FreeCoinsPopup? = null
    internal var shopPopup: ShopPopup? = null
    private var levelLockedPopup: LevelLockedPopup? = null
    // Updated on every countdown tick, zeroed by rewardTimeIsUp, and read by the shop popup,
    // onLevelPicked and onStop.
    internal var millisecondsUntilFreeCoinsReward: Long =
        0//koristim ovu globalnu varijablu kako bih iz anonymous Shop Popup klase pristupila tekucem stanju varijable


    private lateinit var trajectoryAdapter: TrajectoryAdapter
    // Called when ObservableObjectForFreeCoinsReward notifies its observers (this activity
    // registers in onCreate), and switches the reward button to its collectable state.
    override fun update(obs: Observable?, obj: Any?) {
        Log.i("Tester", "Observer radi.")
        rewardTimeIsUp()
    }


    override fun startInterstitialAvaiableForActionID(actionId: String) {
        super.startInterstitialAvaiableForActionID(actionId)
        Log.i("TesterLifeCycle", "startInterstitialAvaiableForActionID()")
        // Tells the next onResume not to rebase the chronometer, because this resume only follows
        // the interstitial closing.
        isNotResumedAfterStartInterstitial = false
    }

    override fun startInterstitialUnavaiableForActionID(actionId: String) {
        super.startInterstitialUnavaiableForActionID(actionId)
        Log.i("TesterLifeCycle", "startInterstitialUnavaiableForActionID()")
    }

    // An available start interstitial sets this to false, as the screen resumes once it closes; an
    // unavailable one shows nothing. The next onResume consumes it and sets it back to true.
    var isNotResumedAfterStartInterstitial: Boolean = true //ako je true, tek ce se postaviti na false

    override fun cmsStarted() {
        super.cmsStarted()
        Log.i("TesterLifeCycle", "cmsStarted()")
    }

    // Pairs with onBackPressed: when the exit ad for the app-exit action closes, play time is
    // saved and the activity finishes here instead.
    override fun takeoverADhiddenForActionID(actionId: String) {
        super.takeoverADhiddenForActionID(actionId)
        if (actionId.equals(getString(R.string.cms_app_exit), true)) {
            playtimeTimer("SAVE")
            finish()
        }
    }

    override fun optionsReady() {
        super.optionsReady()
        // Copies the withdraw setting into AppManagerNEW once CMSMain reports its options are
        // ready.
        AppManagerNEW.shouldShowWithdraw = CMSMain.shouldShowWithdraw()
    }

    override fun videoRewardedForActionID(actionId: String) {
        super.videoRewardedForActionID(actionId)

        // The action ID is compared ignoring case, so only the video action configured in
        // R.string.cms_video pays out.
        if (actionId.equals(
                getString(R.string.cms_video),
                true
            )
        ) {//gledao video do kraja

            // The shop popup launched the video, so it is closed before the reward is passed to
            // AppManagerNEW.
            if (shopPopup != null && shopPopup!!.isShowing) {
                shopPopup!!.dismiss()
            }
            AppManagerNEW.setCurrentCoinsAmount(
                resources.getString(R.string.watch_video_reward_number).toInt())

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)


        CMSMain.startCMS(
            resources.getBoolean(R.bool.CMSfromServer),
            resources.getBoolean(R.bool.crossPromotion)
        )

        LoadingManagerNEW.getInstance().onCreate(this)

        // Runs setupFreeCoins before the first-enter branch below, so on a first enter the
        // countdown created there replaces any it started.
        setLayoutsAndListeners()

        // No deleteObserver call appears in this class, so the registration lasts as long as the
        // observable keeps it.
        ObservableObjectForFreeCoinsReward.instance.addObserver(this)


        numberOfLevels = AppManagerNEW.getArrayListOfLevels().size

        // On the first enter the trajectory list is built for the level count and saved, the
        // daily-reward alarm starts, and the countdown starts from the full configured duration.
        // Later enters only reload the saved list.
        if (AppManagerNEW.isThisTheFirstEnter()) {
            HelperManager.setupTrajectoryList(arrayListOfTrajectories, numberOfLevels)
            AppManagerNEW.setArrayListOfTrajectories(
                arrayListOfTrajectories,
                "ARRAY_LIST_OF_TRAJECTORIES"
            )
            AppManagerNEW.setThisWasTheFirstEnter(false)

            dailyRewardAlarmManager = DailyRewardAlarmManager()
            dailyRewardAlarmManager?.startAlarm(this)


            createFreeCoinsTimer(resources.getString(R.string.milliseconds_until_free_coins_reward).toLong())

        } else {
            arrayListOfTrajectories.addAll(
                AppManagerNEW.getArrayListOfTrajectories(
                    "ARRAY_LIST_OF_TRAJECTORIES"
                )
            )
        }


        trajectoryAdapter =
            TrajectoryAdapter(
                this,
                arrayListOfTrajectories,
                object:TrajectoryAdapter.TrajectoryAdapterInterface{
                    // Saves the remaining countdown and the negative elapsed play time before a
                    // level opens. onResume later restarts the countdown from
                    // currentMillisecondsUntilFreeCoinsReward.
                    override fun onLevelPicked() {
                        AppManagerNEW.currentMillisecondsUntilFreeCoinsReward = millisecondsUntilFreeCoinsReward
                        AppManagerNEW.setLastTimeInHomeActivity(
                            chronometerPlaytimeTimer.base - SystemClock.elapsedRealtime())
                        playtimeTimer("SAVE")
                    }

                    override fun onLevelLocked() {
                        levelLockedPopup = LevelLockedPopup(this@HomeActivity)
                        levelLockedPopup?.show()
                    }
                })
        // The overlap offset is a fortieth of the screen width, so a 1080-pixel-wide screen gives
        // 1080 / 40 = 27.
        val divider = HelperManager.getScreenWidth(
            windowManager
        ) / 40//predstavlja prelamanje linija trajektorija levo i desno
        recyclerViewTrajectory.addItemDecoration(OverlapDecoration(divider))
        recyclerViewTrajectory.adapter = trajectoryAdapter
        // Six columns with reverseLayout, so the grid is filled from the end and the first
        // trajectory sits at the bottom.
        gridLayoutManager =
            GridLayoutManager(this, 6).apply { reverseLayout = true }
        recyclerViewTrajectory.layoutManager = gridLayoutManager

        // Scrolls so the last clicked level shows, 250 pixels from the layout edge.
        gridLayoutManager.scrollToPositionWithOffset(AppManagerNEW.getPositionClicked(), 250)

    }

    // Shows the collectable state if the reward is ready. Otherwise it clears the button and, only
    // when a leave time was saved, restarts the countdown less the time that has passed since
    // then.
    private fun setupFreeCoins() {
        if (AppManagerNEW.isRewardAvailable()) {
            rewardTimeIsUp()
        } else {
            rewardCollected()

            if (AppManagerNEW.getTimeUserLeftTheApp() != 0L) {
                if (!AppManagerNEW.hasUserRebootedPhone()) {//slucaj nije rebootovao telefon
                    // Subtracts the elapsed time since leaving from the saved remainder. If 600000
                    // ms remained when the user left at elapsed 1000000 and the clock now reads
                    // 1240000, the new countdown is 600000 - 240000 = 360000 ms.
                    createFreeCoinsTimer(
                        AppManagerNEW.getFreeCoinsRewardTime() - (SystemClock.elapsedRealtime() - AppManagerNEW.getTimeUserLeftTheApp())
                    )

                } else {//slucaj rebootovao telefon
                    // After a reboot elapsedRealtime starts again near zero, so the time is
                    // rebuilt from the two saved reboot times plus the current clock. The reboot
                    // flag is cleared so later resumes take the plain branch.
                    val totalElapsedTime =
                        AppManagerNEW.getTimeAfterRebooting() - AppManagerNEW.getTimeBeforeRebooting() + SystemClock.elapsedRealtime()
                    AppManagerNEW.userRebootedPhone(false)
                    createFreeCoinsTimer(
                        AppManagerNEW.getFreeCoinsRewardTime() - (AppManagerNEW.getElapsedTimeSoFar() + totalElapsedTime - AppManagerNEW.getTimeUserLeftTheApp())
                    )

                }

            }
        }

    }

    private fun createFreeCoinsTimer(milliseconds: Long) {
        // Each call replaces the running countdown, whose ticks overwrite
        // millisecondsUntilFreeCoinsReward.
        freeCoinsTimer?.cancel()
        // A zero or negative duration makes CountDownTimer call onFinish at once, so an overdue
        // reward goes straight to the collectable state.
        freeCoinsTimer = object : CountDownTimer(milliseconds, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                millisecondsUntilFreeCoinsReward = millisUntilFinished
                // Formats minutes and seconds, and hours are dropped by the modulo. 125000 ms
                // gives 125 s, so the text is "02:05".
                txtViewRewardTimer.text = String.format(
                    "%02d:%02d",
                    millisUntilFinished / 1000 / 60 % 60,
                    millisUntilFinished / 1000 % 60
                )

            }

            override fun onFinish() {
                rewardTimeIsUp()
            }


        }.start()
    }


    //Local Broadcast
    private fun registerBroadcastReceiverForChangingTheBackground() {
        // The receiver of an earlier gallery visit is replaced, not kept beside the new one.
        mBroadcastReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        // The receiver is given the background ImageView, so broadcasts sent while the gallery is
        // open can act on this screen's background.
        mBroadcastReceiver =
            MyBroadcastReceiverToHandleLocalBroadcast(imgViewBackgroundImage)

        val filter = IntentFilter()
        // Only intents with this action string reach the receiver, and the sender must use the
        // same string.
        filter.addAction("my.local.intent")

        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver!!, filter)
    }


    private fun setLayoutsAndListeners() {

        setupFreeCoins()

        // current gallery / number of galleries, 25 levels per gallery
        val levelsPerBackground = resources.getInteger(R.integer.background_comes_after_every)
        // With 110 levels and 25 per background: 110 / 25 + 1 = 5. Level 26 to solve gives (26 -
        // 1) / 25 + 1 = 2, so the text is "2/5". The same computation is repeated in onResume
        // after a solved level.
        val numberOfGalleries = AppManagerNEW.getArrayListOfLevels().size / levelsPerBackground + 1
        val currentGallery =
            (AppManagerNEW.getCurrentLevelToSolve() - 1) / levelsPerBackground + 1
        val galleryNumberText =
            "$currentGallery/$numberOfGalleries"
        txtViewGalleryNumber!!.text = galleryNumberText

        imgViewInfo.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if(!HelperManager.isCrazyTesterClickDetected()){
                    infoPopup = InfoPopup(this@HomeActivity)
                    infoPopup?.show()
                }
            }
        })

        chronometerPlaytimeTimer.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                if(!HelperManager.isCrazyTesterClickDetected()){

                    // Base minus elapsedRealtime is the play time shown, negated. It has the same
                    // sign as the value playtimeTimer saves.
                    val timeThatHasPassed =
                        chronometerPlaytimeTimer.base - SystemClock.elapsedRealtime()

                    playTimeBonusPopup =
                        PlayTimeBonusPopup(
                            this@HomeActivity,
                            timeThatHasPassed,
                            object : PlaytimeAwardAdapter.PlaytimeAwardAdapterInterface {
                                override fun onUserCollectedAward(numberOfCoinsCollected: Int) {
                                    AppManagerNEW.setCurrentCoinsAmount(numberOfCoinsCollected)
                                    txtViewShopCoins.text =
                                        AppManagerNEW.getCurrentCoinsAmount().toString()
                                }
                            })
                    playTimeBonusPopup?.show()
                }
            }
        })

        // Mirrors the chronometer's text into a separate TextView on each tick.
        chronometerPlaytimeTimer.onChronometerTickListener = object :Chronometer.OnChronometerTickListener{
            override fun onChronometerTick(p0: Chronometer?) {
                txtViewChronometerTime.text=chronometerPlaytimeTimer.text.toString()
            }

        }

        imgViewReward.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    // Opens the free-coins popup only if the button's tag says the reward is
                    // collectable.
                    collectFreeCoinsReward()
                }

            }
        })

        imgViewGallery.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!HelperManager.isCrazyTesterClickDetectedForGallery()) {
                    // Set before GalleryActivity starts, so the resume on return keeps the
                    // chronometer's base.
                    userWentBackFromGalleryActivity = true

                    registerBroadcastReceiverForChangingTheBackground()

                    val intentGalleryActivity =
                        Intent(this@HomeActivity, GalleryActivity::class.java)
                    startActivity(intentGalleryActivity)
                }

            }
        })

        imgViewShop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                if (!HelperManager.isCrazyTesterClickDetected()) {
                    // The popup gets the current countdown remainder and the negative elapsed play
                    // time. Both are read when the popup is created.
                    shopPopup =
                        ShopPopup(
                            this@HomeActivity,
                            millisecondsUntilFreeCoinsReward,
                            object : ShopPopup.ShopPopupInterface {
                                override fun onUserClickedToCollectPlaytimeAward() {

                                    // The shop closes first so that only the play-time bonus popup
                                    // is left showing.
                                    shopPopup!!.dismiss()

                                    val timeThatHasPassed =
                                        chronometerPlaytimeTimer.base - SystemClock.elapsedRealtime()

                                    playTimeBonusPopup =
                                        PlayTimeBonusPopup(
                                            this@HomeActivity,
                                            timeThatHasPassed,
                                            object : PlaytimeAwardAdapter.PlaytimeAwardAdapterInterface {
                                                override fun onUserCollectedAward(numberOfCoinsCollected: Int) {
                                                    AppManagerNEW.setCurrentCoinsAmount(
                                                        numberOfCoinsCollected)
                                                    txtViewShopCoins.text =
                                                        AppManagerNEW.getCurrentCoinsAmount().toString()
                                                }
                                            })
                                    playTimeBonusPopup?.show()
                                }

                                override fun onUserWantsToWatchVideo() {
                                    // A false return means no rewarded video could be shown. The
                                    // coins are granted later in videoRewardedForActionID.
                                    if(!CMSMain.showVideoRewardlForActionID(this@HomeActivity, getString(R.string.cms_video)) ){
                                        Toast.makeText(this@HomeActivity, getString(R.string.video_currently_unavailable), Toast.LENGTH_SHORT).show()
                                    }

                                }

                                override fun onUserClickedToCollectFreeCoins() {

                                    collectFreeCoinsReward()
                                }

                            },
                            chronometerPlaytimeTimer.base - SystemClock.elapsedRealtime())
                    shopPopup?.show()
                }
            }
        })
    }

    // The tag check makes taps do nothing unless rewardTimeIsUp has run since the last collection.
    internal fun collectFreeCoinsReward() {
        if (imgViewReward.tag == getString(R.string.collect)) {
            freeCoinsPopup =
                FreeCoinsPopup(
                    this,
                    getString(R.string.number_of_free_coins_reward)
                )
            freeCoinsPopup?.show()

            // The dismiss listener pays out only when the popup reports that the user clicked
            // collect, so closing it any other way leaves the reward available.
            freeCoinsPopup?.setOnDismissListener(DialogInterface.OnDismissListener { dialogInterface ->
                if (freeCoinsPopup!!.userClickedCollect) {
                    AppManagerNEW.setCurrentCoinsAmount(
                        getString(R.string.number_of_free_coins_reward).toInt())
                    txtViewShopCoins.text = AppManagerNEW.getCurrentCoinsAmount().toString()
                    // The button is cleared and the full countdown restarts, so the next reward
                    // needs the whole configured duration again.
                    rewardCollected()
                    createFreeCoinsTimer(
                        resources.getString(R.string.milliseconds_until_free_coins_reward).toLong()
                    )
                    // dailyRewardAlarmManager is only created on the first enter, so other
                    // instances create one here.
                    (dailyRewardAlarmManager ?: DailyRewardAlarmManager()).startAlarm(this)
                    // Persists the collected state, which setupFreeCoins and onResume read to
                    // choose between the collectable and the counting state.
                    AppManagerNEW.setRewardAvailable(false)
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()

        Log.i("TesterLifeCycle", "onResume()")
        txtViewShopCoins.text = AppManagerNEW.getCurrentCoinsAmount().toString()
        imgViewBackgroundImage.setImageDrawable(
            HelperManager.getDrawableByName(
                this,
                "bg_" + AppManagerNEW.getCurrentBackground()
            )
        )

        if (AppManagerNEW.userGotBackFromLevelAndSolvedLevel) {
            // Writes the stars earned into the clicked item, then redraws and persists the list so
            // the reload in onCreate sees them.
            arrayListOfTrajectories[AppManagerNEW.getPositionClicked()].starsNumber =
                AppManagerNEW.userGainedStarts
            trajectoryAdapter.notifyDataSetChanged()
            // The offset here is 20 pixels, smaller than the 250 used in onCreate.
            gridLayoutManager.scrollToPositionWithOffset(AppManagerNEW.getPositionClicked(),20)
            AppManagerNEW.userGotBackFromLevelAndSolvedLevel = false

            AppManagerNEW.setArrayListOfTrajectories(
                arrayListOfTrajectories,
                "ARRAY_LIST_OF_TRAJECTORIES"
            )

            // current gallery / number of galleries, 25 levels per gallery
            val levelsPerBackground = resources.getInteger(R.integer.background_comes_after_every)
            val numberOfGalleries = AppManagerNEW.getArrayListOfLevels().size / levelsPerBackground + 1
            val currentGallery =
                (AppManagerNEW.getCurrentLevelToSolve() - 1) / levelsPerBackground + 1
            val galleryNumberText =
                "$currentGallery/$numberOfGalleries"
            txtViewGalleryNumber!!.text = galleryNumberText

        }

        if (AppManagerNEW.userGotBackFromLevelAndCollectedFreeCoinsReward) {
            // A reward that became ready during the level is shown as collectable. Otherwise the
            // countdown resumes from the value saved in onLevelPicked.
            if (AppManagerNEW.isRewardAvailable()) {
                rewardTimeIsUp()
            } else {
                rewardCollected()
                createFreeCoinsTimer(AppManagerNEW.currentMillisecondsUntilFreeCoinsReward)
            }
            AppManagerNEW.userGotBackFromLevelAndCollectedFreeCoinsReward = false
        }

        // The two flags each skip rebasing the chronometer for one resume only and are reset
        // here. Returning from the gallery, or resuming after an interstitial callback, keeps the
        // chronometer's base, and it runs on from there, as onStop stopped it.
        if (!userWentBackFromGalleryActivity) {
            if (isNotResumedAfterStartInterstitial) {
                // Rebases the chronometer from the saved play time, so the count picks up where
                // the last SAVE left it.
                playtimeTimer("START")
            } else {
                isNotResumedAfterStartInterstitial = true
            }
        } else {
            userWentBackFromGalleryActivity = false
        }
        // Runs on every resume, including the two cases that skip rebasing.
        chronometerPlaytimeTimer.start()

        shouldAdsBeShown()

    }

    override fun onStop() {
        Log.i("TesterLifeCycle", "onStop()")

        // Saving here, then recording the countdown and the leave time, gives setupFreeCoins what
        // it needs to subtract the time spent away on the next create.
        playtimeTimer("SAVE")

        // The remainder is stored as an Int, and a value of 0 means the reward was already due.
        AppManagerNEW.saveFreeCoinsRewardTime(millisecondsUntilFreeCoinsReward.toInt())

        //vracam u milisekundama na kolikoj je tacki bio timer time user left the home activity
        AppManagerNEW.saveTimeUserLeftTheApp(SystemClock.elapsedRealtime())

        // Popups are closed before the activity stops.
        dismissPopups()
        super.onStop()
    }

    override fun onDestroy() {
        // Stops the countdown so its ticks no longer touch the views. The broadcast receiver is
        // released as well.
        freeCoinsTimer?.cancel()
        mBroadcastReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        super.onDestroy()
    }

    // The else-if chain dismisses only the first popup found showing, checked in this order.
    private fun dismissPopups() {
        if (playTimeBonusPopup != null && playTimeBonusPopup!!.isShowing) {
            playTimeBonusPopup!!.dismiss()
        } else if (infoPopup != null && infoPopup!!.isShowing) {
            infoPopup!!.dismiss()
        } else if (freeCoinsPopup != null && freeCoinsPopup!!.isShowing) {
            freeCoinsPopup!!.dismiss()
        } else if (shopPopup != null && shopPopup!!.isShowing) {
            shopPopup!!.dismiss()
        } else if (levelLockedPopup != null && levelLockedPopup!!.isShowing) {
            levelLockedPopup!!.dismiss()
        }
    }

    // Clearing the tag disables collectFreeCoinsReward. The timer text is left for the countdown's
    // ticks to fill in.
    private fun rewardCollected() {
        imgViewReward.setImageDrawable(HelperManager.getDrawableByName(this, "reward_icon_holder"))
        imgViewReward.tag = ""
        txtViewRewardTimer.setTextColor(ContextCompat.getColor(this, R.color.free_coins_timer_color))

    }

    private fun rewardTimeIsUp() {
        // Zeroing the remainder means the shop popup and onStop see the reward as due.
        millisecondsUntilFreeCoinsReward = 0
        imgViewReward.setImageDrawable(HelperManager.getDrawableByName(this, "reward_icon_holder_2"))
        txtViewRewardTimer.text = getString(R.string.collect)
        txtViewRewardTimer.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.collect_free_coins_text_color
            )
        )
        imgViewReward.tag = getString(R.string.collect)

    }

    // Strings other than "START" and "SAVE" do nothing.
    private fun playtimeTimer(state: String) {
        when (state) {
            "START" -> {
                // The saved value is negative, so this sets base to now minus the play time. After
                // a SAVE at 90 s, -90000 is stored, and the chronometer restarts showing 01:30.
                chronometerPlaytimeTimer.base = SystemClock.elapsedRealtime() + AppManagerNEW.getPlaytimeTimer() //na osnovu koliko je bio ocitan do sad, nastavlja se dalje brojati
                chronometerPlaytimeTimer.start()
            }

            "SAVE" -> {
                chronometerPlaytimeTimer.stop()
                // Stops the chronometer first so the saved value matches what was shown when it
                // stopped.
                AppManagerNEW.setPlaytimeTimer(chronometerPlaytimeTimer.base - SystemClock.elapsedRealtime())
            }
        }
    }

    override fun onBackPressed() {
        // If the exit interstitial is shown, takeoverADhiddenForActionID saves and finishes once
        // it closes. Otherwise this does it at once.
        if (!CMSMain.showExitInterstitialForActionID(this, getString(R.string.cms_app_exit))) {
            playtimeTimer("SAVE")
            finish()
        }
    }

    // Runs only while ads are removed and a no-ads time is stored. That time is compared directly
    // against elapsedRealtime, so it acts as a deadline on that clock.
    private fun shouldAdsBeShown() {
        if (CMSMain.adsRemoved() && AppManagerNEW.getTimeWithoutAds() != 0L) {

            if (AppManagerNEW.hasUserRebootedPhone()) {
                // After a reboot the deadline is reduced by the time saved before the reboot. If
                // that time is greater than or equal to the deadline, the deadline becomes 0, so
                // the check below re-enables ads.
                if (AppManagerNEW.getTimeBeforeRebooting() < AppManagerNEW.getTimeWithoutAds()) {
                    AppManagerNEW.setTimeWithoutAds(
                        AppManagerNEW.getTimeWithoutAds() - AppManagerNEW.getTimeBeforeRebooting())
                } else {
                    AppManagerNEW.setTimeWithoutAds(0)
                }

            }

            // With a stored deadline of 5000000 and the clock at 5000001, ads are re-enabled and
            // the stored time is cleared, so this block stops running.
            if (SystemClock.elapsedRealtime() > AppManagerNEW.getTimeWithoutAds()) {//ako je elapsed time dostigao to stanje, prikazat ce se opet reklame
                CMSMain.enableAds()
                AppManagerNEW.setTimeWithoutAds(0L)
            }

        }
    }

}
