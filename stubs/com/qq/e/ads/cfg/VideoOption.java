// Stand-in for the ad SDK's VideoOption (com.qq.e.ads.cfg): how an ad's video plays.
package com.qq.e.ads.cfg;

public class VideoOption {
    private int autoPlayPolicy;
    private boolean autoPlayMuted;

    /**
     * Only WIFI is defined here; the SDK also defines ALWAYS and NEVER.
     */
    public static class AutoPlayPolicy {
        public static final int WIFI = 0;
    }

    public static class Builder {
        private final VideoOption option = new VideoOption();

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            option.autoPlayPolicy = autoPlayPolicy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            option.autoPlayMuted = autoPlayMuted;
            return this;
        }

        public VideoOption build() {
            return option;
        }
    }
}
