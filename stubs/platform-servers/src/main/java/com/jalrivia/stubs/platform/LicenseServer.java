// Stand-in for the licence server of 013_license: it holds no licence and always refuses.
package com.jalrivia.stubs.platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the licence server of LicenseSDK. It holds no licence and always refuses:
 * /api/core/license/valid answers code 1 with data false, /info reports no valid licence, and
 * /desc/query reports 0 licensed for every id asked. Calls without a "token" header get 401.
 */
public class LicenseServer {

    public void register(HttpServer http) {
        http.createContext("/api/core/license/valid", this::valid);
        http.createContext("/api/core/license/info", this::info);
        http.createContext("/api/core/license/desc/query", this::descQuery);
    }

    private void valid(HttpExchange ex) throws IOException {
        if (Json.token(ex) != null) {
            Json.reply(ex, 200, Json.resp(1, "no licence", false));
        }
    }

    private void info(HttpExchange ex) throws IOException {
        if (Json.token(ex) == null) {
            return;
        }
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("hasLic", false);
        vo.put("isValid", false);
        vo.put("isExpired", false);
        vo.put("installationAllowed", 0);
        Json.reply(ex, 200, Json.resp(0, "success", vo));
    }

    private void descQuery(HttpExchange ex) throws IOException {
        if (Json.token(ex) == null) {
            return;
        }
        List<Integer> licensed = new ArrayList<>();
        for (JsonNode ignored : Json.body(ex).path("ids")) {
            licensed.add(0);
        }
        Json.reply(ex, 200, Json.resp(0, "success", licensed));
    }
}
