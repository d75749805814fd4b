// Stand-in for the Google Mobile Ads SDK's MediaContent (the ads service is not rebuilt here).
package com.google.android.gms.ads;

public class MediaContent {
    public VideoController getVideoController() {
        return new VideoController();
    }
}
