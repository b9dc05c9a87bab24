/*
 * Builds Redis key names, each starting with the shared dmc: prefix.
 */
package com.jalrivia.os.core.constant;

/**
 * Redis IOT redis key 的前缀
 * 当前:例如 dmc:devStat:{devId} 代表[设备在线状态缓存]
 */
public class RedisKeyConstant {

    private static final String PROJECT = "dmc:";

    public static class Hash {

        /**
         * 设备状态的缓存
         */
        private static final String DEVICE_STATUS = "devStat:";

        /**
         * Hash key for one device's status; a devId of d1 gives dmc:devStat:d1, and
         * LAST_COMMUNICATION below names a field in that hash.
         */
        public static String deviceStatusH(String devId) {
            return PROJECT + DEVICE_STATUS + devId;
        }

        /**
         * 最后通信时间字段
         */
        public static String LAST_COMMUNICATION = "last_communication";
    }
}
