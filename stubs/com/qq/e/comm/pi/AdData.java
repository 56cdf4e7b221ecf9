// Stand-in for the ad SDK's AdData (com.qq.e.comm.pi): what an express ad view shows, and its video player.
package com.qq.e.comm.pi;

public interface AdData {
    String getTitle();

    String getDesc();

    int getAdPatternType();

    /**
     * The ad's property of that kind (e.g. its VideoPlayer), null when it has none.
     */
    <T> T getProperty(Class<T> type);

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
