/* Stand-in for the ad SDK's native ad of Google's network. */
package com.cms.models.ads;

public class CMSAdAdmob extends CMSAd {
    public CMSAdAdmob(String adID) {
        super(adID);
    }
}
