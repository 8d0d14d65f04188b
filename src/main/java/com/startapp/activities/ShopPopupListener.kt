/*
 * Handles the shop popup's three actions for LevelActivity: it swaps the shop for a playtime bonus
 * popup, requests a rewarded video, or hands free-coin collection to the activity.
 */
package com.startapp.activities

import android.widget.Toast

import com.cms.CMSMain
import com.startapp.R
import com.startapp.customComponents.PlayTimeBonusPopup
import com.startapp.customComponents.ShopPopup

class ShopPopupListener(val activity: LevelActivity, val elapsedPlayAwardTime: Long) : ShopPopup.ShopPopupInterface {

    override fun onUserClickedToCollectPlaytimeAward() {
        //Show the playtime bonus popup to collect the award
        val shopPopup = activity.shopPopup!!
        shopPopup.dismiss()

        val popup = PlayTimeBonusPopup(activity, elapsedPlayAwardTime, PlaytimeAwardListener(this))
        popup.show()
    }

    override fun onUserWantsToWatchVideo() {
        // When CMSMain reports that no video was shown, a short toast tells the user.
        if (!CMSMain.showVideoRewardlForActionID(activity, activity.getString(R.string.cms_video))) {
            Toast.makeText(activity, activity.getString(R.string.video_currently_unavailable), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onUserClickedToCollectFreeCoins() {
        activity.collectFreeCoinsReward()
    }
}
