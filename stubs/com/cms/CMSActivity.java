/*
 * Stand-in for the ad SDK's base activity: the activity on screen receives the SDK's callbacks,
 * which do nothing here until the game overrides them.
 */
package com.cms;

import android.app.Activity;
import android.os.Bundle;

/**
 * Records itself as CMSMain.current in onCreate and again in onResume, so startCMS calls back the
 * activity most recently created or resumed.
 */
public class CMSActivity extends Activity implements CMSMain.CMSMainInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CMSMain.current = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        CMSMain.current = this;
    }

    @Override public void cmsStarted() { }
    @Override public void optionsReady() { }
    @Override public void onNeedConsent() { }
    @Override public void bannerAvaiableForActionID(String actionId) { }
    @Override public void bannerUnavaibleForActionID(String actionId) { }
    @Override public void startInterstitialAvaiableForActionID(String actionId) { }
    @Override public void startInterstitialUnavaiableForActionID(String actionId) { }
    @Override public void takeoverADdisplayedForActionID(String actionId) { }
    @Override public void takeoverADhiddenForActionID(String actionId) { }
    @Override public void videoRewardedForActionID(String actionId) { }
    @Override public void videoRewardedAvaiableForActionID(String actionId) { }
}
