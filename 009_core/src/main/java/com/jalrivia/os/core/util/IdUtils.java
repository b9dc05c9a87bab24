/*
 * Generates long ids from one lazily created Hutool Snowflake whose worker id is chosen from the
 * spring.application.name property.
 */
package com.jalrivia.os.core.util;

import cn.hutool.core.lang.Snowflake;

public class IdUtils {
    private static Snowflake snowflake;

    private static final Object LOCK = new Object();

    private static final String DMC_SERVICE_NAME = "isc-dmc-service";
    private static final String TWIN_SERVICE_NAME = "isc-shadow-service";
    private static final String PROXY_SERVICE_NAME = "isc-proxy-service";

    /**
     * Once the generator exists, ids are produced without taking the lock.
     */
    public static long nextId() {
        if (snowflake != null) {
            return snowflake.nextId();
        }

        synchronized (LOCK) {
            // Checked again under the lock so that concurrent first callers create only one
            // generator.
            if (snowflake != null) {
                return snowflake.nextId();
            }

            int workId = workId();
            // The datacenter id is 0, so services differ only by worker id.
            snowflake = new Snowflake(workId, 0L);
            return snowflake.nextId();
        }
    }

    private static int workId() {
        String applicationName = ApplicationUtils.getProperty("spring.application.name");
        // Any name other than the three listed gets worker 0; a missing property gives null, on
        // which the switch throws NullPointerException.
        switch (applicationName) {
            case IdUtils.DMC_SERVICE_NAME:
                return 1;
            case IdUtils.TWIN_SERVICE_NAME:
                return 2;
            case IdUtils.PROXY_SERVICE_NAME:
                return 3;
            default:
                return 0;
        }
    }

}
