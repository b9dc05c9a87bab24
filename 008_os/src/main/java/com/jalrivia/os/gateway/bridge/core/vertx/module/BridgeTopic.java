/*
 * Builds bridge topic names by prefixing a scheme id, e.g. up("s1") gives "up/bridge/s1".
 */
package com.jalrivia.os.gateway.bridge.core.vertx.module;

public class BridgeTopic {

    public static String up(String schemeId) {
        return "up/bridge/" + schemeId;
    }

    public static String down(String schemeId) {
        return "down/bridge/" + schemeId;
    }
}
