/*
 * Receives the playtime award from the bonus popup that ShopPopupListener opens, adds the coins
 * and refreshes the txtViewShopCoins label with the new total.
 */
package com.startapp.activities

import com.startapp.R
import com.startapp.adapters.PlaytimeAwardAdapter
import com.startapp.models.AppManagerNEW

import me.grantland.widget.AutofitTextView

class PlaytimeAwardListener(val outer: ShopPopupListener) : PlaytimeAwardAdapter.PlaytimeAwardAdapterInterface {

    override fun onUserCollectedAward(numberOfCoinsCollected: Int) {
        // Adds the award's coins to the stored total.
        AppManagerNEW.setCurrentCoinsAmount(numberOfCoinsCollected)
        outer.activity.findViewById<AutofitTextView>(R.id.txtViewShopCoins).text = AppManagerNEW.getCurrentCoinsAmount().toString()
    }

}
