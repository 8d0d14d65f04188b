/* Stand-in for the ad SDK's native ad: it has no content to put into the views it is given. */
package com.cms.models.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public abstract class CMSAd {
    private final String adID;

    protected CMSAd(String adID) {
        this.adID = adID;
    }

    public String getAdID() {
        return adID;
    }

    public void prepareNativeAdView(Activity activity, ViewGroup adView, View iconView, ViewGroup mediaView,
                                    TextView title, TextView callToAction, ViewGroup adLabelContainer,
                                    ViewGroup mustIncludeContainer, List<View> clickableViews) {
    }
}
