/*
 * Builds per-channel topics: channel "7" gives "up/bridge/7" upstream and "down/bridge/7"
 * downstream.
 */
package com.jalrivia.os.driver.core.iedge;

public class IEdgeTopic {

    /**
     * 上行Topic
     */
    public static String up(String channelId) {
        return "up/bridge/" + channelId;
    }


    /**
     * 下发Topic
     */
    public static String down(String channelId) {
        return "down/bridge/" + channelId;
    }
}
