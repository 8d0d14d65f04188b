/* Stand-in for Unity Ads' client properties: the application context the ad SDK was started with. */
package com.unity3d.services.core.properties;

import android.content.Context;

public final class ClientProperties {
    private static Context applicationContext;

    private ClientProperties() {
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }
}
