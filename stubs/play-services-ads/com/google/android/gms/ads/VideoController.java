// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches nothing.
// VideoController: the placeholder ads have no video; it only keeps the callbacks it is given.
package com.google.android.gms.ads;

/** Controls the video of a native ad. */
public final class VideoController {

    private VideoLifecycleCallbacks callbacks;

    /** Always {@code false}: the placeholder ads have no video. */
    public boolean hasVideoContent() {
        return false;
    }

    public VideoLifecycleCallbacks getVideoLifecycleCallbacks() {
        return callbacks;
    }

    /** Kept, never called: there is no video. */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Hears what a video does; each callback does nothing until overridden. */
    public abstract static class VideoLifecycleCallbacks {

        public void onVideoStart() {
        }

        public void onVideoPlay() {
        }

        public void onVideoPause() {
        }

        public void onVideoMute(boolean isMuted) {
        }

        public void onVideoEnd() {
        }
    }
}
