package com.startapp.activities

import com.startapp.R
import com.startapp.adapters.PlaytimeAwardAdapter
import com.startapp.models.AppManagerNEW

import me.grantland.widget.AutofitTextView

class PlaytimeAwardListener(innerClass: ShopPopupListener) : PlaytimeAwardAdapter.PlaytimeAwardAdapterInterface {

    val outer = innerClass

    override fun onUserCollectedAward(numberOfCoinsCollected: Int) {
        // Replaces the stored total rather than adding, so the callback must pass the new balance.
        AppManagerNEW.currentCoinsAmount = numberOfCoinsCollected
        outer.activity.findViewById<AutofitTextView>(R.id.txtViewShopCoins).text = AppManagerNEW.currentCoinsAmount.toString()
    }

}
