/*
 * Builds per-device topic strings from a direction segment, pk and devId; up("a","b") gives
 * "up/dev/a/b" and down gives "down/dev/a/b".
 */
package com.jalrivia.os.driver.core.emq;

public class DevTopic {


    /**
     * 上行 topic
     * 上行即采集网关或服务器发布到云端。
     */
    public static String up(String pk, String devId) {
        return "up/dev/" + pk + "/" + devId;
    }


    /**
     * 下行 topic
     * 下行即云端下发到采集网关或服务器。
     */
    public static String down(String pk, String devId) {
        return "down/dev/" + pk + "/" + devId;
    }


}
