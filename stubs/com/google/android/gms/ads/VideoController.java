// Stand-in for the Google Mobile Ads SDK's VideoController (the ads service is not rebuilt here).
package com.google.android.gms.ads;

/** Stand-in ads have no video. */
public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
