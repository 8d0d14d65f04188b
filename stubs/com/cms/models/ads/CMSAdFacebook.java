/* Stand-in for the ad SDK's native ad of Facebook's network. */
package com.cms.models.ads;

public class CMSAdFacebook extends CMSAd {
    public CMSAdFacebook(String adID) {
        super(adID);
    }
}
