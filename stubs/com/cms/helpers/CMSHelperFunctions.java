/* Stand-in for the ad SDK's helpers: the one the game calls. */
package com.cms.helpers;

import android.content.Context;

public final class CMSHelperFunctions {
    private CMSHelperFunctions() {
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
