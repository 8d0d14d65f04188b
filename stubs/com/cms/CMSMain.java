/*
 * Stand-in for the ad SDK's entry point (ads, consent, surveys), which cannot be had here.
 * It loads no ad: nothing is available unless a test puts its action id into `available`.
 * It talks to the game only through the callbacks of the activity on screen (CMSMainInterface).
 */
package com.cms;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdAdmob;
import com.unity3d.services.core.properties.ClientProperties;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CMSMain {

    /** The action id of the interstitial the SDK tries to show when the app starts. */
    public static final String START_ACTION_ID = "app_start";

    /** Action ids (interstitials, videos, surveys, banners, natives) that have an ad ready. */
    public static final Set<String> available = new HashSet<>();
    /** Action ids of the ads shown (interstitials, videos, surveys), in order. */
    public static final List<String> shown = new ArrayList<>();
    public static boolean adsRemoved = false;
    /** The user's answer to the consent question; null while not asked or withdrawn. */
    public static Boolean consent = null;

    static CMSActivity current;

    private CMSMain() {
    }

    public interface CMSMainInterface {
        void cmsStarted();
        void optionsReady();
        void onNeedConsent();
        void bannerAvaiableForActionID(String actionId);
        void bannerUnavaibleForActionID(String actionId);
        void startInterstitialAvaiableForActionID(String actionId);
        void startInterstitialUnavaiableForActionID(String actionId);
        void takeoverADdisplayedForActionID(String actionId);
        void takeoverADhiddenForActionID(String actionId);
        void videoRewardedForActionID(String actionId);
        void videoRewardedAvaiableForActionID(String actionId);
    }

    /** Starts the SDK for the activity on screen; its callbacks arrive through the main looper. */
    public static void startCMS(boolean fromServer, boolean crossPromotion) {
        final CMSActivity activity = current;
        if (activity == null) return;
        ClientProperties.setApplicationContext(activity.getApplicationContext());
        new Handler(Looper.getMainLooper()).post(() -> {
            activity.cmsStarted();
            activity.optionsReady();
            if (isReady(START_ACTION_ID)) {
                activity.startInterstitialAvaiableForActionID(START_ACTION_ID);
            } else {
                activity.startInterstitialUnavaiableForActionID(START_ACTION_ID);
            }
        });
    }

    private static boolean isReady(String actionId) {
        return !adsRemoved && available.contains(actionId);
    }

    public static boolean isADreadyForActionID(Activity activity, String actionId) {
        return isReady(actionId);
    }

    public static View bannerViewForActionID(Activity activity, String actionId) {
        return isReady(actionId) ? new View(activity) : null;
    }

    public static boolean showInterstitialForActionID(Activity activity, String actionId) {
        return show(activity, actionId);
    }

    public static boolean showExitInterstitialForActionID(Activity activity, String actionId) {
        return show(activity, actionId);
    }

    /** Shows a rewarded video or survey; the SDK reports a finished one with videoRewardedForActionID. */
    public static boolean showVideoRewardlForActionID(Activity activity, String actionId) {
        return show(activity, actionId);
    }

    private static boolean show(Activity activity, String actionId) {
        if (!isReady(actionId)) return false;
        shown.add(actionId);
        if (activity instanceof CMSMainInterface) {
            final CMSMainInterface listener = (CMSMainInterface) activity;
            new Handler(Looper.getMainLooper()).post(() -> listener.takeoverADdisplayedForActionID(actionId));
        }
        return true;
    }

    public static CMSAd getNativeAdForActionID(Activity activity, String actionId) {
        return isReady(actionId) ? new CMSAdAdmob(actionId) : null;
    }

    public static void nativeAdUsed(Activity activity, String adId) {
    }

    public static boolean shouldShowWithdraw() {
        return Boolean.TRUE.equals(consent);
    }

    public static void setConsent(Context context, boolean given) {
        consent = given;
    }

    public static void withdrawConsent(Context context) {
        consent = null;
    }

    public static boolean adsRemoved() {
        return adsRemoved;
    }

    public static void removeADS() {
        adsRemoved = true;
    }

    public static void enableAds() {
        adsRemoved = false;
    }
}
